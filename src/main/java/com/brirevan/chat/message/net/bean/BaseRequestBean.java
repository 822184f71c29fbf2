package com.brirevan.chat.message.net.bean;

public class BaseRequestBean {
}
