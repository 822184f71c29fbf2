/*
 * Callbacks a view implements to learn how a group notice submission went: loading, success, too
 * long, sensitive words, network or other failure.
 */
package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.net.bean.NoticeBean;

/**
 * @desc 添加群公告的view接口
 */
public interface AddNoticeView extends MvpView {

    void submitNoticeMaxError(String content);

    void submitNoticeError(NoticeBean noticeBean, String content, boolean isShow);

    void loadSubmitNotice();

    void submitNoticeSuccess();

    void submitNoticeHaveSensitiveWord(String content);

    void submitNetError();
}
