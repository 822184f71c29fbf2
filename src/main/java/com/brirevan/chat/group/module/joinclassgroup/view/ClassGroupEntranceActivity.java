/*
 * Entry screen for joining a class group. A tap on the bottom button, when the network is up and
 * the tap is not a fast repeat, asks the presenter to load the watch's class info. The presenter
 * answers through loadClassInfoSuccess, loadClassInfoError or
 * startJoinClassGroupActivity(CityBean). Complete info is kept in classInfo and
 * JoinClassGroupActivity is started with it; incomplete info sends the user to complete it
 * instead. A dynamic receiver for a close action finishes the screen, and onDestroy dismisses any
 * open dialogs and unregisters that receiver.
 */
package com.brirevan.chat.group.module.joinclassgroup.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.ClassGroupEntrancePresenter;
import com.brirevan.chat.group.module.view.activity.JoinClassGroupActivity;
import com.brirevan.chat.group.widget.DoubleFlatBtnWithTitleAndHintDialog;
import com.brirevan.chat.group.widget.bean.DoubleFlatBtnWithTitleAndHintBean;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBody;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 班级群入口
 *
 */
public class ClassGroupEntranceActivity extends BaseWeiChatActivity<IClassGroupEntranceView, ClassGroupEntrancePresenter> implements IClassGroupEntranceView {
    /**
     * Values of the into_way extra passed to JoinClassGroupActivity: 0 when this screen was opened
     * without dbConversation data, 1 when it was opened with it.
     */
    public static final int INTO_WAY_MSG_FRAGMENT = 0;
    public static final int INTO_WAY_CLASS_GROUP = 1;

    private static final String TAG = ClassGroupEntranceActivity.class.getSimpleName();

    private LinearLayout llContent;
    private TextView tvTitle;

    private LongSolidButton bottomBtn;

    /**
     * Registered in onCreate and unregistered in onDestroy; it finishes this activity when the
     * close broadcast arrives.
     */
    private DynamicReceiver dynamicReceiver;

    /**
     * 弹窗
     */
    private DoubleFlatBtnWithTitleAndHintDialog permissionDialog;
    /**
     * Built in showRemindCompleteInfoDialog and dismissed in onDestroy if it is still showing.
     */
    private Dialog remindCompleteInfoDialog;

