/*
 * Shows a friend's profile page inside a chat screen. The presenter loads the account, personal
 * info, signature and likes, moments, badges and status, and pushes each result into the update
 * and show callbacks here, which fill the views. onCreateView inflates the layout and initView
 * wires every widget before it calls initData, so the presenter callbacks can rely on those views
 * existing. A ScrollLayout hides an embedded virtual-self fragment above the content; once that
 * fragment loads and the page is visible, showVirtualSelfView opens it, and the recorded opening
 * duration gates a one-off signature bubble animation. Fields such as curInfo, originNickName,
 * dbChatAccount and bgPath are shared between callbacks, so the order in which those callbacks
 * arrive decides what is drawn.
 */
package com.brirevan.chat.message.module.friendinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.basics.conversation.util.BirthdayUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.widget.ContentScrollView;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.business.common.widget.ScrollLayout;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.friendinfo.bigdata.PersonalCenterBehavior;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.chat.message.net.bean.BadgeBean;
import com.brirevan.chat.message.net.bean.Moment;
import com.brirevan.chat.message.net.bean.PersonalBadgeItem;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleResponse;
import com.brirevan.chat.message.net.bean.PersonalInfoResponse;
import com.brirevan.chat.message.net.bean.PersonalState;
import com.brirevan.chat.message.widget.FriendFrameLayout;
import com.brirevan.chat.message.widget.GeniusNumberIntroduceDialog;
import com.brirevan.chat.message.widget.ItemScalableWithBigCorner;
import com.brirevan.chat.message.widget.like.KsgLikeView;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.domain.DomainManager;
import com.brirevan.dress.dress.HeadDressManager;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.util.HeadDressUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.item.clickScale.LeftIconItemWithExtraInfo;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.virtualselfapi.interfaces.ViewLoadCallBack;
import com.brirevan.virtualselfapi.module.friend.FriendVirtualSelfFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * Implementing IShowHeadToViewStrategy lets the ContactHeadManager built in onCreate call back
 * into showContactPortrait when showInfo routes the avatar through the manager.
 */
public class FriendInfoFragment extends BaseFragment<IFriendInfoView, FriendInfoPresenter> implements IFriendInfoView, IShowHeadToViewStrategy {

    private static final String TAG = "FriendInfoFragment";

    /**
     * When a data-center code is known, this is the only code for which isSupportReport can return
     * true.
     */
    public static final String DATA_CENTER_CODE_CN_BJ = "CN_BJ";

    /**
     * Arguments are attached only for a non-null bundle; initData then reads "db_account" and
     * falls back to an empty string when no bundle was set.
     */
    public static FriendInfoFragment newInstance(Bundle bundle) {
        FriendInfoFragment fragment = new FriendInfoFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private ContentScrollView mContentScrollView;
    private ImageView ivGenderBackground;
    private Context mContext;

    private ImageView ivConstellation;
    private ImageView ivGender;
    private TextView tvBirthday;
    private TextView tvConstellation;
    private LinearLayout llBirthdayAndConstellation;
    private ScrollLayout mScrollLayout;
    private KsgLikeView mKsgLikeView;
    private FriendFrameLayout mFlVirtualSelf;
    private TextView tvNoBirthday;
    private FrameLayout mFlContent;
    private View mBottomShadowView;
    private TextView mTvSignatureBubbling;
    private TextView tvReportCome;
    private AnimatorSet mSignatureAnimatorSet;
    private TextView tvNickName;
    private TextView tvOriginalName;

    private TextView tvRealName;

    private ContactHeadManager manager;

    private ImageView ivHead;

    private InputHelper etRemark;

    private ItemScalableWithBigCorner itemGeniusNumber;

    private PersonalBadgeItem itemBadge;

    private LeftIconItemWithExtraInfo personalizedSignatureItem;
    private LeftIconItemWithExtraInfo levelItem;

    private LeftIconItemWithExtraInfo momentItem;

    private LongSolidButton lsbDeleteFriend;
    private LongSolidButton lsbRemarkFriend;

    private DoubleFlatBtnDialog deleteConfirmDlg;
    /**
     * The embedded virtual-self fragment is added at most once by initFriendVirtualSelf, and stays
     * null until a contact with a non-empty openId arrives.
     */
    private FriendVirtualSelfFragment mFriendVirtualSelfFragment;

    private LoadingViewHolder loadingHolder;

    /**
     * Display name taken from the account in showInfo or from updateName; it is compared with the
     * original name and used as the starting text of the remark editor.
     */
    private String originNickName;
    private String originalName;
    /**
     * Set by dealGeniusNumber and handed to the introduce dialog, so it stays null until personal
     * info arrives.
     */
    private String geniusNumber;
    /**
     * True while the page counts as visible; together with isNeedShowVirtualSelf it decides
     * whether the virtual self opens, and it gates the like animation on praise clicks.
     */
    private boolean isFragmentShow;
    private GeniusNumberIntroduceDialog geniusNumberIntroduceDialog;
    private PraiseLinearLayout mPraiseLinearLayout;
    private ImageView ivMyState;
    private LinearLayout llMyState;
    private TextView tvMyState;
    private SVGAImageView ivSvgaAvatarDress;

    /**
     * Built on the first showNoInstallDialog call and reused afterwards.
     */
    DoubleFlatBtnWithTitleDialog mDialog;

    /**
     * Colour resource pairs for LongSolidButton.setBgColorIdArray: the blue pair for the chat and
     * remark buttons, the gray pair for the delete button.
     */
    public static final int BLUE_BUTTON[] = {R.color.color_end_blue,
            R.color.color_start_blue};
    public static final int GRAY_BUTTON[] = {R.color.color_end_gray,
            R.color.color_start_gray};
    /**
     * Friend account set by showInfo; the moment click checks it and returns early while it is
     * still null.
     */
    private DbChatAccount dbChatAccount;

    //动画相关
    private String mSignature;
    /**
     * Three bubble backgrounds, one of which onNext in repeatSignatureAnim picks for each play
     * using an index in 0..2.
     */
    private int[] mToastBackground = new int[]{R.drawable.shape_friend_signature_bubble_bg_1,
            R.drawable.shape_friend_signature_bubble_bg_2,
            R.drawable.shape_friend_signature_bubble_bg_3};
    /**
     * Holds the value returned by scrollToOpenSlowly; a non-zero value acts as a one-shot permit,
     * because showSignatureView runs only when it is non-zero and resets it to 0, so the bubble
     * plays once per opening.
     */
    private int mSignatureAnimDuration = 0;

    /**
     * Created on the first opening of the virtual self; sayHi posts it on resume, and onPause
     * removes it, only after that and while the scroll layout is enabled.
     */
    private Runnable mSayHiRunnable;
    /**
     * Set by a successful virtual-self load and cleared when showVirtualSelfView consumes it, so
     * each successful load opens the layout at most once.
     */
    private boolean isNeedShowVirtualSelf;
    /**
     * Last background path, kept so updatePersonalInfo can reapply it with the gender-matching
     * default once curInfo is known.
     */
    private String bgPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The head manager receives this fragment as its show strategy; showInfo uses it on
        // devices where SystemUtil.isHighMachine returns false.
        manager = new ContactHeadManagerConfig.Builder().setShowHeadStrategy(this).setContext(getContext()).build();
        // Cached context used later by the state switch check, the no-install dialog, direct head
        // loading and the report service.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through AsyncLayoutLoader, and initView runs straight away on the
        // returned view, which also starts the data loading.
        View view = AsyncLayoutLoader.getInstance(getContext())
                .inflateView(R.layout.fragment_friend_info, container);
        initView(view);
        return view;
    }

