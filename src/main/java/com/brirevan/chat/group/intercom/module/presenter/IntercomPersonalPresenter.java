/*
 * Presenter for the personal intercom screen; it only keeps the context it was built with and has
 * no requests or view calls of its own.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomPersonalView;

public class IntercomPersonalPresenter extends MvpBasePresenter<IntercomPersonalView> {

    private static final String TAG = "IC_IntercomPersonalPresenter";
    private Context mContext;

    public IntercomPersonalPresenter(Context context) {
        mContext = context;
    }

}