    /**
     * 班级信息
     */
    private ClassAccountInfoBean.ClassInfoBean classInfo;
    /**
     * 当前城市信息
     */
    private CityBean mCityBean;
    /**
     * Raw dbConversation extra; only whether it is empty is used, to choose the into_way value.
     */
    private String conversationData;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_entrance);
        register();
        initView();
        initData();
    }

    /**
     * Priority 100 ranks this receiver ahead of lower-priority receivers when the close action is
     * sent as an ordered broadcast. The receiver does not abort the broadcast.
     */
    private void register(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.brirevan.chat.group.module.joinclassgroup.view.CLOSE_ACTIVITY");
        mFilter.setPriority(100);
        dynamicReceiver = new DynamicReceiver();
        BroadcastReceiverUtil.registerReceiver(this, dynamicReceiver,mFilter);
    }

    @Override
    public void initView() {
        super.initView();

        View view = findViewById(R.id.rl_root);

        // Only when isGaoTongDevice returns true does the root view get the bg_gauss background;
        // otherwise the layout's own background stays.
        if (WatchModelUtil.isGaoTongDevice()) {
            view.setBackground(getResources().getDrawable(R.drawable.bg_gauss));
        }

        tvTitle = findViewById(R.id.title_tv);
        llContent = findViewById(R.id.ll_content);
        bottomBtn = findViewById(R.id.bottom_btn);
        bottomBtn.setBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON);
        bottomBtn.getTv().setText(R.string.join_in_class_group);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network a toast is shown and the presenter is never called. A second
                // tap inside the short-click window is logged and ignored, so a burst of taps
                // starts only one load.
                if (NetworkUtil.isNetConnected(ClassGroupEntranceActivity.this)) {
                    if (SystemUtil.isFastDoubleShortClick()) {
                        LogUtil.d(TAG, "频繁点击");
                        return;
                    }
                    presenter.loadClassInfo();
                } else {
                    showErrorToast(getString(R.string.network_not_use));
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        conversationData = intent.getStringExtra("dbConversation");
        LogUtil.d(TAG, "conversation data: " + conversationData);
    }

    private void hideViewContent() {
        tvTitle.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        bottomBtn.setVisibility(View.GONE);
    }

    private void showViewContent() {
        tvTitle.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.VISIBLE);
        bottomBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 显示权限弹出窗
     */
    private void showPermissionDialog() {
    	// Once the user has allowed location, the saved flag skips the dialog and shows the
    	// content straight away.
    	if (SharedTool.isClassGroupAllowLocationPermission(this)) {
            showViewContent();
            return;
        }
        DoubleFlatBtnWithTitleAndHintBean bean = new DoubleFlatBtnWithTitleAndHintBean(this,
                true, getString(R.string.location_permission), getString(R.string.class_group),
                R.string.refuse, R.string.allow);
        permissionDialog = new DoubleFlatBtnWithTitleAndHintDialog(this, bean.isForbidSwipeToDismiss());
        permissionDialog.initData(bean);
        DoubleFlatButton bottomBtn = permissionDialog.getBottomBtn();
        bottomBtn.setLeftBgColorIdArray(ColorResource.GRADIENT_GRAY);
        bottomBtn.setRightBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON);
        // Refusing closes the dialog and then the whole screen.
        bottomBtn.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    finish();
                }
            }
        });
        // Allowing reveals the content and saves the flag, so later visits skip this dialog.
        bottomBtn.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewContent();
                DialogUtil.dismissDialog(permissionDialog);
                SharedTool.saveClassGroupAllowLocationPermission(ClassGroupEntranceActivity.this,
                        true);
            }
        });
        DialogUtil.showDialog(permissionDialog);
    }

    @Override
    public void loadClassInfoSuccess(ClassAccountInfoBean.ClassInfoBean classInfo) {
        String schoolName = classInfo.getSchoolName();
        Integer grade = classInfo.getGrade();
        Integer classes = classInfo.getClasses();

        // If any one of school name, grade or class is missing, the user is sent to complete the
        // info, and the incomplete bean is not stored in classInfo.
        if (TextUtils.isEmpty(schoolName)
                || null == grade
                || null == classes) {
            completeSchoolInfo();
        } else {
            this.classInfo = classInfo;
            // A fresh CityBean is used on this path. startJoinClassGroupActivity adds the
            // city_bean extra only when that bean's city is non-empty.
            mCityBean = new CityBean();
            startJoinClassGroupActivity();
        }
    }

    /**
     * 完善学校信息
     */
    private void completeSchoolInfo() {
        // When the module switch is open (it defaults to closed), the user goes to
        // CompleteInfoActivity and this screen finishes. Otherwise only the reminder dialog is
        // shown and the screen stays.
        if (ModuleSwitchUtil.isSwitchOpen(this, 2483, false)) {
            CompleteInfoActivity.start(this, 1);
            finish();
        } else {
            showRemindCompleteInfoDialog();
        }
    }

    /**
     * 显示提醒弹框
     */
    private void showRemindCompleteInfoDialog() {
        remindCompleteInfoDialog = DialogUtil.makeLongSolidBtnDialog(this, new LongSolidBtnBean(
                this, true, getString(R.string.remind_complete_info_on_app_content),
                R.string.i_know));
        LongSolidButton bottomBtn = ((LongSolidBtnDialog) remindCompleteInfoDialog).getBottomBtn();
        bottomBtn.setBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON);
        // The button only dismisses the dialog; the entrance screen stays open behind it.
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindCompleteInfoDialog != null && remindCompleteInfoDialog.isShowing()) {
                    remindCompleteInfoDialog.dismiss();
                }
            }
        });
        ((LongSolidBtnDialog) remindCompleteInfoDialog).setWholeBackgroud(R.color.black);
        DialogUtil.showDialog(remindCompleteInfoDialog);
    }


    @Override
    public void loadClassInfoError(String errorMsg) {
        LogUtil.e(TAG, "loadClassInfoError: " + errorMsg);
        // Matching is a substring test on the whole message, so errorMsg must be non-null. Any
        // message containing 1003 or 1002 gets the frequent-request toast, and every other message
        // gets the generic network toast.
        if (errorMsg.contains("1003") || errorMsg.contains("1002")) {
            showErrorToast(getString(R.string.frequent_request));
        } else {
            showErrorToast(getString(R.string.network_exception));
        }
    }

    @Override
    public void startJoinClassGroupActivity(CityBean cityBean) {
        // Relies on classInfo having been stored by an earlier loadClassInfoSuccess with complete
        // fields. This path only swaps in the given city before launching.
        mCityBean = cityBean;
        startJoinClassGroupActivity();
    }

    /**
     * 跳转到加入班级群界面
     */
    private void startJoinClassGroupActivity() {
        String schoolName = classInfo.getSchoolName();
        Integer grade = classInfo.getGrade();
        Integer classes = classInfo.getClasses();
        Intent intent = new Intent(this, JoinClassGroupActivity.class);
        // The body copies school, grade and class from classInfo, adds its coordinates and the
        // watch id, and travels as JSON. The same three fields are also sent as separate extras.
        SubmitClassInfoBody submitClassInfoBody = new SubmitClassInfoBody();
        submitClassInfoBody.setLatitude(classInfo.getLatitude());
        submitClassInfoBody.setLongitude(classInfo.getLongitude());
        submitClassInfoBody.setClasses(classInfo.getClasses());
        submitClassInfoBody.setGrade(classInfo.getGrade());
        submitClassInfoBody.setSchoolName(classInfo.getSchoolName());
        submitClassInfoBody.setWatchId(WeiChatApp.getWatchId());
        intent.putExtra("submit_class_info_body", JSONUtil.toJSON(submitClassInfoBody));
        intent.putExtra("school_name", schoolName);
        intent.putExtra("grade", grade);
        intent.putExtra("classes", classes);
        // mCityBean must be non-null here. An empty city leaves out the city_bean extra entirely.
        if (!TextUtils.isEmpty(mCityBean.getCity())) {
            intent.putExtra("city_bean", JSONUtil.toJSON(mCityBean));
        }
        // For example, a screen opened with a dbConversation extra sends into_way 1, and one
        // opened without it sends 0.
        if (TextUtils.isEmpty(conversationData)) {
            intent.putExtra("into_way", ClassGroupEntranceActivity.INTO_WAY_MSG_FRAGMENT);
        } else {
            intent.putExtra("into_way", ClassGroupEntranceActivity.INTO_WAY_CLASS_GROUP);
        }
        startActivity(intent);
    }

    private void showErrorToast(String msg) {
        ToastUtil.showShortCover(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they do not outlive the activity's window.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (remindCompleteInfoDialog != null && remindCompleteInfoDialog.isShowing()) {
            remindCompleteInfoDialog.dismiss();
        }
        permissionDialog = null;
        // Pairs with the registration done in onCreate.
        BroadcastReceiverUtil.unregisterReceiver(this, dynamicReceiver);
    }

    @Override
    public ClassGroupEntrancePresenter createPresenter() {
        return new ClassGroupEntrancePresenter(this);
    }

    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes this screen; the intent's contents are not
            // inspected.
            LogUtil.d(TAG, "关闭加入班级群");
            finish();
        }
    }
}
