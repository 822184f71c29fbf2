/*
 * Runs the report flow as a sequence of step views shown one at a time in a single container.
 * initData reads the conversation and the intent extras and gives the report source and account to
 * the presenter. initView then starts the sequence on the loading step. When the presenter answers
 * through showReportData, the state either ends the flow with a toast or hint, or has
 * buildAndSubmitReport append the steps that fit the report source. addJumpView and removeJumpView
 * move forward or back through jumpViews and finish the activity at either end, while the
 * IReportView callbacks route presenter results to the current step.
 */
package com.brirevan.business.safety.report.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.WeichatUIUtils;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.bean.ReportContent;
import com.brirevan.business.safety.report.bean.ReportDataBean;
import com.brirevan.business.safety.report.bean.ReportInfoBean;
import com.brirevan.business.safety.report.bean.ReportInformBean;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.business.safety.report.interfaces.IReportView;
import com.brirevan.business.safety.report.presenter.ReportPresenter;
import com.brirevan.business.safety.report.widget.AbsBaseJumpView;
import com.brirevan.business.safety.report.widget.HintView;
import com.brirevan.business.safety.report.widget.LoadDataView;
import com.brirevan.business.safety.report.widget.SelectMessageView;
import com.brirevan.business.safety.report.widget.SelectReportReasonView;
import com.brirevan.business.safety.report.widget.SubmitReportView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseWeiChatActivity implements IJumpView, IReportView {

    private static final String TAG = "ReportActivity";

    /**
     * Default for EXTRA_INFORM_SOURCE; initData replaces it with SOURCE_GROUP_MEMBER for a
     * conversation of type 4 and with SOURCE_PERSON otherwise.
     */
    public static final int SOURCE_NONE = 0;

    public static final int SOURCE_PERSON = 1;

    public static final int SOURCE_GROUP_MEMBER = 2;

    public static final String EXTRA_INFORM_SOURCE = "informSource";

    /**
     * Holds the JSON of a DbChatAccount, which is decoded on a background thread and passed to the
     * presenter.
     */
    public static final String EXTRA_DB_CHAT_ACCOUNT = "dbChatAccount";

    /**
     * Holds the JSON of a ReportInformBean; when present, its inform source overrides both the
     * EXTRA_INFORM_SOURCE value and the inferred one.
     */
    public static final String EXTRA_REPORT_INFORM_BEAN = "reportInformBean";

    /**
     * Chooses which steps buildAndSubmitReport adds. Besides the two SOURCE constants it may hold
     * 9, 10 or 11, which SelectReportContentDialog pairs with the avatar, nickname and signature
     * options.
     */
    private int informSource;

    /**
     * Holds only the current step view, because showJumpView empties it before adding the next
     * one.
     */
    private LinearLayout contentLayout;
    /**
     * Ordered steps. Forward and back navigation moves by index in this list, so the order in
     * which the add methods run is the order the user sees.
     */
    private List<AbsBaseJumpView> jumpViews;
    private SubmitReportView submitReportView;
    /**
     * Set only by addSelectMessageView, so showMessages and hideLoading rely on the default flow
     * having been built.
     */
    private SelectMessageView selectMessageView;

    private DbChatConversation conversation;

    /**
     * Always the first entry of jumpViews at start. The flows remove it after moving past it, so
     * backing out of the first real step finishes the activity.
     */
    private LoadDataView loadDataView;
    private Context activityContext;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        activityContext = this;
        // initData must run first, because initView finishes early when initData found no
        // conversation.
        initData();
        initView();
    }

    @Override
    public void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.view_add);
        jumpViews = new ArrayList<AbsBaseJumpView>();
        // Nothing is built without a conversation; the activity closes instead.
        if(conversation == null) {
            LogUtil.d(TAG, "initView() dbChatConversation is null");
            finish();
            return;
        }
        addLoadDataView();
        // At this point jumpViews holds only loadDataView, so the flow opens on the loading step.
        showJumpView(jumpViews.get(0));
    }

    /**
     * 增加默认跳转界面
     */
    private void addDefaultJumpViews() {
        addSelectReasonView();
        addSelectMessageView();
        addSubmitReportView();
    }

    /**
     * 直接跳转到提交界面
     */
    private void showSubmitFlow() {
        // Example: jumpViews [load] becomes [load, reason, submit]. addJumpView(load) finds index
        // 0 and shows reason. Removing load leaves [reason, submit], so backing out of reason, now
        // at index 0, finishes the activity.
        addSelectReasonView();
        addSubmitReportView();
        addJumpView(loadDataView);
        jumpViews.remove(loadDataView);
    }

    private boolean isGroupConversation() {
        // Type 4 is the value initData maps to SOURCE_GROUP_MEMBER; here it selects the group
        // variant of the hint texts.
        return conversation != null && conversation.getConversationType() == 4;
    }

    private void addLoadDataView() {
        loadDataView = new LoadDataView(this, this);
        loadDataView.setReportPresenter((ReportPresenter) presenter);
        jumpViews.add(loadDataView);
    }

    private void addSubmitReportView() {
        submitReportView = new SubmitReportView(this, this);
        submitReportView.setReportPresenter((ReportPresenter) presenter);
        jumpViews.add(submitReportView);
    }

    @Override
    public void initData() {
        conversation = ConversationManager.getInstance().getConversation();
        informSource = getIntent().getIntExtra(EXTRA_INFORM_SOURCE, SOURCE_NONE);
        final String dbChatAccountJson = getIntent().getStringExtra(EXTRA_DB_CHAT_ACCOUNT);
        final String reportInformBeanJson = getIntent().getStringExtra(EXTRA_REPORT_INFORM_BEAN);
        LogUtil.d(TAG, "initData() called with: informSource = " + informSource + ", reportInformBean = " + reportInformBeanJson);
        LogUtil.d(TAG, "initData() called with: dbChatAccount = " + dbChatAccountJson);
        // The source is inferred from the conversation type and pushed to the presenter only when
        // the intent gives none; an explicit source is kept until the background task below runs.
        if(informSource == SOURCE_NONE) {
            if (conversation != null && conversation.getConversationType() == 4) {
                informSource = SOURCE_GROUP_MEMBER;
            } else {
                informSource = SOURCE_PERSON;
            }
            ((ReportPresenter)presenter).setInformSource(informSource);
        }
        // The decoding and the presenter updates that follow run asynchronously, so they complete
        // at some point after onCreate has moved on to initView.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(dbChatAccountJson)) {
                    DbChatAccount chatAccount = JSONUtil.fromJson(dbChatAccountJson, DbChatAccount.class);
                    ((ReportPresenter) presenter).setChatAccount(chatAccount);
                }
                if(!TextUtils.isEmpty(reportInformBeanJson)) {
                    ReportInformBean informBean = JSONUtil.fromJson(reportInformBeanJson, ReportInformBean.class);
                    // A source carried in the inform bean replaces both the intent value and the
                    // inferred one, on the presenter and in informSource.
                    informSource = informBean.getInformSource();
                    ((ReportPresenter) presenter).setInformSource(informSource);
                }
            }
        });
    }

    private void addSelectMessageView() {
        selectMessageView = new SelectMessageView(this, this);
        selectMessageView.setReportPresenter((ReportPresenter) presenter);
        jumpViews.add(selectMessageView);
    }

    private void showHint(String hintMessage) {
        // Each call appends a new HintView after the existing steps. Because it is last, moving
        // forward from it finishes the activity, and going back shows the entry before it.
        HintView hintView = new HintView(this, this);
        hintView.setCenterHintText(hintMessage);
        hintView.setHintSure();
        jumpViews.add(hintView);
        showJumpView(hintView);
    }

    private void addSelectReasonView() {
        SelectReportReasonView selectReasonView = new SelectReportReasonView(this, this);
        selectReasonView.setReportPresenter((ReportPresenter) presenter);
        jumpViews.add(selectReasonView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ReportPresenter)presenter).releasePlayer();
    }

    public ReportPresenter newPresenter() {
        return new ReportPresenter(WeiChatApp.getAppContext());
    }

    @Override
    public void addJumpView(AbsBaseJumpView view) {
        // Views not in the list are ignored. The last step has no successor, so advancing from it
        // closes the activity.
        int index = jumpViews.indexOf(view);
        if (index < 0 || index >= jumpViews.size()) {
            return;
        }
        if (index == jumpViews.size() - 1) {
            finish();
            return;
        }
        showJumpView(jumpViews.get(index + 1));
    }

    @Override
    public void clearJumpViews() {
        finish();
    }

    @Override
    public void removeJumpView(AbsBaseJumpView view) {
        // Mirrors addJumpView: backing out of the first entry closes the activity, and any other
        // entry shows the one before it. The rejection paths call this on loadDataView while it is
        // still first, which is how they exit.
        int index = jumpViews.indexOf(view);
        if (index < 0 || index >= jumpViews.size()) {
            return;
        }
        if (index == 0) {
            finish();
            return;
        }
        showJumpView(jumpViews.get(index - 1));
    }

    private void showJumpView(View view) {
        // viewShow runs before the view is attached. The container then holds just this view,
        // sized to fill it.
        if (view instanceof AbsBaseJumpView) {
            ((AbsBaseJumpView) view).viewShow();
        }
        contentLayout.removeAllViews();
        contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void showAccounts(List<DbChatAccount> accounts) {

    }

    @Override
    public void showMessages(List<ChatMsg> chatMsgs, boolean isHistory) {
        // Forwards loaded messages to the message step, which exists only once addDefaultJumpViews
        // has run.
        selectMessageView.addChatMsg(chatMsgs, isHistory);
    }

    @Override
    public void showTip(String errorMsg){
        LogUtil.e(TAG, "getReportDataFail errorMsg: " + errorMsg);
        // A message containing 1003 gets the frequent-request toast; an empty message or any other
        // text gets the network-error toast. In both cases loading stops and the activity closes.
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("1003")) {
            ToastUtil.showShortCover(this, getString(R.string.frequent_request));
        } else {
            ToastUtil.showLong(this, getResources().getString(R.string.net_error));
        }
        loadDataView.loadFinish();
        finish();
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        // Only a one-digit message is parsed. Anything else stays 0 and falls through to
        // pushSuccess.
        int error = 0;
        if (errorMsg.length() == 1 && Character.isDigit(errorMsg.charAt(0))) {
            error = Integer.parseInt(errorMsg);
        }
        // Codes match showReportData. 2 shows the report_today_not toast and closes, 3 shows the
        // same hint as state 3, and anything else, including a message that was not parsed, is
        // treated as a successful submit.
        if(error == 2) {
            ToastUtil.showLong(this, activityContext.getString(R.string.report_today_not));
            finish();
        }else if(error == 3) {
            showOtherHint();
        }else {
            submitReportView.pushSuccess();
        }
    }

    @Override
    public void showTitle(String message) {
        // The message argument is ignored. "reportFail" contains no 1003, so showTip takes the
        // network-error branch.
        showTip("reportFail");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Used as the signal for the message step to show its no-more view.
        selectMessageView.showNoMoreView();
    }

    @Override
    public void showReportData(ReportDataBean reportDataBean) {
        loadDataView.loadFinish();
        // Loading ends before the state is examined. States 2 and 3 end the same way as the
        // matching codes in showErrorMessage, and 1 and 4 show fixed hints. State 0 builds the
        // remaining steps, and any other value goes through showTip and closes.
        switch (reportDataBean.getState()){
            case 2:
                ToastUtil.showLong(this, activityContext.getString(R.string.report_today_not));
                finish();
                break;
            case 1:
                showHint(getResources().getString(R.string.report_cancel_status));
                break;
            case 4:
                showHint(isGroupConversation() ?
                        getResources().getString(R.string.report_banner_group_member_hint)
                        : getResources().getString(R.string.report_banner_person_hint));
                break;
            case 3:
                showOtherHint();
                break;
            case 0:
                buildAndSubmitReport();
                break;
            default:
                showTip("state error:" + reportDataBean.getState());
                break;
        }
    }

    private void buildAndSubmitReport() {
        // The info is read for every source but used only for 9, 10 and 11.
        ReportInfoBean reportInfo = ((ReportPresenter) presenter).getDataManage().getInfoBean();
        List<ReportContent> reportContentList = new ArrayList<>();
        // Sources 1 and 2 get the full flow, including message selection. 9, 10 and 11 put a
        // single ReportContent on the presenter and skip message selection. A source with no case
        // leaves the loading step on screen.
        switch (informSource) {
            case SOURCE_PERSON:
            case SOURCE_GROUP_MEMBER:
                addDefaultJumpViews();
                // Advances from loadDataView to the reason step, then drops loadDataView, as
                // showSubmitFlow does.
                addJumpView(loadDataView);
                jumpViews.remove(loadDataView);
                break;
            case 9:
                // A default portrait is rejected: a toast is shown, then removeJumpView on the
                // still-first loadDataView finishes the activity.
                if (reportInfo.isDefaultPortrait()) {
                    ToastUtil.showShortCover(activityContext, activityContext.getString(R.string.avatar_not_support_report));
                    removeJumpView(loadDataView);
                    break;
                }
                String avatar = reportInfo.getAvatar();
                // Avatar content is tagged 2; the nickname and signature content below use 1.
                reportContentList.add(new ReportContent(avatar, 2));
                ((ReportPresenter) presenter).setReportContents(reportContentList);
                showSubmitFlow();
                break;
            case 10:
                ContactBean contactBean = ((ReportPresenter) presenter).getContactBean();
                final String nickname = reportInfo.getNickname();
                final String originalName = reportInfo.getOriginalName();
                // Without a contact bean the displayed nickname is reported; with one, the
                // original name is reported instead. In both cases an empty name, or one equal to
                // the default friend name, is rejected and the activity closes.
                if (contactBean == null) {
                    if (TextUtils.isEmpty(nickname) || TextUtils.equals(nickname, activityContext.getString(R.string.default_friend_name))) {
                        ToastUtil.showShortCover(activityContext, activityContext.getString(R.string.nickname_not_support_report_group));
                        removeJumpView(loadDataView);
                        break;
                    }
                    //上传昵称
                    reportContentList.add(new ReportContent(nickname, 1));
                    ((ReportPresenter) presenter).setReportContents(reportContentList);
                    showSubmitFlow();
                    break;
                }
                if (TextUtils.isEmpty(originalName) || TextUtils.equals(originalName, activityContext.getString(R.string.default_friend_name))) {
                    ToastUtil.showShortCover(activityContext, activityContext.getString(R.string.nickname_not_support_report_friend));
                    removeJumpView(loadDataView);
                    break;
                }
                //上传原昵称
                reportContentList.add(new ReportContent(originalName, 1));
                ((ReportPresenter) presenter).setReportContents(reportContentList);
                // Example: if nickname and originalName are both the same text, the flow goes
                // straight to the steps; if they differ, the user must first confirm with both
                // names shown.
                if (TextUtils.equals(nickname, originalName)) {
                    showSubmitFlow();
                    break;
                }
                showNicknameConfirm(nickname, originalName);
                break;
            case 11:
                // An empty signature is rejected the same way as a default portrait.
                if (TextUtils.isEmpty(reportInfo.getSignature())) {
                    ToastUtil.showShortCover(activityContext, activityContext.getString(R.string.signature_not_support_report));
                    removeJumpView(loadDataView);
                    break;
                }
                reportContentList.add(new ReportContent(reportInfo.getSignature(), 1));
                ((ReportPresenter) presenter).setReportContents(reportContentList);
                showSubmitFlow();
                break;

            default:
                break;
        }
    }

    private void showNicknameConfirm(final String nickname, final String originalName) {
        // The hint text is built on an io thread and the dialog is shown on the main thread. If
        // building fails, the error is only logged and no dialog appears.
        Observable.fromCallable(new Callable<Spanned>() {
            @Override
            public Spanned call() throws Exception {
                return buildNicknameHint(nickname, originalName);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spanned -> showSpannedConfirm(spanned),
                        throwable -> logHtmlError(throwable));
    }

    private Spanned buildNicknameHint(final String nickname, final String originalName) throws Exception {
        // Fills R.string.nickname_report_hint with both names as colored HTML text.
        return WeichatUIUtils.buildColoredHtmlText(activityContext, R.string.nickname_report_hint,
                nickname, originalName);
    }

    private void showSpannedConfirm(Spanned spanned) {
        showConfirmDialog(spanned);
    }

    private static void logHtmlError(Throwable throwable) {
        LogUtil.e(TAG, "showNicknameDialog fromHtml error : " , throwable);
    }

    private void showConfirmDialog(CharSequence hint) {
        // Confirm continues to the reason and submit steps; cancel backs out of the first step,
        // which finishes the activity. The report contents are already on the presenter before the
        // dialog opens.
        final ConfirmReportNicknameDialog dialog = new ConfirmReportNicknameDialog(activityContext, hint,
                new ConfirmReportNicknameDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                showSubmitFlow();
            }

            @Override
            public void onCancel() {
                removeJumpView(loadDataView);
            }
        });
        dialog.show();
    }

    private void showOtherHint() {
        // Shared by showErrorMessage code 3 and showReportData state 3.
        showHint(isGroupConversation() ? getResources().getString(R.string.report_other_group_member_hint)
                : getResources().getString(R.string.report_other_person_hint));
    }
}
