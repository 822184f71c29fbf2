package com.brirevan.push.bean;

public class MyInfoBean {
}
