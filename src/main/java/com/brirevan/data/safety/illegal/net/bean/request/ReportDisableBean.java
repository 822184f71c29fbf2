package com.brirevan.data.safety.illegal.net.bean.request;

/**
 * 上报禁止发送次数
 */
public class ReportDisableBean {
}
