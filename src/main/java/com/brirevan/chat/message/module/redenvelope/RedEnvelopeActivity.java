/*
 * Shows a red envelope either as an openable envelope or as its detail, chosen by the envelope
 * type, whether this user sent the message, and the grab type passed in the launch intent.
 * startRedEnvelopeActivity turns the message and detail into JSON on an IO thread, onCreate parses
 * them back off the main thread, and showData then picks the view once parsing succeeds. Opening
 * goes through the presenter: a coin tap calls dismantleRedEnvelope, the result lands in
 * dismantlingRedEnvelope, which asks for the detail, and showDetail fills the list and plays the
 * animations. mIsAutoPop, mOpenResult and mScrollLength are shared between the animation listeners
 * and those callbacks. A broadcast receiver and a content observer close the screen on outside
 * events or when the group chat switch turns off.
 */
package com.brirevan.chat.message.module.redenvelope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.RedEnvelopeAdapter;
import com.brirevan.chat.message.module.presenter.RedEnvelopePresenter;
import com.brirevan.chat.message.module.view.interfaces.RedEnvelopeView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetailBean;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetailMemberBean;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.widget.AirRedEnvelopeDialog;
import com.brirevan.chat.message.widget.EaseCubicInterpolator;
import com.brirevan.chat.message.widget.FriendRedEnvelopeDetailReceiverView;
import com.brirevan.chat.message.widget.FriendRedEnvelopeDetailSenderView;
import com.brirevan.chat.message.widget.openredenvelopeview.OpenRedEnvelopeView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 红包详情Activity
 */
public class RedEnvelopeActivity extends BaseWeiChatActivity<RedEnvelopeView, RedEnvelopePresenter> implements RedEnvelopeView {
    private static final String TAG = "RedEnvelope_OPEN";

    /**
     * Envelope view with the coin; it is hidden once a friend view or the detail list takes over.
     */
    private OpenRedEnvelopeView mOpenRedEnvelopeView;
    private FriendRedEnvelopeDetailReceiverView viewFriendReceiver;
    private FriendRedEnvelopeDetailSenderView viewFriendSender;
    private RecyclerView mRvDetail;/**< 详情列表 */
    private RelativeLayout mRlBg;/**< 根部视图 */
    private View mViewBg;/**< 背景图 */
    /**
     * Shown by showDetail when the member list is null or empty.
     */
    private RelativeLayout mRlNoMember;
    /**
     * Taken from ConversationManager, not from the intent; dealGroupChatFunSwitch uses it to
     * decide whether a closed group switch must finish this screen.
     */
    private DbChatConversation mDbChatConversation;
    private RedEnvelopeMsg mRedEnvelopeMsg;/**< 红包消息体 */
    private RedEnvelopeDetail mRedEnvelopeDetail;/**< 获取到的红包详情集合 */
    /**
     * Passed unchanged to every presenter request for dismantling or detail.
     */
    private String mWatchId;
    /**
     * Drives the branches in showData, showSendFriendDetail and checkUpdateMsgFragment, which test
     * the values 0, 2, 3 and 4; it is 0 when the intent has no such extra.
     */
    private int mGrabType;
    /**
     * Cleared when the pop animation ends; onCreate reads it to tell whether that end already
     * happened before the intent data was parsed.
     */
    private boolean mIsAutoPop = true;/**< 是否需要自动弹出（onResume再次调用是否要重新加载动画） */
    private ValueAnimator mRvAnimator;/**< 动画控制类（主要用于控制已领取RecyclerView的滚动） */
    /**
     * Sum of the animated values already applied, in dp, so each update scrolls only by the
     * difference from the last one.
     */
    private int mScrollLength;/**< 记录列表滚动距离 */
    /**
     * Non-null only after a successful dismantle; it decides whether the end of the detail
     * animation starts the list scroll or just hides the envelope view, and it is handed to the
     * adapter.
     */
    private RedEnvelopeOpenResult mOpenResult;/**< 拆开红包的结果 */
    private RedEnvelopeReceiver redEnvelopeReceiver;/**< 广播回调 */
    /**
     * Scales the root in and fades the background in; onResume starts it while mIsAutoPop is true,
     * and showDetail starts it for grab type 3.
     */
    private AnimatorSet mPopRedEnvelopeAnimSet;
    private AirRedEnvelopeDialog mAirRedEnvelopeDialog;/**< 红包详情空气彩蛋弹框 */

