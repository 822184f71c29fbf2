/*
 * Callbacks for the group notice list. They cover loading notices, switching to the message list,
 * deleting a notice and loading notice themes, and each of these has its own error callback.
 */
package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.export.group.bean.db.DbNoticeTheme;

import java.util.List;

/**
 * @desc 群公告列表view接口
 */
public interface GroupNoticeView extends MvpView {
    void changeToMsgList();

    void loadNoticesByNet(boolean isNet);

    void networkError(Throwable e);

    void loadNotices(List<DbGroupNotice> noticeBeanList, boolean result);

    void loadNoticesError(String groupId);

    /**
     * Receives both the chat message and the group notice that were deleted.
     */
    void deleteSuccess(DbChatMessage mDbChatMessage, DbGroupNotice dataPosition);

    void deleteError(String errorCode);

    void loadNoticesThemeError(Throwable e);

    void loadNoticesTheme(List<DbNoticeTheme> mData);
}
