package com.brirevan.data.emoji.net.bean;

public class NetEmoticonsInfo {
}