    /**
     * Finds views and sets up each area of the page; initData and initReceiver come last because
     * the presenter callbacks they trigger write into the signature, level and moment items and
     * the buttons. initBadge and the button set-up already call into presenter, so it must be
     * non-null at this point.
     */
    private void initView(View view) {
        mFlVirtualSelf = (FriendFrameLayout) view.findViewById(R.id.fl_virtual_self);
        mFlContent = (FrameLayout) view.findViewById(R.id.fl_content);
        ivGenderBackground = (ImageView) view.findViewById(R.id.iv_gender_background);
        ivGender = (ImageView) view.findViewById(R.id.iv_gender);
        ivConstellation = (ImageView) view.findViewById(R.id.iv_constellation);
        ivHead = (ImageView) view.findViewById(R.id.iv_info_head);
        tvNickName = (TextView) view.findViewById(R.id.tv_info_nick_name);
        tvOriginalName = (TextView) view.findViewById(R.id.tv_info_original_name);
        tvRealName = (TextView) view.findViewById(R.id.tv_info_real_name);
        tvReportCome = (TextView) view.findViewById(R.id.tvReportCome);
        tvMyState = (TextView)view.findViewById(R.id.my_state_tv);
        ivMyState = (ImageView)view.findViewById(R.id.my_state_iv);
        llMyState=(LinearLayout)view.findViewById(R.id.ll_my_State);
        ivSvgaAvatarDress= (SVGAImageView) view.findViewById(R.id.iv_personal_head_dress);
        mTvSignatureBubbling = (TextView) view.findViewById(R.id.tv_signature_bubbling);
        tvNoBirthday = (TextView) view.findViewById(R.id.tv_no_birthday);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
        llBirthdayAndConstellation = (LinearLayout) view.findViewById(R.id.ll_birthday_and_constellation);
        itemGeniusNumber = (ItemScalableWithBigCorner) view.findViewById(R.id.item_genius_number);
        // Default label before any info arrives: the genius-number text is filled with the "not
        // set" string.
        itemGeniusNumber.getTextView().setText(getString(R.string.genius_number, getString(R.string.not_set)));
        itemGeniusNumber.setOnClickListener(new ItemScalableWithBigCorner.OnClickListener() {
            @Override
            public void onClick() {
                // isNotFastClick returns false for rapid repeated taps, and those taps are dropped
                // after a warning log.
                if (!ClickUtils.isNotFastClick()) {
                    LogUtil.w(TAG, "itemGeniusNumber click too fast");
                    return;
                }
                //展示天才号介绍Dialog
                showGeniusNumIntroduceDialog();
            }
        });



        // When badges are unsupported initBadge leaves itemBadge null, and updateBadge and
        // showInfo both check for that.
        initBadge(view);

        etRemark = (InputHelper) view.findViewById(R.id.et_remark);
        etRemark.setOnInputListener(new InputHelper.OnInputListener() {
            @Override
            public boolean onDone(CharSequence str) {
                // The editor's done action returns whatever updateRemark returns for the typed
                // text and the current display name.
                return presenter.updateRemark(str.toString(), originNickName);
            }

            @Override
            public void onCancel() {

            }
        });

        // Each init step below needs its views already found, and several read presenter switches,
        // so they run after the basic lookups above.
        initScrollLayout(view);
        initLikeView(view);
        initPersonalizedSignatureItem(view);
        initLevelItem(view);
        initMomentItem(view);
        initGoToChatButton(view);
        initRemarkButton(view);
        initDeleteFriendButton(view);
        initPraiseView(view);
        initData();
        initReceiver();
    }

