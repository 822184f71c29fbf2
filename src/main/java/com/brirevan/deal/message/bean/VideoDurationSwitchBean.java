package com.brirevan.deal.message.bean;

public class VideoDurationSwitchBean {
}
