/*
 * Shows one emoji series as a grid and lets the user download, preview, collect and send its
 * emojis. onCreate builds the views and starts a loading animation, then reads the series id from
 * the intent and asks the presenter for the series. The view callbacks getEmojiDetailSuccess or
 * showLoadError then swap the loader for the list or an error icon. A successful load creates
 * emojiStoreBean, which the download, preview and collect paths all read. Database lookups and
 * download checks run on the IO thread and UI updates return to the main thread. Presenter results
 * come back through the EmojiDetailView callbacks, which post EventBus events and show toasts.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.bean.SingleEmoji;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.behavior.EmojiLoadUploadHelper;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.adapter.EmojiDetailAdapter;
import com.brirevan.emoji.module.interfaces.EmojiDetailView;
import com.brirevan.emoji.module.presenter.EmojiDetailPresenter;
import com.brirevan.emoji.widget.EmojiPreviewDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiDetailActivity extends BaseWeiChatActivity<EmojiDetailView,
        EmojiDetailPresenter> implements EmojiDetailView {
    private static final String TAG = "EmojiDetailActivity";

    /**
     * UI
     */
    private RecyclerView rvEmojiList; // 主内容
    private ImageView ivLoadAnim; // 加载动画
    private TextView tvLoadHint; // 加载提示语

    /**
     * 全局变量
     */
    private AnimationDrawable mLoadingAnim; // 加载动画
    private EmojiDetailAdapter adapter; // 表情列表适配器
    /**
     * Stays null until getEmojiDetailSuccess receives a non-null detail. startDownload, initDialog
     * and createDbCollectEmoji all dereference it, so they assume the series has loaded.
     */
    private DbEmojiStoreBean emojiStoreBean; // 下载信息
    private final int DEFAULT_EMOJI_TYPE = 0;
    /**
     * Used as the series type when the detail reports type 0.
     */
    private final int THIRD_EMOJI_TYPE = 2;

    private List<String> resource;
    /**
     * Defaults to 1 when the intent has no value, and is passed to the analytics events for
     * downloading and collecting.
     */
    private int jumpType; // 页面跳转类型
    private EmojiPreviewDialog emojiPreviewDialog;
    /**
     * Created in initData only after the intent check passes. startDownload uses it to report a
     * storage shortage.
     */
    private EmojiLoadUploadHelper uploadHelper;//上传相关的封装类

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_series_emoji);

        // initView must run first because it creates the adapter and the loading views. The
        // success and error callbacks of the request started in initData use both.
        initView();
        initData();
    }

    @Override
    public void initData() {
        resource = new ArrayList<>();
        Intent intent = getIntent();
        // Returning here leaves uploadHelper null, and no request is made, so the loading
        // animation keeps running.
        if(intent == null) {
            LogUtil.e(TAG, "传递数据有误");
            return;
        }

        uploadHelper = new EmojiLoadUploadHelper(this);

        // A missing extra yields series id 0, which is still sent to the presenter.
        int seriesId = intent.getIntExtra("single_series_emoji_id", 0);
        jumpType = intent.getIntExtra("jump_emoji_detail_type", 1);

        LogUtil.d(TAG, "seriesId = " + seriesId);

        // 请求数据
        presenter.getEmojiDetailById(seriesId);

        //初始化存储限制
        presenter.initLimitStorage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void initView() {
        startLoadingAnim(); // 启动加载动画

        rvEmojiList = (RecyclerView) findViewById(R.id.rv_emoji_list);
        // The grid has two columns, but the span lookup makes the first and last positions full
        // width. With 10 items, positions 0 and 9 each take a whole row and positions 1 to 8 fill
        // four rows of two. The lookup reads adapter, which is assigned further down; layout calls
        // it only after the adapter is set.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 || position == adapter.getItemCount() - 1 ? 2 : 1;
            }
        });
        rvEmojiList.setLayoutManager(manager);
        rvEmojiList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The header gets a 2dp gap below it and the footer a 2dp gap above it. Cells
                // beside each other get 2dp on their inner side and 2 raw pixels on their outer
                // side.
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.bottom = DimenUtil.dp2px(EmojiDetailActivity.this, 2f);
                } else if (position == adapter.getItemCount() - 1) {
                    outRect.top = DimenUtil.dp2px(EmojiDetailActivity.this, 2f);
                } else {
                    // Position 1 is the first cell after the full-width header, so odd positions
                    // are the left column and even positions the right.
                    if (position % 2 == 1) {
                        outRect.right = DimenUtil.dp2px(EmojiDetailActivity.this, 2f);
                        outRect.left = 2;
                    } else {
                        outRect.left = DimenUtil.dp2px(EmojiDetailActivity.this, 2f);
                        outRect.right = 2;
                    }
                }
                // This is applied last, so every item, header and footer included, ends with a 5dp
                // top gap; it replaces the footer's 2dp value.
                outRect.top = DimenUtil.dp2px(EmojiDetailActivity.this, 5f);
            }
        });
        adapter = new EmojiDetailAdapter(this);
        rvEmojiList.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmojiDetailAdapter.OnItemClickListener() {
            /**
             * 点击表情图片
             */
            @Override
            public void onItemClick(SingleEmoji res) {
                LogUtil.d(TAG, "onItemClick() called with: res = [" + res + "]");
                showPreviewDialog(res);
            }

            /**
             * 点击下载
             */
            @Override
            public void onBtnClick(DbEmojiStoreBean emoji) {
                LogUtil.d(TAG, "clickDownload() called download info = " + emoji);
                // The storage, network and field checks in startDownload run off the main thread.
                RxUtils.runOnIoThread(() -> startDownload(emoji));
            }

            /**
             * 点击取消下载
             */
            @Override
            public void cancelDownload(DbEmojiStoreBean emoji) {
                LogUtil.d(TAG, "取消下载");
                // The state and progress are reset and pushed to the adapter before the presenter
                // is told. This makes the button show not-downloaded straight away.
                emoji.setDownloadState(0);
                emoji.setProgress(0d);
                updateProgress(emoji);
                presenter.downloadCancel(emoji);
            }
        });
    }

    /**
     * Checks run in this order: free storage, then network, then the package file name and URL.
     * Only when all three pass is the analytics event logged and the download handed to the
     * presenter with the emoji root directory. On a storage shortage it reports reason code 5 and
     * resets the shared emojiStoreBean, not the argument, to state 0, then shows a toast.
     */
    private void startDownload(DbEmojiStoreBean emoji) {
        String emojiRootDir = ChatFileManager.getEmojiRootDir();
        if(!presenter.allowDownload(emojiRootDir)) {
            uploadHelper.uploadEmojiLoadAsync(emoji.getPkgFileName(),emoji.getName(),5,
                    "folder_memory_not_enough");
            emojiStoreBean.setDownloadState(0);
            // This method runs on the IO thread, so the adapter update is posted back to the UI
            // thread.
            RxUtils.runOnUiThread(() -> adapter.updateProgress(emojiStoreBean));
            storageLimit();
            return;
        }
        if(!NetworkUtil.isConnected(this)) {
            ToastUtil.showShort(this, getString(R.string.net_work_exception));
            return;
        }
        String zipName = emoji.getPkgFileName();
        String url = emoji.getResourceUrl();
        // A missing package name or URL stops silently, with no toast and no analytics event.
        if (TextUtils.isEmpty(zipName) || TextUtils.isEmpty(url)) {
            return;
        }
        EmojiBehavior.addSeriesEmojiEvent(emoji.getShowName(), jumpType);

        presenter.startDownload(emoji, emojiRootDir);
    }

    public void storageLimit() {
        ToastUtil.showShort(this, getResources().getString(R.string.emoji_storage_enough));
    }

    /**
     * 展示表情预览的对话框
     */
    protected void showPreviewDialog(SingleEmoji resource) {
        // Collection is looked up twice: once by the local big-emoji path tag and once by the
        // watch path, and a match on either counts as collected. For example, a record stored only
        // under the watch path gives first false and second true. The tag is then switched to the
        // watch path, so a later cancel removes that record.
        Observable.fromCallable(new Callable<Pair<Boolean, DbCollectEmoji>>() {
            @Override
            public Pair<Boolean, DbCollectEmoji> call() throws Exception {
                DbCollectEmoji emojiMsg = createDbCollectEmoji(resource);
                //目前收藏是根据emojiTag判断的
                DbCollectEmoji collectEmoji = DbEmojiServeImpl.getInstance(EmojiDetailActivity.this).getCollectEmojiByTag(emojiMsg
                        .getEmojiTag());
                boolean first = (collectEmoji != null);
                DbCollectEmoji collectEmoji1 = DbEmojiServeImpl.getInstance(EmojiDetailActivity.this).getCollectEmojiByTag(emojiMsg
                        .getWatchPath());
                boolean second = (collectEmoji1 != null);
                if(second) {
                    //已按水印路径收藏时，改用水印路径作为emojiTag
                    emojiMsg.setEmojiTag(emojiMsg
                            .getWatchPath());
                }
                boolean collected;
                if(first || second) {
                    collected = true;
                } else {
                    collected = false;
                }
                LogUtil.d(TAG, "collected = " + collected + " emojiMsg = " + emojiMsg);
                return new Pair<>(collected, emojiMsg);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<Boolean, DbCollectEmoji>>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted() called");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onNext(Pair<Boolean, DbCollectEmoji> res) {
                // The activity may have finished during the lookup, in which case no dialog is
                // shown. onError only logs, so a failed lookup shows nothing.
                if(!isFinishing() && !isDestroyed()) {
                    initDialog(resource, res.first, res.second);
                }
            }
        });

    }

    /**
     * A price above zero adds a purchase button. Any earlier dialog is dismissed first, so only
     * one preview is on screen.
     */
    protected void initDialog(final SingleEmoji resource, boolean collected,
                              DbCollectEmoji emojiMsg) {
        boolean needShowPurchaseBtn = emojiStoreBean.getPrice() > 0;
        if(emojiPreviewDialog != null) {
            DialogUtil.dismissDialog(emojiPreviewDialog);
        }
        emojiPreviewDialog = new EmojiPreviewDialog(this, collected,
                needShowPurchaseBtn);
        emojiPreviewDialog.setRes(resource);

        emojiPreviewDialog.setOnDoubleBtnClickListener(new EmojiPreviewDialog
                .OnDoubleBtnClickListener() {
            @Override
            public void onClickLeftBtn(boolean isCollect) {
                LogUtil.d(TAG, "点击预览表情的左键");
                // collected is fixed when the dialog is built. A left tap with isCollect false
                // removes the record if it was collected and adds it otherwise, and every left tap
                // closes the dialog.
                if(!isCollect) {
                    if(collected) {
                        presenter.cancelCollectEmoji(emojiMsg.getEmojiTag());
                    } else {
                        presenter.collectEmoji(emojiMsg);
                    }
                }
                DialogUtil.dismissDialog(emojiPreviewDialog);
            }

            @Override
            public void onClickRightBtn(boolean isCollect) {
                LogUtil.d(TAG, "点击了预览表情的右键");
                if(!isCollect) {
                    // The dialog stays open here; recordEmojiMsg closes it after a send.
                    presenter.sendEmojiEsg(emojiMsg);
                }
            }

        });
        DialogUtil.showDialog(emojiPreviewDialog);
    }

    /**
     * The tag is the local big-emoji path, built from the emoji root directory plus the package
     * name, a separator and the code. The watch path comes from the base URL and the code.
     * Package, series id and series name are read from emojiStoreBean, so this needs the series to
     * be loaded.
     */
    protected DbCollectEmoji createDbCollectEmoji(SingleEmoji resource) {
        String emojiTag = EmojiUtil.getBigEmojiPath(ChatFileManager.getEmojiRootDir() + resource.getPkgName() +
                File.separator, resource.getCode());
        String watchPath = EmojiUtil.getWatchPath(resource.getBaseUrl(), resource.getCode());
        DbCollectEmoji emojiMsg = new DbCollectEmoji();
        emojiMsg.setCollectTimestamp(System.currentTimeMillis());
        emojiMsg.setEmojiTag(emojiTag);
        emojiMsg.setUrl(resource.getBaseUrl());
        emojiMsg.setThumPath(resource.getPreEmojiUrl());
        emojiMsg.setAppEmojiTag("_app");
        emojiMsg.setAppPath(null);
        emojiMsg.setDescribtion(resource.getName());
        emojiMsg.setEcode(resource.getCode());
        emojiMsg.setWatchPath(watchPath);
        emojiMsg.setPkgName(emojiStoreBean.getPkgName());
        //msg保存表情code
        emojiMsg.setCode(resource.getCode());
        emojiMsg.setExpressionType(11);
        emojiMsg.setSeriesId(emojiStoreBean.getSeriesId());
        emojiMsg.setSeriesName(emojiStoreBean.getShowName());
        return emojiMsg;
    }

    /**获取到收藏表情返回的结果*/
    @Override
    public void collectEmojiResult(DbCollectEmoji emojiMsg, boolean isFull) {
        // checkContext drops results that arrive after the activity is finishing or destroyed. A
        // null record means failure, and isFull picks the collection-limit message over the
        // generic failure message.
        if(checkContext()) {
            return;
        }
        if(emojiMsg != null) {
            // Event type 1 carries the new record to other EventBus subscribers.
            EmojiEventBusData events
             = new EmojiEventBusData(1, emojiMsg);
            EventBus.getDefault().post(events);
            ToastUtil.showShortCover(this, getString(R.string.collect_success));
            EmojiBehavior.collectEmojiOfStoreEvent(emojiMsg.getDescribtion(), jumpType);
            DialogUtil.dismissDialog(emojiPreviewDialog);
        } else {
            if(isFull) {
                ToastUtil.showShort(this, R.string.click_collect_limit);
            } else {
                ToastUtil.showShort(this, R.string.click_collect_failed);
            }
        }
    }

    /**获取删除表情返回的结果*/
    @Override
    public void cancelCollectEmojiResult(boolean isSuccess, String url) {
        if(checkContext()) {
            return;
        }
        if(isSuccess) {
            // Event type 3 carries the removed URL. The dialog stays open and only its left button
            // text is reset.
            EmojiEventBusData events
             = new EmojiEventBusData(3, url);
            EventBus.getDefault().post(events);
            ToastUtil.showShort(this, R.string.click_cancel_collect_success);
            if(emojiPreviewDialog != null) {
                emojiPreviewDialog.refreshLeftBtnText(false);
            }
        } else {
            ToastUtil.showShort(this, R.string.click_cancel_collect_failed);
        }
    }

    /**记录发送的表情data*/
    @Override
    public void recordEmojiMsg(DbCollectEmoji msg) {
        // Unlike the collect callbacks, this one does not check checkContext before touching the
        // dialog.
        EmojiBehavior.sendEmojiOfStoreEvent(msg.getSeriesName(), msg.getDescribtion());
        DialogUtil.dismissDialog(emojiPreviewDialog);
        ToastUtil.showShort(this, R.string.send_location_success);
    }

    private boolean checkContext() {
        return isFinishing() || isDestroyed();
    }

    /**
     * 启动加载动画
     */
    private void startLoadingAnim() {
        // The animation drawable is set as the image view's background and started.
        // stopLoadingAnim and showLoadError later stop it through mLoadingAnim.
        mLoadingAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadAnim = (ImageView) findViewById(R.id.iv_load_anim);
        tvLoadHint = (TextView) findViewById(R.id.tv_load_hint);
        tvLoadHint.setText(getResources().getString(R.string.text_loading));
        ivLoadAnim.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    /**
     * 停止加载动画
     */
    private void stopLoadingAnim() {
        // Hides both loading views and reveals the list. This is only called after a successful
        // load.
        mLoadingAnim.stop();
        ivLoadAnim.setVisibility(View.GONE);
        tvLoadHint.setVisibility(View.GONE);
        rvEmojiList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError() {
        LogUtil.d(TAG, "showLoadError() called");
        // The image view stays visible but its background becomes the no-network icon, resized to
        // wrap its content. The list is hidden and the hint text changes to the network error.
        mLoadingAnim.stop();
        ivLoadAnim.setBackgroundResource(R.drawable.ic_no_network);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ivLoadAnim.setLayoutParams(params);
        rvEmojiList.setVisibility(View.GONE);
        tvLoadHint.setText(getResources().getString(R.string.net_error));
    }

    @Override
    public void getEmojiDetailSuccess(SeriesEmojiDetail detail, int collectState) {
        // A null detail is handled like a load failure. On success, the download listener is
        // registered only after emojiStoreBean exists.
        if (detail != null) {

            emojiStoreBean = createDownloadBean(detail, collectState);

            adapter.refreshData(detail, emojiStoreBean);
            presenter.setDownloadListener();
            stopLoadingAnim();
        } else {
            showLoadError();
        }
    }

    /**
     * 生成一个待下载的DbEmojiStoreBean对象
     */
    private DbEmojiStoreBean createDownloadBean(SeriesEmojiDetail detail, int collectState) {
        DbEmojiStoreBean emoji = new DbEmojiStoreBean();
        emoji.setSeriesId(detail.getSeriesId());
        emoji.setUuid(detail.getUuid());
        emoji.setPrice(detail.getPrice());
        emoji.setPkgFileName(detail.getZipName());
        emoji.setPkgName(detail.getPackageName());
        emoji.setName(detail.getName());
        emoji.setShowName(detail.getShowName(detail));
        emoji.setCover(detail.getCover());
        emoji.setResourceUrl(detail.getResourceUrl());
        // collectState 1 maps to download state 3 and any other value maps to 0; for example,
        // collectState 2 gives 0.
        emoji.setDownloadState(collectState == 1 ? 3 : 0);
        emoji.setIsCollected(collectState);
        //系列类型应该以服务器下发的类型为准
        if (detail.getType() != 0){
            emoji.setType(detail.getType());
        }else {
            emoji.setType(THIRD_EMOJI_TYPE);
        }
        return emoji;
    }

    @Override
    public EmojiDetailPresenter createPresenter() {
        return new EmojiDetailPresenter(this);
    }

    @Override
    public void updateProgress(DbEmojiStoreBean emoji) {
        // cancelDownload calls this on the main thread before the presenter cancels.
        adapter.updateProgress(emoji);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running animation and closes a showing dialog, ignoring any exception the
        // dismiss throws. It then clears the dialog's listener and reference so its callbacks no
        // longer reach this activity.
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        if(emojiPreviewDialog != null) {
            if(emojiPreviewDialog.isShowing()) {
                try {
                    emojiPreviewDialog.dismiss();
                } catch (Exception e) {
                }
            }
            emojiPreviewDialog.setOnDoubleBtnClickListener(null);
            emojiPreviewDialog = null;
        }
    }

}
