package com.brirevan.data.emoji.bean;

public class EmojiDownloadBean {
}
