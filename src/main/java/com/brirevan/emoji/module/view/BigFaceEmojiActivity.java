/*
 * Full-screen picker that shows a loading animation, asks BigFaceEmojiPresenter for big-face
 * emojis and lays the returned list into a TagCloudView through a ViewTagsAdapter. Tapping a tag
 * sends that emoji through MessageSendHelper, records the send and closes the screen. A long press
 * shows the emoji's description in a reusable top-aligned Toast. An empty list or a failure swaps
 * the animation for a network error image and text. dispatchTouchEvent remembers where each
 * gesture started, so touches that begin near the left edge cannot scroll the cloud sideways.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.data.emoji.bean.BigFaceEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.emoji.R;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.adapter.ViewTagsAdapter;
import com.brirevan.emoji.module.interfaces.BigFaceEmojiView;
import com.brirevan.emoji.module.presenter.BigFaceEmojiPresenter;
import com.brirevan.emoji.widget.tagcloud.TagCloudView;
import com.brirevan.emoji.widget.tagcloud.TagItem;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

/**
 * 描述：大头贴VIew
 */

public class BigFaceEmojiActivity extends BaseWeiChatActivity<BigFaceEmojiView, BigFaceEmojiPresenter> implements BigFaceEmojiView {

    private static final String TAG = "BigFaceEmojiActivity";

    private TagCloudView mTagCloudView;//TagCloud

    private TextView mTvLoadHint;//加载动画提示文字

    private ImageView mIvLoadView;//加载动画控件

    private AnimationDrawable mLoadingAnim;//加载中动画

    private ViewTagsAdapter mViewTagsAdapter;//Adapter

    private MessageSendHelper mMessageSendHelper;//消息助手

    /**
     * Width of the left edge strip, in pixels, inside which a gesture start blocks horizontal
     * scrolling; the 60 here is replaced in onCreate by DimenUtil.dp2px of 30.
     */
    private float mLimitSpace = 60f;//左侧边缘限制距离

    private Toast mToast = null;//显示文字

    private TextView mTvToast;//Toast的View

    /**
     * X of the current gesture's first finger, read by dispatchTouchEvent on every event; it is
     * reset to 0 when a secondary pointer lifts.
     */
    private float startX;//起点位置

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views by id. initView must run
        // before initData so the tag cloud and its listeners exist before the presenter can report
        // results.
        setContentView(R.layout.activity_big_face_emoji);

