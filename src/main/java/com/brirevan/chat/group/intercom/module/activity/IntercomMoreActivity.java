/*
 * Shows the intercom group's remaining time as a per-second countdown and offers two actions:
 * inviting others, which starts a match, and leaving the group. After permissionReminderCallback
 * sets up the layout, initData loads the group from IntercomGroupManager, and each onStart
 * restarts the countdown on mTvTime. An invite passes several guards, then a member-limit check
 * and a location permission request, and finally reaches presenter.matchInit. If Bluetooth is off,
 * it is switched on first and a state receiver and a 5-second check decide whether the match still
 * runs. The needStartMatch flag is shared by the click handler, the lifecycle methods, the
 * receiver and the check.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomBehavior;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.presenter.IntercomMorePresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomMoreView;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.utils.NearBleUtils;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.List;

/**
 * @des 对讲"更多"页面
 */
public class IntercomMoreActivity extends BaseIntercomActivity<IntercomMoreView, IntercomMorePresenter> implements View.OnClickListener, IntercomMoreView {
    private static final String TAG = "IC_IntercomMoreActivity";

    /**
     * Request code passed to startActivityForResult, so the caller can recognise this screen's
     * result in its onActivityResult.
     */
    public static final int INTERCOM_MORE = 100;

    private LinearLayout mLlInvite;
    private LinearLayout mLlExit;
    private TextView mTvTime;
    private IntercomGroupInfo mGroupInfo;
    private DoubleFlatBtnDialog mExitRemindDialog;
    private LongSolidBtnDialog mIntercomMemberLimitDialog;
    /**
     * Copied from the group info in onStart and lowered by one on each tick, with ticks one second
     * apart.
     */
    private int groupRemainTime;
    /**
     * True only while a match waits for Bluetooth that matchInit asked to enable. A click,
     * STATE_OFF, STATE_ON, the 5-second check or a finishing onStop clears it.
     */
    private boolean needStartMatch;
    /**
     * Created once and reused, so removeCheckRunnable can cancel the same instance on mLlInvite.
     */
    private Runnable mCheckRunnable;
    private BroadcastReceiver mBluetoothReceiver;
    /**
     * Set when this screen asked for Bluetooth to be enabled, so onDestroy switches it off again.
     */
    private boolean isOpenBluetooth;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick can still be queued after the screen closes, so it must not touch views
            // then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // For example, 3 becomes 2 and is shown with the next tick posted. When 1 becomes 0,
            // showRemainTime opens the timeout dialog and posts no further tick.
            groupRemainTime--;
            showRemainTime();
        }
    };


    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, IntercomMoreActivity.class);
        activity.startActivityForResult(intent, INTERCOM_MORE);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_more);
        // 去除窗口背景
        getWindow().setBackgroundDrawable(null);
        isDealGroupTimeOut = true;
        initView();
        initData();
    }

    @Override
    public void initView() {
        mLlInvite = (LinearLayout) findViewById(R.id.ll_invite);
        mLlExit = (LinearLayout) findViewById(R.id.ll_exit);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlInvite.setOnClickListener(this);
        mLlExit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mGroupInfo = IntercomGroupManager.getInstance().getGroupInfo();
        // onStart also checks for null, so no countdown starts without a group.
        if (mGroupInfo == null) {
            LogUtil.d(TAG, "initData: mGroupInfo is null");
            finish();
        }
    }


    private void showRemainTime() {
        // Drops any pending tick first, so the calls from onStart and from the tick itself never
        // leave two chains running.
        mTvTime.removeCallbacks(mRunnable);
        // A count of zero or less ends the countdown without rescheduling.
        if (groupRemainTime <= 0) {
            showTimeOutDialog();
            return;
        }
        mTvTime.setText(IntercomUtil.getRemainTimeShow(groupRemainTime));
        mTvTime.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGroupInfo == null) {
            return;
        }
        // The local count is replaced from the group info on every start, because onStop halted
        // the ticks. The long value is cast down to int.
        groupRemainTime = (int) mGroupInfo.getRemainTime();
        showRemainTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a match waits for Bluetooth, each resume arms a 5-second check that gives up if
        // Bluetooth is still off.
        if (needStartMatch) {
            checkBluetoothLater();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        // Clearing the flag stops a later STATE_ON broadcast from starting a match for a closing
        // screen.
        if (isFinishing()) {//activity正在结束
            needStartMatch = false;//取消蓝牙打开后的匹配
        }
        // Ticks stop while the screen is hidden, and onStart resumes them from fresh data.
        mTvTime.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        dismissDialog(mIntercomMemberLimitDialog);
        dismissDialog(mExitRemindDialog);
        mTvTime.removeCallbacks(mRunnable);
        // Only Bluetooth that this screen enabled is switched back off.
        if (isOpenBluetooth) {
            NearBleUtils.closeBluetooth(getApplicationContext());
        }
        removeCheckRunnable();
        unregisterBluetoothReceiver();
    }

    @Override
    public IntercomMorePresenter createPresenter() {
        return new IntercomMorePresenter(this);
    }

    @Override
    public void dismissCommonLoading() {
        super.dismissCommonLoading();
    }

    @Override
    public void exitFinishActivity() {
        // -1 equals Activity.RESULT_OK and is delivered to the caller that used INTERCOM_MORE.
        setResult(-1);
        dismissCommonLoading();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The guards run in order: double click, group timeout, intercom feature closed, no
        // network. Each one returns before any action.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "onClick too fast");
            return;
        }
        if (isGroupTimeOut) {
            LogUtil.d(TAG, "onClick: isGroupTimeOut");
            showTimeOutDialog();
            return;
        }
        if (IntercomUtil.isIntercomFunClose()) {
            /**
             * 对讲功能已关闭
             */
            finish();
            IntercomActivityManager.getInstance().clearActivityStack();
            return;
        }
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            ToastUtil.showShort(this, R.string.network_error_tip);
            return;
        }
        // A new click cancels any match still waiting for Bluetooth from an earlier invite.
        needStartMatch = false;
        int id = v.getId();
        if (id == R.id.ll_invite) {
            IntercomBehavior.clickInvite();
            IntercomGroupManager.getInstance().inviteCount();
            int allowIntercomMaxMember = IntercomGroupManager.getInstance().getMaxMemberCount();
            // At or above the limit only the dialog shows. For example, with a maximum of 10, ten
            // members get the dialog and nine start a match.
            if (mGroupInfo.getMemberSize() >= allowIntercomMaxMember) {
                showMemberLimitDialog();
            } else {
                startMatch();
            }
        } else if (id == R.id.ll_exit) {
            showExitRemindDialog();
        }
    }

    /**
     * 申请权限后开始匹配
     */
    private void startMatch() {
        // matchInit runs only when all location permissions are granted. A partial denial only
        // logs, and no loading is shown.
        requestRunTimePermission(PermissionStringUtils.locationPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG,"同意对讲权限");
                matchInit();
            }

            @Override
            public void onPartPermissionDenied(List<String> permissionsDenied, List<String> permissionsGranted) {
                LogUtil.d(TAG,"权限未同意");
            }
        });
    }

    /**
     * 蓝牙未开启时先打开蓝牙，否则直接发起匹配
     */
    private void matchInit() {
        // The loading stays up in both branches. It is dismissed on STATE_OFF, by the 5-second
        // check, or through the view callbacks.
        showCommonLoading();
        Context context = getApplicationContext();
        if (IntercomUtil.isBluetoothEnable(context)) {
            presenter.matchInit(mGroupInfo.getGroupId());
        } else {
            // The flag is set before Bluetooth is enabled, so a STATE_ON broadcast from this
            // request finds it set.
            needStartMatch = true;
            registerBluetoothReceiver();
            LogUtil.d(TAG, "开启蓝牙");
            BleUtils.enableBluetooth(BleUtils.getBluetoothAdapter(context));
            isOpenBluetooth = true;
        }
    }

    /**
     * 检测蓝牙是否打开
     */
    private void checkBluetoothLater() {
        LogUtil.d(TAG, "checkBluetoothLater");
        // The runnable is built once, so each later post schedules the same instance.
        if (mCheckRunnable == null) {
            mCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinish()) {
                        return;
                    }
                    LogUtil.d(TAG, "蓝牙开启检测");
                    // It acts only if Bluetooth is still off. If Bluetooth is on, it does nothing
                    // and the receiver's STATE_ON branch drives the match.
                    if (!IntercomUtil.isBluetoothEnable(getApplicationContext())) {
                        ToastUtil.showShort(IntercomMoreActivity.this, R.string.intercom_please_open_bluetooth_tip);
                        needStartMatch = false;
                        dismissCommonLoading();
                        removeCheckRunnable();
                    }
                }
            };
        }
        // Every resume while waiting posts the runnable again. removeCallbacks cancels all pending
        // posts of this instance.
        mLlInvite.postDelayed(mCheckRunnable, 5000);
    }

    private void removeCheckRunnable() {
        if (mCheckRunnable != null) {
            mLlInvite.removeCallbacks(mCheckRunnable);
        }
    }

    /**
     * 注册接收蓝牙状态变化的广播
     */
    private void registerBluetoothReceiver() {
        // At most one receiver is registered at a time. unregisterBluetoothReceiver nulls the
        // field, so a later matchInit registers a fresh one.
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        LogUtil.d(TAG, "### Bluetooth State has changed ##");
                        // If the extra is missing, the value defaults to STATE_ON.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
                        LogUtil.d(TAG, "onReceive: btState=" + state);
                        switch (state) {
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                // Bluetooth turned off while waiting cancels the match but keeps
                                // the receiver registered until unregistration.
                                if (needStartMatch) {
                                    ToastUtil.showShort(IntercomMoreActivity.this, R.string.intercom_please_open_bluetooth_tip);
                                    needStartMatch = false;
                                    dismissCommonLoading();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                break;
                            case BluetoothAdapter.STATE_ON:
                                // The flag is cleared first, so a repeated STATE_ON broadcast
                                // cannot start a second match. Then the check is cancelled, the
                                // match starts and the receiver is removed.
                                if (needStartMatch) {
                                    needStartMatch = false;
                                    removeCheckRunnable();
                                    presenter.matchInit(mGroupInfo.getGroupId());
                                    unregisterBluetoothReceiver();
                                }
                                break;
                            default:
                                LogUtil.w(TAG, "onReceive: ?state");
                                break;
                        }
                    }
                }
            };
            BroadcastReceiverUtil.registerReceiver(getApplicationContext(), mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private void unregisterBluetoothReceiver() {
        if (mBluetoothReceiver == null) {
            return;
        }
        BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), mBluetoothReceiver);
        // Nulling the field lets onDestroy and later calls skip a second unregistration.
        mBluetoothReceiver = null;
    }

    /**
     * 群组人数达到上限
     */
    private void showMemberLimitDialog() {
        LongSolidBtnBean bean = new LongSolidBtnBean(this, true, getString(R.string.intercom_member_limit_tip), R.string.i_know);
        // The previous dialog is dismissed before its reference is replaced, so no earlier
        // instance stays on screen.
        DialogUtil.dismissDialog(mIntercomMemberLimitDialog);
        mIntercomMemberLimitDialog = DialogUtil.makeLongSolidBtnDialog(this, bean);
        mIntercomMemberLimitDialog.getTvTitle().setTextSize(15);
        mIntercomMemberLimitDialog.getTvTitle().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mIntercomMemberLimitDialog.getBottomBtn().setBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mIntercomMemberLimitDialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "人数达到限制");
                DialogUtil.dismissDialog(mIntercomMemberLimitDialog);
            }
        });
        DialogUtil.showDialog(mIntercomMemberLimitDialog);
    }


    /**
     * 退出对讲群
     */
    private void showExitRemindDialog() {
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(this, false,
                getString(R.string.intercom_exit_confirm), R.string.cancel,
                R.string.cancel_btn_confirm);
        // As with the limit dialog, any earlier exit dialog is closed before a new one is built.
        DialogUtil.dismissDialog(mExitRemindDialog);
        mExitRemindDialog = DialogUtil.makeDoubleFlatBtnDialog(this, bean);
        mExitRemindDialog.getTvTitle().setTextSize(15);
        mExitRemindDialog.getTvTitle().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mExitRemindDialog.getBottomBtn().setLeftBgColorIdArray(IntercomConstant.GRAY_COLORS);
        mExitRemindDialog.getBottomBtn().setRightBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mExitRemindDialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "取消退出");
                DialogUtil.dismissDialog(mExitRemindDialog);
            }
        });
        mExitRemindDialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "退出对讲群");
                showCommonLoading();
                // The loading shown here is dismissed in exitFinishActivity, which also returns
                // RESULT_OK and closes the screen.
                presenter.exitGroup(mGroupInfo.getGroupId());
                DialogUtil.dismissDialog(mExitRemindDialog);
            }
        });
        DialogUtil.showDialog(mExitRemindDialog);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
