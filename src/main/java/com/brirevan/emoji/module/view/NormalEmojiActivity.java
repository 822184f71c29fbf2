/*
 * Shows the emoji of one package in a two-column grid and sends the one the user taps. onCreate
 * builds the loading indicator and the grid, then reads a JSON string and a store flag from the
 * intent. getData parses that JSON and looks up the package on an IO thread. Back on the main
 * thread it creates the send helper and adapter, wires the click listener and asks the presenter
 * to load the list. The presenter answers through onGetEmojiSuccess or onGetEmojiFail.
 * isFromStore, seriesId and mEmojiName are written during parsing and read when the load starts
 * and when an item is sent.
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

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.emoji.R;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.adapter.NormalEmojiAdapter;
import com.brirevan.emoji.module.interfaces.NormalEmojiView;
import com.brirevan.emoji.module.presenter.NormalEmojiPresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * className: NormalEmojiActivity
 * packageName: com.brirevan.emoji.module.view
 * description: 普通表情界面
 */

public class NormalEmojiActivity extends BaseWeiChatActivity<NormalEmojiView, NormalEmojiPresenter>
        implements NormalEmojiView {
    private static final String TAG = "NormalEmojiActivity";
    private RecyclerView mRecyclerView;
    private ImageView mIvLoadView;
    private TextView mTvLoadHint;
    private AnimationDrawable mLoadingAnim;
    /**
     * 表情发送工具类
     */
    private MessageSendHelper mMessageSendHelper;

    //表情列表适配器
    private NormalEmojiAdapter mNormalEmojiAdapter;
    //是否是从表情小站进入
    private boolean isFromStore;
    //表情包对应系列的id
    private int seriesId;
    //表情菜单名称
    private String mEmojiName;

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
        // Two items per row; the decoration below tells the columns apart by the parity of the
        // layout position.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Odd positions sit in the right column. Each column gets 2dp on its inner side
                // and 2 raw pixels on its outer side, so two neighbours are 4dp apart in the
                // middle. For example, position 3 gets left = 2dp and right = 2px, and position 2
                // gets left = 2px and right = 2dp.
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.left = DimenUtil.dp2px(NormalEmojiActivity.this, 2.0f);
                    outRect.right = 2;
                } else {
                    outRect.left = 2;
                    outRect.right = DimenUtil.dp2px(NormalEmojiActivity.this, 2.0f);
                }
                // Every item, including those in the first row, gets a 5dp top gap.
                outRect.top = DimenUtil.dp2px(NormalEmojiActivity.this, 5.0f);
            }
        });

    }

    /**
     * Must run only after mNormalEmojiAdapter is assigned in onNext; before that the field is
     * null.
     */
    protected void initAdapter(){
        mNormalEmojiAdapter.setOnItemClickListener(new NormalEmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final DbCollectEmoji dbCollectEmoji, SourceDetail sourceDetail) {
                if (null == dbCollectEmoji) {
                    LogUtil.d(TAG, "onItemClick: dbCollectEmoji is null");
                    return;
                }
                // An item is sendable if it has an emoji tag or a photo key; an item with neither
                // is dropped silently.
                if (TextUtils.isEmpty(dbCollectEmoji.getEmojiTag()) && TextUtils.isEmpty(dbCollectEmoji.getPhotoKey())) {
                    LogUtil.d(TAG, "onItemClick: EmojiTag and PhotoKey is null");
                    return;
                }
                LogUtil.i(TAG, "onClick dbCollectEmoji:" + dbCollectEmoji +",sourceDetail:"+sourceDetail);
                //发送表情
                int messageType = isFromStore ? 11 : 10;
                // The message type depends on whether the screen was opened from the store.
                mMessageSendHelper.sendEmoji(dbCollectEmoji, messageType);
                //后台记录发送埋点
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromStore) {
                            LogUtil.d(TAG, "对表情小站的表情进行发送埋点");
                            EmojiBehavior.sendEmojiOfStoreEvent(dbCollectEmoji.getSeriesName(),dbCollectEmoji.getDescribtion());
                        } else {
                            EmojiBehavior.recordSendCollectEmoji(dbCollectEmoji);
                        }
                    }
                });

                // The screen closes right after sending, without waiting for the background
                // recording.
                finish();
            }
        });
    }


    @Override
    public void initData() {
        // Without an intent there is no package to show, so the screen closes before any loading
        // starts.
        if (getIntent() == null) {
            LogUtil.e(TAG, "传入的数据出现错误");
            finish();
            return;
        }
        Intent intent = getIntent();
        // If the extra is missing, modelStr is null and is passed to getData as is.
        String modelStr = intent.getStringExtra("com.brirevan.weichat.activity_jump_intent");
        isFromStore = intent.getBooleanExtra("come_from_emoji_store", false);
        LogUtil.d(TAG, "当前进入的表情属于表情小站 = " + isFromStore);
        getData(modelStr);
    }

    /**
     * The JSON is parsed and the package is looked up in the database inside map. Loading the
     * emoji list starts in onNext, once the adapter has been built.
     */
    private void getData(String modelStr) {
        Observable.just(modelStr)
                .map(new Func1<String, DbChatEmojiPackage>() {
                    @Override
                    public DbChatEmojiPackage call(String s) {
                        // Runs on the IO thread; an exception thrown here goes to onError rather
                        // than onNext.
                        MenuEmojiFromServer menuEmojiFromServer = JSONUtil.fromJson(s, MenuEmojiFromServer.class);
                        // seriesId is set only for store entries; otherwise it keeps its default
                        // of 0, which is what loadEmojiData receives.
                        if (isFromStore) {
                            seriesId = menuEmojiFromServer.getSeriesId();
                        }
                        // 从数据库获取表情包
                        DbChatEmojiPackage dbChatEmojiPackage = DbEmojiServeImpl.getInstance
                                (NormalEmojiActivity.this).getEmojiPackage(menuEmojiFromServer
                                .getEmojiPkgName());
                        // The menu name is kept for loading in onNext. A null package
                        // still reaches onNext, which then closes the screen.
                        if (null != dbChatEmojiPackage){
                            // mEmojiName is set only when the package exists, and onNext reads it
                            // only in that same case.
                            mEmojiName = menuEmojiFromServer.getName();
                        }
                        return dbChatEmojiPackage;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <DbChatEmojiPackage>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "getData()#onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure in parsing or lookup ends here and is only logged; the
                        // screen stays open.
                        LogUtil.d(TAG, "getData()#onError()");
                    }

                    @Override
                    public void onNext(DbChatEmojiPackage dbChatEmojiPackage) {
                        // Both the package and the presenter are needed to start loading; if
                        // either is missing the screen closes.
                        if (dbChatEmojiPackage != null && presenter != null) {
                            // 如果当前所需的表情包存在
                            // 创建表情发送助手
                            mMessageSendHelper = new MessageSendHelper(NormalEmojiActivity.this);
                            // The adapter is built per package, so it can only be created once the
                            // lookup has finished.
                            mNormalEmojiAdapter = new NormalEmojiAdapter(NormalEmojiActivity.this, dbChatEmojiPackage);
                            mRecyclerView.setAdapter(mNormalEmojiAdapter);
                            // Listener wiring needs the adapter from the line above; the presenter
                            // load starts only after that, so onGetEmojiSuccess always finds an
                            // adapter.
                            initAdapter();
                            //获取表情数据
                            presenter.loadEmojiData(dbChatEmojiPackage.getPackageName(), isFromStore, seriesId, mEmojiName);

                        } else {
                            LogUtil.d(TAG, "dbChatEmojiPackage = " + dbChatEmojiPackage + ", " +
                                    "presenter = " + presenter);
                            finish();
                        }
                    }
                });
    }

    private void initLoadView() {
        // The indicator starts at once and keeps running until finishFirstLoad or showLoadError
        // stops it.
        mLoadingAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        mIvLoadView = (ImageView) findViewById(R.id.iv_load_anim);
        mTvLoadHint = (TextView) findViewById(R.id.tv_load_hint);
        mTvLoadHint.setText(getResources().getString(R.string.text_loading));
        mIvLoadView.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    /**
     * Swaps the loading indicator for the list; mRecyclerView only becomes visible here.
     */
    private void finishFirstLoad() {
        mLoadingAnim.stop();
        mIvLoadView.setVisibility(View.GONE);
        mTvLoadHint.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the animation and replaces it with a static image at wrap-content size; the hint text
     * changes to the error text, and the list stays hidden.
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
     * Called by the presenter after loadEmojiData; it relies on the adapter created in onNext.
     */
    @Override
    public void onGetEmojiSuccess(List<DbCollectEmoji> dbCollectEmojiList) {
        LogUtil.d(TAG, "获取数据，刷新列表");
        mNormalEmojiAdapter.refreshData(dbCollectEmojiList);
        finishFirstLoad();
    }

    @Override
    public void onGetEmojiFail() {
        showLoadError();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation if neither load result arrived before the screen was destroyed.
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
    }

    @Override
    public NormalEmojiPresenter createPresenter() {
        return new NormalEmojiPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Only logs; the new intent is not read, so the package already shown stays in place.
     */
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
