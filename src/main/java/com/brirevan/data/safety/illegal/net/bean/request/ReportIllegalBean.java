package com.brirevan.data.safety.illegal.net.bean.request;

/**
 * 上报违规次数
 */
public class ReportIllegalBean {
}
