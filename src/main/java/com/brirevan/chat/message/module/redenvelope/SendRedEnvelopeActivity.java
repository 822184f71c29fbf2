/*
 * Lets the user choose a point amount and, in group chats, a number of packets, pick a blessing,
 * and send a red envelope through the presenter. onCreate reads the launch extras, builds the
 * views and asks the presenter for init data (account points, daily limits, wishes), which comes
 * back through updateInitResult. Plus/minus taps and long-press repeats pass the current value and
 * its bound to the presenter, which calls updateSendGrade or updateSendNum to store the value,
 * redraw the digit images and toggle long press at the bounds. Sending checks local state, hands
 * everything to the presenter and reports the outcome in a loading window that closes the screen
 * on success.
 */
package com.brirevan.chat.message.module.redenvelope;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.BlessAdapter;
import com.brirevan.chat.message.module.presenter.SendRedEnvelopePresenter;
import com.brirevan.chat.message.module.view.interfaces.SendRedEnvelopeView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeWishBean;
import com.brirevan.chat.message.widget.hintview.HintView;
import com.brirevan.chat.message.widget.longclickimage.LongClickImageView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 红包发送界面
 */

public class SendRedEnvelopeActivity extends BaseWeiChatActivity<SendRedEnvelopeView, SendRedEnvelopePresenter> implements View.OnClickListener, SendRedEnvelopeView {
    /**
     * Log tag used for every LogUtil call in this activity.
     */
    private static final String TAG = "RedEnvelope_SEND";
    
    /**
     * Codes paired with the default group-chat wishes that updateBless builds when neither the
     * server nor the cache supplies any.
     */
    private final String DEFAULT_BLESS1 = "group_code_001";
    private final String DEFAULT_BLESS2 = "group_code_002";
    private final String DEFAULT_BLESS3 = "group_code_003";
    private final String DEFAULT_BLESS4 = "group_code_004";
    /**
     * Codes paired with the default single-chat wishes, used the same way as the group codes
     * above.
     */
    private final String DEFAULT_SINGLE_BLESS1 = "single_code_001";
    private final String DEFAULT_SINGLE_BLESS2 = "single_code_002";
    private final String DEFAULT_SINGLE_BLESS3 = "single_code_003";

    /**
     * MIN_GRADE and MIN_NUM are the lower bounds passed to the presenter and the values at which
     * the minus buttons are greyed out.
     */
    private final int MIN_GRADE = 1; //红包积分最小值
    /**
     * Checked only in showGradeLimit, where a send grade of exactly 99 suppresses the limit hint.
     */
    private final int MAX_GRADE = 99;
    private final int MIN_NUM = 1;
    /**
     * Caps the packet count taken from the "max_num" extra, because the count is drawn with only
     * two digit images.
     */
    private final int MAX_NUM = 99;
    /**
     * One less than this (99) is the hard cap on mCurrPerMaxIntegral; the full value is the daily
     * limit shown when no init result exists yet.
     */
    private final int MAX_SEND_GRADE_DEFAULT = 100;
    /**
     * Upper bound for the grade buttons; stays 99 until updateInitResult narrows it from the
     * account and daily figures.
     */
    private int mCurrPerMaxIntegral = MAX_GRADE; //当前红包积分最大值
    /**
     * Replaced in initIntentData by the "max_num" extra, capped at MAX_NUM.
     */
    private int mCurrMaxNum = MAX_NUM; //当前红包数量最大值
    /**
     * Only updateSendGrade and updateSendNum write these two, so the on-screen digits always
     * follow them.
     */
    private int mSendGrade = MIN_GRADE; //默认发送积分为1
    private int mSendNum = MIN_NUM; //默认发送红包数量为1

    private RelativeLayout mRl; //根节点
    private LinearLayout llSendRedEnvelopeContent;
    private TextView tvSendRedEnvelopeActivityGradeTitle; //红包标题
    private View viewHolderGradeTop;
    private View viewHolderGradeBottom;
    private LongClickImageView mIvGradeDown; //红包积分减
    private LongClickImageView mIvGradeUp; //红包积分加
    private ImageView mIvGradeTen; //红包积分十位
    private ImageView mIvGradeSingle; //红包积分个位

    private TextView tvSendRedEnvelopeActivityNumTitle; //红包个数标题
    private RelativeLayout rlSendRedEnvelopeActivityNum;
    private LongClickImageView mIvNumDown; //红包个数减
    private LongClickImageView mIvNumUp; //红包个数加
    private ImageView mIvNumTen; //红包个数十位
    private ImageView mIvNumSingle; //红包个数个位

