/*
 * Drives the screen where a user fills in school, grade and class details and sends them to a
 * chosen admin. On start it shows a loading animation while the presenter loads the application
 * state. The result is then rendered as one of three views: an auditing view, an editable form, or
 * a locked form when no attempts remain. Picker activities return school, grade, class and admin
 * choices through onActivityResult, which forwards them to the presenter; the update methods then
 * refresh row text and send button state. Submission progress uses a lazily created loading
 * holder, and success opens the chat with the chosen admin conversation and closes this screen.
 */
package com.brirevan.chat.group.module.joinclassgroup.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.CompleteInfoPresenter;
import com.brirevan.chat.group.module.view.ChooseAdminActivity;
import com.brirevan.chat.group.module.view.activity.ChooseClassActivity;
import com.brirevan.chat.group.module.view.activity.ChooseGradeActivity;
import com.brirevan.chat.group.module.view.activity.ChooseSchoolActivity;
import com.brirevan.chat.group.util.UserInfoUtils;
import com.brirevan.chat.group.widget.AnimateLinearLayout;
import com.brirevan.data.group.bigdata.CompleteInfoBigDataSender;
import com.brirevan.data.group.net.bean.ApplyCompleteInfoStateBean;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.TimeUnit;

/**
 * Description：完善学校信息页面的View层
 */

