package com.brirevan.data.group.net.bean;

/**
 * 提交学校信息的结果
 */
public class SubmitSchoolInfoResult {

    private int result;

    private String auditId;

    private String appUrl;

    private String watchUrl;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    @Override
    public String toString() {
        return "SubmitSchoolInfoResult{" +
                "result=" + result +
                ", auditId='" + auditId + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", watchUrl='" + watchUrl + '\'' +
                '}';
    }
}
