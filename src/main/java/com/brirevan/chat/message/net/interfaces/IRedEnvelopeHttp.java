/*
 * Retrofit endpoints for the red envelope flow: initialising envelope information, fetching
 * details, sending, grabbing, dismantling, and reporting that pocket money was read after opening.
 * Detail, grab and dismantling all share the RedEnvelopeParam body type. Every call returns a lazy
 * RxJava Observable.
 */
package com.brirevan.chat.message.net.interfaces;

import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeGrabResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopePocketMoneyHasReadParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendResponse;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The read report goes to a different service path from the other methods. It returns a raw
 * NetBaseResult with no payload type.
 */
public interface IRedEnvelopeHttp {
    /**
     * 初始化红包信息
     */
    @POST("/red-packet-service/redPacket/init")
    Observable<NetBaseResult<RedEnvelopeInitResult>> initRedEnvelope(
            @Body RedEnvelopeInitParam param);

    /**
     * 获取红包详情
     */
    @POST("/red-packet-service/redPacket/detail")
    Observable<NetBaseResult<RedEnvelopeDetail>> getRedEnvelopeDetail(@Body RedEnvelopeParam param);

    /**
     * 发红包
     */
    @POST("/red-packet-service/redPacket/send")
    Observable<NetBaseResult<RedEnvelopeSendResponse>> sendRedEnvelope(@Body RedEnvelopeSendParam requestBean);

    /**
     * 抢红包
     */
    @POST("/red-packet-service/redPacket/grab")
    Observable<NetBaseResult<RedEnvelopeGrabResult>> grabRedEnvelope(@Body RedEnvelopeParam param);

    /**
     * Posts the same RedEnvelopeParam body as grabRedEnvelope, but to the dismantling path, and is
     * answered with a RedEnvelopeOpenResult. Nothing in this interface fixes the order of grab and
     * dismantling, so callers decide it.
     */
    @POST("/red-packet-service/redPacket/dismantling")
    Observable<NetBaseResult<RedEnvelopeOpenResult>> dismantlingRedEnvelope(@Body RedEnvelopeParam requestBean);

    /**
     * 红包已读拆开后
     */
    @POST("/resource-service/redEnvelope/readRedEnvelope")
    Observable<NetBaseResult> uploadReadRedEnvelopePocketMoney(@Body RedEnvelopePocketMoneyHasReadParam param);
}
