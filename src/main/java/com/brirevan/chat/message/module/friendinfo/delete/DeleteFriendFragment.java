/*
 * Shows the chat partner's profile (nickname, genius number, round head image) and offers a
 * delete-friend button and a report entry. onCreateView inflates the layout, and initView wires
 * the views and then calls initData, which hands the "db_account" argument to the presenter; the
 * presenter answers through showInfo. Deleting runs from the button through confirmDelete to
 * presenter.deleteFriend, which drives setHelperStr, showLoading and then loadSuccess, loadFailed
 * or deleteFriendSuccess. These callbacks share one lazily created LoadingViewHolder. Scrolling
 * hides the host ChatActivity's tag, and stopping shows it again.
 */
package com.brirevan.chat.message.module.friendinfo.delete;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.widget.ContentScrollView;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.widget.GeniusNumberIntroduceDialog;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.domain.DomainManager;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeleteFriendFragment extends BaseFragment<IDeleteFriendView, DeleteFriendPresenter> implements
        IDeleteFriendView {

    private static final String TAG = "DeleteFriendFragment";

    /**
     * Pairs of color resource ids, end color first, passed to LongSolidButton.setBgColorIdArray as
     * a button background; initDeleteFriendButton applies GRAY_BUTTON.
     */
    public static final int[] BLUE_BUTTON = new int[]{
            R.color.color_end_blue,
            R.color.color_start_blue};
    public static final int[] GRAY_BUTTON = new int[]{
            R.color.color_end_gray,
            R.color.color_start_gray};
    private ImageView ivHead;
    private TextView tvNickName;
    private TextView mTvGeniusNumber;
    /**
     * Last value given to dealGeniusNumber; empty until showInfo runs.
     * showGeniusNumIntroduceDialog reads it when it builds its dialog.
     */
    private String geniusNumber;
    private LongSolidButton lsbDeleteFriend;

    /**
     * Built once by confirmDelete and then reused; its button listeners are set again on every
     * call. onDestroy dismisses it.
     */
    private DoubleFlatBtnDialog deleteConfirmDlg;
    /**
     * Created lazily by initLoading, which only setHelperStr and showLoading call. Until then
     * loadSuccess, loadFailed and deleteFriendSuccess do nothing with it.
     */
    private LoadingViewHolder loadingHolder;

    /**
     * Set by showInfo. While it is null, a tap on the report entry only shows the report_failed
     * toast.
     */
    private DbChatAccount dbChatAccount;
    private GeniusNumberIntroduceDialog geniusNumberIntroduceDialog;

    private TextView tvReportCome;


    //滑动控件
    private ContentScrollView mContentScrollView;

    /**
     * A null bundle leaves the arguments unset. initData then passes an empty string, and the
     * presenter falls back to the conversation's first account in the database.
     */
    public static DeleteFriendFragment newInstance(Bundle bundle) {
        DeleteFriendFragment deleteFriendFragment = new DeleteFriendFragment();
        if (bundle != null) {
            deleteFriendFragment.setArguments(bundle);
        }
        return deleteFriendFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public DeleteFriendPresenter createPresenter() {
        // The presenter gets the application context, not the hosting activity. Its constructor
        // reads the conversation from ConversationManager at this point.
        return new DeleteFriendPresenter(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs right after inflation, so every id looked up there must exist in
        // fragment_delete_friend.
        View view = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_delete_friend,
                container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ivHead = (ImageView) view.findViewById(R.id.iv_info_head);
        tvNickName = (TextView) view.findViewById(R.id.tv_info_nick_name);
        mTvGeniusNumber = (TextView) view.findViewById(R.id.tv_genius_number);
        // Placeholder text showing "not set". dealGeniusNumber replaces it, or hides the line,
        // once showInfo supplies the account.
        mTvGeniusNumber.setText(getString(R.string.genius_number, getString(R.string.not_set)));
        tvReportCome = (TextView) view.findViewById(R.id.tvReportCome);


        // initDeleteFriendButton ends in showReportCome, which calls the presenter without a null
        // check. initData, called last, returns early when the presenter is null.
        initScrollLayout(view);//滚动控件
        initDeleteFriendButton(view);
        // Runs after all views are bound, because the presenter's reply lands in showInfo, which
        // writes to these views.
        initData();
    }

    private void initScrollLayout(View view) {

        mContentScrollView = (ContentScrollView) view.findViewById(R.id.contentScrollView);

        mContentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        // Both callbacks post to the UI thread before touching the host activity's tag animation.
        mContentScrollView.setOnScrollStatusListener(new ContentScrollView.OnScrollStatusListener() {
            @Override
            public void onScrollStop() {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showPageTag();
                    }
                });
            }

            @Override
            public void onFromTopScrollDown() {
            }

            @Override
            public void onScrolling() {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hidePageTag();
                    }
                });
            }
        });

    }
    //关闭名牌
    protected void hidePageTag() {
        // Acts only when the host is a ChatActivity whose tag is showing, so repeated scroll
        // events don't restart the hide animation.
        if ((getActivity() != null) && (getActivity() instanceof ChatActivity)) {
            ChatActivity chatActivity = (ChatActivity) getActivity();
            if ((chatActivity != null) && (chatActivity.isTagShow())) {
                chatActivity.startHideTagAnimator();
            }
        }
    }
    //打开名牌
    protected void showPageTag() {
        // Mirrors hidePageTag: starts the show animation only when the tag is hidden and the host
        // is a ChatActivity.
        if ((getActivity() != null) && (getActivity() instanceof ChatActivity)) {
            ChatActivity chatActivity = (ChatActivity) getActivity();
            if ((chatActivity != null) && (!chatActivity.isTagShow())) {
                chatActivity.startShowTagAnimator();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
        if (null != presenter && presenter.isGroupChat()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume() called");
        if (null != presenter && presenter.isSingleChat()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause() called");
        if (null != presenter && presenter.isSingleChat()) {
        }
    }

    /**
     * A null or empty value hides the genius-number line. Otherwise it is shown in the
     * genius_number format, for example "12345" filled into that string.
     */
    private void dealGeniusNumber(String geniusNumberTemp) {
        this.geniusNumber = geniusNumberTemp;
        if (TextUtils.isEmpty(this.geniusNumber)) {
            mTvGeniusNumber.setVisibility(View.GONE);
        } else {
            mTvGeniusNumber.setVisibility(View.VISIBLE);
            mTvGeniusNumber.setText(getString(R.string.genius_number, this.geniusNumber));
        }
    }

    private void initDeleteFriendButton(View view) {
        lsbDeleteFriend = (LongSolidButton) view.findViewById(R.id.lsb_delete_friend);
        // The gray background is paired with red text, set with the fragment's context.
        lsbDeleteFriend.setBgColorIdArray(GRAY_BUTTON);
        lsbDeleteFriend.getTv().setText(getString(R.string.delete_friend));
        lsbDeleteFriend.getTv().setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff3e3e));


        // The button starts visible only when module switch 116 (default true) and
        // FuncUtil.supportLocalDeleteFriendWatch() both allow it. showInfo later overrides this
        // with the presenter's result, which also requires account type 1.
        boolean moduleSwitch = ModuleSwitchUtil
                .isSwitchOpen(getActivity(), 116, true);
        boolean mobilsFuncSwitch = FuncUtil.supportLocalDeleteFriendWatch();
        boolean support = moduleSwitch && mobilsFuncSwitch;

        if (!support) {
            lsbDeleteFriend.setVisibility(View.GONE);
        } else {
            lsbDeleteFriend.setVisibility(View.VISIBLE);
        }

        lsbDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });

        // Decided here rather than in showInfo, so the report entry's visibility depends only on
        // the conversation, not on the loaded account.
        showReportCome();


    }

    //判断是否显示投诉
    private void showReportCome() {
        // The entry is visible only when the presenter's switch check and isSupportReport both
        // pass; otherwise it is GONE and no click listener is set.
        boolean isSupport = isSupportReport(presenter.getConversation());
        if (presenter.showReportCome() && isSupport) {
            tvReportCome.setVisibility(View.VISIBLE);
            tvReportCome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dbChatAccount == null) {
                        showShortToast(getContext().getResources().getString(R.string.report_failed));
                        return;
                    }

                    showSelectReportContentDialog(dbChatAccount);
                }
            });
        } else {
            tvReportCome.setVisibility(View.GONE);
        }
    }

    /**
     * Serializes the account to JSON on the io scheduler, then on the main thread looks up
     * IReportService through XtcRouter and opens the report with that JSON. A missing service or a
     * serialization error both end in the report_failed toast.
     */
    protected void showSelectReportContentDialog(final DbChatAccount dbChatAccount) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return JSONUtil.toJSON(dbChatAccount);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        IReportService service = XtcRouter.getService(IReportService.class);
                        if (service != null) {
                            service.startReportMsg(getContext(), s);
                        } else {
                            showShortToast(getContext().getResources().getString(R.string.report_failed));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(getContext().getResources().getString(R.string.report_failed));
                    }
                });
    }

    /**
     * A null conversation or a detached fragment gives false. With a known region, the result is
     * true only for exactly "CN_BJ" and conversation type 0, so "CN_BJ" with type 0 gives true and
     * any other region gives false. With a null region, type 0 alone decides.
     */
    private boolean isSupportReport(DbChatConversation conversation) {

        Context context = getContext();
        if (conversation == null || context == null) {
            return false;
        } else {
            String country = DomainManager.getInstance(context).getRegion();
            if (country != null) {
                return "CN_BJ".equals(country) && conversation.getType() == 0;
            } else {
                return conversation.getType() == 0;
            }
        }

    }

    /**
     * The bean is built on every call but only used when the dialog is first created. The left
     * button cancels. The right button dismisses the dialog before starting the delete, so the
     * loading view replaces it.
     */
    protected void confirmDelete() {
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(
                getContext(),
                true,
                getString(R.string.remind_delete_friend),
                R.string.cancel, R.string.sure);
        if (deleteConfirmDlg == null) {
            deleteConfirmDlg = DialogUtil
                    .makeDoubleFlatBtnDialog(getContext(), bean);
        }

        deleteConfirmDlg.getBottomBtn()
                .getLeftButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteConfirmDlg.cancel();
                    }
                });

        deleteConfirmDlg.getBottomBtn()
                .getRightButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteConfirmDlg.dismiss();
                        presenter.deleteFriend();
                    }
                });
        DialogUtil.showDialog(deleteConfirmDlg);
    }



    private void showGeniusNumIntroduceDialog() {
        // Any earlier dialog is dismissed first, so at most one introduce dialog is held and
        // shown; the new one uses the current geniusNumber.
        DialogUtil.dismissDialog(geniusNumberIntroduceDialog);
        geniusNumberIntroduceDialog = new GeniusNumberIntroduceDialog(getActivity(), geniusNumber);
        geniusNumberIntroduceDialog.setGeniusNumber(geniusNumber);
        DialogUtil.showDialog(geniusNumberIntroduceDialog);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, the presenter's callbacks see no view. Its getView() and
        // isViewAttached() checks then skip the UI updates.
        presenter.detachView(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs and the loading view are attached to the activity window, so they are dismissed
        // here to avoid outliving the fragment.
        DialogUtil.dismissDialog(deleteConfirmDlg);
        DialogUtil.dismissDialog(geniusNumberIntroduceDialog);
        if (loadingHolder != null) {
            loadingHolder.dismissLoading();
        }
    }

    @Override
    public void showInfo(DbChatAccount dbChatAccount, boolean isLocalDeleteFriend) {
        LogUtil.d(TAG, "showInfo : dbChatAccount = [" + dbChatAccount + "], deletable = [" + isLocalDeleteFriend + "]");
        this.dbChatAccount = dbChatAccount;
        if (getContext() == null) {
            return;
        }
        // Replaces the visibility from initDeleteFriendButton with the presenter's decision, which
        // adds the account-type check.
        lsbDeleteFriend.setVisibility(isLocalDeleteFriend ? View.VISIBLE : View.GONE);
        tvNickName.setText(dbChatAccount.getOriginalName());
        dealGeniusNumber(dbChatAccount.getGeniusNumber());
        String customIcon = dbChatAccount.getCustomIcon();
        String headUrl;

        // A head already saved by DeleteFriendHeadManager is loaded from its file path. Otherwise
        // the contact default head is shown now and a download of customIcon is started.
        if (DeleteFriendHeadManager.getInstance().isHeadFileExists(customIcon)) {
            headUrl = DeleteFriendHeadManager.getInstance().getHeadFilePath(customIcon);
        } else {
            ContactManager contactManager = ContactManager.getInstance(getContext());
            headUrl = contactManager.getDefaultHead(getContext());
            DeleteFriendHeadManager.getInstance().downloadHeadImage(customIcon);
        }
        // Disk caching is off, so Glide reloads the path each time instead of reusing a cached
        // copy of a file that can change. Load errors fall back to default_custom_default.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.default_custom_default);
        GlideApp.with(getContext())
                .load(headUrl)
                .apply(options)
                .into(ivHead);
    }

    @Override
    public void showShortToast(String message) {
        ToastUtil.showShortCover(getContext(), message);
    }

    /**
     * Creates the holder if needed, so these texts are in place before showLoading displays it.
     */
    @Override
    public void setHelperStr(String loadingText, String faliedText, String succeedText) {
        initLoading();
        if (loadingHolder != null) {
            loadingHolder.setHelperStr(loadingText, faliedText, succeedText);
        }
    }

    @Override
    public void showLoading() {
        initLoading();
        if (loadingHolder != null) {
            // The loading view is shown over the activity's decor view, so this needs the fragment
            // to still have an activity.
            loadingHolder.showLoading(getActivity().getWindow().getDecorView());
        }
    }

    private void initLoading() {
        if (loadingHolder == null) {
            loadingHolder = new LoadingViewHolder(getContext());
        }
    }

    @Override
    public void loadSuccess() {
        if (loadingHolder != null) {
            loadingHolder.loadSuccess();
        }
    }

    /**
     * Only does something once a holder exists. A message containing "1003", such as "code 1003",
     * swaps the failure text to frequent_request. An empty or null message keeps the text set by
     * setHelperStr.
     */
    @Override
    public void loadFailed(String errMsg) {
        if (loadingHolder != null) {
            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("1003")) {
                loadingHolder.setFailedStr(getString(R.string.frequent_request));
            }
            loadingHolder.loadFailed();
        }
    }

    /**
     * Success stays on screen instead of auto-dismissing, and its action finishes the host
     * activity. With no holder, loadSuccess below does nothing and the activity is not finished
     * here.
     */
    @Override
    public void deleteFriendSuccess() {
        if (loadingHolder != null) {
            loadingHolder.setSuccessAutoDismiss(false);
            loadingHolder.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        loadSuccess();
    }

    @Override
    public void finishActivity() {
        // Skips a destroyed activity, because the presenter can call this from an async path after
        // teardown.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().finish();
        }
    }

    /**
     * Reloads from the same fragment arguments; nothing is cached between loads.
     */
    public void reloadData() {
        initData();
    }

    @Override
    public void initData() {
        // Guards against a call before the presenter exists, for example from reloadData.
        if (presenter == null) {
            return;
        }
        Bundle arguments = getArguments();
        // The argument is the account as JSON under "db_account". The presenter treats an empty
        // string as "look it up in the database".
        String dbAccountJsonObj = arguments != null ? arguments.getString("db_account") : "";
        presenter.loadAccountInfo(dbAccountJsonObj);
    }
}
