/*
 * MVP view contract for the activity detail page: it receives extra-data processing, the loaded
 * bean, the detail URL and an Intent to handle as an explore result. It is also given
 * speech-to-text partial, final and exit events, plus recording success data or error codes.
 */
package com.brirevan.active.nearbyactivity.view.interfaces;

import android.content.Intent;

import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.architecture.mvp.core.MvpView;

/**
 * description: 活动详情页
 *
 */

public interface IAnnounceDetailView extends MvpView {

    /**
     * 处理extra页面传值
     */
    void processExtraData();

    void freshAllData(NearByActivityBean nearByActivityBean);

    void showAnnounceDetail(String url);

    void handleExploreResult(Intent intent);

    /**
     * 语音输入部分识别
     */
    void onChatToWordPartialResult(String result);

    /**
     * 语音输入最终结果
     * @param finalText
     */
    void onChatToWordFinalResult(String finalText);

    /**
     * 语音输入退出
     */
    void onChatToWordExit();

    /**
     * 录音成功
     */
    void dealRecordSuccess(String data);

    /**
     * 录音异常
     */
    void dealRecordError(int errCode);
}
