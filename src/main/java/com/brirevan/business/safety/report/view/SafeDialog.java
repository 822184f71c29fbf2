package com.brirevan.business.safety.report.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brirevan.business.safety.R;
import com.brirevan.log.LogUtil;

/**
 * show does nothing unless the context is an Activity that is neither destroyed nor
 * finishing. A dialog built from any other context never appears.
 */
public class SafeDialog extends Dialog {

    private static final String TAG = "SafeDialog";

    protected Context context;

    public SafeDialog(Context context) {
        super(context, R.style.SelectDialogStyle);
        this.context = context;
    }


    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void show() {
        if (context != null && context instanceof Activity && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (context != null && context instanceof Activity) {
            LogUtil.d(TAG, "dismiss: ");
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtil.d(TAG, "dismiss: window already removed");
            }
        }
    }
}
