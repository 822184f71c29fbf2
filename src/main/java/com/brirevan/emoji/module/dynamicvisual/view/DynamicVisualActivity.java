/*
 * Screen that lists dynamic animations in a two-column grid and sends the chosen one as a message.
 * On creation it builds its views, shows a guide dialog when the presenter asks for one, starts a
 * loading animation, and then asks the presenter to load data. The presenter replies through
 * loadVisualAnimationFinish or loadVisualAnimationError, and both first stop the loading
 * indicator. A tapped item goes to the presenter, which calls sendDynamicVisualFinish to return
 * RESULT_OK and close. The presenter can also request a dialog that offers to leave for the
 * virtual-self app.
 */
package com.brirevan.emoji.module.dynamicvisual.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.dynamicvisual.adapter.VisualAnimationAdapter;
import com.brirevan.emoji.module.dynamicvisual.bean.VisualAnimationBean;
import com.brirevan.emoji.module.dynamicvisual.interfaces.IDynamicVisual;
import com.brirevan.emoji.module.dynamicvisual.presenter.DynamicVisualPresenter;
import com.brirevan.emoji.widget.CustomGuideDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.ArrayList;

public class DynamicVisualActivity extends BaseWeiChatActivity<IDynamicVisual, DynamicVisualPresenter>
    implements AndroidFragmentApplication.Callbacks, VisualAnimationAdapter.ItemClickListener, IDynamicVisual {

    private static final String TAG = DynamicVisualActivity.class.getSimpleName();

    private RecyclerView rvContent;
    private VisualAnimationAdapter mAdapter;
    private ImageView ivLoadView;
    private TextView tvLoadHint;
    private AnimationDrawable mLoadingAnim;
    private CustomGuideDialog customGuideDialog;
    private NormalIconDialog notUseDialog;
    private ViewStub vsLoadFailContent;

    /**
     * Returns the runtime class, so a subclass would report its own class rather than
     * DynamicVisualActivity.
     */
    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_visual);
        // This order matters: initView must run before initRv, which uses rvContent, and before
        // loadData, whose callbacks stop mLoadingAnim created in initLoadView.
        initView();
        initRv();
        presenter.loadData();
    }

    private void initRv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvContent.setLayoutManager(gridLayoutManager);
        mAdapter = new VisualAnimationAdapter(this);
        mAdapter.setOnItemClickListener(this);
        rvContent.setAdapter(mAdapter);
    }

    @Override
    public DynamicVisualPresenter createPresenter() {
        return new DynamicVisualPresenter(this);
    }

    @Override
    public void initView() {
        rvContent = findViewById(R.id.rv_content);
        // Right after the guide is shown, the presenter is told to store false so the guide is not
        // requested again.
        if (presenter.needShowGuideDialog()) {
            customGuideDialog = new CustomGuideDialog(this);
            customGuideDialog.show();
            presenter.saveShowGuideDialog(false);
        }
        initLoadView();
    }

    private void initLoadView() {
        // The animation is built once and starts at once; finishFirstLoad is the only place that
        // stops it.
        LoadingAnim loadingAnim = new LoadingAnim(this);
        mLoadingAnim = loadingAnim.createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadView = findViewById(R.id.iv_load_anim);
        tvLoadHint = findViewById(R.id.tv_load_hint);
        tvLoadHint.setText(getResources().getString(R.string.text_loading));
        ivLoadView.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    /**
     * Both the success and the error callbacks use this, so the indicator and its hint end up
     * hidden either way.
     */
    private void finishFirstLoad() {
        mLoadingAnim.stop();
        ivLoadView.setVisibility(View.GONE);
        tvLoadHint.setVisibility(View.GONE);
    }

    @Override
    public void loadVisualAnimationFinish(ArrayList<VisualAnimationBean> visualAnimationBeans) {
        finishFirstLoad();
        // Only the success path reveals the grid; the error path shows the fail stub instead.
        if (!rvContent.isShown()) {
            rvContent.setVisibility(View.VISIBLE);
        }
        mAdapter.setVisualAnimations(visualAnimationBeans);
    }

    @Override
    public void sendDynamicVisualFinish() {
        // An empty Intent with RESULT_OK tells the calling screen that a message was sent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void loadVisualAnimationError() {
        finishFirstLoad();
        showLoadFail();
    }

    private void showLoadFail(){
        // The field doubles as a guard: a ViewStub can be inflated only once, so repeated errors
        // skip a second inflate.
        if (vsLoadFailContent == null){
            vsLoadFailContent = findViewById(R.id.vs_load_fail_content);
            vsLoadFailContent.inflate();
        }
    }

    @Override
    public void showNotUseDynamicDialog() {
        // The presenter may call this after the screen is going away, and showing a dialog then
        // could fail, so the call only logs.
        if (isDestroyed() || isFinishing()) {
            LogUtil.d(TAG, "showNotUseDynamicDialog() called : activity is finish");
            return;
        }
        // The dialog is built on the first request and reused after that.
        if (notUseDialog != null) {
            notUseDialog.show();
        } else {
            // The left (cancel) button only dismisses. The right (leave) button dismisses, has the
            // presenter start the virtual-self app, and closes this screen. The bottom button does
            // nothing.
            DoubleIconBtnWithTitleBean bean = new DoubleIconBtnWithTitleBean(this, true,
                    getString(R.string.not_use_dynamic_visual),
                    UiConstants.Color.GRAY, 0, R.string.cancel,
                    UiConstants.Color.GREED, 1, R.string.leave,
                    new DoubleIconBtnWithTitleBean.OnClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog, View v) {
                            DialogUtil.dismissDialog(dialog);
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog, View v) {
                            DialogUtil.dismissDialog(dialog);
                            presenter.startVisualSelfApp();
                            finish();
                        }

                        @Override
                        public void onBottomBtnClick(Dialog dialog, View v) {
                        }
                    });
            notUseDialog = DialogUtil.makeDoubleIconBtnWithTitleDialog(this, bean);
            notUseDialog.show();
        }
    }

    @Override
    public void onItemClick(VisualAnimationBean mVisualAnimationBean) {
        // Drops rapid repeat taps so one item is not sent twice.
        if (SystemUtil.isFastDoubleShortClick()) {
            return;
        }
        LogUtil.i(TAG, "onItemClick :" + mVisualAnimationBean);
        presenter.sendDynamicVisualMessage(mVisualAnimationBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // customGuideDialog is null when no guide was needed, and notUseDialog is null when it was
        // never requested; both are passed to DialogUtil.dismissDialog as they are.
        DialogUtil.dismissDialog(notUseDialog);
        DialogUtil.dismissDialog(customGuideDialog);
    }

    @Override
    public void exit() {

    }
}
