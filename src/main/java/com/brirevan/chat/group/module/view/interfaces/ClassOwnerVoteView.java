package com.brirevan.chat.group.module.view.interfaces;

import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * @desc 班级投票view
 */
public interface ClassOwnerVoteView extends MvpView {

    /**
     * 生成背景view
     */
    View getBackgroundView();

    /**
     * 开始投票的loading
     */
    void showVoteLoadingWindow();

    /**
     * 投票提交成功，展示通知
     */
    void showVoteSuccessWindow();

    /**
     * 投票失败
     */
    void showVoteFailWindow();

    /**
     * 投票数量达到最大
     */
    void toastVoteFinish();

    /**
     * 已经投过票了
     */
    void toastVoteAlready();

    /**
     * 网络异常
     */
    void showNetworkError();
}
