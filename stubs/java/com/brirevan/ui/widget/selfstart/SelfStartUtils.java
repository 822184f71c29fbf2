// Stands in for com.brirevan.ui.widget.selfstart.SelfStartUtils of the watch maker's shared ui library:
// reminds the user to let an app start by itself and reports the answer. The system's self-start list
// cannot be reached here, so the answer is kept in the app's preferences.
package com.brirevan.ui.widget.selfstart;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

import rx.functions.Action1;

public class SelfStartUtils {

    private static final String TAG = "SelfStartUtils";
    private static final String PREFS = "ui_widget_self_start";

    /**
     * Shows content with cancel and turn-on buttons; the callback gets true when the user turned
     * self-start on for packageName, false when the user cancelled.
     */
    public static void checkSelfStartReminded(Context context, final String packageName, String content,
                                              final Action1<Boolean> callback) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(context,
                new DoubleFlatBtnBean(context, true, content, R.string.ui_widget_cancel, R.string.ui_widget_self_start_go_set));
        dialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                prefs.edit().putBoolean(packageName, false).apply();
                Log.i(TAG, "self start refused: " + packageName);
                if (callback != null) {
                    callback.call(false);
                }
            }
        });
        dialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                prefs.edit().putBoolean(packageName, true).apply();
                Log.i(TAG, "self start allowed: " + packageName);
                if (callback != null) {
                    callback.call(true);
                }
            }
        });
        DialogUtil.showDialog(dialog);
    }
}
