/*
 * Presenter for NumberInputActivity that only stores the context it is given and adds no behaviour
 * to MvpBasePresenter.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.module.joinclassgroup.view.NumberInputActivity;

public class DialActivityPresenter extends MvpBasePresenter<NumberInputActivity> {
    private Context context;

    public DialActivityPresenter(Context context) {
        this.context = context;
    }

}
