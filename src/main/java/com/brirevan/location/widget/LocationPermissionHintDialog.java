/*
 * Full-screen dialog with two steps: a permission explanation with cancel and agree buttons, then
 * a location usage hint with cancel and send buttons. All content areas start hidden, so the
 * caller picks the first step with showPermissionLayout or showUseRemindLayout. Agree reports to
 * the listener and switches the same dialog to the hint step without dismissing it, while either
 * cancel button and the send button report and then dismiss. Every button ignores clicks while no
 * listener is set, so setOnClickListener has to be called before the dialog is used.
 */
package com.brirevan.location.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.location.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 定位权限提示Dialog
 */
public class LocationPermissionHintDialog extends Dialog {

    private static final String TAG = "LocationPermissionHintDialog";

    /**
     * Null until setOnClickListener is called; while null, each button click returns early and the
     * dialog stays open.
     */
    private IDialogOnClickListener mOnClickListener; // 按钮回调

    /**
     * The hint layout and locationRoot are always shown or hidden together, and both show methods
     * give llLocationPermission the opposite state.
     */
    private LinearLayout llLocationPermission, llLocationHint;

    private ScrollView locationRoot;

    public LocationPermissionHintDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        // The layout must be set before initView, which looks up every view in it.
        setContentView(R.layout.dialog_location_permission_hint);
        initView();
    }

    private void initView() {

        // Resource ids used as the background colour array of both right-hand buttons.
        int[] colors = {R.color.color_0ccbf5, R.color.color_3285ff}; // 背景颜色

        // 权限使用提示
        llLocationPermission = (LinearLayout) findViewById(R.id.ll_location_permission);

        // 定位提示
        llLocationHint = (LinearLayout) findViewById(R.id.ll_location_hint);
        // Every area starts hidden; nothing shows until one of the two show methods picks a step.
        llLocationHint.setVisibility(View.GONE);
        locationRoot = (ScrollView) findViewById(R.id.sv_location_root);
        locationRoot.setVisibility(View.GONE);
        llLocationPermission.setVisibility(View.GONE);

        // 权限使用确定/取消按钮
        DoubleFlatButton dfbPermissionHintBtn = (DoubleFlatButton) findViewById(R.id.dfb_location_permission_hint_btn);
        dfbPermissionHintBtn.setLeftBgColorIdArray(UiConstants.Color.GRAY);
        TextView tvPermissionHintBtnCancel = dfbPermissionHintBtn.getLeftButton();
        tvPermissionHintBtnCancel.setText(getContext().getString(R.string.cancel));
        dfbPermissionHintBtn.setRightBgColorIdArray(colors);
        TextView tvPermissionHintBtnSure= dfbPermissionHintBtn.getRightButton();
        tvPermissionHintBtnSure.setText(getContext().getString(R.string.agree));
        tvPermissionHintBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onCancelClick();
                // The listener runs before dismiss, while the dialog is still showing.
                LocationPermissionHintDialog.this.dismiss();
            }
        });

        // 点击权限弹窗的确定按钮
        dfbPermissionHintBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onSurePermissionClick();
                // Agreeing keeps the dialog open and moves it to the hint step, where send or
                // cancel will close it.
                showUseRemindLayout(); // 显示定位提示
            }
        });

        // 发送/取消 按钮
        DoubleFlatButton btnCancelAndSend = (DoubleFlatButton) findViewById(R.id.dfb_location_send_btn);
        btnCancelAndSend.setLeftBgColorIdArray(UiConstants.Color.GRAY);
        TextView tvLocationCancel = btnCancelAndSend.getLeftButton();
        btnCancelAndSend.setRightBgColorIdArray(colors);
        tvLocationCancel.setText(getContext().getString(R.string.cancel));
        TextView tvLocationSend = btnCancelAndSend.getRightButton();
        tvLocationSend.setText(getContext().getString(R.string.send));
        tvLocationCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onCancelClick();
                LocationPermissionHintDialog.this.dismiss();
            }
        });

        // 定位发送
        btnCancelAndSend.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onSendClick();
                LocationPermissionHintDialog.this.dismiss();
            }
        });

    }

    /**
     * 显示权限说明界面
     */
    public void showPermissionLayout() { // 显示权限界面
        llLocationPermission.setVisibility(View.VISIBLE);
        llLocationHint.setVisibility(View.GONE);
        locationRoot.setVisibility(View.GONE);

    }

    /**
     * 显示定位使用提示
     */
    public void showUseRemindLayout() { // 显示使用提示
        llLocationHint.setVisibility(View.VISIBLE);
        locationRoot.setVisibility(View.VISIBLE);
        llLocationPermission.setVisibility(View.GONE);

    }

    /**
     * 设置Dialog的监听
     * @param onClickListener IDialogOnClickListener
     */
    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        // Replaces any previous listener; passing null makes every button ignore clicks.
        mOnClickListener = onClickListener;
    }

    /**
     * Dialog内的点击事件的回调
     * */
    public interface IDialogOnClickListener {
        /**
         * Called by the agree button on the permission step, before the dialog switches to the
         * hint step.
         */
        void onSurePermissionClick();

        /**
         * Called by both cancel buttons, before dismiss.
         */
        void onCancelClick();

        /**
         * Called by the send button, before dismiss.
         */
        void onSendClick();
    }
}