public class CompleteInfoActivity extends BaseExternalPermissionActivity<CompleteInfoActivity, CompleteInfoPresenter>
        implements MvpView{

    private static final String TAG = CompleteInfoActivity.class.getSimpleName();

    public static final String EXTRA_ICON = "EXTRA_ICON";
    public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";
    public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
    public static final String EXTRA_INTO_WAY = "EXTRA_INTO_WAY";
    /**
     * Request codes tell the four picker results apart in onActivityResult, so each value must
     * stay unique.
     */
    private static final int REQUEST_CODE_SCHOOL_INFO = 0;
    private static final int REQUEST_CODE_GRADE_INFO = 1;
    private static final int REQUEST_CODE_CLASS_INFO = 2;
    private static final int REQUEST_CODE_ADMIN_INFO = 3;
    private TextView tvTitle;
    private ScrollView svContent;
    private TextView tvAlert;
    private TextView tvSchoolInfo;
    private TextView tvGradeInfo;
    private TextView tvClassInfo;
    private Button btnSendToAdmin;
    private LottieAnimationView lavLoadingState;
    private AppRelativeLayout arlSchool;
    private AppRelativeLayout arlGrade;
    private AppRelativeLayout arlClass;
    private AnimateLinearLayout allSendToAdmin;
    /**
     * Admin conversation chosen in the admin picker. It is set only in onActivityResult and is
     * serialized to JSON when the chat screen opens after a successful send.
     */
    private DbChatConversation dbChatConversation;
    private FrameLayout flRoot;
    /**
     * Created on the first showSendingToAdmin call and reused after that. The submit error and
     * success paths rely on it already existing, and onDestroy dismisses and clears it.
     */
    private LoadingViewHolder loadingViewHolder;

    /**
     * Opens this screen with only the entry-way value. The presenter receives the whole intent
     * through createPresenter and reads the value from there.
     */
    public static void start(Context context, int intoWay){
        context.startActivity(new Intent(context, CompleteInfoActivity.class)
                .putExtra(EXTRA_INTO_WAY, intoWay));
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * Only calls super. The layout, views and data loading are set up later in
     * permissionReminderCallback, so the view fields stay null until that runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void permissionReminderCallback() {
        // The layout must be inflated before initView looks up views, and initView must run before
        // initData touches lavLoadingState.
        setContentView(R.layout.activity_complete_info);
        initView();
        initData();
    }

    @Override
    public CompleteInfoPresenter createPresenter() {
        // Passing the launching intent lets the presenter read extras such as the entry way.
        return new CompleteInfoPresenter(this, getIntent());
    }

    @Override
    public void initView() {
        flRoot = ((FrameLayout) findViewById(R.id.fl_root));
        tvTitle = findViewById(R.id.tv_title);
        svContent = findViewById(R.id.sv_content);
        tvAlert = findViewById(R.id.tv_alert);
        tvSchoolInfo = findViewById(R.id.tv_school_info);
        tvGradeInfo = findViewById(R.id.tv_grade_info);
        tvClassInfo = findViewById(R.id.tv_class_info);
        btnSendToAdmin = findViewById(R.id.btn_send_to_admin);
        lavLoadingState = findViewById(R.id.lav_loading_state);
        arlSchool = findViewById(R.id.arl_school);
        arlGrade = findViewById(R.id.arl_grade);
        arlClass = findViewById(R.id.arl_class);
        allSendToAdmin = findViewById(R.id.all_send_to_admin);
    }

    @Override
    public void initData() {
        // The request starts before the animation is shown. showContent later makes the scroll
        // content visible and stops the animation, both on a loaded state and in loadStateFail.
        presenter.loadStateFromNet();
        lavLoadingState.setVisibility(View.VISIBLE);
        lavLoadingState.playAnimation();
        presenter.doBigDataIntoWay();
    }

    /**
     * Still reveals the form so the user is not left on the animation, then reports the network
     * error as a short toast.
     */
    public void loadStateFail() {
        showContent();
        ToastUtil.showShort(this, getString(R.string.network_exception));
    }

    public void showContent() {
        svContent.setVisibility(View.VISIBLE);
        lavLoadingState.cancelAnimation();
        lavLoadingState.setVisibility(View.GONE);
    }

    /**
     * Read-only state while an admin reviews a submitted application. The send area is hidden, the
     * alert text includes the days left before the request expires, and the stored details are
     * shown. enableChooseInfo is not called on this path, so the rows get no click listeners from
     * it.
     */
    public void showAuditingView(ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean informationAuditDetailsVo){
        showContent();
        allSendToAdmin.setVisibility(View.GONE);
        tvTitle.setText(R.string.admin_confirming);
        tvAlert.setText(getString(R.string.alert_admin_confirm, informationAuditDetailsVo.getExpirationDays()));
        fillBabyInfos(informationAuditDetailsVo.getBabyInformation());
    }

    /**
     * Fills the three rows from server data, and a null bean leaves them unchanged. An empty
     * description shows the not-set text instead of a blank school name. Grade and class numbers
     * become display text through UserInfoUtils.
     */
    private void fillBabyInfos(ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean.BabyInformationBean babyInformation) {
        if (babyInformation == null) {
            return ;
        }
        String describe = babyInformation.getDescribe();
        if (!TextUtils.isEmpty(describe)){
            tvSchoolInfo.setText(describe);
        }else{
            tvSchoolInfo.setText(R.string.not_set);
        }
        tvGradeInfo.setText(UserInfoUtils.gradeStr(this, babyInformation.getGrade()));
        tvClassInfo.setText(UserInfoUtils.classStr(this, babyInformation.getClasses()));
    }

    /**
     * Renders an editable or a locked form depending on remaining attempts. With attempts left
     * (for example 2), invalid coordinates are cleared first, then the presenter is seeded with
     * the server values, then the pickers and the admin chooser are enabled. With 0 or fewer
     * attempts, only the stored details are displayed.
     */
    public void showFreshView(ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean informationAuditDetailsVo, int completeInfoLastTimes) {
        showContent();
        toastLastTimes(completeInfoLastTimes);
        if (completeInfoLastTimes>0){
            // Must run before updateBabyInfo, which builds a school entry only when a location is
            // still present after this check.
            verifyLocationInfo(informationAuditDetailsVo);
            updateBabyInfo(informationAuditDetailsVo);
            enableChooseInfo();
            btnSendToAdmin.setOnClickListener(new OnPreventFastClickListener() {
                @Override
                public void onRealClick(View v) {
                    ChooseAdminActivity.startForResult(CompleteInfoActivity.this, REQUEST_CODE_ADMIN_INFO);
                }
            });
        }else{
            if(informationAuditDetailsVo != null){
                fillBabyInfos(informationAuditDetailsVo.getBabyInformation());
            }
            // The button stays enabled but is styled as disabled, so a tap still reaches the
            // listener below and shows the attempts-used-up toast.
            btnSendToAdmin.setEnabled(true);
            btnSendToAdmin.setTextColor(getResources().getColor(R.color.color_666666));
            btnSendToAdmin.setBackgroundResource(R.drawable.bg_complete_school_info_send_disabled);
            btnSendToAdmin.setOnClickListener(new OnPreventFastClickListener() {
                @Override
                public void onRealClick(View v) {
                    ToastUtil.showShort(CompleteInfoActivity.this, getString(R.string.apply_times_out));
                }
            });
        }
    }

    /**
     * Treats a location as invalid when both latitude and longitude are whole numbers, and removes
     * it from the bean. For example, lat 22.0 with lng 113.0 is cleared. Lat 22.54 with lng 113.0
     * is kept because only one value is whole.
     */
    private void verifyLocationInfo(ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean informationAuditDetailsVo) {
        if (informationAuditDetailsVo == null) {
            return;
        }
        ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean.BabyInformationBean babyInformationBean =
                informationAuditDetailsVo.getBabyInformation();
        if (babyInformationBean == null) {
            return;
        }
        ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean.BabyInformationBean.LocationBean location =
                babyInformationBean.getLocation();
        if(location == null) {
            return;
        }
        double lat = location.getLat();
        int latInt = (int) lat;
        double lng = location.getLng();
        int lngInt = (int) lng;
        LogUtil.d(TAG, "verifyLocationInfo:lat="+lat+",latInt="+latInt+",lng="+lng+",lngInt="+lngInt);
        if (latInt == lat && lngInt == lng) {
            LogUtil.d(TAG, "verifyLocationInfo:经纬度数据异常,清除掉");
            babyInformationBean.setLocation(null);
        }
    }

    /**
     * Pushes the server class and grade to the presenter. Only when a location exists does it wrap
     * the description and coordinates into a SchoolInfo and pass it through updateSchoolInfo, the
     * same path a picker result takes in onActivityResult.
     */
    private void updateBabyInfo(ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean informationAuditDetailsVo) {
        if (informationAuditDetailsVo == null) {
            return ;
        }
        ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean.BabyInformationBean babyInformation =
                informationAuditDetailsVo.getBabyInformation();
        if (babyInformation == null){
            return ;
        }
        presenter.updateClassInfo(babyInformation.getClasses());
        presenter.updateGradeInfo(babyInformation.getGrade());
        ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean.BabyInformationBean.LocationBean location = babyInformation.getLocation();
        // Without coordinates the presenter receives no school update on this path.
        if (babyInformation.getLocation() == null){
            return ;
        }
        SchoolInfo schoolInfo = new SchoolInfo();
        schoolInfo.setName(babyInformation.getDescribe());
        SchoolInfo.LocationBean schoolLocationBean = new SchoolInfo.LocationBean();
        schoolLocationBean.setLat(location.getLat());
        schoolLocationBean.setLng(location.getLng());
        schoolInfo.setLocation(schoolLocationBean);
        presenter.updateSchoolInfo(schoolInfo);
    }

    /**
     * Each row opens its picker with the matching request code, and the choice comes back through
     * onActivityResult.
     */
    private void enableChooseInfo() {
        arlSchool.setOnClickListener(new OnPreventFastClickListener() {
            @Override
            public void onRealClick(View v) {
                ChooseSchoolActivity.startForResult(CompleteInfoActivity.this, REQUEST_CODE_SCHOOL_INFO);
            }
        });
        arlGrade.setOnClickListener(new OnPreventFastClickListener() {
            @Override
            public void onRealClick(View v) {
                ChooseGradeActivity.startForResult(CompleteInfoActivity.this, REQUEST_CODE_GRADE_INFO);
            }
        });
        arlClass.setOnClickListener(new OnPreventFastClickListener() {
            @Override
            public void onRealClick(View v) {
                ChooseClassActivity.startForResult(CompleteInfoActivity.this, REQUEST_CODE_CLASS_INFO);
            }
        });
    }

    /**
     * Reports the remaining count to the big-data sender on every call, but shows the toast at
     * most once per 30 days, tracked by a timestamp in shared storage. With no stored time, the
     * default of 0 makes the gap exceed 30 days, so the first call toasts. A call 10 days after
     * the last toast shows nothing.
     */
    public void toastLastTimes(int leftTimes) {
        CompleteInfoBigDataSender.doBIgDataRemainNumber(leftTimes);

        long timeNow = System.currentTimeMillis();
        long lastRemindTime = SharedManager.getInstance(this).getLong("COMPLETE_INFO_LAST_REMIND_TIME", 0L);
        LogUtil.d(TAG, "toastLastTimes: lastRemindTime:"+lastRemindTime);
        if (timeNow - lastRemindTime > TimeUnit.DAYS.toMillis(30)){
            if (leftTimes > 0){
                ToastUtil.showShort(this, getString(R.string.apply_left_times, leftTimes));
            }else{
                ToastUtil.showShort(this, getString(R.string.apply_times_out));
            }
            // The timestamp is saved only when a toast was shown, so the 30-day window counts from
            // the last visible reminder.
            SharedManager.getInstance(this).saveLong("COMPLETE_INFO_LAST_REMIND_TIME", timeNow);
        }
    }

    /**
     * Routes picker results to the presenter by request code. A picker that returns anything other
     * than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCHOOL_INFO:
                if (resultCode == RESULT_OK){
                    // The school arrives as JSON and is parsed into SchoolInfo before the
                    // presenter sees it.
                    String schoolInfo = data.getStringExtra("EXTRA_SCHOOL_INFO");
                    presenter.updateSchoolInfo(JSONUtil.fromJson(schoolInfo, SchoolInfo.class));
                }
                break;
            case REQUEST_CODE_GRADE_INFO:
                if (resultCode == RESULT_OK){
                    // Grade and class arrive as serializable Integer extras, so a missing extra
                    // yields null rather than a default number.
                    Integer gradeInfo = (Integer) data.getSerializableExtra("EXTRA_GRADE_INFO");
                    presenter.updateGradeInfo(gradeInfo);
                }
                break;
            case REQUEST_CODE_CLASS_INFO:
                if (resultCode == RESULT_OK){
                    Integer classInfo = (Integer) data.getSerializableExtra("EXTRA_CLASS_INFO");
                    presenter.updateClassInfo(classInfo);
                }
                break;
            case REQUEST_CODE_ADMIN_INFO:
                if (resultCode == RESULT_OK){
                    String dbChatConversationJson =  data.getStringExtra("EXTRA_ADMIN_CHAT_CONVERSATION");
                    // An empty admin payload returns early and leaves any conversation chosen
                    // earlier in place.
                    if (TextUtils.isEmpty(dbChatConversationJson)){
                        return;
                    }
                    // Kept in the field because startChatActivity needs it after the send
                    // succeeds.
                    dbChatConversation = JSONUtil.fromJson(dbChatConversationJson, DbChatConversation.class);
                    presenter.updateAdmin(dbChatConversation);
                }
                break;
        }
    }

    /**
     * Sets the row text and reapplies the send flag on every update, so the button follows the
     * latest state passed in. The grade and class variants below work the same way.
     */
    public void updateSchoolInfo(String schoolName, boolean isEnableSendToAdmin) {
        tvSchoolInfo.setText(schoolName);
        updateSendToAdmin(isEnableSendToAdmin);
    }

    /**
     * Enables or disables the button and its wrapping layout together, and switches between the
     * white enabled style and the grey disabled style.
     */
    private void updateSendToAdmin(boolean enableSendToAdmin) {
        btnSendToAdmin.setEnabled(enableSendToAdmin);
        allSendToAdmin.setEnabled(enableSendToAdmin);
        if (enableSendToAdmin){
            btnSendToAdmin.setBackgroundResource(R.drawable.bg_complete_school_info_send_enabled);
            btnSendToAdmin.setTextColor(Color.WHITE);
        }else{
            btnSendToAdmin.setTextColor(getResources().getColor(R.color.color_666666));
            btnSendToAdmin.setBackgroundResource(R.drawable.bg_complete_school_info_send_disabled);
        }
    }

    public void updateGradeInfo(String gradeStr, boolean isEnableSendToAdmin) {
        tvGradeInfo.setText(gradeStr);
        updateSendToAdmin(isEnableSendToAdmin);
    }

    public void updateClassInfo(String classStr, boolean isEnableSendToAdmin) {
        tvClassInfo.setText(classStr);
        updateSendToAdmin(isEnableSendToAdmin);
    }

    /**
     * One holder is reused across attempts. Auto-dismiss on success is turned off, which leaves
     * closing the screen to the success action set in showSubmitSuccessInterval.
     */
    public void showSendingToAdmin(){
        if (loadingViewHolder == null){
            loadingViewHolder = new LoadingViewHolder(this);
            loadingViewHolder.setSuccessAutoDismiss(false);
        }
        loadingViewHolder.showLoading(flRoot);
    }

    /**
     * Both submit result methods post their work to the UI thread, so they can be called from a
     * background callback.
     */
    public void showSubmitError(final String failedStr) {
        HandlerUtil.runOnUIThread(() -> showSubmitErrorInterval(failedStr));
    }

    private void showSubmitErrorInterval(String failedStr) {
        loadingViewHolder.setFailedStr(failedStr);
        loadingViewHolder.loadFailed();
    }

    public void showSubmitSuccess() {
        HandlerUtil.runOnUIThread(() -> showSubmitSuccessInterval());
    }

    /**
     * After the success state is shown, the registered action opens the admin chat and finishes
     * this activity.
     */
    private void showSubmitSuccessInterval() {
        loadingViewHolder.setSuccessStr(getString(R.string.send_location_success));
        loadingViewHolder.loadSuccess();
        loadingViewHolder.setOnSuccessAction(new Runnable() {
            @Override
            public void run() {
                startChatActivity();
                finish();
            }
        });
    }

    /**
     * Opens the chat route with the chosen conversation as JSON, marked as already saved.
     * FLAG_ACTIVITY_SINGLE_TOP reuses a chat instance already at the top instead of stacking
     * another.
     */
    public void startChatActivity() {
        LogUtil.d(TAG, "启动:" + dbChatConversation);
        XtcRouter.builder("/ChatMsg/ChatActivity")
                .withString("dbConversation", com.brirevan.utils.encode.JSONUtil.toJSON(dbChatConversation))
                .withBoolean("dbConversation_saved", true)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    /**
     * Dismisses any visible loading UI and drops the holder so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingViewHolder != null){
            loadingViewHolder.dismissLoading();
            loadingViewHolder = null;
        }
    }
}
