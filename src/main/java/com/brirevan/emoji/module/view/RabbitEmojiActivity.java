/*
 * Shows a fixed emoji list from the presenter in a two-column grid and sends the tapped item, with
 * no input taken from the intent. initView builds the loading indicator, grid, adapter and click
 * listener. initData then creates the send helper and starts the presenter load. The presenter
 * answers through onGetRabbitEmojiSuccess, which fills the adapter and reveals the list, or
 * through onGetRabbitEmojiFail, which shows the error state. A tap sends the emoji, records the
 * event and closes the screen.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.emoji.R;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.adapter.RabbitEmojiAdapter;
import com.brirevan.emoji.module.interfaces.RabbitEmojiView;
import com.brirevan.emoji.module.presenter.RabbitEmojiPresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

public class RabbitEmojiActivity extends BaseWeiChatActivity <RabbitEmojiView, RabbitEmojiPresenter>
        implements RabbitEmojiView {
    private static final String TAG = "RabbitEmojiActivity";
    private RecyclerView mRecyclerView;
    private ImageView mIvLoadView;
    private TextView mTvLoadHint;
    private AnimationDrawable mLoadingAnim;
    /**
     * 表情列表适配器
     */
    private RabbitEmojiAdapter mRabbitEmojiAdapter;

    /**
     * 表情发送工具类
     */
    private MessageSendHelper mMessageSendHelper;
    

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbit_emoji);
        initView();
        initData();
    }

    @Override
    public void initView() {
        initLoadView();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Odd positions are the right column. Each item gets 2.5dp on its inner side and
                // nothing on its outer side, so the two columns are 5dp apart and touch the grid
                // edges. For example, position 1 gets left = 2.5dp and right = 0.
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.left = DimenUtil.dp2px(RabbitEmojiActivity.this, 2.5f);
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = DimenUtil.dp2px(RabbitEmojiActivity.this, 2.5f);
                }
                // Every item gets a 5dp top gap, the first row included.
                outRect.top = DimenUtil.dp2px(RabbitEmojiActivity.this, 5.0f);
            }
        });
        // The adapter exists before any data arrives, so onGetRabbitEmojiSuccess can refresh it
        // whenever the presenter replies.
        mRabbitEmojiAdapter = new RabbitEmojiAdapter(this);
        mRecyclerView.setAdapter(mRabbitEmojiAdapter);
        mRabbitEmojiAdapter.setOnItemClickListener(new RabbitEmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DbCollectEmoji dbCollectEmoji, SourceDetail sourceDetail) {
                LogUtil.i(TAG, "onClick dbCollectEmoji:" + dbCollectEmoji +",sourceDetail:"+sourceDetail);
                // Taps pass only when ClickUtils.isNotFastClickShortTime() returns true; other
                // taps do nothing, so rapid taps cannot send the same emoji twice.
                if (ClickUtils.isNotFastClickShortTime()) {
                    // The item must be non-null and have an emoji tag or a photo key; otherwise
                    // the tap is ignored.
                    if (null != dbCollectEmoji && (!TextUtils.isEmpty(dbCollectEmoji.getEmojiTag()) || !TextUtils
                            .isEmpty(dbCollectEmoji.getPhotoKey()))) {
                        //发送表情
                        mMessageSendHelper.sendEmoji(dbCollectEmoji, 1);
                        // Unlike the send, the event is recorded on the calling thread, before
                        // finish.
                        EmojiBehavior.recordSendCollectEmoji(dbCollectEmoji);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // mMessageSendHelper is created only on this branch; the click listener depends on it, and
        // the else branch closes the screen before any click can happen.
        if (presenter != null) {
            mMessageSendHelper = new MessageSendHelper(this);
            presenter.loadEmojiData();
        } else {
            LogUtil.d(TAG, "presenter = null");
            finish();
        }
    }

    private void initLoadView() {
        mLoadingAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        mIvLoadView = (ImageView) findViewById(R.id.iv_load_anim);
        mTvLoadHint = (TextView) findViewById(R.id.tv_load_hint);
        mTvLoadHint.setText(getResources().getString(R.string.text_loading));
        mIvLoadView.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    /**
     * Hides the indicator and hint and reveals the list; it is reached only after a successful
     * load.
     */
    private void finishFirstLoad() {
        mLoadingAnim.stop();
        mIvLoadView.setVisibility(View.GONE);
        mTvLoadHint.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the animation and swaps it for a static image at wrap-content size with the error
     * text; the list stays hidden.
     */
    private void showLoadError() {
        mLoadingAnim.stop();
        mIvLoadView.setBackgroundResource(R.drawable.ic_no_network);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mIvLoadView.setLayoutParams(params);
        mTvLoadHint.setText(getResources().getString(R.string.net_error));
    }

    /**
     * Called by the presenter once loadEmojiData succeeds; the whole list is replaced and then
     * shown.
     */
    @Override
    public void onGetRabbitEmojiSuccess(List<DbCollectEmoji> dbCollectEmojis) {
        mRabbitEmojiAdapter.refreshData(dbCollectEmojis);
        finishFirstLoad();
    }

    @Override
    public void onGetRabbitEmojiFail() {
        showLoadError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation if no load result arrived before the screen was destroyed.
        if (mLoadingAnim.isRunning()){
            mLoadingAnim.stop();
        }
    }

    @Override
    public RabbitEmojiPresenter createPresenter() {
        return new RabbitEmojiPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent: ");
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.i(TAG, "onWindowFocusChanged: "+hasFocus);
    }
}
