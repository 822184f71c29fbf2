package com.brirevan.data.safety.illegal.net.bean.request;

public class InitViolationBean {
}