    /**
     * Returns the runtime class of this instance.
     */
    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * Views and animators are built synchronously so onResume can start the pop animation even
     * before the intent data has been parsed on the IO thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        initView();

        Observable.fromCallable((Callable<Boolean>) () -> {
            return initRedEnvelopeInitData();
        } )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // The parse finishes asynchronously, so the activity may already be closing;
                // touching its views then is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result) {
                    showData();
                    // The pop animation already ended while the message was still null, and its
                    // own checkUpdateMsgFragment call returned early, so the status check is
                    // repeated here.
                    if (!mIsAutoPop) {
                        checkUpdateMsgFragment();
                    }
                    // Checks the group switch once at start with false; the content observer later
                    // calls it with true on each change.
                    dealGroupChatFunSwitch(false);
                } else {
                    // Without a conversation or a message there is nothing to show.
                    finish();
                }
            }, e -> LogUtil.e(TAG, "initRedEnvelopeInitData error", e));
    }

    /**
     * Runs on the IO thread and returns true only when both the conversation and the message are
     * non-null; the detail may stay null, which isGrabFinishedInFact and the check-detail click
     * allow for. The switch observer is registered here whatever the result, and onDestroy
     * unregisters it.
     */
    private boolean initRedEnvelopeInitData() {
        Intent intent = getIntent();
        if (null != intent) {
            mDbChatConversation = ConversationManager.getInstance().getConversation();
            mWatchId = intent.getStringExtra("watch_id");
            mGrabType = intent.getIntExtra("grab_type", 0);
            mRedEnvelopeMsg = JSONUtil.fromJson(intent.getStringExtra("red_envelope_msg"), RedEnvelopeMsg.class);
            mRedEnvelopeDetail = JSONUtil.fromJson(intent.getStringExtra("red_envelope_detail"), RedEnvelopeDetail.class);
        }
        registerFunSwitchListener();
        LogUtil.i(TAG, "onCreate: " + String.format(Locale.CHINA, "conversation: [%s], watchId: [ %s ], grabType: [ %d ]" + ", redEnvelopeMsg: [ %s ], redEnvelopeDetail: [ %s ]. ", mDbChatConversation, mWatchId, mGrabType, mRedEnvelopeMsg, mRedEnvelopeDetail));

        return (null != mDbChatConversation && null != mRedEnvelopeMsg);
    }

    /**
     * 创建对应的P层
     */
    @Override
    public RedEnvelopePresenter createPresenter() {
        return new RedEnvelopePresenter(this);
    }

    /**
     * setAnim must come after the findViewById calls, because the pop animators are bound to mRlBg
     * and mViewBg when they are created.
     */
    @Override
    public void initView() {
        super.initView();
        mViewBg = findViewById(R.id.view_red_envelope_activity_bg);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_open_red_envelope_activity_bg);
        mOpenRedEnvelopeView = (OpenRedEnvelopeView) findViewById(R.id.open_view_red_envelope_activity_open);
        viewFriendReceiver = (FriendRedEnvelopeDetailReceiverView) findViewById(R.id.view_friend_receiver);
        viewFriendSender = (FriendRedEnvelopeDetailSenderView) findViewById(R.id.view_friend_sender);
        mRvDetail = (RecyclerView) findViewById(R.id.rv_red_envelope_activity_detail);
        mRvDetail.setLayoutManager(new LinearLayoutManager(this));
        mRlNoMember = (RelativeLayout) findViewById(R.id.rl_red_envelope_activity_no_member_get);

        setAnim();
    }

    /**
     * 展示数据
     */
    private void showData() {
        if (0 == mRedEnvelopeMsg.getType()) {
            if (mRedEnvelopeMsg.isSendMsg()) {
                showSendFriendDetail(mRedEnvelopeDetail);
            } else {
                if (0 == mGrabType || 2 == mGrabType) {
                    initOpenRedEnvelopeView();
                } else if (3 == mGrabType) {
                    mOpenRedEnvelopeView.setVisibility(View.GONE);
                    showReceiveFriendDetail(mRedEnvelopeDetail, false);
                } else if (4 == mGrabType) {
                    initOpenRedEnvelopeView();
                }
            }
        } else {
            if (0 == mGrabType || 2 == mGrabType) {
                initOpenRedEnvelopeView();
            } else if (3 == mGrabType) {
                mOpenRedEnvelopeView.setVisibility(View.GONE);
                showDetail(mRedEnvelopeDetail);
            } else if (4 == mGrabType) {
                initOpenRedEnvelopeView();
            }
        }
        // The receiver is registered only on this path, after parsing succeeded.
        registerTakePhotoReceiver();
    }

    /**
     * 展示好友的领取
     *
     * @param redEnvelopeDetail
     * @param isGrabFinished
     */
    @Override
    public void showReceiveFriendDetail(RedEnvelopeDetail redEnvelopeDetail, boolean isGrabFinished) {
        mOpenRedEnvelopeView.setVisibility(View.GONE);
        if (isGrabFinished || CollectionUtil.isEmpty(redEnvelopeDetail.getMembers())) {
            viewFriendSender.setVisibility(View.GONE);
            viewFriendReceiver.setVisibility(View.VISIBLE);
            String wish = TextUtils.isEmpty(redEnvelopeDetail.getRedPacketDetail().getWish())
                    ? getString(R.string.red_envelope)
                    : redEnvelopeDetail.getRedPacketDetail().getWish();
            viewFriendReceiver.setBottomHint(wish);
            viewFriendReceiver.setGrade(redEnvelopeDetail.getRedPacketDetail().getTotalIntegral());
        } else {
            viewFriendReceiver.setVisibility(View.GONE);
            viewFriendSender.setVisibility(View.VISIBLE);
            viewFriendSender.setBottomHint(getString(R.string.red_envelope_msg_has_receive));
            // Only the first member is shown; this view has room for a single grabber.
            RedEnvelopeDetailMemberBean bean = redEnvelopeDetail.getMembers().get(0);
            viewFriendSender.showDetials(bean.getName(), bean.getIntegral(), bean.getCreateTime());
        }
    }

    /**
     * 展示好友的发起
     * @param redEnvelopeDetail
     */
    private void showSendFriendDetail(RedEnvelopeDetail redEnvelopeDetail) {
        mOpenRedEnvelopeView.setVisibility(View.GONE);
        viewFriendReceiver.setVisibility(View.GONE);
        viewFriendSender.setVisibility(View.VISIBLE);
        if (mGrabType == 2) {
            if (redEnvelopeDetail.getRedPacketDetail().getRemainIntegral() <= 0) {
                viewFriendSender.setBottomHint(
                        getString(R.string.red_envelope_out_of_date_received));
            } else {
                viewFriendSender.setBottomHint(
                        getString(R.string.red_envelope_out_of_date_send_no_finished));
            }
            viewFriendSender.showGrade(redEnvelopeDetail.getRedPacketDetail().getTotalIntegral(), 1);
            // The status is compared first so the presenter is told only when it actually changes,
            // not on every viewing.
            if (mRedEnvelopeMsg.getRedEnvelopeStatus() != 2) {
                mRedEnvelopeMsg.setRedEnvelopeStatus(2);
                getPresenter().updateMsgFragment(mRedEnvelopeMsg);
            }
        } else if (mGrabType == 3
                   || redEnvelopeDetail.getRedPacketDetail().getRemainCount() == 0) {
            viewFriendSender.setBottomHint(getString(R.string.red_envelope_msg_has_receive));
            // With no member yet, the total is shown with flag 0 instead of a grabber.
            if (CollectionUtil.isEmpty(redEnvelopeDetail.getMembers())) {
                viewFriendSender.showGrade(redEnvelopeDetail.getRedPacketDetail().getTotalIntegral(), 0);
            } else {
                RedEnvelopeDetailMemberBean bean = redEnvelopeDetail.getMembers().get(0);
                viewFriendSender.showDetials(bean.getName(), bean.getIntegral(), bean.getCreateTime());
            }
            if (mRedEnvelopeMsg.getRedEnvelopeStatus() != 1) {
                mRedEnvelopeMsg.setRedEnvelopeStatus(1);
                getPresenter().updateMsgFragment(mRedEnvelopeMsg);
            }
        } else {
            viewFriendSender.setBottomHint(getString(R.string.red_envelope_detail_wait_sender_hint));
            viewFriendSender.showGrade(redEnvelopeDetail.getRedPacketDetail().getTotalIntegral(), 0);
        }
    }

    /**
     * 初始化打开红包的界面
     */
    private void initOpenRedEnvelopeView() {
        mOpenRedEnvelopeView.initViewByGrabType(mGrabType, mRedEnvelopeMsg.isSendMsg(),
                mRedEnvelopeMsg.getType(),
                isGrabFinishedInFact(mGrabType, mRedEnvelopeDetail));
        mOpenRedEnvelopeView.setAnimListener(new OpenRedEnvelopeView.AnimListener() {
            @Override
            public void onShowDetailAnimEnd() {
                // When the detail was opened without dismantling, there is no grade to scroll
                // through, so the envelope is simply hidden over the list.
                if (null != mOpenResult) {
                    mRvAnimator.start();
                }else{
                    mOpenRedEnvelopeView.setVisibility(View.GONE);
                }
            }
        });
        mOpenRedEnvelopeView.setOnClickListener(new OpenRedEnvelopeView.OnClickListener() {
            @Override
            public void onClickCoin() {
                // On success the presenter calls dismantlingRedEnvelope; on failure it may call
                // showNetworkError.
                getPresenter().dismantleRedEnvelope(mWatchId, mRedEnvelopeMsg);
            }

            @Override
            public void onClickCheckDetail() {
                // With no detail from the intent it is fetched and arrives in showDetail;
                // otherwise it is rendered right away by envelope type.
                if(mRedEnvelopeDetail == null){
                    getPresenter().showDetail(mWatchId, mRedEnvelopeMsg);
                }else{
                    if(mRedEnvelopeMsg.getType() == 0){
                        showReceiveFriendDetail(mRedEnvelopeDetail, false);
                    }else{
                        showDetail(mRedEnvelopeDetail);
                    }
                }
            }
        });
    }

    /**
     * 通过GrabType和RedEnvelopeDetail实体判断是否真的已经抢完
     *
     * @param grabType
     * @param redEnvelopeDetail
     * @return
     */
    private boolean isGrabFinishedInFact(int grabType, RedEnvelopeDetail redEnvelopeDetail) {
        if (4 == grabType) {
            return true;
        } else {
            return redEnvelopeDetail != null
                   && redEnvelopeDetail.getMembers() != null
                   && mRedEnvelopeMsg.getCount()
                      == redEnvelopeDetail.getMembers().size();
        }
    }

    /**
     * 设置动画
     */
    private void setAnim() {
        setPopRedEnvelopeAnim();
        setRvAnim();

    }

    /**
     * 开启当前界面
     *
     * @param context
     * @param watchId
     * @param grabType
     * @param redEnvelopeMsg
     */
    public static void startRedEnvelopeActivity(final Context context, final String watchId, final int grabType,
                                                final RedEnvelopeMsg redEnvelopeMsg, final RedEnvelopeDetail redEnvelopeDetail) {
        Observable.fromCallable((Callable<Intent>) () -> {
            Intent intent = new Intent(context, RedEnvelopeActivity.class);
            intent.putExtra("watch_id", watchId);
            intent.putExtra("grab_type", grabType);
            intent.putExtra("red_envelope_msg", JSONUtil.toJSON(redEnvelopeMsg));
            intent.putExtra("red_envelope_detail", JSONUtil.toJSON(redEnvelopeDetail));
            return intent;
        } )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Intent>() {
                @Override
                public void onCompleted() {
                    LogUtil.i(TAG, "startRedEnvelopeActivity");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "startRedEnvelopeActivity onError: ", e);
                }

                @Override
                public void onNext(Intent intent) {
                    // The context is checked before use, since it is captured and used only after
                    // the background work completes.
                    if (null == context) {
                        return;
                    }
                    context.startActivity(intent);
                    if(context instanceof Activity){
                        ((Activity) context).overridePendingTransition(0,0);
                    }
                }
            });
    }

    /**
     * 设置列表
     *
     * @param memberBeanList {领取红包人员信息集合}
     * @param count {总数量}
     * @param remainCount {剩余数量}
     * @param totalGrade {总积分}
     */
    private void setRv(List<RedEnvelopeDetailMemberBean> memberBeanList, int count, int remainCount, int totalGrade) {
        LogUtil.i(TAG, "setRv: memberBeanList: " + memberBeanList);
        RedEnvelopeAdapter redEnvelopeAdapter = new RedEnvelopeAdapter(this, null == memberBeanList ? new ArrayList<>() : memberBeanList, mRedEnvelopeMsg.getRedPacketCreateTime());
        redEnvelopeAdapter.setGetGrade(mOpenResult);
        redEnvelopeAdapter.setCount(count);
        redEnvelopeAdapter.setRemainCount(remainCount);
        redEnvelopeAdapter.setTotalGrade(totalGrade);
        redEnvelopeAdapter.setOnClickListener(new RedEnvelopeAdapter.OnClickListener() {
            @Override
            public void clickAirImage(String airImageId, String content) {
                showAirRedEnvelopeDialog(airImageId,content);
            }
        });
        mRvDetail.setAdapter(redEnvelopeAdapter);
    }

    /**
     * 动态设置动画和属性
     */
    private void setRvAnim() {
        // Zeroed so the first update's difference is measured from the start of the list.
        mScrollLength = 0;
        mRvAnimator = ValueAnimator.ofInt(0, this.getResources().getInteger(R.integer.rv_red_envelop_animator));
        mRvAnimator.setDuration(450);
        mRvAnimator.setStartDelay(1000);
        mRvAnimator.setInterpolator(new EaseCubicInterpolator(0.25f, 0.10f, 0.25f, 1));
        mRvAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(isFinishing() || isDestroyed()) {
                    return;
                }
                // Each frame turns only the change since the last frame into pixels: values 0, 12,
                // 30 scroll 12 dp then 18 dp, leaving mScrollLength at 30.
                int scrollBy = ((int) animation.getAnimatedValue()) - mScrollLength;
                mRvDetail.scrollBy(0, DimenUtil.dp2px(RedEnvelopeActivity.this, scrollBy));
                mScrollLength = mScrollLength + scrollBy;
            }
        });
        mRvAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mOpenRedEnvelopeView.playAboveBgAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onDestroy calls end(), which fires this listener after the activity is
                // destroyed; the guard keeps it away from the views then.
                if(isFinishing() || isDestroyed()) {
                    return;
                }
                // The adapter is set only by setRv, so it may be missing or of another kind here.
                if(mRvDetail.getAdapter() instanceof RedEnvelopeAdapter) {
                    ((RedEnvelopeAdapter) mRvDetail.getAdapter()).setHideGrade(true);
                    mRvDetail.getAdapter().notifyDataSetChanged();
                }
                mOpenRedEnvelopeView.setVisibility(View.GONE);
                mRvDetail.scrollToPosition(0);
            }
        });
    }

    /**
     * 设置红包打开的动画
     */
    private void setPopRedEnvelopeAnim() {
        mPopRedEnvelopeAnimSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mRlBg, "scaleX", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mRlBg, "scaleY", 0, 1);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mViewBg, "alpha", 0, 1);
        mPopRedEnvelopeAnimSet.setDuration(250);
        mPopRedEnvelopeAnimSet.setInterpolator(new EaseCubicInterpolator(0.25f, 0.10f, 0.25f, 1));
        mPopRedEnvelopeAnimSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        mPopRedEnvelopeAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mRlBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The message may still be null if parsing has not finished; the call then returns
                // early and onCreate repeats it.
                checkUpdateMsgFragment();
                mIsAutoPop = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsAutoPop) {
            mPopRedEnvelopeAnimSet.start();
        }
    }

    /**
     * 检测是否需要更新MsgFragment
     */
    private void checkUpdateMsgFragment() {
        if (mRedEnvelopeMsg == null) {
            return;
        }
        switch (mGrabType) {
            case 2:
                if (mRedEnvelopeMsg.getRedEnvelopeStatus()
                    != 2) {
                    mRedEnvelopeMsg.setRedEnvelopeStatus(2);
                    getPresenter().updateMsgFragment(mRedEnvelopeMsg);
                }
                break;
            case 4:
                if (mRedEnvelopeMsg.getRedEnvelopeStatus()
                    != 1) {
                    mRedEnvelopeMsg.setRedEnvelopeStatus(1);
                    getPresenter().updateMsgFragment(mRedEnvelopeMsg);
                }
                break;
        }
    }


    /**
     * 点击红包，金币旋转
     */
    @Override
    public void showCoinRotating() {
        mOpenRedEnvelopeView.playCoinRotateAnim();
    }

    /**
     * 拆红包返回的回调
     *
     * @param redEnvelopeOpenResult
     */
    @Override
    public void dismantlingRedEnvelope(RedEnvelopeOpenResult redEnvelopeOpenResult) {
        if (null == redEnvelopeOpenResult) {
            LogUtil.w(TAG, "dismantlingRedEnvelope: open result is null.");
            finish();
            return;
        }

        mOpenResult = redEnvelopeOpenResult;
        LogUtil.i(TAG, "dismantlingRedEnvelope: getGrade = " + mOpenResult + " type: " + mOpenResult.getType());
        presenter.showDetail(mWatchId, mRedEnvelopeMsg);
    }

    /**
     * 显示详情
     *
     * @param redEnvelopeDetail
     */
    @Override
    public void showDetail(RedEnvelopeDetail redEnvelopeDetail) {
        RedEnvelopeDetailBean bean = redEnvelopeDetail.getRedPacketDetail();
        List<RedEnvelopeDetailMemberBean> memberBeanList = redEnvelopeDetail.getMembers();
        // The null check comes first so size is never read on a null list.
        if(null == memberBeanList || 0 == redEnvelopeDetail.getMembers().size()){
            mRlNoMember.setVisibility(View.VISIBLE);
        }else{
            mRlNoMember.setVisibility(View.GONE);
        }
        setRv(redEnvelopeDetail.getMembers(), bean.getCount(), bean.getRemainCount(), bean.getTotalIntegral());
        if (3 == mGrabType) {
            mPopRedEnvelopeAnimSet.start();
        } else {
            mOpenRedEnvelopeView.setTitleDetailStr((mOpenResult != null), redEnvelopeDetail.getMembers(),
                    bean.getCount(), bean.getRemainCount(),
                    mRedEnvelopeMsg.getRedPacketCreateTime());
            mOpenRedEnvelopeView.playShowDetailAnim();
        }
    }

    /**
     * Stops the coin spinning and re-enables the check-detail click so the user can try again.
     */
    @Override
    public void showNetworkError() {
        LogUtil.i(TAG, "showNetworkError.");
        mOpenRedEnvelopeView.cancelCoinRotateAnim();
        mOpenRedEnvelopeView.setCheckDetailClickable(true);
        ToastUtil.showShort(this, getString(R.string.network_error_tip));
    }

    @Override
    public void showRedEnvelopeNoExist() {
        ToastUtil.showShort(this, getString(R.string.red_envelope_not_exist));
        finish();
    }

    /**
     * Only a toast; the screen stays open.
     */
    @Override
    public void showGrabFinished() {
        ToastUtil.showShort(this, getString(R.string.red_envelope_grab_finished));
    }

    /**
     * 展示空气彩蛋的红包详情的弹框
     */
    @Override
    public void showAirRedEnvelopeDialog(String airImageId,String content) {
        mAirRedEnvelopeDialog = new AirRedEnvelopeDialog(this);
        mAirRedEnvelopeDialog.setContent(airImageId,content);
        mAirRedEnvelopeDialog.show();
    }

    /**
     * end() jumps running animators to their final state and fires their end listeners. The
     * receiver and observer are unregistered through HandlerUtil off the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOpenRedEnvelopeView.cancelAllAnim();
        if (null != mPopRedEnvelopeAnimSet && mPopRedEnvelopeAnimSet.isRunning()) {
            mPopRedEnvelopeAnimSet.end();
        }
        if (null != mRvAnimator && mRvAnimator.isRunning()) {
            mRvAnimator.end();
        }
        if(null != mAirRedEnvelopeDialog && mAirRedEnvelopeDialog.isShowing()) {
            mAirRedEnvelopeDialog.dismiss();
        }
        HandlerUtil.runOnBackground(() -> {
            BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), redEnvelopeReceiver);
            unregisterFunSwitchListener();
        });
    }

    /**
     * Listens for phone state, the alarm view, the work-plan ring, video call-in, class mode and
     * watch loss; it is registered on the application context and unregistered there in onDestroy.
     */
    private void registerTakePhotoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING");
        intentFilter.addAction("com.brirevan.workplan.ring.start");
        intentFilter.addAction("com.brirevan.videochat.callin");
        intentFilter.addAction("com.brirevan.setting.action.CLASS.ACTION");
        intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
        redEnvelopeReceiver = new RedEnvelopeReceiver();
        BroadcastReceiverUtil.registerReceiver(getApplicationContext(), redEnvelopeReceiver, intentFilter);
    }

    /**
     * Watches FunSwitchConstant.CONTENT_URI and all its descendants.
     */
    private void registerFunSwitchListener() {
        if (null == groupChatFunSwitchCallback) {
            return;
        }
        getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI, true, groupChatFunSwitchCallback);
    }

    private void unregisterFunSwitchListener(){
        if (null == groupChatFunSwitchCallback) {
            return;
        }
        getContentResolver().unregisterContentObserver(groupChatFunSwitchCallback);
    }

    /**
     * The Handler is made when the activity is constructed, so onChange runs on that thread and
     * may call finish.
     */
    ContentObserver groupChatFunSwitchCallback = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            dealGroupChatFunSwitch(true);
        }
    };

    /**
     * Reads the group chat switch with a default of true. Only when it is closed and the
     * conversation has conversation type 4 and group type 1 does the screen finish; other
     * conversations are left alone.
     */
    private void dealGroupChatFunSwitch(boolean refresh) {
        boolean groupChatSwitchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(this, "com.brirevan.weichatgroup", true, refresh);
        LogUtil.i(TAG, "dealGroupChatFunSwitch: groupChatSwitchOpen: " + groupChatSwitchOpen);
        if (!groupChatSwitchOpen && null != mDbChatConversation) {
            if(mDbChatConversation.getConversationType() == 4
                && mDbChatConversation.getGroupType() == 1){
                LogUtil.i(TAG, "dealGroupChatFunSwitch: finish. ");
                finish();
            }
        }
    }
    

    /**
     * Shows the limit text from the presenter and closes the screen.
     */
    @Override
    public void showRedLimit(String content) {
        ToastUtil.showShort(this, content);
        finish();
    }

    /**
     * 广播接收
     */
    public class RedEnvelopeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "onReceive: receive action: " + action);
            // A switch on a null String throws a NullPointerException, so a null action must
            // return before it.
            if(action == null) {
                LogUtil.w(TAG, "onReceive: action is null.");
                return;
            }
            int actionType = -1;
            switch (action) {
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    actionType = 0;
                    break;
                case "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING":
                    actionType = 1;
                    break;
                case "com.brirevan.workplan.ring.start":
                    actionType = 2;
                    break;
                case "com.brirevan.videochat.callin":
                    actionType = 3;
                    break;
                case "com.brirevan.setting.WATCH.LOSS":
                    actionType = 4;
                    break;
                case "com.brirevan.setting.action.CLASS.ACTION":
                    actionType = 5;
                    break;
                default:
            }

            switch (actionType) {
                case 0: // 电话
                case 1: // 闹钟
                case 2: // 计划
                case 3: // 视频
                    finish();
                    break;
                case 4:// 手表丢失
                    // Watch loss and class mode read the same state extra key.
                    boolean isWatchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_WATCH_LOSS isWatchLoss = " + isWatchLoss);
                    if (isWatchLoss) {
                        finish();
                    }
                    break;
                case 5:
                    boolean isClassMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_CLASS_MODE isClassMode = " + isClassMode);
                    if (isClassMode) {
                        finish();
                    }
                    break;
                default:
                    LogUtil.w(TAG, "onReceive: other action. " + action);
                    break;
            }
        }
    }
}
