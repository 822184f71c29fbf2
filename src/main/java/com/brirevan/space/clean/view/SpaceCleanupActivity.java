/*
 * Shows the chat-record cleanup screen once the permission callback fires. It registers the
 * presenter's receiver before asking StorageManagerService to compute sizes, so the size broadcast
 * is not missed. A full-page loading animation runs until the presenter pushes rows, which builds
 * the RecyclerView and reveals the clean button. A click checks the selection and opens a
 * confirmation dialog whose text depends on what is checked. Confirming starts cleaning and arms a
 * 4-second timeout. The screen then finishes after either the released-size toast or the failure
 * toast.
 */
package com.brirevan.space.clean.view;

import android.animation.TimeInterpolator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.space.R;
import com.brirevan.space.clean.adapter.SpaceCleanupAdapter;
import com.brirevan.space.clean.bean.WeiChatRecordBean;
import com.brirevan.space.clean.interfaces.ISpaceCleanupView;
import com.brirevan.space.clean.presenter.SpaceCleanupPresenter;
import com.brirevan.space.service.StorageManagerService;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天空间管理页面
 */
public class SpaceCleanupActivity extends BaseExternalPermissionActivity
        implements View.OnClickListener, ISpaceCleanupView {

    private static final String LOG_TAG = "Space_SpaceCleanupActivity";

    private RecyclerView recordList;

    private SpaceCleanupAdapter adapter;

    /**
     * Replaced by showRecords with the presenter's own list, so check state set on these items is
     * what the presenter reads.
     */
    private List<WeiChatRecordBean> records = new ArrayList<>();
    
    private LinearLayout cleanButton;
    
    private ImageView loadAnimIcon;
    
    /**
     * Full-page animation shown while sizes are being computed.
     */
    private AnimationDrawable loadAnim;
    
    // 清理按钮在清理时显示的加载图标
    private ImageView cleanLoadingIcon;
    
    private AnimationDrawable cleanLoadingAnim;

    /**
     * Shared by the slide-out and slide-back animations of the clean button.
     */
    private TimeInterpolator scrollInterpolator;

    private TextView cleanButtonText;
    
    /**
     * Kept so that an older dialog can be dismissed before a new one is shown, and so that the
     * button handlers can close it.
     */
    private DoubleFlatBtnDialog confirmDialog;
    
    private long timestamp;

    /**
     * Written by the presenter through setCleanSucceeded and read by onCleanTimeout.
     */
    private boolean cleanSucceeded;

    private NormalIconDialog iconDialog;

    // ================================ 常量定义 ================================

    /**
     * 头部的类型标识码
     */
    private final int typeHeader = 1;

    /**
     * 中间item的类型标识码
     */
    private final int typeItem = 2;

    /**
     * 底部元素的类型标识码
     */
    private final int typeFooter = 3;

    /**
     * Later code casts presenter to SpaceCleanupPresenter, which relies on this factory.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createCleanupPresenter();
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * All setup waits for this callback. Receiver registration (initData) comes before
     * startStorageComputing so that the size broadcast has a listener.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_delete_weichat_record);
        initView();
        initData();
        startStorageComputing();
    }

    /**
     * 开启计算聊天空间
     */
    private void startStorageComputing() {
        // The "computer" memory_action asks the service to compute sizes. The presenter's receiver
        // handles the GET_SIZE broadcast that carries them.
        Intent intent = new Intent(this, StorageManagerService.class);
        intent.setAction("com.brirevan.weichat.ACTION_SRORAGE_MANAGER");
        // 对应weichat的StorageMonitor中mMemoryAction
        intent.putExtra("memory_action", "computer");
        startService(intent);
    }

    @Override
    public void initData() {
        // 注册接收聊天记录大小的广播
        ((SpaceCleanupPresenter) presenter).registerRecordReceiver();
    }
    
    @Override
    public void showRecords(List<WeiChatRecordBean> records) {
        // Keeps the presenter's list and rebuilds the list setup around it.
        this.records = records;
        setupRecyclerView();
    }

    @Override
    public void initView() {
        // 让加载动画在开始加载聊天记录的时候开始转动
        startLoadingAnim();
        recordList = (RecyclerView) findViewById(R.id.srv_delete_group);
        cleanButton = (LinearLayout) findViewById(R.id.ll_clean_btn);
        cleanButton.setClickable(true);
        cleanButton.setBackground(
                        UiBgUtil.getGradientRoundRectStateDrawable(this, 0, UiConstants.Color.GREED,
                                        UiConstants.Color.MASK, 20, 20, -2, 40));
        cleanLoadingIcon = (ImageView) findViewById(R.id.iv_uninstall_loading_weichat);
        cleanButtonText = (TextView) findViewById(R.id.tv_clean_loading_text);
        cleanLoadingAnim = new LoadingAnim(getApplicationContext()).createAnim(R.color.white, 0.66f, 100);
        cleanLoadingIcon.setBackground(cleanLoadingAnim);
        cleanButton.setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    @SuppressWarnings("unchecked")
    protected void setupRecyclerView() {
        // Builds the list once data exists, then swaps the loading animation for the list and the
        // clean button.
        LogUtil.d(LOG_TAG, "adapter data is: " + records);
        scrollInterpolator = new AccelerateDecelerateInterpolator();
        recordList.addItemDecoration(new SpacesItemDecoration(DimenUtil.dp2px(this, 6)));
        recordList.setLayoutManager(new ScaleEdgeLayoutManager(this));
        adapter = new SpaceCleanupAdapter(records, this);
        recordList.setAdapter(adapter);
        // 停止加载
        stopLoadingAnim();
        cleanButton.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.VISIBLE);
        // Wired only now, because the button has just become visible and can be measured.
        bindScrollHide(cleanButton, recordList);
    }

    @Override
    public void onClick(View view) {
        // Clicks with no checked row, or with no checked row above 0.01 MB, end in a toast. Only a
        // valid selection opens the confirmation.
        int id = view.getId();
        if (R.id.ll_clean_btn == id) {
            // 首先判断有没有选择记录
            if (!hasCheckedItem()) {
                ToastUtil.showShortCover(this, R.string.at_least_chose_one);
                return;
            }
            // 再判断选择的记录里面是否有大于0.01M的记录
            if (!hasCheckedItemWithSize()) {
                ToastUtil.showShortCover(this, R.string.no_space_clean);
                return;
            }
            showCleanConfirm(getCleanType());
        }
    }

    /**
     * 判断是否有被选中的元素
     * @return true说明有被选中的项，false没有被选中的项
     */
    private boolean hasCheckedItem() {
        // Every row, including header and footer, is scanned; a null or empty list counts as
        // nothing checked.
        if (records != null && records.size() > 0) {
            for (WeiChatRecordBean record : records) {
                if (record.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 判断被选中的元素中是否大于0.01M
     * @return true说明有，false没有
     */
    private boolean hasCheckedItemWithSize() {
        if (records != null && records.size() > 0) {
            for (WeiChatRecordBean record : records) {
                if (record.isChecked() && record.getSize() > 0.01) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断清理的类型
     * @return 1:仅家人群，2:仅朋友，3:其他
     */
    private int getCleanType() {
        if (records != null && records.size() >= 1) {
            int checkedCount = 0;
            boolean hasFamily = false;
            boolean hasFriend = false;
            for (int i = 0; i < records.size(); i++) {
                WeiChatRecordBean weiChatRecordBean = records.get(i);
                if (weiChatRecordBean.isChecked()) {
                    checkedCount++;
                    if (getString(R.string.family_record_string).equals(weiChatRecordBean.getRecordName())) {
                        hasFamily = true;
                    }

                    if (getString(R.string.friend_record_string).equals(weiChatRecordBean.getRecordName())) {
                        hasFriend = true;
                    }
                }
            }
            if (checkedCount == 1 && hasFamily) {
                return 1;
            } else if (checkedCount == 1 && hasFriend) {
                return 2;
            } else {
                return 3;
            }
        }
        return 3;
    }

    /**
     * 展示确定是否清理弹窗
     * @param cleanType 清理的类型
     */
    private void showCleanConfirm(int cleanType) {
        // Closes any earlier dialog so that repeated clicks do not stack dialogs.
        DialogUtil.dismissDialog(confirmDialog);
        String tips;
        if (cleanType == 1) {
            tips = getString(R.string.clear_family_tip);
        } else if (cleanType == 2) {
            tips = getString(R.string.clear_friend_tip);
        } else {
            tips = getString(R.string.clear_weichat_tip);
        }
        confirmDialog =
                DialogUtil.makeDoubleFlatBtnDialog(this,
                        new DoubleFlatBtnBean(this, true, tips, R.string.cancel, R.string.sure));
        DoubleFlatButton button = confirmDialog.getBottomBtn();
        button.getLeftButton().setOnClickListener(this::onCancelClicked);
        button.getRightButton().setOnClickListener(this::onConfirmClicked);
        DialogUtil.showDialog(confirmDialog);
    }

    private void onCancelClicked(View v) {
        DialogUtil.dismissDialog(confirmDialog);
    }

    private void onConfirmClicked(View v) {
        // The button switches to its cleaning state and becomes unclickable before the delete is
        // sent, which blocks a second clean.
        showCleaningState();
        ((SpaceCleanupPresenter) presenter).startClean();
        DialogUtil.dismissDialog(confirmDialog);
        // If no delete receipt has set cleanSucceeded within 4000 ms, onCleanTimeout reports
        // failure.
        HandlerUtil.runOnUIThreadDelay(this::onCleanTimeout, 4000);
    }

    /***
     * 清理发送删除action之后四秒之后的超时处理回调
     */
    private void onCleanTimeout() {
        if (!isFinishing() && !isDestroyed()) {
            if (!cleanSucceeded) {
                resetCleanButton();
                ToastUtil.showShortCover(this, R.string.clear_weichat_fail);
                finish();
            }
        }
    }

    // ================================ 加载中相关的样式 ================================
    /**
     * 显示清理中
     */
    protected void showCleaningState() {
            // 改变清理按钮的样式等
            cleanLoadingIcon.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.bt_red_install_selector);
            cleanLoadingAnim.start();
            cleanButtonText.setText(getString(R.string.clean_log_now));
            cleanButton.setClickable(false);
    }

    /**
     * 停止清理中的动画
     */
    protected void stopCleanAnim() {
        // The null checks matter because onDestroy calls this even when the permission callback
        // never ran initView.
        if (cleanLoadingAnim != null && cleanLoadingAnim.isRunning()) {
            cleanLoadingAnim.stop();
        }
        if (cleanLoadingIcon != null && cleanLoadingIcon.getVisibility() == View.VISIBLE) {
            cleanLoadingIcon.setVisibility(View.GONE);
        }
    }

    /***
     * 开始过渡页面动画
     */
    protected void startLoadingAnim() {
        // Looks up its own view because initView calls it before any other view is found.
        loadAnimIcon = (ImageView) findViewById(R.id.iv_load_anim);
        loadAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        loadAnimIcon.setBackground(loadAnim);
        loadAnim.start();
    }

    /***
     * 结束过渡页面加载动画
     */
    protected void stopLoadingAnim() {
        if (loadAnim != null && loadAnim.isRunning()) {
            loadAnim.stop();
        }
        if (loadAnimIcon != null && loadAnimIcon.getVisibility() == View.VISIBLE) {
            loadAnimIcon.setVisibility(View.GONE);
        }
    }

    /***
     * 重置清理按钮状态
     */
    protected void resetCleanButton() {
        // Returns the button to its idle look and makes it clickable again.
        cleanButton.setBackgroundResource(R.drawable.bt_green_install_selector);
        cleanButtonText.setText(getString(R.string.clean_right_now));
        // 停止清理的动画
        stopCleanAnim();
        cleanButton.setClickable(true);
    }

    /**
     * 当滑动RecyclerView的时候，让传入的view隐藏
     *
     * @param bottomView 隐藏显示的View
     * @param recyclerView 滑动的View
     */
    private void bindScrollHide(View bottomView, RecyclerView recyclerView) {
        // Waits for the first layout so the button's height is measured. The listener removes
        // itself so the scroll listener is added once per call.
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The slide distance is the measured height plus 2 pixels; for example 120 gives
                // 122.
                int height = bottomView.getMeasuredHeight() + 2;
                LogUtil.i(LOG_TAG, "height=" + height);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        LogUtil.d(LOG_TAG, "onScrollStateChanged:newState=" + newState);
                        switch (newState) {
                            // While the list is dragged or flinging, the button slides down out of
                            // the way. It slides back once scrolling goes idle.
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                bottomView.animate()
                                        .translationY(height)
                                        .setDuration(200)
                                        .setInterpolator(scrollInterpolator)
                                        .start();
                                break;
                            case RecyclerView.SCROLL_STATE_IDLE:
                                bottomView.animate()
                                        .translationY(0)
                                        .setDuration(200)
                                        .setInterpolator(scrollInterpolator)
                                        .start();
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both animations stop before the receiver is removed; the presenter's null check covers
        // the case where registration never happened.
        super.onDestroy();
        // 首先，停止过渡动画
        stopLoadingAnim();
        // 然后停止清理动画
        stopCleanAnim();

        ((SpaceCleanupPresenter) presenter).unregisterRecordReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    public SpaceCleanupPresenter createCleanupPresenter() {
        return new SpaceCleanupPresenter(this);
    }

    @Override
    public void showCleanResult(String result) {
        // The released-size toast appears 1000 ms after the presenter reports it.
        HandlerUtil.runOnUIThreadDelay(() -> onCleanFinished(result), 1000);
    }

    private void onCleanFinished(String result) {
        // Skipped if the screen has already closed, for example after the timeout finished it.
        if (!isFinishing() && !isDestroyed()) {
            // 拼接上大小的单位
            result += getString(R.string.default_log_MB);
            ToastUtil.showShortCover(this, getString(R.string.release_space) + result);
            stopCleanAnim();
            cleanButton.setBackgroundResource(R.drawable.bt_green_install_selector);
            cleanButtonText.setText(getString(R.string.clean_right_now));
            finish();
        }
    }

    @Override
    public void setCleanSucceeded(boolean clean) {
        // Stores the flag that onCleanTimeout reads.
        cleanSucceeded = clean;
    }
}
