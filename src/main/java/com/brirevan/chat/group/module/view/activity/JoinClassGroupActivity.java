/*
 * Screen that shows a class group's school, grade, class and member count and lets the user join
 * it. On creation it sends the class info from the intent extras to the presenter, which reports
 * back through showGroupInfo or showSubmitInfoError. Pressing join hides the details, shows a
 * full-screen loading popup and asks the presenter to join with classInfoId. A successful join
 * reaches startToChatActivity, which cancels the looping loading animation; the cancel listener
 * plays the success animation, and when it ends the screen opens the group chat and finishes. On
 * joinError or joinMaxMember the details come back and the popup is dismissed.
 */
package com.brirevan.chat.group.module.view.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.view.CompleteInfoActivity;
import com.brirevan.chat.group.module.presenter.JoinGroupPresenter;
import com.brirevan.chat.group.module.view.interfaces.IJoinGroupView;
import com.brirevan.chat.group.util.PluralUtil;
import com.brirevan.chat.group.util.UserInfoUtils;
import com.brirevan.chat.group.widget.DifferentCityDialog;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBody;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 加入班级群界面.
 */
public class JoinClassGroupActivity extends BaseWeiChatActivity<IJoinGroupView, JoinGroupPresenter> implements IJoinGroupView {

    public static final String TAG = JoinClassGroupActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate. SUBMIT_CLASS_INFO_BODY and CITY_BEAN carry JSON strings
     * that are parsed in initView.
     */
    public static final String SUBMIT_CLASS_INFO_BODY = "submit_class_info_body";
    public static final String CLASSES = "classes";
    public static final String GRADE = "grade";
    public static final String SCHOOL_NAME = "school_name";
    public static final String CITY_BEAN = "city_bean";
    public static final String INTO_WAY = "into_way"; // 加群途径
    /**
     * Default for the INTO_WAY extra; when intoWay equals this value, updateInviteMsgStatus sends
     * no broadcast.
     */
    public static final int INTO_WAY_CLASS_GROUP = 1; // 班级群


    /**
     * Group detail views; setVisible and setInvisible toggle all five together.
     */
    private TextView tvSchoolName;
    private TextView tvClassGroupName;
    private TextView tvClassGroupMember;
    private RelativeLayout rlNotYourOwnClass;
    private DoubleFlatButton dfbJoin;
    /**
     * Root layout, also the anchor view the loading popup is shown against.
     */
    private View view;

    /**
     * 提交班级信息的json
     */
    private String submitClassInfoBody;
    /**
     * 班级ID
     */
    private int classInfoId = 0;
    /**
     * Holds 0 when the extra is absent; the label text comes from UserInfoUtils.classStr.
     */
    private int classes;
    private String schoolName;
    private int grade;
    private CityBean cityBean;
    /**
     * City parsed from the CITY_BEAN extra. It stays null without that extra, and dealCurrentCity
     * compares the located city against it.
     */
    private String schoolCityName;
    /**
     * Kept so that showCityDialog can dismiss a previous instance before creating a new one.
     */
    private DifferentCityDialog cityDialog;
    private String cityBeanBody;
    /**
     * 加群途径.
     */
    private int intoWay;

    /**
     * Set by startToChatActivity and read when the success animation ends, to open the chat for
     * this conversation.
     */
    private DbChatConversation chatConversation;

    private LottieAnimationView mLoadingAnimationView;
    private LottieAnimationView mSucceedAnimationView;
    /**
     * Built once by initLoadingAnimation and cleared in onDestroy; showLoading and dismissLoading
     * do nothing while it is null.
     */
    private PopupWindow mLoadingAnimationPopup;

    @Override
    public JoinGroupPresenter createPresenter() {
        return new JoinGroupPresenter(this);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joingroup);
        // All extras are read before initView, because initView uses submitClassInfoBody and
        // cityBeanBody.
        submitClassInfoBody = getIntent().getStringExtra(SUBMIT_CLASS_INFO_BODY);
        schoolName = getIntent().getStringExtra(SCHOOL_NAME);
        grade = getIntent().getIntExtra(GRADE, 0);
        classes = getIntent().getIntExtra(CLASSES, 0);
        cityBeanBody = getIntent().getStringExtra(CITY_BEAN);
        // If the caller gives no entry route, the class-group route is assumed.
        intoWay = getIntent().getIntExtra(INTO_WAY, INTO_WAY_CLASS_GROUP);
        initView();
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        view = findViewById(R.id.rl_root);
        if (WatchModelUtil.isGaussBackgroundModel()) {
            view.setBackground(getResources().getDrawable(R.drawable.bg_gauss));
        }

