/*
 * Shows the emoji store. A loading animation runs until the presenter delivers the store list.
 * That list is split, sorted and handed to a one-column grid adapter, or replaced by an error view
 * when it is empty or the load fails. A row click either opens the detail screen or starts a
 * download. The download checks run off the main thread, and progress comes back through
 * updateProgress into the adapter. initView must run before initData, because the presenter
 * callbacks touch the loading views and the adapter created there.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.emoji.bean.EmojiStoreVersionBean;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.behavior.EmojiLoadUploadHelper;
import com.brirevan.data.emoji.event.EmojiStoreEvent;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.adapter.EmojiStoreAdapter;
import com.brirevan.emoji.module.interfaces.EmojiStoreView;
import com.brirevan.emoji.module.presenter.EmojiStorePresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 表情商城
 */
public class EmojiStoreActivity extends BaseWeiChatActivity<EmojiStoreView, EmojiStorePresenter> implements
        EmojiStoreView {

    private static final String TAG = "EmojiStoreActivity";

    /**
     * Holds the sorted store rows and receives progress updates keyed by package file name.
     */
    private EmojiStoreAdapter emojiStoreAdapter;

    private ImageView ivLoadAnim;

    private TextView tvLoadHint;

    private AnimationDrawable loadAnim;

    private RecyclerView recyclerView;

    /**
     * Created in initData and used to report a download refused for lack of storage; it must exist
     * before any row click reaches startDownload.
     */
    private EmojiLoadUploadHelper uploadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_store);
        initView();
        initData();
    }

    @Override
    public void initView() {
        initLoadView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid lay rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(EmojiStoreActivity.this, 1));
        emojiStoreAdapter = new EmojiStoreAdapter(EmojiStoreActivity.this);
        emojiStoreAdapter.setOnItemClickListener(new EmojiStoreAdapter.OnItemClickListener() {
            @Override
            public void onPreviewClick(DbEmojiStoreBean emojiBean, int position) {
                // 查看表情
                Intent intent = new Intent(EmojiStoreActivity.this, EmojiDetailActivity.class);
                // Passes the clicked series id plus a fixed detail type of 1 as extras.
                intent.putExtra("single_series_emoji_id", emojiBean.getSeriesId());
                intent.putExtra("jump_emoji_detail_type", 1);
                startActivity(intent);
                LogUtil.d(TAG, "点击表情" + " emojiBean = " + emojiBean);
            }

            @Override
            public void onDownloadAreaClick(int clickType, final DbEmojiStoreBean downloadInfo) {
                LogUtil.d(TAG, "clickDownload() called" + " download info = " + downloadInfo);
                // The storage and network checks run on an IO thread, so startDownload posts its
                // adapter change back to the UI thread.
                RxUtils.runOnIoThread(() -> startDownload(downloadInfo));
            }

            @Override
            public void onDownloadCancel(DbEmojiStoreBean bean) {
                LogUtil.d(TAG, "取消下载");
                presenter.downloadCancel(bean);
            }
        });

        recyclerView.setAdapter(emojiStoreAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations keeps repeated progress notifications from cross-fading
        // the same row over and over.
        animator.setSupportsChangeAnimations(false);
    }

    /**
     * Runs on the IO thread. The download is refused when the presenter reports no room under the
     * emoji root directory, when there is no network, or when the package name or resource URL is
     * empty. Only when all three checks pass is the series event recorded and the presenter asked
     * to download into that directory.
     */
    private void startDownload(final DbEmojiStoreBean downloadInfo) {
        String emojiRootDir = ChatFileManager.getEmojiRootDir();
        if (!presenter.allowDownload(emojiRootDir)) {  // 空间不足
            // State 0 is written to the bean and pushed to the adapter on the UI thread, so the
            // row is redrawn with that state.
            downloadInfo.setDownloadState(0);
            RxUtils.runOnUiThread(
                    () -> emojiStoreAdapter
                            .updateProgress(downloadInfo.getPkgFileName(),
                                    downloadInfo));
            // Records the refused download by package file name and display name, with the
            // storage-shortage reason string.
            uploadHelper.uploadEmojiLoadAsync(downloadInfo.getPkgFileName(), downloadInfo.getName(), 5, "folder_memory_not_enough");
            storageLimit();
        } else {  // 空间足够
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.showShort(this, getString(R.string.net_work_exception));
                return;
            }
            final String pkgFileName = downloadInfo.getPkgFileName();
            final String resourceUrl = downloadInfo.getResourceUrl();
            // A missing name or URL returns silently, with no toast.
            if ((TextUtils.isEmpty(pkgFileName) || TextUtils.isEmpty(resourceUrl))) {   // 检查文件下载地址
                return;
            }
            EmojiBehavior.addSeriesEmojiEvent(downloadInfo.getShowName(), 1);
            presenter.startDownload(downloadInfo, emojiRootDir);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        uploadHelper = new EmojiLoadUploadHelper(this);
        presenter.initLimitStorage();
        presenter.getEmojiStoreRes();
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public EmojiStorePresenter createPresenter() {
        return new EmojiStorePresenter(this);
    }

    @Override
    public void onGetEmojiStoreResSuccess(List<DbEmojiStoreBean> emojiStoreList) {
        // A null or empty list is treated like a failed load and shows the error view.
        if (CollectionUtil.isEmpty(emojiStoreList)) {
            showLoadError();
            return;
        }
        // 对表情排序： 展示已购买的和未购买的,已经购买的排在后面,未购买的按照orderSort倒序
        List<DbEmojiStoreBean> downloadedRes = new ArrayList<>();
        List<DbEmojiStoreBean> undownloadedRes = new ArrayList<>();
        for (DbEmojiStoreBean dbEmojiStoreBean : emojiStoreList) {
            if (dbEmojiStoreBean.getIsCollected() != 0) { // 即已经安装或者收藏了，即购买了
                downloadedRes.add(dbEmojiStoreBean);
            } else {
                undownloadedRes.add(dbEmojiStoreBean);
            }
        }

        // Only the uncollected part is sorted. For example, orderSort values 5, 9 and 2 become 9,
        // 5 and 2.
        sortResource(undownloadedRes);

        // Collected entries are appended in the order they arrived, so the adapter sees all
        // uncollected rows first and all collected rows last.
        undownloadedRes.addAll(downloadedRes);

        emojiStoreAdapter.refreshData(undownloadedRes);

        // The download listener is attached only once rows exist to receive progress.
        presenter.setDownloadListener();

        updateEmojiStoreVersion();
        // The store has now been viewed, so the red point is hidden both by event and by the saved
        // version flag.
        EmojiStoreEvent.postHideRedPoint();
        finishLoadAnim();
    }

    /**
     * 更新本地版本数据，将showRedPoint = false
     * */
    private void updateEmojiStoreVersion() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // If no bean comes back from the saved JSON, a fresh one is made so the flag can
                // still be saved as false.
                EmojiStoreVersionBean versionBean = JSONUtil.fromJson(SharedTool.getEmojiStoreVersion
                        (EmojiStoreActivity.this), EmojiStoreVersionBean.class);
                if (versionBean == null) {
                    versionBean = new EmojiStoreVersionBean();
                }
                versionBean.setShowRedPoint(false);
                SharedTool.saveEmojiStoreVersion(EmojiStoreActivity.this, JSONUtil.toJSON(versionBean));
            }
        });
    }

    /**
     * Sorts the list in place by orderSort, largest first, using o2 minus o1 as the comparison.
     */
    private void sortResource(List<DbEmojiStoreBean> undownloadedRes) {
        Collections.sort(undownloadedRes, new Comparator<DbEmojiStoreBean>() {
            @Override
            public int compare(DbEmojiStoreBean o1, DbEmojiStoreBean o2) {
                // 按orderSort倒序
                return o2.getOrderSort() - o1.getOrderSort();
            }
        });
    }

    @Override
    public void updateProgress(String packId, DbEmojiStoreBean downloadInfo) {
        emojiStoreAdapter.updateProgress(packId, downloadInfo);
    }

    public void storageLimit() {  // 空间不足提示
        ToastUtil.showShort(EmojiStoreActivity.this, getResources().getString(R.string.emoji_storage_enough));
    }

    @Override
    public void onGetDbCollectEmojiFail() {
        showLoadError();
    }

    // 初始化加载控件
    private void initLoadView() {
        LogUtil.d(TAG, "initLoadView() called");
        //开始加载表情数据
        loadAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadAnim = (ImageView) findViewById(R.id.iv_load_anim);
        tvLoadHint = (TextView) findViewById(R.id.tv_load_hint);
        // The animation is set as the image background and started at once, so the loading state
        // shows before any data arrives.
        ivLoadAnim.setBackground(loadAnim);
        tvLoadHint.setText(getResources().getString(R.string.text_loading));
        loadAnim.start();
    }

    // 加载动画结束
    private void finishLoadAnim() {
        LogUtil.d(TAG, "finishLoadAnim() called");
        // Reached only from the success path; it hides the loading views and reveals the list.
        loadAnim.stop();
        ivLoadAnim.setVisibility(View.GONE);
        tvLoadHint.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 网络连接错误
    private void showLoadError() {
        // Stops the spinner, swaps in the no-network image with wrap-content size, hides the list
        // and changes the hint text; the image and hint stay visible.
        loadAnim.stop();
        ivLoadAnim.setBackgroundResource(R.drawable.ic_no_network);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLoadAnim.setLayoutParams(params);
        recyclerView.setVisibility(View.GONE);
        tvLoadHint.setText(getResources().getString(R.string.net_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter's download listener so progress callbacks no longer reach this
        // activity.
        presenter.setDownloadListenerToNull();

        // Stops the animation only if it is still running, for example when the list never loaded.
        if (loadAnim != null && loadAnim.isRunning()) {
            loadAnim.stop();
        }
    }

}
