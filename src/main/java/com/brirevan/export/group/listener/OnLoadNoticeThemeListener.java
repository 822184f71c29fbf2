/*
 * Callback pair for theme loading: one method receives the loaded DbNoticeTheme list, the other
 * receives the error.
 */
package com.brirevan.export.group.listener;

import com.brirevan.export.group.bean.db.DbNoticeTheme;

import java.util.List;

public interface OnLoadNoticeThemeListener {

    void loadNoticesTheme(List<DbNoticeTheme> themes);

    void loadNoticesThemeError(Throwable error);
}
