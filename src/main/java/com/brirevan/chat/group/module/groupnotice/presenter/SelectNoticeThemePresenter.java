/*
 * Supplies notice templates to the template picker. Cached themes from the shared
 * GroupNoticeThemeServe go straight to the view; otherwise the service loads them, and the
 * listener forwards the list or the error if the view is still attached.
 */
package com.brirevan.chat.group.module.groupnotice.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.module.view.interfaces.SelectNoticeThemeView;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;

import java.util.List;

/**
 * 选择模板界面presenter
 */
public class SelectNoticeThemePresenter extends MvpBasePresenter<SelectNoticeThemeView> {
    /**
     * Used only to look up the theme service on each request.
     */
    private Context mContext;

    public SelectNoticeThemePresenter(Context context) {
        this.mContext = context;

    }

    /****
     * 获取群公告模板
     */
    public void getNoticeTheme() {
        GroupNoticeThemeServe mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(mContext);

        // The cached path calls the view immediately, while the load path answers later through
        // the listener.
        if (mGroupNoticeThemeServe.isLoaded()) {
            getView().loadNoticesTheme(mGroupNoticeThemeServe.getThemes());
        } else {
            mGroupNoticeThemeServe.loadNoticeThemes(new OnLoadNoticeThemeListener() {
                @Override
                public void loadNoticesTheme(List<DbNoticeTheme> dbNoticeThemeList) {
                    if (getView() != null && isViewAttached()) {
                        getView().loadNoticesTheme(dbNoticeThemeList);
                    }
                }

                @Override
                public void loadNoticesThemeError(Throwable e) {
                    if (getView() != null && isViewAttached()) {
                        getView().loadNoticesThemeError(e);
                    }
                }
            });
        }
    }


}