        mLimitSpace = DimenUtil.dp2px(getApplicationContext(), 30f);
        initView();
        initData();
    }

    @Override
    public void initView() {
        initLoadView();
        mTagCloudView = (TagCloudView) findViewById(R.id.tag_cloud);
        mTagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, TagItem bean) {
                LogUtil.d(TAG, "Tag " + position + " clicked." + "item = " + bean);
                // The tapped item is sent with a fixed type argument of 3 and counted, then the
                // screen closes. This relies on mMessageSendHelper, which initData sets only when
                // a presenter exists.
                mMessageSendHelper.sendEmoji(mViewTagsAdapter.getItem(position), 3);
                EmojiBehavior.recordSendCollectEmoji(mViewTagsAdapter.getItem(position));//数据埋点
                finish();
            }
        });
        mTagCloudView.setOnTagLongClickListener(new TagCloudView.OnTagLongClickListener() {
            @Override
            public void onItemLongClick(ViewGroup parent, View view, int position, TagItem bean) {
                // A long press only shows the item's description; nothing is sent and the screen
                // stays open.
                showEmojiDecToask(mViewTagsAdapter.getItem(position).getDescribtion());
            }
        });
    }

    @Override
    public void initData() {
        if (null != presenter) {
            // The helper is created only when a presenter exists; if presenter is null the
            // activity finishes instead of loading.
            mMessageSendHelper = new MessageSendHelper(BigFaceEmojiActivity.this);
            presenter.loadBigFaceEmojiData();
        } else {
            LogUtil.d(TAG, "conversation or presenter = null");
            finish();
        }

    }

    private void showEmojiDecToask(String decStr) {
        LogUtil.d(TAG, "showEmojiDecToask: decStr = " + decStr);
        // One Toast is kept and reused. The first call builds it with the custom text view from
        // getToastView and places it 9dp below the top centre. Later calls only change that view's
        // text and show the same toast again.
        if (null != mToast) {
            mToast.setDuration(Toast.LENGTH_SHORT);
            mTvToast.setText(decStr);
            mToast.show();
        } else {
            mToast = Toast.makeText(BigFaceEmojiActivity.this, decStr, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimenUtil.dp2px(BigFaceEmojiActivity.this, 9f));
            mToast.setView(getToastView(decStr));
            mToast.show();
        }
    }

    private View getToastView(String decStr) {
        if (null == mTvToast) {
            mTvToast = (TextView) LayoutInflater.from(this).inflate(R.layout.view_big_face_emoji_toast, null);
        }

        if (null != mTvToast) {
            mTvToast.setText(decStr);
        }

        return mTvToast;
    }

    /**
     * 初始化加载动画
     */
    private void initLoadView() {
        mLoadingAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, (float) (0.6), 100);
        mIvLoadView = (ImageView) findViewById(R.id.iv_load_anim);
        mTvLoadHint = (TextView) findViewById(R.id.tv_load_hint);

        mTvLoadHint.setText(getResources().getString(R.string.text_loading));
        mIvLoadView.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    /**
     * 第一次加载完成，停止加载动画，并显示TagCloudView
     */
    private void finishFirstLoad() {
        // Guarded by isShown, so only the first successful load stops the animation and swaps the
        // loading views for the cloud.
        if (!mTagCloudView.isShown()) {
            mLoadingAnim.stop();
            mIvLoadView.setVisibility(View.GONE);
            mTvLoadHint.setVisibility(View.GONE);
            mTagCloudView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载失败，显示错误
     */
    private void showLoadError() {
        mLoadingAnim.stop();
        // The error image replaces the animation as the background and the view is resized to wrap
        // it; the hint text switches from the loading string to the network error string.
        mIvLoadView.setBackgroundResource(R.drawable.ic_no_network);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mIvLoadView.setLayoutParams(layoutParams);
        mTvLoadHint.setText(getResources().getString(R.string.net_error));
    }

    @Override
    public void onGetDbCollectEmojiSuccess(List<BigFaceEmoji> bigFaceEmojiList) {
        // A null or empty list is handled like a failure and shows the error views.
        if (CollectionUtil.isEmpty(bigFaceEmojiList)) {
            LogUtil.d(TAG, "no big face emoji");
            showLoadError();
            return;
        }
        finishFirstLoad();
        // The adapter is built only once, from the first non-empty list; later lists that reach
        // this method are ignored.
        if (null == mViewTagsAdapter) {
            mViewTagsAdapter = new ViewTagsAdapter(bigFaceEmojiList);
            mTagCloudView.setAdapter(mViewTagsAdapter);
        }
    }

    @Override
    public void onGetDbCollectEmojiFail() {
        LogUtil.e(TAG, "onGetDbCollectEmojiFail");
        showLoadError();
    }

    @Override
    public void setScrollTime(int autoScrollTime, int allowScrollTime){
        // Values of zero or below leave the cloud's current timing unchanged.
        if (autoScrollTime > 0){
            mTagCloudView.setAutoScrollTime(autoScrollTime);
        }
        if (allowScrollTime > 0){
            mTagCloudView.setAllowScrollTime(allowScrollTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
    }


    @Override
    public BigFaceEmojiPresenter createPresenter() {
        return new BigFaceEmojiPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mTagCloudView){
            // Auto scrolling is switched off while the screen is paused; onResume then hands
            // control back to the cloud's own onResume.
            mTagCloudView.setCanAutoScroll(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mTagCloudView){
            mTagCloudView.onResume();
        }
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
        LogUtil.i(TAG, "onWindowFocusChanged: " + hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: with mLimitSpace at 90 pixels, a down at x=50 sets startX=50 and every event of
        // that gesture disables horizontal scroll, while a down at x=200 enables it. After
        // ACTION_POINTER_UP startX is 0, so scrolling stays disabled until the next ACTION_DOWN.
        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startX = 0f;
                break;
            default:
                break;
        }
        // 从左侧边缘开始的触摸不让TagCloudView横向滚动
        if (null != mTagCloudView){
            if (startX < mLimitSpace)
                mTagCloudView.setCanScrollHorizontally(false);
            else
                mTagCloudView.setCanScrollHorizontally(true);
        }
        // The flag is only set here; the event itself is always passed on unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
