/*
 * Base for intercom screens that registers each instance with IntercomActivityManager and as a
 * group time-out listener in onCreate, and undoes both in onDestroy. A static counter raised in
 * onStart and lowered in onStop tracks how many such screens are started, and switches voice
 * playback to background mode when it drops to zero. On a group time-out, onGroupTimeOut records
 * it. If the subclass has set isDealGroupTimeOut, it then shows an exit dialog or finishes a
 * screen that is not in the foreground. onResume also shows the dialog for a time-out recorded
 * earlier.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.manager.IntercomTimeOutListener;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

/**
 * 对讲Activity基类
 */
public abstract class BaseIntercomActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseExternalPermissionActivity<V, P>
        implements IntercomTimeOutListener {

    /**
     * Shared across every subclass and changed only in lifecycle callbacks on the main thread. For
     * example, A starts (1), B starts (2), A stops (1): playback stays in foreground mode until B
     * also stops.
     */
    private static int sIntercomActivityCount = 0;

    /**
     * Set by onGroupTimeOut and never cleared in this class, so every later onResume of this
     * instance calls showTimeOutDialog again; showingTimeOutDialog stops it from repeating.
     */
    protected boolean isGroupTimeOut;

    protected boolean isResume;

    /********************************************群超时 start************************************/
    /**
     * 对讲超时提示dialog
     */
    private LongSolidBtnDialog mIntercomTimeOutDialog;
    /**
     * 超时弹窗标志位，防止多次弹出
     */
    protected boolean showingTimeOutDialog;
    /**
     * 处理对讲群超时标志位，默认false
     */
    protected boolean isDealGroupTimeOut = false;
    /********************************************群超时 end************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntercomActivityManager.getInstance().pushActivity(this);
        IntercomGroupManager.getInstance().addIntercomTimeOutListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sIntercomActivityCount++;
        IntercomPlayVoiceImpl.getInstance().enterFrontIntercom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if (isGroupTimeOut) {
            showTimeOutDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sIntercomActivityCount--;
        if (sIntercomActivityCount == 0) {
            IntercomPlayVoiceImpl.getInstance().enterBackgroundIntercom();
        }
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntercomGroupManager.getInstance().removeIntercomTimeOutListener(this);
        IntercomActivityManager.getInstance().removeActivity(this);
        dismissDialog(mIntercomTimeOutDialog);
    }

    protected void showTimeOutDialog() {
        // Once set, the flag stays true here, so repeated resumes or time-out callbacks do not
        // send the exit request or rebuild the dialog again.
        if (showingTimeOutDialog) {
            return;
        }
        LogUtil.d(getTag(), "showTimeOutDialog");
        showingTimeOutDialog = true;

        IntercomGroupManager.getInstance().selfExitGroup(2); // 发送自己退群协议

        String dialogContent = getString(R.string.intercom_time_out_finish_format, IntercomGroupManager.getInstance().getGroupValidTimeStr());

        LongSolidBtnBean bean = new LongSolidBtnBean(this, true, dialogContent, R.string.i_know);
        // Any earlier dialog is dismissed before its reference is overwritten, so it is not left
        // on screen with nothing able to close it.
        DialogUtil.dismissDialog(mIntercomTimeOutDialog);
        mIntercomTimeOutDialog = DialogUtil.makeLongSolidBtnDialog(this, bean);
        mIntercomTimeOutDialog.getTvTitle().setTextSize(15);
        mIntercomTimeOutDialog.getTvTitle().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mIntercomTimeOutDialog.getBottomBtn().setBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mIntercomTimeOutDialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(getTag(), "超时退出对讲群");
                dismissDialog(mIntercomTimeOutDialog);
                // This screen finishes first, then clearActivityStack finishes every other
                // registered intercom screen and empties the list.
                finish();
                IntercomActivityManager.getInstance().clearActivityStack();
            }
        });
        DialogUtil.showDialog(mIntercomTimeOutDialog);
    }

    @Override
    public void onGroupTimeOut() {
        isGroupTimeOut = true;
        // When isDealGroupTimeOut is false, only the flag is recorded, but the dialog can still
        // appear on this screen's next onResume.
        if (!isDealGroupTimeOut) {
            return;
        }

        if (isResume) {
            showTimeOutDialog();
        } else {
            // 界面已经退到后台
            LogUtil.d(getTag(), "onTimeOut: finish");

            // A screen that is not resumed is closed directly, without the dialog and without
            // sending the exit request from showTimeOutDialog.
            finish();
        }
    }

    protected void dismissDialog(Dialog dialog) {
        DialogUtil.dismissDialog(dialog);
    }

    public abstract String getTag();

}
