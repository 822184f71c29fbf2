/*
 * Lists the user's saved emoticons page by page. A tap sends one and closes the screen, and a long
 * press opens a dialog to pin or unpin it. Pages are requested from the presenter by offset and
 * count; each result advances offset by the items received, and a short or empty page sets
 * isLoadMoreFinish so loadMoreData stops requesting. After a pin change the presenter can either
 * pass a full list to refreshList or call reloadEmoticonList, which clears the adapter and
 * refetches as many items as were shown. The loading animation stays until the first result
 * arrives.
 */
package com.brirevan.emoji.module.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.emoji.R;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.adapter.EmoticonsAdapter;
import com.brirevan.emoji.module.adapter.LoadMoreAdapter;
import com.brirevan.emoji.module.interfaces.EmoticonView;
import com.brirevan.emoji.module.listener.LoadMoreScrollListener;
import com.brirevan.emoji.module.presenter.EmoticonsPresenter;
import com.brirevan.emoji.widget.TopOrCancelDialog;
import com.brirevan.emoji.widget.XtcLoadingDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

/**
 * 我的收藏
 * 1、点击收藏可发送消息
 * 2、长按可将收藏置顶或取消置顶
 */
public class EmoticonsActivity extends BaseWeiChatActivity<EmoticonView, EmoticonsPresenter> implements
        EmoticonView {

    private static final String TAG = "EmoticonsActivity";

    private RecyclerView mRecyclerView;

    private AnimationDrawable mLoadingAnim;

    private MessageSendHelper mMessageSendHelper;

    private EmoticonsAdapter mEmoticonsAdapter;

    private XtcLoadingDialog mXtcLoadingDialog;
    private TopOrCancelDialog mTopOrCancelDialog;

    /**
     * Page size for scroll loads; any result smaller than this marks the end of data.
     */
    private static final int COUNT = 10;
    /**
     * Index of the next item to request, equal to the number of items loaded since the last
     * reload.
     */
    private int offset = 0;

    /**
     * Set once a page comes back short or empty, and cleared only by reloadEmoticonList.
     */
    private boolean isLoadMoreFinish = false;

    private ImageView mIvLoadView;
    private TextView mTvLoadHint;


    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon);
        initView();
        initData();
    }

    @Override
    public void initView() {
        initLoadView();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                // The first row gets a 7dp top gap and every later row gets 5dp.
                if (pos == 0) {
                    outRect.top = DimenUtil.dp2px(EmoticonsActivity.this, 7f);
                } else {
                    outRect.top = DimenUtil.dp2px(EmoticonsActivity.this, 5f);
                }
            }
        });
        mEmoticonsAdapter = new EmoticonsAdapter(this);
        mRecyclerView.setAdapter(mEmoticonsAdapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener());
        mEmoticonsAdapter.setOnItemClickListener(new EmoticonsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DbEmoticons emoticonDetail) {
                LogUtil.i(TAG, "onClick emoticonDetail:" + emoticonDetail);
                if (!ClickUtils.isNotFastClickShortTime()) {
                    return;
                }

                if (emoticonDetail == null) {
                    return;
                }

                // Sending also closes the screen, so a tap sends the emoticon and returns to the
                // previous screen.
                mMessageSendHelper.sendEmoticons(emoticonDetail);
                finish();
            }

            @Override
            public void onLongClick(DbEmoticons dbEmoticons, int position) {
                LogUtil.i(TAG, "onLongClick dbEmoticons:" + dbEmoticons);
                if (dbEmoticons == null) {
                    return;
                }
                showTopOrCancelDialog(dbEmoticons, position);
            }
        });
        mEmoticonsAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Once the end is reached, further load-more callbacks make no request.
                if (!isLoadMoreFinish) {
                    EmoticonsActivity.this.presenter.loadEmoticonData(offset, COUNT);
                    LogUtil.i(TAG, "load more emoticon,offset:" + offset);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Without a presenter nothing can load, so the screen closes.
        if (presenter != null) {
            mMessageSendHelper = new MessageSendHelper(this);
            // The first page asks for 10 items, the same as COUNT.
            presenter.loadEmoticonData(offset, 10);
        } else {
            LogUtil.d(TAG, "conversation or presenter = null");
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

    private void finishFirstLoad() {
        // The isShown check makes this swap happen only on the first result; later pages leave the
        // views as they are.
        if (!mRecyclerView.isShown()) {
            mLoadingAnim.stop();
            mIvLoadView.setVisibility(View.GONE);
            mTvLoadHint.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadError() {
        mLoadingAnim.stop();
        mIvLoadView.setBackgroundResource(R.drawable.ic_no_network);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIvLoadView.setLayoutParams(params);
        mTvLoadHint.setText(getResources().getString(R.string.net_error));

        // The adapter is told as well, so a failed later page also shows its error state in the
        // list.
        if (mEmoticonsAdapter != null) {
            mEmoticonsAdapter.setErrorState();
        }
    }

    @Override
    public void onGetEmoticonListSuccess(List<DbEmoticons> emoticonsList) {
        // An empty page ends paging and still clears the loading views, so an empty collection
        // shows an empty list instead of the spinner.
        if (CollectionUtil.isEmpty(emoticonsList)) {
            isLoadMoreFinish = true;
            mEmoticonsAdapter.setNoMoreState();
            finishFirstLoad();
            return;
        }

        // Example: a first page of 10 moves offset from 0 to 10. A second page of 4 moves it to
        // 14, and because 4 is under COUNT it ends paging.
        offset += emoticonsList.size();//记录下一次加载数据的offset
        LogUtil.i(TAG, "load success,offset:" + offset);
        mEmoticonsAdapter.addData(emoticonsList);
        finishFirstLoad();

        if (COUNT > emoticonsList.size()) {//返回数据数量小于需要加载的条数,表示没有更多数据了
            isLoadMoreFinish = true;
            mEmoticonsAdapter.setNoMoreState();
        }
    }

    @Override
    public void onGetEmoticonFail() {
        showLoadError();
    }

    @Override
    public void refreshList(List<DbEmoticons> emoticonsList) {
        // An empty refreshed list is shown as the error view rather than as an empty list.
        if (CollectionUtil.isEmpty(emoticonsList)) {
            showLoadError();
        } else {
            // The current end-of-data flag is passed along with the new list.
            mEmoticonsAdapter.refreshData(emoticonsList, isLoadMoreFinish);
        }
    }

    @Override
    public void reloadEmoticonList() {
        isLoadMoreFinish = false;
        offset = 0;
        // Reads the size before clearing. With 14 items loaded, the request is offset 0 and count
        // 14, so the list refills to the same length in one call.
        int count = mEmoticonsAdapter.getData().size();//需要重新加载已经加载过的数量
        mEmoticonsAdapter.getData().clear();
        presenter.loadEmoticonData(offset, count);
    }

    @Override
    public void showLoadingDialog() {
        // Built on first use and reused for later shows.
        if (mXtcLoadingDialog == null) {
            mXtcLoadingDialog = new XtcLoadingDialog(EmoticonsActivity.this);
        }
        DialogUtil.showDialog(mXtcLoadingDialog);
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtil.dismissDialog(mXtcLoadingDialog);
    }

    /**
     * 置顶或取消置顶弹窗
     *
     * @param position 该表情在当前列表中位置
     */
    private void showTopOrCancelDialog(final DbEmoticons dbEmoticons, final int position) {
        // A new dialog is built on each long press and replaces the field, so
        // dismissTopOrCancelDialog closes the latest one.
        mTopOrCancelDialog = new TopOrCancelDialog(this, new DoubleIconBtnBean.OnClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onBottomBtnClick(Dialog dialog, View view) {
            }

            @Override
            public void onRightBtnClick(Dialog dialog, View view) {
                // top == 1 表示已置顶
                if (dbEmoticons.getTop() == 1) {
                    presenter.emoticonsTopCancel(dbEmoticons, position);
                } else {
                    // Pinning passes the items from index 0 through position. For example,
                    // position 3 gives items 0 to 3, so the presenter gets the pressed item
                    // together with every item above it.
                    presenter.emoticonsTop(mEmoticonsAdapter.getData().subList(0, position + 1), position);
                }
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showDialog(mTopOrCancelDialog);
        // Called after show, telling the dialog whether the item is already pinned.
        mTopOrCancelDialog.updateDate(dbEmoticons.getTop() == 1);

    }

    public void dismissTopOrCancelDialog() {
        DialogUtil.dismissDialog(mTopOrCancelDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLoadingAnim is created in initView, so it is set here once onCreate has run.
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        // Dismisses any loading or pin dialog still open as the activity is destroyed.
        dismissLoadingDialog();
        dismissTopOrCancelDialog();
    }

    @Override
    public EmoticonsPresenter createPresenter() {
        return new EmoticonsPresenter(this);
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
        LogUtil.i(TAG, "onWindowFocusChanged: " + hasFocus);
    }

}
