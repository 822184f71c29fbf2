/*
 * Callback-style contract for the two virtual avatar requests. Each takes an OpenIdReq and reports
 * through its own callback type: IUserStockCallBack for the stock and ISourceTalent2CallBack for
 * the image list.
 */
package com.brirevan.basics.conversation.serve.http;

import com.brirevan.basics.conversation.serve.bean.IUserStockCallBack;
import com.brirevan.basics.conversation.serve.bean.OpenIdReq;

public interface IVirtualSelfNetServe {
    /**
     * 请求用户库存
     * @param openIdReq
     * @param callBack
     */
    void requestUserStock(OpenIdReq openIdReq, IUserStockCallBack callBack);

    /**
     * 请求动态形象信息
     *
     * @param openIdReq
     * @param callBack
     */
    void requestSourceTalent2(OpenIdReq openIdReq, ISourceTalent2CallBack callBack);
}
