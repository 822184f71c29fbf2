/*
 * Declares callbacks for sending a red envelope. They cover loading results keyed by a bluetoothId
 * string, refusal and error notices, send success, and updates to amounts, init data and a list of
 * RedEnvelopeWishBean. getBackgroundView is the only method that returns a value.
 */
package com.brirevan.chat.message.module.view.interfaces;

import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeWishBean;

import java.util.List;

public interface SendRedEnvelopeView extends MvpView{

    void showLoadingSuccess(String bluetoothId);
    void showLoadingFail(String bluetoothId);
    void showNotSupportVersion();
    void showNotSupportWatch();
    void showSendSuccess();
    /**
     * Takes the int resultCode rather than text, so mapping the code to a message is left to the
     * implementer.
     */
    void showSendErrorToast(int resultCode);
    void showSendRedEnvelopeLoadingWindow();
    void showInitErrorToast();
    void showNumLimit();
    void showGradeLimit();
    void updateSendNum(int totalMoney);
    void updateSendGrade(int moneyAverage);
    /**
     * Hands over the whole RedEnvelopeInitResult in one call.
     */
    void updateInitResult(RedEnvelopeInitResult red);
    void updateBless(List<RedEnvelopeWishBean> redEnvelopeWishBeans);
    void showNetworkError();
    View getBackgroundView();
}
