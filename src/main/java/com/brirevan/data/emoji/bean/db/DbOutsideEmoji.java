package com.brirevan.data.emoji.bean.db;

public class DbOutsideEmoji {
}
