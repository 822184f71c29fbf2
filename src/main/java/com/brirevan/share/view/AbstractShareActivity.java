package com.brirevan.share.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.share.callback.IShareCallback;
import com.brirevan.share.presenter.AbstractSharePresenter;

/**
 * 分享页面的基类：子类给出预览弹框上的操作，基类据此创建弹框管理
 */
public abstract class AbstractShareActivity<V extends MvpView, P extends AbstractSharePresenter<V>>
        extends BaseWeiChatActivity<V, P> {

    protected static final String TAG = "Share_Msg_" + AbstractShareActivity.class.getSimpleName();

    protected ShareDialogManager shareDialogManager;

    protected abstract IShareCallback createShareCallback();

    @Override
    public void initData() {
        super.initData();
        if (shareDialogManager == null) {
            shareDialogManager = new ShareDialogManager(this, createShareCallback());
        }
    }
}
