/*
 * Callback for the dynamic image request, handing over the decoded list on success or the failure
 * cause.
 */
package com.brirevan.basics.conversation.serve.http;

import com.brirevan.basics.conversation.serve.bean.StaticVirtualSelfBean;

import java.util.List;

/**
 * 虚拟人 回调
 */
public interface ISourceTalent2CallBack {
    void onSuccess(List<StaticVirtualSelfBean> staticVirtualSelfBean);
    void onFail(Throwable exception);
}
