/*
 * Declares the red envelope operations that callers use without knowing the implementation.
 * Initialising, sending, opening, grabbing, fetching details and reporting pocket money as read
 * each return an RxJava Observable, so results arrive asynchronously when subscribed. Local
 * database updates return a boolean result synchronously, and the skin methods return nothing.
 */
package com.brirevan.chat.message.serve.interfaces;

import android.content.Context;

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
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;

import rx.Observable;

/**
 * 红包操作
 *
 */
public interface IRedEnvelopeServe {

    Observable<RedEnvelopeInitResult> initRedEnvelope(RedEnvelopeInitParam redEnvelopeInitParam);

    Observable<RedEnvelopeSendResponse> sendRedEnvelope(RedEnvelopeSendParam redEnvelopeInitParam);

    /**
     * Opening and grabbing (next method) take the same RedEnvelopeParam, and both wrap their
     * results in NetBaseResult, unlike the init, send and detail calls.
     */
    Observable<NetBaseResult<RedEnvelopeOpenResult>> dismantlingRedEnvelope(RedEnvelopeParam redEnvelopeParam);

    public Observable<NetBaseResult<RedEnvelopeGrabResult>> grabRedEnvelope(RedEnvelopeParam redEnvelopeParam);

    public Observable<RedEnvelopeDetail> getRedEnvelopeDetail(RedEnvelopeParam redEnvelopeParam);

    /**
     * Takes a Context and returns a boolean instead of an Observable, so the caller gets the
     * outcome of the update directly.
     */
    boolean updateMsgToDb(Context context, RedEnvelopeMsg redEnvelopeMsg);

    boolean updateRedEnvelopePocketMoneyMsgToDb(Context context, RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg);

    /**
     * The Observable is raw, so the emitted item type is not fixed by this contract.
     */
    Observable uploadReadRedEnvelopePocketMoney(RedEnvelopePocketMoneyHasReadParam redEnvelopeParam);

    void downLoadAirSkinByNet(Context context, int userIndex, String textRedPackSkin);

    void downLoadMsgSkinByNet(final Context context, final int modeMsg, final String textRedPackSkin);

    /**
     * Unlike the two download methods, this one also receives a version number and a skin name
     * next to the skin text.
     */
    void checkResourceVersion(final Context context, final int modeMsg, final String textRedPackSkin, final int textRedPackVersion, final String skinName);
}