        // The group info request is sent only when JSON was passed. Without it, classInfoId stays
        // 0 and the member count text is never filled in.
        if (!TextUtils.isEmpty(submitClassInfoBody)) {
            SubmitClassInfoBody submitClassInfoBodyBean = JSONUtil.fromJson(submitClassInfoBody, SubmitClassInfoBody.class);
            presenter.submitClassInfo(submitClassInfoBodyBean);
        }
        // Only the city name is kept from the parsed bean; the rest of CityBean is dropped.
        if (!TextUtils.isEmpty(cityBeanBody)) {
            schoolCityName = JSONUtil.fromJson(cityBeanBody, CityBean.class).getCity();
        }

        assignViews();
        initLoadingAnimation();
    }

    private void initLoadingAnimation() {

        // Guard so repeated calls do not rebuild the popup or attach duplicate animator listeners.
        if (mLoadingAnimationPopup != null) {
            return;
        }

        // Inflated with no parent, because the view becomes the content of a PopupWindow rather
        // than part of the activity layout.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_loading_publish, null);

        mLoadingAnimationView = popupView.findViewById(R.id.loading_animation_view);
        mSucceedAnimationView = popupView.findViewById(R.id.succeed_animation_view);
        TextView createSucTv = popupView.findViewById(R.id.create_group_suc_tv);

        // The Lottie compositions load asynchronously from assets and are attached to the views
        // when ready. The loading animation loops until it is cancelled; the success animation
        // plays once.
        LottieComposition.Factory.fromAssetFileName(JoinClassGroupActivity.this, "bigloading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLoadingAnimationView.setComposition(composition);
                mLoadingAnimationView.loop(true);
            }
        });

        LottieComposition.Factory.fromAssetFileName(JoinClassGroupActivity.this, "succeed.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mSucceedAnimationView.setComposition(composition);
                mSucceedAnimationView.loop(false);
            }
        });

        // Two-stage handoff. Each start of the loading animation resets the label to the joining
        // text and shows only the loading view. Cancelling it, which startToChatActivity does on
        // success, swaps in the success view and plays it.
        mLoadingAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                createSucTv.setText(getString(R.string.group_joining_tv));
                mLoadingAnimationView.setVisibility(View.VISIBLE);
                mSucceedAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mSucceedAnimationView.setVisibility(View.VISIBLE);
                mLoadingAnimationView.setVisibility(View.GONE);
                mSucceedAnimationView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The success animation's start sets the success label. Its end drives the rest of the
        // exit sequence.
        mSucceedAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                createSucTv.setText(getString(R.string.group_join_success));
            }

            // Order matters here. The close broadcast is sent and the chat is opened first; the
            // popup is dismissed and the screen finished only 500 ms later. The success state
            // therefore stays on screen while the chat activity comes up.
            @Override
            public void onAnimationEnd(Animator animator) {
                closeClassGroupEntranceActivity();
                startClassGroupChatActivity(chatConversation);
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        finish();
                    }
                }, 500L);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Full-screen popup created with focusable set to true, so it takes touch and key input
        // while it is shown.
        mLoadingAnimationPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    }

    public void dismissLoading() {
        // The isShowing check makes repeated calls harmless. This happens because setInvisible and
        // the delayed success runnable both call it.
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
    }

    private void showLoading() {
        // Showing the popup and starting playback triggers the loading listener's
        // onAnimationStart, which resets the label and view visibility.
        if (mLoadingAnimationPopup != null && mLoadingAnimationView != null) {
            mLoadingAnimationPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            mLoadingAnimationView.playAnimation();
        }
    }

    private void assignViews() {
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvClassGroupName = (TextView) findViewById(R.id.tv_class_group_name);
        tvClassGroupMember = (TextView) findViewById(R.id.class_group_member);
        rlNotYourOwnClass = (RelativeLayout) findViewById(R.id.rl_not_your_own_class);
        TextView tvNotYourOwnClass = (TextView) findViewById(R.id.tv_not_your_own_class);
        tvSchoolName.setText(schoolName);
        // Fills the grade and class placeholders of the format string with the localized text for
        // the grade and classes numbers taken from the intent.
        tvClassGroupName.setText(String.format(getString(R.string.school_grade_and_class_info), UserInfoUtils.gradeStr(JoinClassGroupActivity.this, grade), UserInfoUtils.classStr(JoinClassGroupActivity.this, classes)));
        tvNotYourOwnClass.setText(getString(R.string.class_info_error_hint));
        tvNotYourOwnClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeSchoolInfo();
            }
        });
        dfbJoin = (DoubleFlatButton) findViewById(R.id.dfb_join);
        // The left button only closes this screen; the right area, not just its label, starts the
        // join.
        dfbJoin.setLeftBgColorIdArray(ColorResource.GRADIENT_GRAY);
        dfbJoin.setRightBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON);
        TextView tvCancel = dfbJoin.getLeftButton();
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dfbJoin.getRightButton().setText(R.string.join_btn_text);
        dfbJoin.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinClassGroup();
            }
        });
    }


    /**
     * Shared between showRemindCompleteInfoDialog and its OK button, so that the button dismisses
     * the same dialog that was shown.
     */
    private Dialog remindCompleteInfoDialog;


    /**
     * 完善信息
     */
    private void completeSchoolInfo() {
        // When module switch 2483 is open (default false), the user goes to CompleteInfoActivity
        // and this screen closes. Otherwise only a reminder dialog is shown and the screen stays.
        if (ModuleSwitchUtil.isSwitchOpen(JoinClassGroupActivity.this, 2483, false)) {
            CompleteInfoActivity.start(JoinClassGroupActivity.this, 1);
            finish();
        } else {
            showRemindCompleteInfoDialog();
        }
    }

    /**
     * 显示去手表端完善信息Dialog
     */
    private void showRemindCompleteInfoDialog() {
        // Any earlier reminder is dismissed before a new one is built, so at most one is on
        // screen.
        DialogUtil.dismissDialog(remindCompleteInfoDialog);
        LongSolidBtnBean dialogBean = new LongSolidBtnBean(JoinClassGroupActivity.this, true, getString(R.string.remind_complete_info_on_app_content), R.string.i_know);
        remindCompleteInfoDialog = DialogUtil.makeLongSolidBtnDialog(JoinClassGroupActivity.this, dialogBean);
        // The cast relies on DialogUtil.makeLongSolidBtnDialog returning a LongSolidBtnDialog.
        LongSolidButton btnOk = ((LongSolidBtnDialog) remindCompleteInfoDialog).getBottomBtn();
        btnOk.setBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(remindCompleteInfoDialog);
            }
        });
        ((LongSolidBtnDialog) remindCompleteInfoDialog).setWholeBackgroud(R.color.black);
        DialogUtil.showDialog(remindCompleteInfoDialog);
    }

    private void showCityDialog(Context context) {
        // Needs cityBean to be set already; dealCurrentCity assigns it before calling this method.
        DialogUtil.dismissDialog(cityDialog);
        cityDialog = new DifferentCityDialog(context, true);
        // The dialog shows the located city, not the school's city.
        String city = cityBean.getCity();
        cityDialog.setTvCity(String.format(getString(R.string.join_class_your_city), city));
        cityDialog.setTvHint(getString(R.string.join_class_different_city_hint));
        cityDialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(cityDialog);
            }
        });
        DialogUtil.showDialog(cityDialog);
    }

    @Override
    public void showGroupInfo(SubmitClassInfoBean submitClassInfoBean) {
        // Stores the id that a later join will use; until this callback runs, the join uses 0.
        classInfoId = submitClassInfoBean.getClassInfoId();
        // The plural form is chosen by the count and then filled in with the same count. For
        // example, 30 members picks the form for 30 and formats it with 30.
        String memberCountText = String.format(PluralUtil.getQuantityString(this, R.plurals.string_group_member_counts, submitClassInfoBean.getMemberCounts()), submitClassInfoBean.getMemberCounts());
        tvClassGroupMember.setText(memberCountText);
    }


    @Override
    public void showSubmitInfoError() {
        // A failure to load the group info ends the screen after the toast, because nothing can be
        // joined without classInfoId.
        ToastUtil.showShortCover(JoinClassGroupActivity.this, getString(R.string.net_work_exception));
        finish();
    }

    @Override
    public void startToChatActivity(DbChatConversation dbChatConversation) {
        // Stored before the animation is cancelled, because the cancel triggers the success
        // animation whose end reads this field.
        this.chatConversation = dbChatConversation;
        updateInviteMsgStatus();
        // Cancelling the loading animation, rather than ending it, is what starts the success
        // sequence in its cancel listener.
        mLoadingAnimationView.cancelAnimation();
    }

    private void closeClassGroupEntranceActivity() {
        // Sent when the success animation ends, just before the chat opens.
        Intent intent = new Intent("com.brirevan.chat.group.module.joinclassgroup.view.CLOSE_ACTIVITY");
        sendBroadcast(intent);
    }

    private void updateInviteMsgStatus() {
        // No invite-status broadcast is sent when the user came through the class-group route; any
        // other intoWay value sends one.
        if (intoWay == INTO_WAY_CLASS_GROUP) {
            return;
        }
        Intent intent = new Intent("com.brirevan.chat.message.module.view.fragment.UPDATE_ENTER_GROUP_INVITE_MSG_STATUS");
        sendBroadcast(intent);
    }

    private void startClassGroupChatActivity(DbChatConversation dbChatConversation) {
        // Passes the conversation as JSON and marks it as already saved. FLAG_ACTIVITY_SINGLE_TOP
        // reuses an existing chat activity if one is on top.
        XtcRouter.builder("/ChatMsg/ChatActivity")
                .withString("dbConversation", JSONUtil.toJSON(dbChatConversation))
                .withBoolean("dbConversation_saved", true)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }


    @Override
    public void joinError() {
        // Brings the group details back and dismisses the loading popup, so the user can try
        // again.
        setInvisible();
    }

    @Override
    public void joinMaxMember() {
        // The member count line is replaced with the full-group hint before the views are shown
        // again.
        tvClassGroupMember.setText(R.string.max_member_hint);
        setInvisible();
    }

    /**
     * 客户定位到当前城市
     *
     * @param cityBean 当前城市bean
     */
    @Override
    public void dealCurrentCity(CityBean cityBean) {
        // Kept for showCityDialog, which reads its city name.
        this.cityBean = cityBean;
        // The comparison ignores case. Because equalsIgnoreCase returns false for null, a missing
        // CITY_BEAN extra always leads to the different-city dialog and the failure report.
        if (!this.cityBean.getCity().equalsIgnoreCase(schoolCityName)) {
            showCityDialog(JoinClassGroupActivity.this);
            // 加班失败
            GroupBigDataSender.failedToJoinClassGroup(JoinClassGroupActivity.this, new ClassGroupEntity());
        } else {
            // A matching city goes straight into the same debounced join used by the join button.
            joinClassGroup();
        }
    }

    /**
     * Hides all group details and the buttons while a join request is pending.
     */
    public void setVisible() {
        tvSchoolName.setVisibility(View.GONE);
        tvClassGroupName.setVisibility(View.GONE);
        tvClassGroupMember.setVisibility(View.GONE);
        rlNotYourOwnClass.setVisibility(View.GONE);
        dfbJoin.setVisibility(View.GONE);
    }

    /**
     * Makes all group details and the buttons visible again and closes the loading popup; the
     * error callbacks use it to recover.
     */
    public void setInvisible() {
        tvSchoolName.setVisibility(View.VISIBLE);
        tvClassGroupName.setVisibility(View.VISIBLE);
        tvClassGroupMember.setVisibility(View.VISIBLE);
        rlNotYourOwnClass.setVisibility(View.VISIBLE);
        dfbJoin.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    private void joinClassGroup() {
        // 防抖动 快速连续点击时只有第一次有效
        if (ClickUtils.isNotFastClick()) {
            // When the click passes the debounce check, the details are hidden and the loading
            // popup shown before the request goes out, so the result callbacks always find the
            // loading state in place.
            if (presenter != null) {
                setVisible();
                showLoading();
                presenter.joinClassGroup(classInfoId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so it does not outlive the activity window. It is set to null
        // only when it was showing.
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
            mLoadingAnimationPopup = null;
        }
    }
}
