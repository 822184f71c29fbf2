package com.brirevan.osweichat.utils;

import android.app.Dialog;

import com.brirevan.log.LogUtil;

/**
 * 插件内的对话框工具
 */
public class OSDialogUtil {

    private static final String TAG = "osweichat_OSDialogUtil";

    /**
     * 关闭对话框，对话框未显示或窗口已不在时忽略
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LogUtil.e(TAG, "dismissDialog", e);
        }
    }
}