    private RecyclerView mRvBless; //祝福语
    private Button mBtnSend; //发送红包
    private HintView mHintView; //提示框
    private TextView tvRedEnvelopBless;
    private String mWatchId; //手表ID
    /**
     * Set to -1 when the "type" extra is missing, which checkStartActivityValue treats as invalid.
     */
    private int mRedEnvelopeType; //红包类型： 0 单聊，其他 群聊
    private String mReceiveId; //接收人ID
    /**
     * Null until the presenter delivers a result; sendRedEnvelope and showGradeLimit skip their
     * limit checks while it is null.
     */
    RedEnvelopeInitResult mInitResult;

    /**
     * Obtained once in initData and passed to the presenter on every send.
     */
    private ISendMessageService mMsgBinder;
    /**
     * Replaced by a new adapter each time updateBless finishes on the main thread; sendRedEnvelope
     * reads the selected wish from it.
     */
    private BlessAdapter mBlessAdapter; //祝福语Adapter

    /**
     * Taken from ConversationManager, not from the intent; its id is the conversation id sent with
     * the envelope.
     */
    private DbChatConversation mCurrentConversation;

    /**
     * Created lazily by initEnterGroupInvitePopWindow the first time the loading window is shown.
     */
    private LoadingViewHolder mSendLoadingPopWindow; //发送红包弹框
    /**
     * Read once at launch from DeleteFriendManager's cache; when true, sendRedEnvelope shows a
     * toast and returns without sending.
     */
    private boolean isDeleteFriend;
    
    @Override
    public SendRedEnvelopePresenter createPresenter() {
        return new SendRedEnvelopePresenter(this);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView reads mRedEnvelopeType to pick the layout, and initData
        // needs the ids read from the intent.
        setContentView(R.layout.activity_send_red_envelope);

        initIntentData(); //初始化启动值
        initView(); //初始化View
        initData(); //初始化数据
    }

    @Override
    public void showInitErrorToast() {
    }

    /**
     * 初始化跳转获取的值
     */
    private void initIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            mWatchId = intent.getStringExtra("watch_id");
            // The conversation comes from the ConversationManager singleton, so the caller must
            // have set it before starting this screen.
            mCurrentConversation = ConversationManager.getInstance().getConversation();
            if (mCurrentConversation != null){
                isDeleteFriend = DeleteFriendManager.isDeleteFriendCached(mCurrentConversation.getConversationId());
            }
            mRedEnvelopeType = intent.getIntExtra("type", -1);
            mReceiveId = intent.getStringExtra("receive_id");
            // The count defaults to 1 when the extra is absent; a group of 150 members becomes 99
            // on the next line.
            mCurrMaxNum = intent.getIntExtra("max_num", 1); //群人数
            mCurrMaxNum = mCurrMaxNum > MAX_NUM ? MAX_NUM : mCurrMaxNum; //当群人数大于99人的情况

            LogUtil.i(TAG, "initIntentData: " + String.format(Locale.CHINA, "WatchId = [ %s ], DbChatConversation = [ %s ], RedEnvelopeType = [ %d ], " +
                            "ReceivedId = [ %s ], mCurrMaxNum = [ %d ]",
                    mWatchId, mCurrentConversation, mRedEnvelopeType, mReceiveId, mCurrMaxNum));

