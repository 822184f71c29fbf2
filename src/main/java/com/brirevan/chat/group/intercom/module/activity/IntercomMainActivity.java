/*
 * Runs the intercom main screen and the flow that starts a match from it. Once the permission
 * reminder calls back, it sets the layout, binds the views, checks off the main thread whether the
 * feature is closed, and then asks the presenter to query the group. The presenter answers through
 * the IntercomMainView callbacks: introduction, main view, network error, or the parent-approval
 * flow. The start button either asks a parent for approval or requests location permission and
 * runs matchInit. matchInit calls the presenter directly, or first turns Bluetooth on and waits
 * for a state broadcast, with a delayed check as a fallback. The flags needStartMatch,
 * isOpenBluetooth, needParentAllow and isTodayRemindParent coordinate these paths across clicks,
 * broadcasts and lifecycle callbacks.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomBehavior;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.dialog.IntercomRemindParentSuccessDialog;
import com.brirevan.chat.group.intercom.module.presenter.IntercomMainPresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomMainView;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.chat.group.util.GroupSpUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.interfaces.HeadLoadListener;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.RespIntercomGroupQuery;
import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.utils.NearBleUtils;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 对讲主页
 */
public class IntercomMainActivity extends BaseIntercomActivity<IntercomMainView, IntercomMainPresenter>
        implements View.OnClickListener, IntercomMainView, HeadLoadListener {
    /**
     * Used by every log line in this class and returned by getTag.
     */
    private static final String TAG = "IC_IntercomMainActivity";
    /**
     * Non-null only while registered on the application context. Unregistering sets it back to
     * null so a later matchInit can register a fresh receiver.
     */
    private BroadcastReceiver mBluetoothReceiver;
    private ScrollView scrollView;
    private LinearLayout mLlContent;
    private LinearLayout mLlRecord;
    /**
     * Stays null until the first network error inflates the vs_net_error stub, so every use
     * null-checks it.
     */
    protected RelativeLayout mRlNetError;
    private Button mBtnStartScan;
    private TextView mTvRealIntercomIntroduce;
    /**
     * True while matchInit has asked for Bluetooth and is waiting for it to come on. A click, the
     * receiver, the delayed check, or onStop while finishing clears it.
     */
    private boolean needStartMatch;
    /**
     * Set only when this activity asked to enable Bluetooth and never reset here, so onDestroy
     * turns Bluetooth off again in that case.
     */
    private boolean isOpenBluetooth;
    /**
     * Non-null while the introduction is on screen. onNewIntent skips the requery then, and the OK
     * button clears it.
     */
    private View introduceView;
    private LongSolidBtnDialog mRemindParentDialog;
    private IntercomRemindParentSuccessDialog mIntercomRemindParentSuccessDialog;
    /**
     * Once true, startMatch shows a toast instead of opening the remind-parent dialog again.
     */
    private boolean isTodayRemindParent;
    /**
     * Set by showNeedParentAgree and not cleared here, so from then on the start button runs the
     * remind-parent flow instead of matching.
     */
    private boolean needParentAllow;
    /**
     * Created once and reused. It is posted on mBtnStartScan, so removeCallbacks on that same view
     * cancels it.
     */
    private Runnable mCheckRunnable;
    private ImageView mIvHead1;
    private ImageView mIvHead2;
    private ImageView mIvHead3;
    private ImageView mIvHead4;

    /**
     * Returns the runtime class, so a subclass would report its own class.
     */
    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    /**
     * Screen setup runs here instead of at creation. The layout must be set before initView looks
     * up views, and any other activity tracked by IntercomActivityManager is cleared from the
     * stack first.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_main);
        IntercomActivityManager.getInstance().clearActivityStackWithoutCurrent(this);
        // Removes the window background drawn beneath the layout.
        getWindow().setBackgroundDrawable(null);
        // initView must run before initData, because the query callbacks touch the views bound
        // there.
        this.initView();
        this.initData();
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mLlRecord = (LinearLayout) findViewById(R.id.ll_record);
        mBtnStartScan = (Button) findViewById(R.id.btn_start_scan);
        mTvRealIntercomIntroduce = (TextView) findViewById(R.id.tv_real_intercom_introduce);
        mIvHead1 = (ImageView) findViewById(R.id.iv_head1);
        mIvHead2 = (ImageView) findViewById(R.id.iv_head2);
        mIvHead3 = (ImageView) findViewById(R.id.iv_head3);
        mIvHead4 = (ImageView) findViewById(R.id.iv_head4);
        mBtnStartScan.setOnClickListener(this);
        mLlRecord.setOnClickListener(this);
        // Registered so onHeadLoadResult can reload the avatars; onDestroy removes it again.
        ContactManager.getInstance(getApplicationContext()).addHeadLoadListener(this);
        showHeadView();
    }

    /**
     * Loads four avatars: the user's own head into slot 2, default heads 3 and 4 into slots 1 and
     * 3, and a bundled drawable into slot 4. The elapsedRealtime signature gives every call a new
     * cache key, so a reload after onHeadLoadResult fetches fresh images and does not reuse the
     * cached ones. The early return stops loads into an activity that is already finishing when
     * the callback arrives late.
     */
    private void showHeadView() {
        if (isActivityFinish()) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(SystemClock.elapsedRealtime()))
                .error(R.drawable.default_custom_default);
        GlideApp.with(this).load(ContactManager.getInstance(getApplicationContext())
                .getSelfHeadImage(getApplicationContext()))
                .apply(options).into(mIvHead2);
        GlideApp.with(this).load(ContactManager.getInstance(getApplicationContext())
                .getDefaultHeadPath(getApplicationContext(), 3))
                .apply(options).into(mIvHead1);
        GlideApp.with(this).load(ContactManager.getInstance(getApplicationContext())
                .getDefaultHeadPath(getApplicationContext(), 4))
                .apply(options).into(mIvHead3);
        GlideApp.with(this).load(R.drawable.ic_intercom_sister_head2)
                .apply(options).into(mIvHead4);
    }

    /**
     * isIntercomFunClose runs on the io scheduler and its result is handled on the main thread. If
     * the feature is closed the activity finishes; otherwise the group query and the preload
     * start. On error only a log line is written, and neither the query nor finish happens.
     */
    @Override
    public void initData() {
        IntercomBehavior.enterMain();
        Observable.fromCallable((Callable<Boolean>) IntercomUtil::isIntercomFunClose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isClose -> {
                    if (isClose) {
                        finish();
                    } else {
                        intercomGroupQuery();
                        preLoadResource();
                    }
                }, throwable -> {
                    LogUtil.d(TAG, "isIntercomFunClose call: error: ", throwable);
                });
    }

    /**
     * 加载一些可能要使用的资源
     */
    private void preLoadResource() {
        // Both calls run on a background thread and their results are discarded; they are made
        // only for the loading they trigger.
        HandlerUtil.runOnBackground(() -> {
            UserInfoImpl.getInstance(getApplicationContext()).getLocalIconPath();
            XtcRouter.getService(IWeiChatEggsService.class).initNetResource(false);
        });
    }

    /**
     * Inflates the vs_introduce stub. After inflation a ViewStub removes itself from the
     * hierarchy, so a second call finds no stub and returns at the null check. The body text fills
     * the group's valid minutes from the query response into the format string.
     */
    @Override
    public void showIntroduceView(boolean isFromMatchInit, RespIntercomGroupQuery respIntercomGroupQuery) {
        dismissCommonLoading();
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_introduce);
        if (viewStub == null) {
            LogUtil.d(TAG, "showIntroduceView: viewStub is null");
            return;
        }
        introduceView = viewStub.inflate();
        if (introduceView == null) {
            LogUtil.d(TAG, "showIntroduceView: introduceView is null");
            return;
        }
        TextView tvTitle = (TextView) introduceView.findViewById(R.id.tv_title_normal_dialog_with_title);
        TextView tvContent = (TextView) introduceView.findViewById(R.id.tv_content_normal_dialog_with_title);
        LongSolidButton okBtn = (LongSolidButton) introduceView.findViewById(R.id.btn_bottom_with_title);
        okBtn.setBgColorIdArray(IntercomConstant.GREEN_COLORS);

        tvTitle.setText(R.string.intercom_group_welcome);
        tvContent.setText(getString(R.string.intercom_group_introduce_format,
                respIntercomGroupQuery.getGroupConfig().getValidMinute()));
        okBtn.getTv().setText(R.string.intercom_group_open);
        tvTitle.setTextSize(20);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开启对讲群
                LogUtil.d(TAG, "开启对讲群");
                // Hiding and clearing introduceView lets later onNewIntent calls requery. The
                // stored used flag and the call back into the presenter, with the original
                // isFromMatchInit and response, then continue the flow the introduction
                // interrupted.
                introduceView.setVisibility(View.GONE);
                introduceView = null;
                GroupSpUtil.saveIntercomUsed(true);
                presenter.dealIntercomGroupQuery(isFromMatchInit, respIntercomGroupQuery);
            }
        });
    }

    /**
     * Shows the loading indicator. Each presenter callback that ends a query (showIntroduceView,
     * showMainView, showNetError) dismisses it.
     */
    private void intercomGroupQuery() {
        showCommonLoading();
        presenter.intercomGroupQuery(false);
    }

    /**
     * A reused instance records another entry and refreshes the group, unless the introduction is
     * still waiting for the user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        IntercomBehavior.enterMain();
        if (introduceView != null) {
            return;
        }
        intercomGroupQuery();
    }

    /**
     * While a Bluetooth wait is pending, each resume posts the five-second check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        if (needStartMatch) {
            checkBluetoothLater();
        }
    }

    /**
     * Clears the wait only when the activity is finishing, so a late STATE_ON broadcast does not
     * start a match for a closing screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        if (isFinishing()) {
            needStartMatch = false;
        }
    }

    /**
     * Dismisses both dialogs, drops the head listener and the receiver, turns Bluetooth off if
     * this activity turned it on, and cancels any pending Bluetooth check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        dismissDialog(mRemindParentDialog);
        dismissDialog(mIntercomRemindParentSuccessDialog);
        ContactManager.getInstance(getApplicationContext()).removeHeadLoadListener(this);
        unregisterBluetoothReceiver();
        if (isOpenBluetooth) {
            NearBleUtils.closeBluetooth(getApplicationContext());
        }
        removeCheckRunnable();
    }

    @Override
    public IntercomMainPresenter createPresenter() {
        return new IntercomMainPresenter(this);
    }

    /**
     * Hides the error layout if it was ever inflated, shows the content, and fills the bottom
     * description.
     */
    @Override
    public void showMainView() {
        dismissCommonLoading();
        if (mRlNetError != null) {
            mRlNetError.setVisibility(View.GONE);
        }
        mLlContent.setVisibility(View.VISIBLE);
        showBottomDec();
    }

    /**
     * Only the first call inflates the layout and picks its variant. Later calls just make it
     * visible again, so the frequent-error or retry variant chosen first stays. The frequent
     * variant hides the retry row and the fail text. The retry row hides the layout and queries
     * again, ignoring fast double clicks.
     */
    @Override
    public void showNetError(boolean isFrequentError) {
        dismissCommonLoading();
        LogUtil.d(TAG, "网络错误");
        mLlContent.setVisibility(View.GONE);
        if (mRlNetError != null) {
            mRlNetError.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStubNetError = (ViewStub) findViewById(R.id.vs_net_error);
            if (viewStubNetError == null) {
                return;
            }
            mRlNetError = (RelativeLayout) viewStubNetError.inflate();
            LinearLayout llRetry = (LinearLayout) mRlNetError.findViewById(R.id.ll_retry);
            if (isFrequentError) {
                TextView tvFrequentError = (TextView) mRlNetError.findViewById(R.id.tv_frequentError);
                TextView loadFailTv = (TextView) mRlNetError.findViewById(R.id.tv_load_fail);
                llRetry.setVisibility(View.GONE);
                loadFailTv.setVisibility(View.GONE);
                tvFrequentError.setVisibility(View.VISIBLE);
            } else {
                llRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemUtil.isFastDoubleClick()) {
                            LogUtil.d(TAG, "onClick too fast");
                            return;
                        }
                        mRlNetError.setVisibility(View.GONE);
                        intercomGroupQuery();
                    }
                });
            }
        }
    }

    /**
     * Fills the introduction format with the maximum member count and the valid-time string from
     * IntercomGroupManager.
     */
    private void showBottomDec() {
        int addSize = IntercomGroupManager.getInstance().getMaxMemberCount();
        String validTime = IntercomGroupManager.getInstance().getGroupValidTimeStr();
        String format = getString(R.string.intercom_introduce_3_format, addSize, validTime);
        mTvRealIntercomIntroduce.setText(format);
    }

    /**
     * Switches the start button into remind-parent mode. The stored reminder date is compared as a
     * string with today's date: on a match the button is shown selected and no dialog opens;
     * otherwise the dialog opens at once.
     */
    @Override
    public void showNeedParentAgree() {
        needParentAllow = true;
        showMainView();
        mBtnStartScan.setText(R.string.intercom_remind_parent);
        String intercomRemindParentDate = GroupSpUtil.getIntercomRemindParentDate();
        if (Objects.equals(intercomRemindParentDate, DateUtil.getTodayDate())) {
            LogUtil.d(TAG, "今日提醒过了");
            mBtnStartScan.setSelected(true);
            isTodayRemindParent = true;
        } else {
            showRemindParentDialog();
        }
    }

    /**
     * Builds a new dialog on every call and replaces the field. The button sends the audit message
     * through the presenter, dismisses the dialog and records the request, and the result arrives
     * in remindParentSuccess or remindParentFail.
     */
    private void showRemindParentDialog() {
        mRemindParentDialog = DialogUtil.makeLongSolidBtnDialog(this, new LongSolidBtnBean(
                this, false, getString(R.string.intercom_group_open_tip), R.string.intercom_remind_parent));
        mRemindParentDialog.getBottomBtn().setBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mRemindParentDialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG, "向家长发起申请");
                showCommonLoading();
                presenter.sendSwitchAuditMsg();
                DialogUtil.dismissDialog(mRemindParentDialog);
                IntercomBehavior.parentAuthRequest();
            }
        });
        DialogUtil.showDialog(mRemindParentDialog);
    }

    /**
     * Marks today as reminded so further taps only show a toast, then shows the success dialog.
     */
    @Override
    public void remindParentSuccess() {
        dismissCommonLoading();
        isTodayRemindParent = true;
        mBtnStartScan.setSelected(true);
        showRemindParentSuccessDialog();
    }

    @Override
    public void remindParentFail(Throwable throwable) {
        dismissCommonLoading();
        // Server code "000097" is handled like an earlier reminder. Today's date is saved so the
        // next showNeedParentAgree skips the dialog, and the button is selected.
        if (throwable instanceof WatchHttpResultException && "000097".equals(((WatchHttpResultException) throwable).serverCode())) {
            ToastUtil.showShort(this, R.string.intercom_already_remind);
            GroupSpUtil.saveIntercomRemindParentDate(DateUtil.getTodayDate());
            isTodayRemindParent = true;
            mBtnStartScan.setSelected(true);
        } else {
            // Any other failure clears the flag, so the next tap reopens the dialog.
            isTodayRemindParent = false;
            ToastUtil.showShort(this, R.string.intercom_remind_fail);
        }
    }

    /**
     * Lets the presenter close the screen.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    private void showRemindParentSuccessDialog() {
        mIntercomRemindParentSuccessDialog = new IntercomRemindParentSuccessDialog(this);
        DialogUtil.showDialog(mIntercomRemindParentSuccessDialog);
    }

    /**
     * Three guards run in order before any action: a fast double click, no network, and a closed
     * feature. The last one is checked synchronously on the main thread, unlike in initData.
     * needStartMatch is cleared first so a pending Bluetooth wait cannot also start a match.
     */
    @Override
    public void onClick(View view) {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "onClick too fast");
            return;
        }
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            ToastUtil.showShort(this, R.string.network_error_tip);
            return;
        }
        if (IntercomUtil.isIntercomFunClose()) {
            finish();
            return;
        }
        needStartMatch = false;
        if (R.id.ll_record == view.getId()) {
            IntercomRecordActivity.start(this);
        } else if (R.id.btn_start_scan == view.getId()) {
            startMatch();
        }
    }

    /**
     * In parent-approval mode, a tap on the same day only shows a toast; otherwise it reopens the
     * dialog. Otherwise matching is refused while location sharing is active, and it needs the
     * location permissions before matchInit runs.
     */
    private void startMatch() {
        if (needParentAllow) {
            if (isTodayRemindParent) {
                ToastUtil.showShort(this, R.string.intercom_already_remind);
            } else {
                showRemindParentDialog();
            }
        } else {
            if (presenter.isSharingLocation()) { // 正在共享位置，这时候不能开启对讲
                ToastUtil.showShortCover(this, R.string.stop_share_location_tip);
            } else {
                requestRunTimePermission(PermissionStringUtils.locationPermissions, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "同意对讲权限");
                        matchInit();
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> grantedPermissionList, List<String> deniedPermissionList) {
                        // A partial denial is only logged, and matching does not start.
                        LogUtil.d(TAG, "权限未同意");
                    }
                });
            }
        }
    }

    /**
     * The loading indicator stays up until matching or the Bluetooth wait resolves. When Bluetooth
     * is off, the receiver is registered before enabling it so the STATE_ON broadcast cannot be
     * missed; presenter.matchInit then runs from the receiver, not here.
     */
    private void matchInit() {
        showCommonLoading();
        Context appContext = getApplicationContext();
        boolean bluetoothEnable = IntercomUtil.isBluetoothEnable(appContext);
        if (!bluetoothEnable) {
            needStartMatch = true;
            registerBluetoothReceiver();
            LogUtil.d(TAG, "开启蓝牙");
            BleUtils.enableBluetooth(BleUtils.getBluetoothAdapter(appContext));
            isOpenBluetooth = true;
        } else {
            presenter.matchInit();
        }
    }

    /**
     * 蓝牙可能没有开启，也收不到任何回调（例如用户选择了不开启），所以延时检测。
     */
    private void checkBluetoothLater() {
        // The check does nothing when Bluetooth is already on, because the receiver handles that
        // case. If Bluetooth is still off, it shows a toast, ends the wait and hides the loading
        // indicator.
        LogUtil.d(TAG, "checkBluetoothLater");
        if (mCheckRunnable == null) {
            mCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinish()) {
                        return;
                    }
                    LogUtil.d(TAG, "蓝牙开启检测");
                    boolean bluetoothEnable = IntercomUtil.isBluetoothEnable(getApplicationContext());
                    if (!bluetoothEnable) {
                        ToastUtil.showShort(IntercomMainActivity.this, R.string.intercom_please_open_bluetooth_tip);
                        needStartMatch = false;
                        dismissCommonLoading();
                        removeCheckRunnable();
                    }
                }
            };
        }
        // 5 * 1000 = 5000 ms after each resume.
        mBtnStartScan.postDelayed(mCheckRunnable, 5 * 1000);
    }

    /**
     * Cancels pending posts but keeps the runnable for reuse.
     */
    private void removeCheckRunnable() {
        if (mCheckRunnable != null) {
            mBtnStartScan.removeCallbacks(mCheckRunnable);
        }
    }

    /**
     * Registers only when no receiver exists, so repeated matchInit calls share one receiver. The
     * application context is used both here and in unregisterBluetoothReceiver.
     */
    private void registerBluetoothReceiver() {
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        LogUtil.d(TAG, "### Bluetooth State has changed ##");
                        // A missing extra defaults to STATE_ON, so such a broadcast counts as
                        // Bluetooth turning on.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.STATE_ON);
                        LogUtil.d(TAG, "onReceive: btState=" + state);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                // Bluetooth went off while waiting, so the wait ends. The receiver
                                // stays registered until a later STATE_ON with a pending wait, or
                                // onDestroy.
                                if (needStartMatch) {
                                    ToastUtil.showShort(IntercomMainActivity.this, R.string.intercom_please_open_bluetooth_tip);
                                    needStartMatch = false;
                                    dismissCommonLoading();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:

                                break;
                            case BluetoothAdapter.STATE_ON:
                                // Clearing the flag first means repeated ON broadcasts start only
                                // one match. The fallback check is cancelled and the receiver
                                // removed once matching begins.
                                if (needStartMatch) {
                                    needStartMatch = false;
                                    removeCheckRunnable();
                                    presenter.matchInit();
                                    unregisterBluetoothReceiver();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:

                                break;
                            default:
                                LogUtil.w(TAG, "onReceive: ?state");
                                break;
                        }
                    }
                }
            };
            final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            BroadcastReceiverUtil.registerReceiver(getApplicationContext(), mBluetoothReceiver, filter);
        }
    }

    /**
     * The null guard makes repeated calls, such as the one in onDestroy after the receiver already
     * removed itself, do nothing.
     */
    private void unregisterBluetoothReceiver() {
        if (mBluetoothReceiver == null) {
            return;
        }
        BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), mBluetoothReceiver);
        mBluetoothReceiver = null;
    }

    /**
     * Reloads the avatars only when head loading succeeded.
     */
    @Override
    public void onHeadLoadResult(boolean isInitSuccess) {
        LogUtil.d(TAG, "onHeadLoadResult: isInitSuccess = [" + isInitSuccess + "]");
        if (isInitSuccess) {
            showHeadView();
        }
    }

    /**
     * Exposes the same TAG used in this activity's log lines.
     */
    @Override
    public String getTag() {
        return TAG;
    }
}
