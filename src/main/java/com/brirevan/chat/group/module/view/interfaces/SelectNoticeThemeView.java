/*
 * Callbacks for picking a notice theme: one delivers the loaded theme list, the other reports the
 * load error.
 */
package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.export.group.bean.db.DbNoticeTheme;

import java.util.List;

public interface SelectNoticeThemeView extends MvpView {
    void loadNoticesThemeError(Throwable e);

    void loadNoticesTheme(List<DbNoticeTheme> mData);
}
