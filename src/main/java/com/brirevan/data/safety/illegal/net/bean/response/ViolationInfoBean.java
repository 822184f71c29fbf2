package com.brirevan.data.safety.illegal.net.bean.response;

public class ViolationInfoBean {
}