    private void initBadge(View view) {
        // Without badge support itemBadge stays null and no click handler is set.
        if (!presenter.isSupportBadge()) {
            return;
        }

        itemBadge = (PersonalBadgeItem) view.findViewById(R.id.item_badge);
        itemBadge.setClickListener(new PersonalBadgeItem.OnClickListener() {
            @Override
            public void onClick() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // The friend's watch id goes in as the "fId" parameter of the web page opened
                // below, and the click is recorded as a behaviour event.
                HashMap<String, String> params = new HashMap<>();
                params.put("fId", presenter.getFriendWatchId());
                WebActivity.startWebActivity(getContext(), 160, params, "");
                PersonalCenterBehavior.viewFriendBadge();
            }
        });
        itemBadge.setVisibility(View.VISIBLE);
    }

    private void initLikeView(View view) {
        mKsgLikeView = (KsgLikeView) view.findViewById(R.id.ksgLikeView);
        // Registers the three drawables the like view uses for its floating like images.
        mKsgLikeView.addLikeImages(R.drawable.ic_like_1,R.drawable.ic_like_2,R.drawable.ic_like_3);
    }

    private void initScrollLayout(View view) {
        mBottomShadowView = view.findViewById(R.id.tv_bottom_shadow);
        mContentScrollView = (ContentScrollView) view.findViewById(R.id.contentScrollView);
        // Scroll stop and start on the content show or hide the ChatActivity page tag; both
        // callbacks post to the UI thread through HandlerUtil before touching the activity.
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
            public void onScrolling() {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hidePageTag();
                    }
                });
            }

            @Override
            public void onFromTopScrollDown() {
                //天才秀没开启时提示用户
                if (getContext() != null && mScrollLayout != null && !mScrollLayout.isEnable() &&
                        FuncUtil.supportFriendVirtualSelf()) {
                    ToastUtil.showShort(getContext(), getString(R.string.no_virtual_self_tip));
                }
            }
        });
        mScrollLayout = (ScrollLayout) view.findViewById(R.id.scrollLayout);
        // Pull range runs from 0 to 10 dp converted to pixels (20 px at density 2), exit uses the
        // same threshold, and the layout starts closed with horizontal scrolling off.
        mScrollLayout.setMinOffset(0);
        mScrollLayout.setMaxOffset(DimenUtil.dp2px(getActivity(), 10f));
        mScrollLayout.setExitOffset(DimenUtil.dp2px(getActivity(), 10f));
        mScrollLayout.setToClosed();
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(false);
        // mOnScrollChangedListener switches content scrolling and the signature bubble whenever
        // the pull-down layout settles.
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mBottomShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "mTvBottomShadow click");
                // Tapping the bottom shadow always asks the layout to close slowly, whatever its
                // state.
                mScrollLayout.scrollToCloseSlowly();
            }
        });
        ivGenderBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "ivGenderBackground click");
                // Tapping the background closes the layout only when it is not already closed, so
                // taps on a closed page do nothing.
                if (!ScrollLayout.Status.CLOSED.equals(mScrollLayout.getCurrentStatus())) {
                    mScrollLayout.scrollToCloseSlowly();
                }
            }
        });
        //设置天才秀背景布局
        mFlVirtualSelf.setScrollLayout(mScrollLayout);
    }

    /**
     * Called from updateSignatureAndLike once infoResponse exists; only when all four switches are
     * on does the praise bar hide beyond 20 px of scroll and reappear near the top, e.g. scrollY
     * 21 hides it and scrollY 20 shows it.
     */
    private void initScrollViewListener() {
        if(null != mContentScrollView) {
            if(null != infoResponse && infoResponse.isSwitchSelfApp() && infoResponse.isSwitchFriendApp() && infoResponse.isSwitchSelf() && infoResponse.isSwitchFriend()) {
                mContentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(scrollY > 20){
                            mPraiseLinearLayout.setVisibility(View.GONE);
                        }else{
                            mPraiseLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }


    }

    /**
     * Acts only inside ChatActivity and only while the tag is showing, so a stream of scrolling
     * events does not restart the hide animation.
     */
    private void hidePageTag() {
        if (getActivity() != null && getActivity() instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity != null && activity.isTagShow()) {
                activity.startHideTagAnimator();
            }
        }
    }

    /**
     * Mirror of hidePageTag: the show animation starts only when the tag is currently hidden.
     */
    private void showPageTag() {
        if (getActivity() != null && getActivity() instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity != null && !(activity.isTagShow())) {
                activity.startShowTagAnimator();
            }
        }
    }

    /**
     * Becoming visible outside ChatActivity returns before logging and before isFragmentShow is
     * updated, while becoming hidden always continues; inside ChatActivity the activity's tab flag
     * is set first.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//在可见状态下, 执行如下操作
            if (getActivity() != null && getActivity() instanceof ChatActivity) {
                ((ChatActivity)getActivity()).setTab(true);
            } else {
                return;
            }
        }
        LogUtil.d(TAG, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
        // Visibility tracking here applies only to chats the presenter reports as not group chats;
        // onResume and onPause test !isSingleChat instead.
        if (null != presenter && !presenter.isGroupChat()) {
            isFragmentShow = isVisibleToUser;
            // Re-checks whether the virtual self should open now that visibility changed; it opens
            // only if a load has already succeeded.
            this.showVirtualSelfView();
            if (isVisibleToUser) {
                if (mKsgLikeView != null) mKsgLikeView.onResume();
            } else {
                if (mKsgLikeView != null) mKsgLikeView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume() called");
        // sayHi replays the virtual-self greeting 100 ms after each resume, once its runnable
        // exists.
        sayHi();
        // For conversations that are not single chats, resuming counts as visible and restarts the
        // like view.
        if (null != presenter && !presenter.isSingleChat()) {
            isFragmentShow = true;
            this.showVirtualSelfView();
            if (mKsgLikeView != null) mKsgLikeView.onResume();
        }
    }

    private void sayHi() {
        // Requires the runnable created by showVirtualSelfView and an enabled scroll layout;
        // otherwise nothing is posted.
        if (mSayHiRunnable != null && mScrollLayout != null && mScrollLayout.isEnable()) {
            mScrollLayout.postDelayed(mSayHiRunnable, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause() called");
        if (null != presenter && !presenter.isSingleChat()) {
            isFragmentShow = false;
            if (mKsgLikeView != null) mKsgLikeView.onPause();
            // Removes a pending greeting so it does not fire while paused, under the same
            // conditions sayHi used to post it.
            if (mSayHiRunnable != null && mScrollLayout != null && mScrollLayout.isEnable()) {
                mScrollLayout.removeCallbacks(mSayHiRunnable);
            }
        }
    }

    @Override
    public void updatePersonalInfo(PersonalInfoResponse info) {
        LogUtil.d(TAG, "updatePersonalInfo");
        curInfo = info;
        //处理生日、星座
        dealBirthdayAndConstellation(info.getBirthday());
        //处理性别
        dealGender(info.getGender());
        //处理天才号
        dealGeniusNumber(info);
        //处理积分、等级
        dealIntegralAndLevel(info.getScore(), info.getLevel());
        //处理备注和原始名称
        dealRemarksAndNickname();
        // Reapplies the stored background path now that curInfo is set, so the gender-specific
        // default image is used for placeholder and error.
        refreshMainBg(bgPath);
    }

    @Override
    public void refreshMainBg(String bgPath) {
        LogUtil.d(TAG, "refreshMainBg: " + bgPath + ";");
        this.bgPath = bgPath;
        int defaultBg = R.drawable.bg_gender_boy;
        if (curInfo != null && curInfo.getGender() == 1) {
            defaultBg = R.drawable.bg_gender_girl;
        }
        //封面
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(defaultBg)
                .error(defaultBg);
        // The options carry a signature built from the current time, so each call gets a fresh
        // cache key and Glide reloads the image even when the path is unchanged.
        GlideApp.with(this).load(bgPath).apply(options).into(ivGenderBackground);
    }

    /**
     * Last signature-and-like response; initScrollViewListener reads its four switches.
     */
    private PersonalInfoAndLikeRuleResponse infoResponse;

    @Override
    public void updateSignatureAndLike(PersonalInfoAndLikeRuleResponse response) {
        // A null response shows the praise bar and leaves the signature untouched.
        if(null == response) {
            LogUtil.d(TAG, "updateSignatureAndLike: response is null");
            mPraiseLinearLayout.setVisibility(View.VISIBLE);
            return;
        }
        infoResponse=response;
        initScrollViewListener();
        LogUtil.i(TAG, "isSwitchSelf = " + response.isSwitchSelf() + " switchFriend = " + response.isSwitchFriend());
        // The praise bar is visible only when both app-level switches and both user-level switches
        // are on; any one of them off hides it.
        if(response.isSwitchSelfApp() && response.isSwitchFriendApp()){
            mPraiseLinearLayout.setVisibility(response.isSwitchSelf() && response.isSwitchFriend() ? View.VISIBLE : View.GONE);
        } else {
            mPraiseLinearLayout.setVisibility(View.GONE);
        }
        mSignature = response.getSignature();
        // An empty signature leaves the item showing "not set", but the bubble still receives the
        // welcome text.
        if (!TextUtils.isEmpty(mSignature)) {
            personalizedSignatureItem.getTvExtra().setText(mSignature);
        } else {
            mSignature = getString(R.string.welcome_to_my_home_page);
        }
        // The bubble plays here only if the virtual self has already opened and set a non-zero
        // duration; otherwise onScrollFinished triggers it later.
        showSignatureView();
        // Hands the friend's watch id and the like counts to the praise bar, which decides itself
        // between liking and showing the limit dialog.
        mPraiseLinearLayout.setData(presenter.getFriendWatchId(),response.getLikes(),response.getLikeLimit(),response.getRestLikes());
    }

    @Override
    public void updateFriendMoment(Moment moment) {
        // Maps the numeric moment type to a label string; unlisted types keep the "no moment"
        // label, e.g. type 24 gives the video label and type 103 the text label. moment must be
        // non-null.
        int momentType = moment.getType();
        String momentCat = getString(R.string.no_moment);

        switch (momentType) {
            case 3:
            case 7:
            case 103:
                momentCat = getString(R.string.text_moment);
                break;
            case 0:
                momentCat = getString(R.string.mood_moment);
                break;
            case 4:
            case 5:
            case 8:
            case 9:
            case 22:
            case 23:
            case 25:
            case 26:
                momentCat = getString(R.string.photo_moment);
                break;
            case 6:
            case 24:
            case 27:
            case 28:
                momentCat = getString(R.string.video_moment);
                break;
            case 1:
                momentCat = getString(R.string.state_moment);
                break;
            case 2:
                momentCat = getString(R.string.location_moment);
                break;
        }
        momentItem.getTvExtra().setText(momentCat);
    }

    @Override
    public void updateBadge(List<BadgeBean> list) {
        // itemBadge is null when badges are unsupported, and then the list is ignored.
        if (itemBadge != null) {
            itemBadge.updateBadge(list);
        }
    }

    /**
     * Latest personal info, null until updatePersonalInfo; refreshMainBg copes with null, while
     * dealRemarksAndNickname runs only after it has been set.
     */
    private PersonalInfoResponse curInfo;

    private void dealBirthdayAndConstellation(long birthday) {
        // A birthday of zero or below counts as unset: the placeholder text shows and the birthday
        // and constellation row is hidden.
        if (birthday <= 0) {
            tvNoBirthday.setVisibility(View.VISIBLE);
            llBirthdayAndConstellation.setVisibility(View.GONE);
        } else {
            //生日
            String birStr;
            // Without a context the date text is left unchanged, but the constellation part below
            // is still filled in.
            if (getContext() != null) {
                birStr = BirthdayUtil.formatBirthday(getContext(), birthday);
                tvBirthday.setText(birStr);
            }
            //星座
            String constellationStr;
            int icon;
            int textColor;
            // The constellation number from BirthdayUtil picks icon, colour and name for 1 to 12;
            // any other value falls back to the same set as case 1.
            switch (BirthdayUtil.getConstellation(birthday)) {
                case 1:
                    icon = R.drawable.ic_constellation_mojie;
                    textColor = R.color.color_capricornus;
                    constellationStr = getString(R.string.capricornus);
                    break;
                case 2:
                    icon = R.drawable.ic_constellation_shuiping;
                    textColor = R.color.color_aquarius;
                    constellationStr = getString(R.string.aquarius);
                    break;
                case 3:
                    icon = R.drawable.ic_constellation_shuangyu;
                    textColor = R.color.color_pisces;
                    constellationStr = getString(R.string.pisces);
                    break;
                case 4:
                    icon = R.drawable.ic_constellation_baiyang;
                    textColor = R.color.color_aries;
                    constellationStr = getString(R.string.aries);
                    break;
                case 5:
                    icon = R.drawable.ic_constellation_jinniu;
                    textColor = R.color.color_taurus;
                    constellationStr = getString(R.string.taurus);
                    break;
                case 6:
                    icon = R.drawable.ic_constellation_shuangzi;
                    textColor = R.color.color_gemini;
                    constellationStr = getString(R.string.gemini);
                    break;
                case 7:
                    icon = R.drawable.ic_constellation_juxie;
                    textColor = R.color.color_cancer;
                    constellationStr = getString(R.string.cancer);
                    break;
                case 8:
                    icon = R.drawable.ic_constellation_shizi;
                    textColor = R.color.color_leo;
                    constellationStr = getString(R.string.leo);
                    break;
                case 9:
                    icon = R.drawable.ic_constellation_chunv;
                    textColor = R.color.color_virgo;
                    constellationStr = getString(R.string.virgo);
                    break;
                case 10:
                    icon = R.drawable.ic_constellation_tiancheng;
                    textColor = R.color.color_libra;
                    constellationStr = getString(R.string.libra);
                    break;
                case 11:
                    icon = R.drawable.ic_constellation_tianxie;
                    textColor = R.color.color_scorpio;
                    constellationStr = getString(R.string.scorpio);
                    break;
                case 12:
                    icon = R.drawable.ic_constellation_sheshou;
                    textColor = R.color.color_sagittarius;
                    constellationStr = getString(R.string.sagittarius);
                    break;
                default:
                    icon = R.drawable.ic_constellation_mojie;
                    textColor = R.color.color_capricornus;
                    constellationStr = getString(R.string.capricornus);
                    break;
            }
            tvConstellation.setText(constellationStr);
            tvConstellation.setTextColor(getResources().getColor(textColor));
            ivConstellation.setImageResource(icon);
            // Shows the filled row and hides the placeholder, the reverse of the unset branch
            // above.
            llBirthdayAndConstellation.setVisibility(View.VISIBLE);
            tvNoBirthday.setVisibility(View.GONE);
        }
    }

    private void dealGender(int gender) {
        // Gender 1 shows the girl icon and 0 the boy icon, any other value hides it; refreshMainBg
        // likewise treats only 1 as the girl background.
        if (gender == 1) {
            ivGender.setImageResource(R.drawable.ic_girl);
            ivGender.setVisibility(View.VISIBLE);
        } else if (gender == 0) {
            ivGender.setImageResource(R.drawable.ic_boy);
            ivGender.setVisibility(View.VISIBLE);
        } else {
            ivGender.setVisibility(View.GONE);
        }
    }

    private void dealGeniusNumber(PersonalInfoResponse response) {
        geniusNumber = response.getGeniusNumber();
        String watchId = response.getWatchId();
        // The genius number is saved against the watch id only when both are non-empty, and the
        // save runs on a background thread away from the UI.
        if(!TextUtils.isEmpty(geniusNumber) && !TextUtils.isEmpty(watchId)) {
            HandlerUtil.runOnBackground(() -> DeleteFriendManager.getInstance().saveFriendGeniusNumber(watchId, geniusNumber, true));
        }
        // The label shows the number when present, otherwise the "not set" string in the same
        // format.
        String geniusNumberStr = TextUtils.isEmpty(geniusNumber) ? getString(R.string.genius_number, getString(R.string.not_set)) : getString(R.string.genius_number, geniusNumber);
        itemGeniusNumber.getTextView().setText(geniusNumberStr);
    }

    private void dealIntegralAndLevel(int integral, int level) {
        // Only the level is shown, as its decimal string, e.g. level 5 becomes "5".
        levelItem.getTvExtra().setText(String.valueOf(level));
    }

    private void dealRemarksAndNickname() {
        originalName = curInfo.getName();
        // The original-name line is shown only when it differs from the display name;
        // TextUtils.equals treats two nulls as equal, so that case hides it.
        if (TextUtils.equals(originalName, originNickName)) {
            tvOriginalName.setVisibility(View.GONE);
        } else {
            tvOriginalName.setText(getString(R.string.info_original_name, originalName));
            tvOriginalName.setVisibility(View.VISIBLE);
        }
    }

    private void initPersonalizedSignatureItem(View view) {
        personalizedSignatureItem = (LeftIconItemWithExtraInfo) view.findViewById(R.id.item_personalized_signature);
        personalizedSignatureItem.getImageView().setImageResource(R.drawable.ic_personalized_signature);
        personalizedSignatureItem.getTvTitle().setText(getString(R.string.personalized_signature));
        // Initial state before data arrives: icon, title and the "not set" text.
        personalizedSignatureItem.getTvExtra().setText(getString(R.string.not_set));
    }

    private void initLevelItem(View view) {
        levelItem = (LeftIconItemWithExtraInfo) view.findViewById(R.id.item_level);
        levelItem.getImageView().setImageResource(R.drawable.ic_level);
        levelItem.getTvTitle().setText(getString(R.string.level));
        TextView tvExtra = levelItem.getTvExtra();
        // getDimensionPixelOffset already returns pixels, so the size is applied in
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        tvExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_19));
        tvExtra.setTextColor(getResources().getColor(R.color.color_level));
        // The level shows "1" until updatePersonalInfo writes the real value.
        tvExtra.setText(String.valueOf(1));
    }

    private void initMomentItem(View view) {
        momentItem = (LeftIconItemWithExtraInfo) view.findViewById(R.id.item_moment);
        momentItem.getImageView().setImageResource(R.drawable.ic_moment);
        momentItem.getTvTitle().setText(getString(R.string.moment));
        momentItem.getTvExtra().setText(getString(R.string.no_moment));
        momentItem.setClickListener(new LeftIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click runs through a chain of guards: rapid taps, the module switch, a
                // missing account and the function switch each end it early.
                if (!ClickUtils.isNotFastClick()) {
                    LogUtil.w(TAG, "momentItem click too fast");
                    return;
                }
                // The behaviour event is recorded before the switch checks, so clicks blocked
                // below are still counted.
                PersonalCenterBehavior.clickFriendMoment();
                if(!ModuleSwitchUtil.isSwitchOpen(getActivity(), 47, true)) {
                    LogUtil.w(TAG, "momentItem click: 全网开关关闭");
                    return;
                }
                if (dbChatAccount == null) {
                    LogUtil.w(TAG, "momentItem click: dbChatAccount is null");
                    return;
                }
                String iconPath = "";
                // The account's original name and an empty icon path are the defaults; a contact
                // entry for the account overrides both.
                String remarks = dbChatAccount.getOriginalName();
                ContactManager contactManager = ContactManager.getInstance(getActivity());
                ContactBean contactBean = contactManager.getContactByWatchId(dbChatAccount.getAccountId());
                if (contactBean!=null){
                    remarks = contactBean.getName();
                    iconPath = contactBean.getPhotoPath();
                }
                Intent intent = new Intent();
                intent.setAction("com.brirevan.moment.module.share.ShareActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("INTENT_EXTRA_WATCH_ID", dbChatAccount.getAccountId());
                intent.putExtra("INTENT_EXTRA_NAME", remarks);
                intent.putExtra("INTENT_EXTRA_ICON_PATH", iconPath);
                intent.putExtra("INTENT_EXTRA_IS_SELF", false);

                //判断微聊朋友圈功能开关
                if (!WeiChatFunSwitchUtil.isFunSwitchOpen(getActivity(), "com.brirevan.moment", true)) {
                    ToastUtil.showShort(getActivity(), getString(R.string.function_forbid_toast));
                    return;
                }
                // resolveActivity returns null when no installed activity handles the action, and
                // then the general moment page is opened through the share service instead.
                ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                if (null == componentName) {
                    LogUtil.w(TAG, "无法打开好友个人动态页面，直接打开好友圈");
                    startMomentActivity();
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    private void startMomentActivity() {
        // Nothing happens without a context.
        Context context = getContext();
        if (context == null) {
            return;
        }
        ShareAppMsg appMsg = new ShareAppMsg();
        appMsg.setTargetPackage("com.brirevan.moment");
        appMsg.setTargetClass("com.brirevan.moment.module.main.MomentActivity");
        appMsg.setAppName(getContext().getString(R.string.moment));

        // The message naming target package and class is serialised to JSON and passed with the
        // context to method 4 of the share service through the router.
        XtcRouter.builder("/Share/ShareService")
                .withArgs(new Object[]{context, JSONUtil.toJSON(appMsg)}).callMethod(4);
    }

    private void initGoToChatButton(View view) {
        LongSolidButton lsbGoToChat = (LongSolidButton) view.findViewById(R.id.lsb_go_to_chat);
        // In a single chat the chat button is hidden; otherwise it hands dbChatAccount to the
        // presenter, which may still be null before showInfo runs.
        if(presenter.isSingleChat()) {
            lsbGoToChat.setVisibility(View.GONE);
        } else {
            lsbGoToChat.setBgColorIdArray(BLUE_BUTTON);
            lsbGoToChat.getTv().setText(getString(R.string.start_to_chat));
            lsbGoToChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.gotoChat(dbChatAccount);
                }
            });
        }
    }

    private void initRemarkButton(View view) {
        lsbRemarkFriend = (LongSolidButton) view.findViewById(R.id.lsb_remark_friend);
        lsbRemarkFriend.setBgColorIdArray(BLUE_BUTTON);
        lsbRemarkFriend.getTv().setText(getString(R.string.remark));
        // The button starts hidden; its final visibility comes from the module switch below, with
        // a closed default, and setupView can override it later.
        lsbRemarkFriend.setVisibility(View.GONE);
        if(presenter.isSingleChat()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lsbRemarkFriend.getLayoutParams();
            // In a single chat the remark button gets a 10 dp top margin.
            layoutParams.topMargin = DimenUtil.dp2px(getContext(), 10f);
        }
        lsbRemarkFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is pre-filled only when a name exists; otherwise it keeps its current
                // text.
                if(!TextUtils.isEmpty(originNickName)) {
                    etRemark.setCurrentText(originNickName);
                }
                etRemark.showInputMethod();
                // Shows the keyboard first and then tells the presenter that remark input has
                // begun.
                presenter.enterRemarkInput();
            }
        });

        if (!ModuleSwitchUtil.isSwitchOpen(getActivity(), 2146, false)) {
            lsbRemarkFriend.setVisibility(View.GONE);
        } else {
            lsbRemarkFriend.setVisibility(View.VISIBLE);
        }
    }

    private void initDeleteFriendButton(View view) {
        lsbDeleteFriend = (LongSolidButton) view.findViewById(R.id.lsb_delete_friend);
        lsbDeleteFriend.setBgColorIdArray(GRAY_BUTTON);
        lsbDeleteFriend.getTv().setText(getString(R.string.delete_friend));
        lsbDeleteFriend.getTv().setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff3e3e));
        lsbDeleteFriend.setVisibility(View.GONE);
        lsbDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        //全网开关判断能否删除好友
        boolean listSwitch = ModuleSwitchUtil.isSwitchOpen(getActivity(), 116, true) && FuncUtil.supportLocalDeleteFriendWatch();
        if (listSwitch == false) {
            lsbDeleteFriend.setVisibility(View.GONE);
        } else {
            lsbDeleteFriend.setVisibility(View.VISIBLE);
        }

        // The report entry is set up here as well, from the presenter's conversation.
        showReportCome();
    }

    private void confirmDelete() {
        DoubleFlatBtnBean leftFlatBtnBean = new DoubleFlatBtnBean(getContext(), true,
                getString(R.string.remind_delete_friend), R.string.cancel, R.string.sure);
        // The dialog is built only once and reused; both button listeners are set again on every
        // call.
        if(null == deleteConfirmDlg) {
            deleteConfirmDlg = DialogUtil.makeDoubleFlatBtnDialog(getContext(),
                    leftFlatBtnBean);
        }
        deleteConfirmDlg.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button cancels the dialog, while the right one dismisses it and then
                // starts the delete; a successful delete reaches deleteFriendSuccess, which
                // finishes the activity.
                deleteConfirmDlg.cancel();
            }
        });
        deleteConfirmDlg.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmDlg.dismiss();
                presenter.deleteFriend();
            }
        });
        DialogUtil.showDialog(deleteConfirmDlg);
    }

    private void showReportCome() {
        boolean isSupportReport = isSupportReport(presenter.getConversation());
        // The report entry shows only when the presenter allows it and isSupportReport agrees;
        // otherwise it is hidden with no listener set.
        if (!presenter.showReportCome() || !isSupportReport) {
            tvReportCome.setVisibility(View.GONE);
            return;
        }
        tvReportCome.setVisibility(View.VISIBLE);
        tvReportCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectReportContentDialog(dbChatAccount);
            }
        });
    }

    /**
     * Returns true only for conversation type 0 and, when a data-center code is known, only if it
     * equals CN_BJ; a null conversation or context gives false. E.g. code "X" with type 0 gives
     * false, a null code with type 0 gives true.
     */
    private boolean isSupportReport(DbChatConversation conversation) {
        Context context = getContext();
        boolean isSupportReport = false;
        if (conversation != null && context != null) {
            String dataCenterCode = DomainManager.getInstance(context).getDataCenterCode();
            if (dataCenterCode != null) {
                isSupportReport = DATA_CENTER_CODE_CN_BJ.equals(dataCenterCode) && conversation.getType() == 0;
            } else {//获取不到数据中心Code,只展示单聊中的举报入口
                isSupportReport = conversation.getType() == 0;
            }
        }
        return isSupportReport;
    }

    private void showSelectReportContentDialog(DbChatAccount dbFriend) {
        // The report service comes from the router and may be null, in which case nothing is
        // shown.
        IReportService service = XtcRouter.getService(IReportService.class);
        if (service != null) {
            service.showSelectReportContentDialog(mContext, dbFriend);
        }
    }

    private void initPraiseView(View view) {
        mPraiseLinearLayout = (PraiseLinearLayout) view.findViewById(R.id.praiseView);
        mPraiseLinearLayout.setOnPraiseClickListener(new PraiseLinearLayout.OnPraiseClickListener() {
            @Override
            public void onPraiseClick() {
                LogUtil.i(TAG, "onPraiseClick");
                // The floating like animation plays only while the page counts as visible; over
                // the limit the praise bar asks for PraiseLimitDialog instead.
                if(isFragmentShow) {
                    mKsgLikeView.addFavor();
                }
            }

            @Override
            public void showPriseLimit() {
                LogUtil.i(TAG, "showPriseLimit");
                DialogUtil.showDialog(new PraiseLimitDialog(getContext()));
            }
        });
    }

    @Override
    public void showRemakeFail(boolean isIllegal) {
        if (loadingHolder == null) {
            LogUtil.i(TAG, "showRemakeFail, loadingHolder == null");
            return;
        }

        if (isIllegal) {
            loadingHolder.loadFailed(getString(R.string.illegal_hint));
        } else {
            loadingHolder.loadFailed(getString(R.string.remark_fail));
        }
    }

    private void showGeniusNumIntroduceDialog() {
        // Any earlier dialog is dismissed before a new one is built, so at most one is open;
        // geniusNumber is null until personal info has arrived.
        DialogUtil.dismissDialog(geniusNumberIntroduceDialog);
        geniusNumberIntroduceDialog = new GeniusNumberIntroduceDialog(getActivity(), geniusNumber);
        geniusNumberIntroduceDialog.setGeniusNumber(geniusNumber);
        DialogUtil.showDialog(geniusNumberIntroduceDialog);
    }

    @Override
    public void setupView(boolean showRealName, boolean remarkable, boolean deletable) {
        LogUtil.d(TAG, "setupView: showRealName = [" + showRealName + "], " +
                "remarkable = [" + remarkable + "], deletable = [" + deletable + "]");
        realNameEnabled = showRealName;
        tvRealName.setVisibility(showRealName ? View.VISIBLE : View.GONE);
        lsbDeleteFriend.setVisibility(deletable ? View.VISIBLE : View.GONE);
        lsbRemarkFriend.setVisibility(remarkable ? View.VISIBLE : View.GONE);
    }

    private boolean realNameEnabled;

    @Override
    public void updateState(final PersonalState personalState){

        if (!ModuleSwitchUtil.isSwitchOpen(mContext, 3394, false)) {
            return;
        }

        if (personalState == null || personalState.getStatusId()==0||TextUtils.isEmpty(personalState.getDesc())||(System.currentTimeMillis()>personalState.getExpireTime())){
            return;
        }

        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // refreshMessage runs only when refreshConversation returns true, and both run off
                // the UI thread.
                if(presenter.refreshConversation(personalState))
                presenter.refreshMessage(personalState);
            }
        });


        // The state row becomes visible with the state icon loaded by Glide and its description;
        // tapping it opens the personal center.
        llMyState.setVisibility(View.VISIBLE);
        GlideApp.with(this).load(personalState.getUrl()).into(ivMyState);
        tvMyState.setText(personalState.getDesc());

        llMyState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherPackage(personalState);
            }
        });

    }

    /**
     * 打开个人中心查看好友状态，未安装时提示下载
     *
     */
    private void goOtherPackage(PersonalState personalState){

        // Installation is checked on every tap, so installing the app between taps switches to the
        // open-state path.
        if(!SystemUtil.isAppInstalled(mContext, "com.brirevan.personalcenter")){
            LogUtil.i(TAG, "未安装");
            showNoInstallDialog("com.brirevan.personalcenter");
        }else{
            presenter.gotoState("com.brirevan.personalcenter",personalState);
        }
    }

    private void showNoInstallDialog(final String packageName) {
        // The dialog and its listeners are built only on the first call, so the package name used
        // by the download button is the one from that first call.
        if (mDialog == null) {
            DoubleFlatBtnWithTitleBean bean = new DoubleFlatBtnWithTitleBean(
                    mContext, false, getString(R.string.download_dec_title),
                    getString(R.string.download_personal_center),
                    R.string.cancel, R.string.go_to_download);
            mDialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(mContext, bean);
            mDialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(mDialog);
                }
            });
            mDialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.gotoDownloadAPP(packageName);
                    DialogUtil.dismissDialog(mDialog);
                }
            });
        }
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the view from the presenter, releases the SVGA head dress, then unregisters the
        // receiver through the same application context used in initReceiver.
        presenter.detachView(true);
        HeadDressManager.getInstance(getContext()).releaseHeadDress(ivSvgaAvatarDress);
        if (receiver != null) {
            BroadcastReceiverUtil.unregisterReceiver(ContextUtils.getContext(), receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and drops both dialogs, closes any loading overlay, then has the presenter
        // drop its dress callback and unregister.
        DialogUtil.dismissDialog(deleteConfirmDlg);
        deleteConfirmDlg = null;
        DialogUtil.dismissDialog(geniusNumberIntroduceDialog);
        geniusNumberIntroduceDialog = null;
        if(null != loadingHolder) loadingHolder.dismissLoading();
        presenter.releaseDressHeadCallBack();
        presenter.unRegister();
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager manager, ContactBean bean, View view, BitmapDrawable portraitDrawable) {
        LogUtil.d(TAG, "showContactPortrait() called with: context = [" + context + "], contact = [" + bean + "]");
        view.setTag(R.string.contact_head_dislocation_tag, null);
        view.setTag(R.string.contact_head_last_update_tag, null);

        if(null == bean || null == view) {
            showDefaultHead();
            return;
        }

        final ImageView targetView = (ImageView)view;  // 目标View
        RequestOptions options = new RequestOptions()
                .dontAnimate().circleCrop().error(R.drawable.ic_portrait_default);
        // 加载好友头像
        GlideApp.with(context).load(portraitDrawable).apply(options)
                .into(new SimpleTarget<Drawable>(getResources().getDimensionPixelSize(R.dimen.dp_44),
                        getResources().getDimensionPixelSize(R.dimen.dp_44)) {
                    // Success writes into the view passed by the manager, while failure goes
                    // through showDefaultHead and so always targets ivHead.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        targetView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showDefaultHead();
                    }
                });
    }

    private void showDefaultHead() {
        // The disk cache is off, so the default head is decoded fresh on each call.
        RequestOptions options = new RequestOptions()
                .dontAnimate().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideApp.with(this.getContext()).load(presenter.getDefaultHead()).apply(options).into(ivHead);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtil.showShortCover(getContext(), msg);
    }

    @Override
    public void setHelperStr(String str1, String str2, String str3) {
        // The loading holder is created lazily on first use, here or in showLoading.
        initLoading();
        if (null != loadingHolder) loadingHolder.setHelperStr(str1, str2, str3);
    }

    @Override
    public void showLoading() {
        initLoading();
        // The overlay attaches to the activity's decor view, so this needs an attached activity.
        if (null != loadingHolder) loadingHolder.showLoading(getActivity().getWindow().getDecorView());
    }

    private void initLoading() {
        if(loadingHolder == null) loadingHolder = new LoadingViewHolder(getContext());
    }


    @Override
    public void loadSuccess() {
        if (null != loadingHolder) loadingHolder.loadSuccess();
    }

    @Override
    public void loadFailed(String errorCode) {
        if (null != loadingHolder) {
            // Any error code containing "1003" swaps the failure text for the frequent-request
            // message, e.g. "E1003" matches too; other codes keep the default text.
            if(!TextUtils.isEmpty(errorCode) && errorCode.contains("1003")) {
                loadingHolder.setFailedStr(getString(R.string.frequent_request));
            }
            loadingHolder.loadFailed();
        }
    }

    @Override
    public void deleteFriendSuccess() {
        // Auto-dismiss is turned off and the finish action set before loadSuccess, so the activity
        // closes from the success action; with no holder loadSuccess does nothing and the activity
        // stays open.
        if (null != loadingHolder) {
            loadingHolder.setSuccessAutoDismiss(false);
            loadingHolder.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    if (null != getActivity()) getActivity().finish();
                }
            });
        }
        loadSuccess();
    }

    @Override
    public void updateName(String name) {
        // Updates the shared display name and title; the original-name line is not recomputed
        // here.
        originNickName = name;
        tvNickName.setText(originNickName);
    }

    @Override
    public void showInfo(DbChatAccount friend, ContactBean contactBean) {
        LogUtil.d(TAG, "showInfo() called with: dbChatAccount = [" + friend + "], contactBean = [" + contactBean + "]");
        dbChatAccount = friend;

        if(null != contactBean) {
            if (SystemUtil.isHighMachine()) {
                showHeadDirect(contactBean);

            } else {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_44);
                int height = getResources().getDimensionPixelSize(R.dimen.dp_44);
                manager.showHead(getContext(), contactBean, ivHead, width, height);
            }
            initFriendVirtualSelf(contactBean.getOpenId());
        } else {
            // No contact means no openId, so the virtual-self pull-down is turned off.
            mScrollLayout.setEnable(false);
            RequestOptions options = new RequestOptions()
                    .dontAnimate().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.default_custom_default);
            // Account type 2 gets a fixed portrait and hides the signature, moment, level, badge
            // and genius-number items.
            if(friend.getAccountType() == 2) {
                GlideApp.with(getContext()).load(R.drawable.ic_portrait_teacher_app).apply(options).into(ivHead);
                personalizedSignatureItem.setVisibility(View.GONE);
                momentItem.setVisibility(View.GONE);
                levelItem.setVisibility(View.GONE);
                personalizedSignatureItem.setVisibility(View.GONE);
                if (itemBadge != null) {
                    itemBadge.setVisibility(View.GONE);
                }
                itemGeniusNumber.setVisibility(View.GONE);
            } else {
                GlideApp.with(getContext()).load(presenter.getDefaultHead()).apply(options).into(ivHead);
            }
        }

        originNickName = friend.getNickName();
        tvNickName.setText(originNickName);
        // The editor is preloaded with the current name so remark input starts from it.
        etRemark.setCurrentText(originNickName);

        if(!TextUtils.isEmpty(friend.getRealName())) {
            tvRealName.setText(getString(R.string.info_real_name, friend.getRealName()));
        }else {
            tvRealName.setText(getString(R.string.info_real_name, getString(R.string.not_set)));
        }

        // The connect listener loads this user's own head dress once the dress service is
        // connected; the nickname shader then uses the friend's watch id.
        presenter.bindDressService(mDressServiceConnectListener);
        // 昵称上色
        HeadDressUtil.setNicknameShader(presenter.getFriendWatchId(), tvNickName, 0);
    }


    private void showHeadDirect(ContactBean contactBean) {
        // The contact's last-updated timestamp is the cache signature, so a cached photo is reused
        // until the contact changes.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .signature(new ObjectKey(contactBean.getLastUpdatedTimestamp()))
                .dontAnimate()
                .circleCrop()
                .error(R.drawable.default_custom_default);
        GlideApp.with(mContext).load(contactBean.getPhotoPath()).apply(options).into(ivHead);
    }

    private void initFriendVirtualSelf(String openId) {
        boolean supportVirtualSelf = FuncUtil.supportFriendVirtualSelf();
        // Unsupported feature or an empty openId disables the pull-down and adds no fragment.
        if(!supportVirtualSelf) {
            LogUtil.d(TAG, "initFriendVirtualSelf : 不支持好友的天才秀显示");
            mScrollLayout.setEnable(false);
            return;
        }
        if(TextUtils.isEmpty(openId)) {
            LogUtil.d(TAG, "initFriendVirtualSelf : openId is null ");
            mScrollLayout.setEnable(false);
            return;
        }
        LogUtil.d(TAG, "initFriendVirtualSelf : openId = " + openId);
        //避免重复添加Fragment
        if(null != mFriendVirtualSelfFragment) {
            LogUtil.d(TAG, "mFriendVirtualSelfFragment not null");
            return;
        }
        mFriendVirtualSelfFragment = FriendVirtualSelfFragment.newInstance(openId);
        // The fragment goes into the activity's fragment manager inside fl_virtual_self;
        // commitAllowingStateLoss lets the add go through even after state was saved.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_virtual_self, mFriendVirtualSelfFragment);
        transaction.commitAllowingStateLoss();
        // The callback is set right after commit, which runs asynchronously, so the fragment has
        // not loaded yet when it is installed.
        mFriendVirtualSelfFragment.setViewLoadCallBack(new ViewLoadCallBack() {
            @Override
            public void onLoadSuccess() {
                LogUtil.d(TAG, "friendVirtualSelf onLoadSuccess");
                isNeedShowVirtualSelf = true;
                mScrollLayout.setEnable(true);
                // A successful load enables pulling and opens the layout right away if the page is
                // visible.
                showVirtualSelfView();
            }

            @Override
            public void onLoadFail() {
                mScrollLayout.setEnable(false);
                isNeedShowVirtualSelf = false;
                LogUtil.d(TAG, "friendVirtualSelf onLoadFail");
            }
        });
    }

    private void showVirtualSelfView() {
        LogUtil.d(TAG, "showVirtualSelfView: " + " isFragmentShow = " + isFragmentShow + ", isVirtualSelfLoadSuccess = " + isNeedShowVirtualSelf);
        // Both flags must be true; isNeedShowVirtualSelf is cleared at once so a second call
        // before the delay does not schedule a second opening.
        if(isFragmentShow && isNeedShowVirtualSelf && null != mScrollLayout) {
            isNeedShowVirtualSelf = false;
            mScrollLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 100 ms the virtual self greets with argument 1000, and taps on its
                    // area greet again with 0.
                    mFriendVirtualSelfFragment.sayHi(1000);
                    mFlVirtualSelf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFriendVirtualSelfFragment.sayHi(0);
                        }
                    });
                    //展开天才秀，记录动画时长供签名动画使用
                    mSignatureAnimDuration = mScrollLayout.scrollToOpenSlowly();
                    //初始化页面
                    mContentScrollView.scrollTo(0, 0);

                    // The greeting runnable is created once and then reused by sayHi on resume and
                    // removed in onPause.
                    if (mSayHiRunnable == null) {
                        mSayHiRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mFriendVirtualSelfFragment.sayHi(0);
                            }
                        };
                    }
                }
            }, 100);
        }
    }

    private void showSignatureView() {
        // Two callers reach this, updateSignatureAndLike and onScrollFinished; it plays only once
        // both a duration and a signature exist. E.g. the layout opens before the signature
        // arrives: the first call finds the signature empty and returns, the later call plays and
        // resets the duration.
        if (mSignatureAnimDuration == 0) {
            LogUtil.d(TAG, "showSignatureView : 动画时长不能为0");
            return;
        }
        if (TextUtils.isEmpty(mSignature)) {
            LogUtil.d(TAG, "mSignature is empty");
            return;
        }
        // The duration is reset before playing so further calls do nothing until the layout opens
        // again.
        mSignatureAnimDuration = 0;
        LogUtil.d(TAG, "showSignatureView");
        mTvSignatureBubbling.setText(mSignature);
        repeatSignatureAnim();
    }


    private void repeatSignatureAnim() {
        // 签名气泡共播放3次
        Observable.zip(Observable.range(0, 3), Observable.interval(200L, 4100L, TimeUnit.MILLISECONDS),
                new Func2<Integer, Long, Integer>() {
                    @Override
                    public Integer call(Integer integer, Long aLong) {
                        return integer;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {
                // After the third play a LayoutTransition is installed on the content frame, so
                // later layout changes there animate.
                LayoutTransition transition = new LayoutTransition();
                mFlContent.setLayoutTransition(transition);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer integer) {
                LogUtil.d(TAG, "playSignatureAnim count = " + integer);
                // nextInt(100) gives 0 to 99, and modulo 3 maps that to a background index of 0, 1
                // or 2.
                int index = new Random().nextInt(100) % 3;
                mTvSignatureBubbling.setBackgroundResource(mToastBackground[index]);
                // Each play resets the transforms, because the previous run leaves the bubble
                // moved up 350 px and hidden.
                mTvSignatureBubbling.setTranslationY(0);
                mTvSignatureBubbling.setScaleX(1f);
                mTvSignatureBubbling.setScaleY(1f);
                mTvSignatureBubbling.setVisibility(View.VISIBLE);
                playSignatureAnim();
            }
        });
    }

    private void playSignatureAnim() {
        // The AnimatorSet is built on the first play and restarted after that: scale 0.5 to 1 to
        // 1.2 to 1 over 400 ms and a 350 px rise over 4000 ms together, so one play lasts 4000 ms.
        if (mSignatureAnimatorSet != null) {
            mSignatureAnimatorSet.start();
        } else {
            ObjectAnimator scaleXAnimator = ObjectAnimator
                    .ofFloat(mTvSignatureBubbling, "scaleX", 0.5f, 1.0f, 1.2f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator
                    .ofFloat(mTvSignatureBubbling, "scaleY", 0.5f, 1.0f, 1.2f, 1.0f);

            ObjectAnimator tranAnimator = ObjectAnimator
                    .ofFloat(mTvSignatureBubbling, "translationY", 0f, -350f);

            scaleXAnimator.setDuration(400);
            scaleYAnimator.setDuration(400);
            tranAnimator.setDuration(4000);

            mSignatureAnimatorSet = new AnimatorSet();
            mSignatureAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mSignatureAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, tranAnimator);
            mSignatureAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding the bubble at the end lets onNext show it again for the next play.
                    mTvSignatureBubbling.setVisibility(View.GONE);
                    LogUtil.d(TAG, "onAnimationEnd");
                }
            });
            mSignatureAnimatorSet.start();
        }
    }

    @Override
    public void startToChatActivity(DbChatConversation dbConversation) {
        // Without a context nothing starts and the current activity is not finished.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        // The conversation travels as JSON along with a saved flag, and FLAG_ACTIVITY_SINGLE_TOP
        // reuses a ChatActivity already at the top of the task.
        intent.putExtra("dbConversation", JSONUtil.toJSON(dbConversation));
        intent.putExtra("dbConversation_saved", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        getContext().startActivity(intent);

        finishActivity();
    }

    @Override
    public void finishActivity() {
        // Skips finishing when the activity is null or already destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void setMyHeadDress(String pfId) {
        // An empty profile id or no context logs a warning and shows nothing; otherwise the SVGA
        // dress goes into the view released in onDestroyView.
        if(TextUtils.isEmpty(pfId) || getContext() == null) {
            LogUtil.w(TAG, "setMyHeadDress watchId is null");
            return;
        }
        HeadDressManager.getInstance(getContext()).showHeadDress(getContext(), pfId, ivSvgaAvatarDress);

    }

    /**
     * Passed to bindDressService in showInfo; connecting loads this user's own head dress, and a
     * disconnect is ignored.
     */
    DressServeImpl.DressServiceConnectListener mDressServiceConnectListener = new DressServeImpl.DressServiceConnectListener() {
        @Override
        public void onServiceConnected() {
            LogUtil.i(TAG, "装扮服务连接成功，设置我的头像装扮");
            presenter.loadMyHeadFromDress();
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentOffset) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            LogUtil.d(TAG, "onScrollFinished: currentStatus = " + currentStatus);
            // A closed layout re-enables content scrolling; any other settled state plays the
            // signature bubble and locks content scrolling.
            if (ScrollLayout.Status.CLOSED.equals(currentStatus)) {
                mContentScrollView.setScrollEnable(true);
            } else {
                showSignatureView();
                mContentScrollView.setScrollEnable(false);
                // The tag works as a first-time marker: the first non-closed finish only sets it
                // to "", and every later one records a pull-down behaviour event.
                if(mContentScrollView.getTag() != null) {
                    PersonalCenterBehavior.pullDownVirtualself();
                } else {
                    mContentScrollView.setTag("");
                }
            }
        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * Public entry that reruns initData, reloading the conversation and account info.
     */
    public void reloadData() {
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Does nothing until a presenter exists; the conversation is reloaded before the account
        // info is requested with the "db_account" argument.
        if(presenter == null) return;
        Bundle bundle = getArguments();
        String dbAccount = bundle != null ? bundle.getString("db_account") : "";
        presenter.reloadConversation();
        presenter.loadAccountInfo(dbAccount);
    }

    @Override
    public FriendInfoPresenter createPresenter() {
        // The presenter gets the application context, which outlives this fragment's activity;
        // getContext must be non-null when this runs.
        return new FriendInfoPresenter(getContext().getApplicationContext());
    }


   private MyStateRefreshReceiver receiver;

    /**
     * Registers a new receiver for "refresh_state_to_get_likes" on the application context each
     * time it runs; the field keeps only the latest one for onDestroyView to unregister.
     */
    public void initReceiver() {
       receiver = new MyStateRefreshReceiver();
        IntentFilter filter = new IntentFilter("refresh_state_to_get_likes");
        BroadcastReceiverUtil.registerReceiver(ContextUtils.getContext(), receiver, filter);
    }

    /**
     * Inner class, so it holds this fragment and reaches its presenter; each broadcast asks the
     * presenter to refresh the friend's personal state.
     */
    public class MyStateRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG,"refresh friend information");
            presenter.refreshPersonalState();
        }
    }

}
