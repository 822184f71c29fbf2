/*
 * Presenter for the web share view; it keeps only the Context and adds no behaviour of its own.
 */
package com.brirevan.share.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.share.view.interfaces.IShareWebActivityView;

public class ShareWebPresenter extends MvpBasePresenter<IShareWebActivityView> {

    private Context mContext;
    public ShareWebPresenter(Context context) {
        mContext = context;
    }


}
