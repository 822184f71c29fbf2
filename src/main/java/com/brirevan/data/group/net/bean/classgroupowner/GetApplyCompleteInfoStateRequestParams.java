package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 查询完善信息申请的状态
 */
public class GetApplyCompleteInfoStateRequestParams {

    private String tokenKey;

    public GetApplyCompleteInfoStateRequestParams(String tokenKey) {
        this.tokenKey = tokenKey;
    }
}
