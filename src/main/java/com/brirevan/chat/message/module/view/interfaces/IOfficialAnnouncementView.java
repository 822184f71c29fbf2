package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * Description : 官方公告View
 *
 */

public interface IOfficialAnnouncementView extends MvpView {
    // 公告加载完成
    void loadDataComplete(boolean isRefresh);
}
