/*
 * Shows a pocket-money red envelope screen. The static entry point turns the message into JSON
 * inside the launch intent, and onCreate parses it back before initView runs. initView binds the
 * views and starts a 250 ms pop-in animation. It then takes one of two paths: for an envelope
 * already read it goes straight to the detail panel, and for an unread one it sets up the open
 * control, whose coin tap hands the message to the presenter. The overridden view methods switch
 * the screen between coin rotation, a network error toast and the detail panel. onDestroy stops
 * the open view's animations and ends the pop animation if it is still running.
 */
package com.brirevan.chat.message.module.red_envelope_pocket_money;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.RedEnvelopePocketMoneyPresenter;
import com.brirevan.chat.message.module.view.interfaces.RedEnvelopePocketMoneyView;
import com.brirevan.chat.message.widget.EaseCubicInterpolator;
import com.brirevan.chat.message.widget.RedEnvelopePocketMoneyDetailView;
import com.brirevan.chat.message.widget.openredenvelopeview.OpenRedEnvelopeView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Locale;

/**
 * 打开零花钱红包页面
 */
public class RedEnvelopePocketMoneyActivity extends BaseWeiChatActivity<RedEnvelopePocketMoneyView,
        RedEnvelopePocketMoneyPresenter> implements RedEnvelopePocketMoneyView {
    private static final String TAG = RedEnvelopePocketMoneyActivity.class.getSimpleName();

    /**
     * Intent extra key for the JSON form of the message; skipToRedEnvelopePocketMoneyActivity
     * writes it and initRedEnvelopeInitData reads it with the same class.
     */
    private static String RED_ENVELOPE_POCKET_MONEY_MSG = "red_envelope_pocket_money_msg";

    private View mViewBg;

    private RelativeLayout mRlBg;

    private OpenRedEnvelopeView mOpenRedEnvelopeView;

    private RedEnvelopePocketMoneyDetailView redEnvelopePocketMoneyDetailView;

    /**
     * Filled from the intent before initView runs, because initView reads its read flag to choose
     * which panel to show.
     */
    private RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg;

    /**
     * 弹出红包的动画
     */
    private AnimatorSet mPopRedEnvelopeAnimSet;

    /**
     * Only an unread envelope needs the network, since a read one goes straight to its stored
     * details. For example, hasRead=false while offline gives a toast and no launch, while
     * hasRead=true while offline still opens the screen.
     */
    public static void startRedEnvelopePocketMoneyActivity(Context context, RedEnvelopePocketMoneyMsg msg) {
        if (!msg.isHasRead() && !NetworkUtil.isConnected(context)) {
            toastNoNetworkError(context);
        } else {
            skipToRedEnvelopePocketMoneyActivity(context, msg);
        }
    }

    @Override
    public void showNetworkError() {
        LogUtil.i(TAG, "showNetworkError.");
        // Stops the coin spin started by showCoinRotating before the toast, so the coin does not
        // keep turning after the failure.
        mOpenRedEnvelopeView.cancelCoinRotateAnim();
        toastNoNetworkError(this);
    }

    private static void toastNoNetworkError(Context context) {
        ToastUtil.showShort(context, context.getString(R.string.network_error_tip));
    }

    private static void skipToRedEnvelopePocketMoneyActivity(Context context, RedEnvelopePocketMoneyMsg msg) {
        Intent intent = new Intent(context, RedEnvelopePocketMoneyActivity.class);
        intent.putExtra(RED_ENVELOPE_POCKET_MONEY_MSG, JSONUtil.toJSON(msg));
        context.startActivity(intent);
        // The system transition can only be overridden from an Activity. Passing 0,0 removes it,
        // so the screen's own pop animation is the only entrance effect.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(0,0);
        }
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_red_envelope_pocket_money);
        // Must come before initView, which dereferences the parsed message.
        initRedEnvelopeInitData();
        initView();
    }

    private void initRedEnvelopeInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            String redEnvelopePocketMoneyMsgJson = intent.getStringExtra(RED_ENVELOPE_POCKET_MONEY_MSG);
            redEnvelopePocketMoneyMsg = JSONUtil.fromJson(redEnvelopePocketMoneyMsgJson, RedEnvelopePocketMoneyMsg.class);
        }
        LogUtil.i(TAG, "onCreate: " + String.format(Locale.CHINA, "redEnvelopePocketMoneyMsg: [ %s ]. ", redEnvelopePocketMoneyMsg));
    }

    @Override
    public RedEnvelopePocketMoneyPresenter createPresenter() {
        return new RedEnvelopePocketMoneyPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mViewBg = findViewById(R.id.view_red_envelope_activity_bg);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_open_red_envelope_activity_bg);
        mOpenRedEnvelopeView = (OpenRedEnvelopeView) findViewById(R.id.open_view_red_envelope_activity_open);
        redEnvelopePocketMoneyDetailView = (RedEnvelopePocketMoneyDetailView) findViewById(R.id.red_envelope_pocket_money_detail_view);
        // Started before the branch, so both the open control and the detail panel pop in the same
        // way.
        setAnim();
        if (redEnvelopePocketMoneyMsg.isHasRead()) {
            LogUtil.d(TAG, "是已经抢过的红包，直接显示详情界面");
            mOpenRedEnvelopeView.setVisibility(View.GONE);
            showRedEnvelopeDetails(redEnvelopePocketMoneyMsg);
        } else {
            LogUtil.d(TAG, "不是已经抢过的红包，显示红包控件");
            initOpenRedEnvelopeView();
        }
    }

    private void initOpenRedEnvelopeView() {
        mOpenRedEnvelopeView.initViewByGrabType(0,
                false, 0, false);
        // Once the open view finishes its own animation it hides itself, leaving whatever panel is
        // behind it.
        mOpenRedEnvelopeView.setAnimListener(() -> mOpenRedEnvelopeView.setVisibility(View.GONE));
        mOpenRedEnvelopeView.setOnClickListener(new OpenRedEnvelopeView.OnClickListener() {
            @Override
            public void onClickCoin() {
                LogUtil.d(TAG, "点开零花钱红包的【开】");
                // The whole parsed message goes to the presenter, which handles opening the
                // envelope.
                getPresenter().dismantleRedEnvelope(redEnvelopePocketMoneyMsg);
            }

            @Override
            public void onClickCheckDetail() {

            }
        });
        mOpenRedEnvelopeView.getCoinRotateAnimation().performClick();
    }

    private void setAnim() {
        setPopRedEnvelopeAnim();
    }

    private void setPopRedEnvelopeAnim() {
        mPopRedEnvelopeAnimSet = new AnimatorSet();
        // The container scales from 0 to 1 on both axes while the background view fades from
        // transparent to opaque.
        ObjectAnimator x = ObjectAnimator.ofFloat(mRlBg, "scaleX", 0.0f, 1.0f);
        ObjectAnimator y = ObjectAnimator.ofFloat(mRlBg, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alphaBg = ObjectAnimator.ofFloat(mViewBg, "alpha", 0.0f, 1.0f);

        // Duration and interpolator are set on the set, so they apply to all three child
        // animators.
        mPopRedEnvelopeAnimSet.setDuration(250);
        mPopRedEnvelopeAnimSet.setInterpolator(new EaseCubicInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        mPopRedEnvelopeAnimSet.play(x).with(y).with(alphaBg);//三个动画同时开始
        mPopRedEnvelopeAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LogUtil.d(TAG, "onAnimationStart");
                // The container is made visible only when the set starts, when its scale is
                // already 0, so it grows in rather than showing at full size first.
                mRlBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtil.d(TAG, "onAnimationEnd");
            }
        });
        mPopRedEnvelopeAnimSet.start();
    }

    @Override
    public void showCoinRotating() {
        mOpenRedEnvelopeView.playCoinRotateAnim();
    }

    @Override
    public void showRedEnvelopeDetails(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        // Used both by the read-envelope path in initView and by the view interface, so it hides
        // the open control itself rather than relying on the caller.
        mOpenRedEnvelopeView.setVisibility(View.GONE);
        redEnvelopePocketMoneyDetailView.setVisibility(View.VISIBLE);
        redEnvelopePocketMoneyDetailView.setRemark(redEnvelopePocketMoneyMsg.getRemark());
        redEnvelopePocketMoneyDetailView.setSenderAvatar(this, redEnvelopePocketMoneyMsg.getMobileId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOpenRedEnvelopeView.cancelAllAnim();
        // end() jumps the animators to their final values and fires the end listener; it is called
        // only while the set is running.
        if (mPopRedEnvelopeAnimSet != null && mPopRedEnvelopeAnimSet.isRunning()) {
            mPopRedEnvelopeAnimSet.end();
        }
    }
}
