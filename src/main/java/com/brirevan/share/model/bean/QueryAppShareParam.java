package com.brirevan.share.model.bean;

/**
 * 查询应用分享配置的请求体
 */
public class QueryAppShareParam {

    private String packageName;

    public QueryAppShareParam(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