            // finish() only schedules the close, so onCreate still goes on to initView and
            // initData after a failed check.
            checkStartActivityValue();
        } else {
            LogUtil.i(TAG, "initIntentData: intent is null.");
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRl = (RelativeLayout) findViewById(R.id.rl_send_red_envelope_activity); //根节点
        llSendRedEnvelopeContent = (LinearLayout) findViewById(R.id.ll_send_red_envelope_content);
        tvSendRedEnvelopeActivityGradeTitle = (TextView) findViewById(R.id.tv_send_red_envelope_activity_grade_title); //红包积分标题
        viewHolderGradeTop = findViewById(R.id.view_holder_grade_top);
        viewHolderGradeBottom = findViewById(R.id.view_holder_grade_bottom);
        mIvGradeDown = (LongClickImageView) findViewById(R.id.iv_send_red_envelope_activity_grade_down); //红包积分减
        mIvGradeUp = (LongClickImageView) findViewById(R.id.iv_send_red_envelope_activity_grade_up); //红包积分加
        mIvGradeTen = (ImageView) findViewById(R.id.iv_send_red_envelope_activity_grade_ten); //红包积分十位
        mIvGradeSingle = (ImageView) findViewById(R.id.iv_send_red_envelope_activity_grade_single); //红包积分个位

        tvSendRedEnvelopeActivityNumTitle = (TextView) findViewById(R.id.tv_send_red_envelope_activity_num_title);
        rlSendRedEnvelopeActivityNum = (RelativeLayout) findViewById(R.id.rl_send_red_envelope_activity_num);
        mIvNumDown = (LongClickImageView) findViewById(R.id.iv_send_red_envelope_activity_num_down); //红包个数减
        mIvNumUp = (LongClickImageView) findViewById(R.id.iv_send_red_envelope_activity_num_up); //红包个数加
        mIvNumTen = (ImageView) findViewById(R.id.iv_send_red_envelope_activity_num_ten); //红包个数十位
        mIvNumSingle = (ImageView) findViewById(R.id.iv_send_red_envelope_activity_num_single); //红包个数个位

        mBtnSend = (Button) findViewById(R.id.btn_send_red_envelope);
        mHintView = (HintView) findViewById(R.id.hint_view_send_red_envelope_activity_hint);
        tvRedEnvelopBless = (TextView) findViewById(R.id.tv_red_envelope_bless);
        mRvBless = (RecyclerView) findViewById(R.id.rv_send_red_envelope_activity_bless);
        // setRv runs before the first updateSend calls so that, in CN builds, cached or default
        // wishes start loading at once.
        setRv();
        initClickEvent();
        // Draws the starting digits "1" and sets the button states against the default bounds
        // before any init result has arrived.
        updateSendGrade(mSendGrade);
        updateSendNum(mSendNum);

        // Type 0 is a single chat: only the point selector is shown and the count row is hidden,
        // so mSendNum stays at 1.
        if (mRedEnvelopeType == 0) {
            llSendRedEnvelopeContent.setBackground(getResources().getDrawable(R.drawable.bg_redenvelope_backg));
            tvSendRedEnvelopeActivityGradeTitle.setText(R.string.red_envelope_grade); //单聊，红包积分
            viewHolderGradeTop.setVisibility(View.VISIBLE);
            viewHolderGradeBottom.setVisibility(View.VISIBLE);

            tvSendRedEnvelopeActivityNumTitle.setVisibility(View.GONE);
            rlSendRedEnvelopeActivityNum.setVisibility(View.GONE); //单聊的时候没有数量选择
        } else {
            llSendRedEnvelopeContent.setBackground(getResources().getDrawable(R.color.black));
            tvSendRedEnvelopeActivityGradeTitle.setText(R.string.red_envelope_total_grade); //群聊，红包总积分
            viewHolderGradeTop.setVisibility(View.GONE);
            viewHolderGradeBottom.setVisibility(View.GONE);
            tvSendRedEnvelopeActivityNumTitle.setVisibility(View.VISIBLE);
            rlSendRedEnvelopeActivityNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // 发送之前要先请求初始化接口，拿到祝福语和积分最大值
        getPresenter().initRedEnvelope(mWatchId, mRedEnvelopeType, mReceiveId);

        bindMsgService(); //绑定发送消息服务
    }

    /**
     * 绑定消息发送服务
     */
    private void bindMsgService() {
        // Gets the shared message manager from MessageServeImpl; the presenter uses it to send the
        // envelope message.
        mMsgBinder = MessageServeImpl.getInstance(getApplicationContext()).getMessageManage();
    }

    /**
     * 初始化点击事件
     */
    private void initClickEvent() {
        mIvGradeDown.setOnClickListener(this);
        mIvGradeUp.setOnClickListener(this);
        mIvNumDown.setOnClickListener(this);
        mIvNumUp.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        // Each long-press repeat reads the current field, so every value the presenter returns
        // through updateSendGrade or updateSendNum feeds the next step; the base listener keeps
        // the screen on while a repeat runs.
        mIvGradeDown.setLongClickListener(new LongClickImageViewListener() {
            @Override
            public void repeatAction() {
                getPresenter().downTotalGrade(mSendGrade, MIN_GRADE);
            }
        });
        mIvGradeUp.setLongClickListener(new LongClickImageViewListener() {
            @Override
            public void repeatAction() {
                // Before init this bound is 99; afterwards it is the smaller of the remaining
                // daily allowance and the account balance.
                getPresenter().upTotalGrade(mSendGrade, mCurrPerMaxIntegral);
            }
        });
        mIvNumDown.setLongClickListener(new LongClickImageViewListener() {
            @Override
            public void repeatAction() {
                getPresenter().downTotalNum(mSendNum, MIN_NUM);
            }
        });
        mIvNumUp.setLongClickListener(new LongClickImageViewListener() {
            @Override
            public void repeatAction() {
                getPresenter().upTotalNum(mSendNum, mCurrMaxNum);
            }
        });
    }

    /**
     * 设置RV，适配祝福语的RV
     */
    private void setRv() {
        // Only the CN region shows blessings; in other regions the blessing title and list are
        // hidden.
        if (WatchModelUtil.isRegion("CN")) {//只有国内版本才有这个东西
            mRvBless.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable drawable = getResources().getDrawable(R.drawable.bless_item_decoration);
            // setDrawable is skipped if the resource lookup yields null, leaving the divider's
            // default drawable in place.
            if (drawable != null) {
                decoration.setDrawable(drawable);
            }
            mRvBless.addItemDecoration(decoration);
            // Passing null makes updateBless show the cached or default wishes right away, before
            // the server's list arrives.
            updateBless(null);
        } else {
            tvRedEnvelopBless.setVisibility(View.GONE);
            mRvBless.setVisibility(View.GONE);
        }
    }

    /**
     * 启动发送红包Activity入口
     *
     * @param context      启动的Activity
     * @param watchId      要发送红包的人的watchId
     * @param chatType     单聊或群聊
     * @param receiveId    接收人ID
     * @param maxNum       红包数量最大值
     */
    public static void startSendRedEnvelopeActivity(Context context, String watchId, int chatType, String receiveId, int maxNum) {
        Intent redEnvelopeIntent = new Intent(context, SendRedEnvelopeActivity.class);
        redEnvelopeIntent.putExtra("watch_id", watchId);
        redEnvelopeIntent.putExtra("type", chatType);
        redEnvelopeIntent.putExtra("receive_id", receiveId);
        redEnvelopeIntent.putExtra("max_num", maxNum);
        // FLAG_ACTIVITY_NEW_TASK lets a caller that is not an Activity, such as a service or
        // application context, start this screen.
        redEnvelopeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(redEnvelopeIntent);
    }

    /**
     * 检查启动红包Activity的值是否完成，若不对直接结束界面
     */
    private void checkStartActivityValue() {
        // A missing watch id is only logged; a missing conversation, a missing type, or a single
        // chat without a receiver each call finish().
        if (mWatchId == null) {
            LogUtil.i(TAG, "checkStartActivityValue: WatchId is null.");
        }
        if (mCurrentConversation == null) {
            LogUtil.i(TAG, "checkStartActivityValue: dbChatConversation is null.");
            finish();
        }
        if (mRedEnvelopeType == -1) {
            LogUtil.i(TAG, "checkStartActivityValue: RedEnvelopeType value is error.");
            finish();
        }
        if (mRedEnvelopeType == 0 && mReceiveId == null) {
            LogUtil.i(TAG, "checkStartActivityValue: RedEnvelopeType is Friend. ReceiveId is null");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps go to the same presenter methods as the long-press repeats, with the same bounds.
        int id = v.getId();
        if (id == R.id.iv_send_red_envelope_activity_grade_down) {
            getPresenter().downTotalGrade(mSendGrade, MIN_GRADE);
        } else if (id == R.id.iv_send_red_envelope_activity_grade_up) {
            getPresenter().upTotalGrade(mSendGrade, mCurrPerMaxIntegral);
        } else if (id == R.id.iv_send_red_envelope_activity_num_down) {
            getPresenter().downTotalNum(mSendNum, MIN_NUM);
        } else if (id == R.id.iv_send_red_envelope_activity_num_up) {
            getPresenter().upTotalNum(mSendNum, mCurrMaxNum);
        } else if (id == R.id.btn_send_red_envelope) {
            sendRedEnvelope();
        }
    }

    /**
     * 发送红包
     */
    private void sendRedEnvelope() {
        // The guards run in order: finishing, double tap, deleted friend, init not done, no
        // conversation, then the point checks. Each one returns early without sending.
        if (isFinishing()) {
            LogUtil.i(TAG, "sendRedEnvelope: activity is finishing");
            return;
        }

        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.i(TAG, "send btn click too fast. ");
            return;
        }

        if(isDeleteFriend){
            ToastUtil.showShort(this, R.string.deleted_friend_tip);
            LogUtil.i(TAG,"isDeleteFriend");
            return;
        }

        //当前页面是否初始化过
        if (!presenter.isInitRedEnvelope()) {
            LogUtil.i(TAG, "do not init complete. ");
            return;
        }

        //检查DbChatConversation是否为null
        if (mCurrentConversation == null) {
            LogUtil.w(TAG, "sendRedEnvelope: DbChatConversation is null.");
            return;
        }
        LogUtil.i(TAG, "sendRedEnvelope: click the send btn.");

        //检查，如果用户的总积分没有大于要发送的红包积分，提示用户积分不够
        if (mInitResult != null) {
            // For example, with 30 account points and mSendGrade 40, the "not enough points" hint
            // is shown and nothing is sent.
            if (mSendGrade > mInitResult.getAccountIntegral()) {
                mHintView.showText(R.string.red_envelope_grade_no_enough);
                return;
            }

            // defaultPerIntegral holds the remaining daily allowance set in updateInitResult: a
            // daily limit of 100 with 80 already sent leaves 20, so sending 25 shows the
            // daily-limit hint with 100.
            if (mSendGrade > mInitResult.getDefaultPerIntegral()) {
                mHintView.showText(String.format(Locale.CHINA, getString(R.string.red_envelope_more_than_day_grade), mInitResult.getDefaultDayIntegral()));
                return;
            }
        }

        // The wish the user selected in the blessing list, passed with the envelope.
        RedEnvelopeWishBean chooseItemBless = mBlessAdapter.getChooseItemBless(); //祝福语

        // A single chat passes the receiver id; a group chat passes null. The conversation id
        // becomes a string through concatenation.
        if (mRedEnvelopeType == 0) {
            presenter.sendRedEnvelope(mMsgBinder, mWatchId, mCurrentConversation.getConversationId() + "", mReceiveId, mRedEnvelopeType, mSendNum, mSendGrade, chooseItemBless);
        } else {
            presenter.sendRedEnvelope(mMsgBinder, mWatchId, mCurrentConversation.getConversationId() + "", null, mRedEnvelopeType, mSendNum, mSendGrade, chooseItemBless);
        }
    }

    //--------------------------- 各种更新界面的方法 --------------------------------------

    /**
     * 跟新界面
     *
     * @param redEnvelopeInitResult 初始化结果 {@link RedEnvelopeInitResult}
     */
    @Override
    public void updateInitResult(RedEnvelopeInitResult redEnvelopeInitResult) {
        LogUtil.i(TAG, "updateInitResult: " + redEnvelopeInitResult);
        mInitResult = redEnvelopeInitResult;
        if (mInitResult != null) {
            /*
            这里的CurrPerMaxIntegral最大单笔积分就是defaultDayIntegral - sendIntegral
             */
            mInitResult.setDefaultPerIntegral(mInitResult.getDefaultDayIntegral() - mInitResult.getSendIntegral());
            // The bound is the smaller of the remaining allowance and the balance, capped at 99:
            // daily 100, sent 30, account 50 gives min(70, 50) = 50; daily 200, sent 0, account
            // 500 gives 200, capped to 99.
            mCurrPerMaxIntegral = (mInitResult.getDefaultPerIntegral() <= mInitResult.getAccountIntegral())
                    ? mInitResult.getDefaultPerIntegral() : mInitResult.getAccountIntegral();
            mCurrPerMaxIntegral = (mCurrPerMaxIntegral >= MAX_SEND_GRADE_DEFAULT-1) ? MAX_SEND_GRADE_DEFAULT-1 : mCurrPerMaxIntegral;
            // Server wishes replace the cached ones and are written back to the cache.
            updateBless(mInitResult.getWishes());
            // Re-runs the button-state logic against the new bound; mSendGrade itself is not
            // clamped, so a value above the bound keeps its digits and shows plus disabled.
            updateSendGrade(mSendGrade);
        } else {
            LogUtil.w(TAG, "updateInitResult: init result is null.");
        }
    }

    /**
     * 更新要发送的积分数量
     *
     * @param sendGrade 要发送的积分数量
     */
    @Override
    public void updateSendGrade(int sendGrade) {
        // Presenter callbacks can arrive after the screen has started closing; this skips Glide
        // loads and view changes in that case.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mSendGrade = sendGrade;

        // 当一进入页面，mSendGrade为1，配置积分最大值不能大于1的时候
        if (mSendGrade == MIN_GRADE && (mCurrPerMaxIntegral <= MIN_GRADE)) {
            GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down_cant).centerInside().into(mIvGradeDown);
            GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up_cant).centerInside().into(mIvGradeUp);
            mIvGradeDown.setCanLongClick(false);
            mIvGradeUp.setCanLongClick(false);

        } else {
            // At the lower bound the minus button is greyed out and any running minus long press
            // is ended, so repeats stop there.
            if (mSendGrade == MIN_GRADE) {//到达积分下限
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down_cant).centerInside().into(mIvGradeDown);//积分减号
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up).centerInside().into(mIvGradeUp);
                mIvGradeDown.setCanLongClick(false);
                mIvGradeUp.setCanLongClick(true);
                mIvGradeDown.exitLongClick();

            } else if (mSendGrade >= mCurrPerMaxIntegral) {//到达积分上限
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up_cant).centerInside().into(mIvGradeUp);//积分加号
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down).centerInside().into(mIvGradeDown);
                mIvGradeDown.setCanLongClick(true);
                mIvGradeUp.setCanLongClick(false);
                mIvGradeUp.exitLongClick();
            } else {
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down).centerInside().into(mIvGradeDown);
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up).centerInside().into(mIvGradeUp);
                mIvGradeDown.setCanLongClick(true);
                mIvGradeUp.setCanLongClick(true);
            }
        }

        updateGradeView(mSendGrade);
    }

    /**
     * 更新要发送的红包数量
     *
     * @param sendNum 要发送的红包数量
     */
    @Override
    public void updateSendNum(int sendNum) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mSendNum = sendNum;
        // A max count of 1 happens in single chats (extra absent) or when max_num is 1 or less;
        // both buttons are then disabled.
        if (mSendNum == MIN_NUM && (mCurrMaxNum == MIN_NUM)) {
            GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down_cant).centerInside().into(mIvNumDown);
            GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up_cant).centerInside().into(mIvNumUp);
            mIvNumDown.setCanLongClick(false);
            mIvNumUp.setCanLongClick(false);
        } else {
            if (mSendNum == MIN_NUM) {
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down_cant).centerInside().into(mIvNumDown);
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up).centerInside().into(mIvNumUp);
                mIvNumDown.setCanLongClick(false);
                mIvNumUp.setCanLongClick(true);
                mIvNumDown.exitLongClick(); //数量到达下限时退出长按
            } else if (mSendNum >= mCurrMaxNum) {
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up_cant).centerInside().into(mIvNumUp);
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down).centerInside().into(mIvNumDown);
                mIvNumDown.setCanLongClick(true);
                mIvNumUp.setCanLongClick(false);
                mIvNumUp.exitLongClick();
            } else {
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_down).centerInside().into(mIvNumDown);
                GlideApp.with(this).load(R.drawable.ic_red_envelope_grade_up).centerInside().into(mIvNumUp);
                mIvNumDown.setCanLongClick(true);
                mIvNumUp.setCanLongClick(true);
            }
        }

        updateNumView(mSendNum);
    }

    /**
     * 更新祝福语
     *
     * @param blesses 祝福语List ${@link RedEnvelopeInitResult}
     */
    @Override
    public void updateBless(final List<RedEnvelopeWishBean> blesses) {
        //耗时操作，交给子线程
        Observable.fromCallable(new Callable<List<RedEnvelopeWishBean>>() {
            @Override
            public List<RedEnvelopeWishBean> call() throws Exception {
                String sharePreBlessKey;

                // Single and group chats cache their wishes under separate preference keys.
                if (mRedEnvelopeType == 0) {
                    sharePreBlessKey = "weichat_friend_red_envelope_wish";
                } else {
                    sharePreBlessKey = "weichat_red_envelope_wish";
                }

                //没有祝福语时读取缓存
                if (CollectionUtil.isEmpty(blesses)) {
                    //读取SharePre中数据
                    String preference = SharedManager.getInstance(getApplicationContext()).getString(sharePreBlessKey, "");

                    List<RedEnvelopeWishBean> blessTempBeans = (List<RedEnvelopeWishBean>) JSONUtil.toCollection(preference, List.class, RedEnvelopeWishBean.class);

                    //当SharePre存的是null，加入默认的几句祝福语
                    if (CollectionUtil.isEmpty(blessTempBeans)) {
                        blessTempBeans = new ArrayList<>();

                        if (mRedEnvelopeType == 0) {
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_good_luck), DEFAULT_SINGLE_BLESS1));
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_years), DEFAULT_SINGLE_BLESS2));
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_birthday), DEFAULT_SINGLE_BLESS3));
                        } else {
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_celebrate), DEFAULT_BLESS1));
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_tyrants), DEFAULT_BLESS2));
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_endless), DEFAULT_BLESS3));
                            blessTempBeans.add(new RedEnvelopeWishBean(getString(R.string.red_envelope_type_hands_free), DEFAULT_BLESS4));
                        }
                        //写入配置
                        SharedManager.getInstance(getApplicationContext()).saveString(sharePreBlessKey, JSONUtil.toJSON(blessTempBeans));
                    }

                    return blessTempBeans;

                } else {
                    //缓存服务器下发的祝福语
                    SharedManager.getInstance(getApplicationContext()).saveString(sharePreBlessKey, JSONUtil.toJSON(blesses));
                    return blesses;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            mBlessAdapter = new BlessAdapter(SendRedEnvelopeActivity.this, s);
            mRvBless.setAdapter(mBlessAdapter);
        }, throwable -> LogUtil.e(TAG, "updateBless error: ", throwable));
    }

    /**
     * 发送红包成功
     */
    @Override
    public void showSendSuccess() {
        // Only shown if the loading window is currently visible; its success action then finishes
        // the activity.
        showLoadingSuccess(getString(R.string.red_envelope_send_success));
    }

    /**
     * 当发送的积分大于当前最大积分的时候，给出提示
     */
    @Override
    public void showGradeLimit() {
        LogUtil.i(TAG, "showGradeLimit: send grade is " + mSendGrade);
        // At exactly 99 points no hint is shown and the method returns early.
        if (mSendGrade == MAX_GRADE) {
            LogUtil.i(TAG, "showGradeLimit: mSendGrade is 99");
            return;
        }

        // The hint is shown only after init: if the bound equals the account balance, the user is
        // out of points; otherwise the daily limit was hit.
        if (mSendGrade >= mCurrPerMaxIntegral && mInitResult != null) { //如果初始化完成，提示积分上限
            if (mCurrPerMaxIntegral == mInitResult.getAccountIntegral()) {
                mHintView.showText(getString(R.string.red_envelope_grade_no_enough)); //当前积分上限为账户总积分，提示积分不足
            } else {
                mHintView.showText(String.format(Locale.CHINA, getString(R.string.red_envelope_more_than_day_grade), mInitResult.getDefaultDayIntegral()));
            }
        }
    }

    @Override
    public void showNumLimit() {
        // Ends any running plus long press before showing the count-limit hint.
        mIvNumUp.exitLongClick();
        mHintView.showText(R.string.red_envelope_num_limit);
    }

    @Override
    public void showNotSupportWatch() {
        // An unsupported watch or version shows a toast and closes the screen.
        ToastUtil.showShort(SendRedEnvelopeActivity.this, getString(R.string.red_envelope_not_support_watch));
        finish();
    }

    @Override
    public void showNotSupportVersion() {
        ToastUtil.showShort(SendRedEnvelopeActivity.this, getString(R.string.red_envelope_not_support_version));
        finish();
    }

    /**
     * 发送红包出错，提示错误信息
     *
     * @param errorCode 错误类型
     *                  1: 超过单笔积分上限
     *                  2: 超过每日积分上限
     *                  3: 积分不足
     */
    @Override
    public void showSendErrorToast(int errorCode) {
        // An unknown code leaves string null, and that null is passed on to showLoadingFail.
        String string = null;
        switch (errorCode) {
            case 1:
                string = getString(R.string.red_envelope_more_per_integral);
                break;
            case 2:
                // For code 2 the loading window fails with empty text, and 100 ms later the hint
                // shows the daily limit, or 100 when there is no init result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHintView.showText(String.format(Locale.CHINA, getString(R.string.red_envelope_more_than_day_grade), mInitResult != null ? mInitResult.getDefaultDayIntegral() : MAX_SEND_GRADE_DEFAULT));
                    }
                }, 100);
                string = "";
                break;
            case 3:
                string = getString(R.string.red_envelope_integral_not_enough);
                break;
            default:
                break;
        }

        showLoadingFail(string);
    }

    @Override
    public void showNetworkError() {
        showLoadingFail(getString(R.string.net_work_exception));
    }

    /**
     * 显示发送红包loading框
     */
    @Override
    public void showSendRedEnvelopeLoadingWindow() {
        // The window is built once; later sends reuse it.
        if (mSendLoadingPopWindow == null) {
            initEnterGroupInvitePopWindow();
        }
        // Sets the helper text before showing; the network-error and success strings are passed
        // here, and showSendSuccess sets the success text again.
        mSendLoadingPopWindow.setHelperStr(null, getString(R.string.net_work_exception), getString(R.string.red_envelope_send_success));
        mSendLoadingPopWindow.showLoading(getBackgroundView());
    }

    @Override
    public View getBackgroundView() {
        return mRl;
    }

    @Override
    public void showLoadingFail(String helperStr) {
        // Results are applied only while the window is showing; otherwise they are just logged.
        if (mSendLoadingPopWindow != null && mSendLoadingPopWindow.isShowing()) {
            mSendLoadingPopWindow.loadFailed(helperStr);
        } else {
            LogUtil.i(TAG, "showLoadingFail: mSendLoadingPopWindow is not showing. or window is null? " + (mSendLoadingPopWindow == null));
        }
    }

    @Override
    public void showLoadingSuccess(String helperStr) {
        if (mSendLoadingPopWindow != null && mSendLoadingPopWindow.isShowing()) {
            mSendLoadingPopWindow.setSuccessStr(helperStr);
            mSendLoadingPopWindow.loadSuccess();
        } else {
            LogUtil.i(TAG, "showLoadingSuccess: mSendLoadingPopWindow is not showing. or window is null? " + (mSendLoadingPopWindow == null));
        }
    }

    /**
     * 更新积分的View
     *
     * @param grade 积分
     */
    private void updateGradeView(int grade) {
        // Index 0 of the array is the units digit and index 1 the tens digit.
        int[] numArray = calNumArray(grade);
        LogUtil.i(TAG, "setNum numArray:" + Arrays.toString(numArray));
        setNumIv(mIvGradeSingle, numArray[0]);
        setNumIv(mIvGradeTen, numArray[1]);
    }

    /**
     * 更新数量的View
     *
     * @param num 数量
     */
    private void updateNumView(int num) {
        int[] numArray = calNumArray(num);
        LogUtil.i(TAG, "setNum numArray:" + Arrays.toString(numArray));
        setNumIv(mIvNumSingle, numArray[0]);
        setNumIv(mIvNumTen, numArray[1]);
    }

    /**
     * 设置数字
     * @param iv iv
     * @param num num
     */
    private void setNumIv(ImageView iv, int num) {
        // A tens digit of 0 hides its image, so 7 is drawn as one digit; a units 0 (e.g. 10) is
        // still drawn.
        if ((iv.getId() == mIvGradeTen.getId() || iv.getId() == mIvNumTen.getId()) && num == 0) {
            iv.setVisibility(View.GONE);
        } else {
            // The drawable is looked up by the name "ic_red_envelope_num_" plus the digit; if it
            // is not found, this logs and leaves the image unchanged.
            int resId = getResources().getIdentifier("ic_red_envelope_num_" + num, "drawable", getPackageName());
            if (resId != 0) {
                if (ContextCompat.getDrawable(this, resId) != null) {
                    iv.setImageDrawable(ContextCompat.getDrawable(this, resId));
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.w(TAG, "setNumIv: getIdentifier return 0, num:" + num);
            }
        }
    }

    /**
     * 计算Num的每一位值
     *
     * @param num 要显示的值
     * @return 个位、十位
     */
    private int[] calNumArray(int num) {
        // Keeps only the last two digits: 47 gives [7, 4], 5 gives [5, 0], and 123 would give [3,
        // 2].
        int[] numArray = new int[2];
        for (int i = 0; i < numArray.length; i++) {
            numArray[i] = num % 10;
            num = num / 10;
        }
        return numArray;
    }

    /**
     * 初始化发送红包dialog，发送成功后关闭界面
     */
    private void initEnterGroupInvitePopWindow() {
        mSendLoadingPopWindow = new LoadingViewHolder(this);
        // The window does not auto-dismiss on success; its success action finishes the activity
        // instead.
        mSendLoadingPopWindow.setSuccessAutoDismiss(false);
        mSendLoadingPopWindow.setOnSuccessAction(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 保持屏幕常亮
     */
    public void enableScreenKeepOn() {
        // Called when a long press starts and cleared when it ends, so the screen stays awake
        // while values repeat.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 消除保持屏幕常亮
     */
    public void disableScreenKeepOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any grade or count long press still repeating, which also clears the keep-screen-on flag
        // through the listener.
        mIvGradeUp.exitLongClick();
        mIvGradeDown.exitLongClick();
        mIvNumUp.exitLongClick();
        mIvNumDown.exitLongClick();
        if (mSendLoadingPopWindow != null) { //界面销毁的时候如果动效还在，取消掉
            mSendLoadingPopWindow.dismissLoading();
        }

        // 取消屏幕常亮
        disableScreenKeepOn();
    }

    /**
     * 加积分和减积分长按监听
     */
    abstract class LongClickImageViewListener implements LongClickImageView.LongClickListener {

        /**
         * Subclasses supply only repeatAction; starting and ending a long press toggle the
         * keep-screen-on flag.
         */
        @Override
        public void startLongClick() {
            enableScreenKeepOn();
        }

        /**
         * Called when a long press ends, including the exitLongClick calls made at the bounds, in
         * showNumLimit and in onDestroy.
         */
        @Override
        public void exitLongClick() {
            disableScreenKeepOn();
        }
    }
}
