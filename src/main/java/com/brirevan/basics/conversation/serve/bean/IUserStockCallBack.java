/*
 * Callback that receives the decoded user stock on success, or the error that ended the request.
 */
package com.brirevan.basics.conversation.serve.bean;

/**
 * 用户库存回调
 */
public interface IUserStockCallBack {
    void onSuccess(VirtualUserBean virtualUserBean);
    void onFail(Throwable exception);
}
