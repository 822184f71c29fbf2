/*
 * Declares callbacks for opening a red envelope. Outcomes include not existing, hitting a limit
 * with a message, being fully grabbed, or a network error. Alongside these are displays of a
 * RedEnvelopeDetail and of a RedEnvelopeOpenResult.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;

/**
 * Description :  红包VIEW
 *
 */

public interface RedEnvelopeView extends MvpView{

    void showAirRedEnvelopeDialog(String shareUrl,String content);
    /**
     * Both this and showDetail take a RedEnvelopeDetail; only this one adds an isFinished flag.
     */
    void showReceiveFriendDetail(RedEnvelopeDetail redEnvelopeDetail, boolean isFinished);
    void showRedEnvelopeNoExist();
    void showRedLimit(String message);
    void showCoinRotating();
    void showNetworkError();
    void showGrabFinished();
    void dismantlingRedEnvelope(RedEnvelopeOpenResult redEnvelopeOpenResult);
    void showDetail(RedEnvelopeDetail redEnvelopeDetail);
}
