package com.brirevan.chat.message.module.bean;

public class LocationInNavi {
}
