package com.brirevan.data.safety.illegal.net.bean.request;

/**
 * 查询高风险横幅
 */
public class HighRiskRequestBean {
}
