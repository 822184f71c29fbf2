/*
 * Presenter for the intercom record screen; it only keeps the context it was built with and has no
 * requests or view calls of its own.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomRecordView;

public class IntercomRecordPresenter extends MvpBasePresenter<IntercomRecordView> {

    private static final String TAG = "IC_IntercomRecordPresenter";
    private Context mContext;

    public IntercomRecordPresenter(Context context) {
        mContext = context;
    }

}
