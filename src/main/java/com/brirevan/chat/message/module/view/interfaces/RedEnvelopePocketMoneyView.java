/*
 * Declares three callbacks: show a rotating coin, show the details of a RedEnvelopePocketMoneyMsg,
 * and report a network error.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;

public interface RedEnvelopePocketMoneyView extends MvpView{

    void showCoinRotating();
    void showRedEnvelopeDetails(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg);
    void showNetworkError();
}
