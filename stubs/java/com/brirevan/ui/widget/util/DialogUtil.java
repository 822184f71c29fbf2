// Stands in for com.brirevan.ui.widget.util.DialogUtil of the watch maker's shared ui library:
// builds its standard dialogs from their beans and shows/dismisses dialogs safely.
package com.brirevan.ui.widget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnWithTitleBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.permission.cta.CtaPermissionDialog;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;

public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /** Shows the dialog unless it is null, already showing, or its activity is finishing. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            Log.w(TAG, "showDialog: activity is finishing, " + dialog);
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "showDialog error", e);
        }
    }

    /** Dismisses the dialog if it is showing; null is ignored. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "dismissDialog error", e);
        }
    }

    public static DoubleFlatBtnDialog makeDoubleFlatBtnDialog(Context context, DoubleFlatBtnBean bean) {
        DoubleFlatBtnDialog dialog = new DoubleFlatBtnDialog(context, bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static DoubleFlatBtnWithTitleDialog makeDoubleFlatBtnWithTitleDialog(Context context, DoubleFlatBtnWithTitleBean bean) {
        DoubleFlatBtnWithTitleDialog dialog = new DoubleFlatBtnWithTitleDialog(context, bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static LongSolidBtnDialog makeLongSolidBtnDialog(Context context, LongSolidBtnBean bean) {
        LongSolidBtnDialog dialog = new LongSolidBtnDialog(context, bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static NormalIconDialog makeDoubleIconBtnDialog(Context context, DoubleIconBtnBean bean) {
        NormalIconDialog dialog = new NormalIconDialog(context, bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static NormalIconDialog makeDoubleIconBtnWithTitleDialog(Context context, DoubleIconBtnWithTitleBean bean) {
        NormalIconDialog dialog = new NormalIconDialog(context, bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static CtaPermissionDialog makeCtaPermissionDialog(Context context, CtaPermissionBean bean, ICtaPermissionCallback callback) {
        return new CtaPermissionDialog(context, bean, callback);
    }

    /** The privacy statement of the calling app. */
    public static Dialog makePrivacyDialog(Context context, IPrivacyDialogListener listener) {
        return makePrivacyDialog(context, context.getPackageName(), listener);
    }

    /** The privacy statement of the app packageName; each answer closes the dialog first. */
    public static Dialog makePrivacyDialog(Context context, String packageName, final IPrivacyDialogListener listener) {
        final DoubleFlatBtnWithTitleDialog dialog = makeDoubleFlatBtnWithTitleDialog(context,
                new DoubleFlatBtnWithTitleBean(context, true, context.getString(R.string.ui_widget_privacy_title),
                        context.getString(R.string.ui_widget_privacy_content, getAppLabel(context, packageName)),
                        R.string.ui_widget_refuse, R.string.ui_widget_allow));
        dialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                if (listener != null) {
                    listener.refuse();
                }
            }
        });
        dialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                if (listener != null) {
                    listener.allow();
                }
            }
        });
        return dialog;
    }

    private static CharSequence getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getAppLabel: no package " + packageName);
            return packageName;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
