package com.brirevan.data.safety.net.bean;

public class NetSensitiveWordBean {
}
