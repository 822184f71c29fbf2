/*
 * Shows the user's camera-made emoticons in a two-column grid, with a header tile first, a loading
 * animation until the first result and an empty-state view when there is nothing to show. onCreate
 * builds the loading view, the blank view, the grid, adapter and header, then asks the presenter
 * to load data. The presenter answers through setThumbImages, showNoDataView and removeItem. A tap
 * on an item sends it and closes the screen, or shows a notice if it is flagged illegal. A long
 * press asks to confirm a delete, and onDestroy stops the animation and drops the listeners it
 * set.
 */
package com.brirevan.emoji.module.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.data.emoji.util.EmoticonDataUtil;
import com.brirevan.data.emoji.util.IllegalUpdate;
import com.brirevan.data.emoji.widget.AbnormalGridLayoutManager;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.adapter.CameraEmoticonAdapter;
import com.brirevan.emoji.module.interfaces.CameraEmoticonView;
import com.brirevan.emoji.module.presenter.CameraEmoticonPresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.LongHollowBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongHollowBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 拍照表情列表界面
 */

public class CameraEmoticonActivity extends BaseWeiChatActivity<CameraEmoticonView,CameraEmoticonPresenter>
    implements CameraEmoticonView{
    private static final String TAG = "CameraEmoticonActivity";

    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still open. Each long press
     * replaces it with a new dialog.
     */
    private NormalIconDialog deleteDialog;//删除表情对话框
    private CameraEmoticonAdapter cameraEmoticonAdapter;

    private ImageView ivLoadView;
    private TextView tvLoadHint;
    /**
     * Started in initLoadView and stopped by finishFirstLoad, or by onDestroy if it is still
     * running.
     */
    private AnimationDrawable mLoadingAnim;

    /**
     * Made visible by showEmoticonBlank and hidden again by showNoDataView(false).
     */
    private View mEmoticonBlankDialog;//表情为空时显示的视图
    private ImageView mBlankImage;
    private TextView mBlankText;
    private Button mBlankBtn;

    private RecyclerView mEmoticonRecyclerView;
    private ImageView mIcon;
    /**
     * Assigned only in showEmoticonBlank, so the blank button does nothing until the empty state
     * has been shown once. It is cleared in onDestroy.
     */
    private onClapEmoticonListener mOnClapEmoticonListener;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_emoticon);

        // initView has to run before initData, because the presenter's callbacks use the grid,
        // adapter and animation fields that initView assigns.
        initView();

        initData();

        // Records the entry as an analytics event with a timestamp; see behaviorMethod.
        behaviorMethod("enter_camera_emoticon_activity");
        PwrHistorianUtil.startEnterEmojiLib();
    }

    @Override
    public void initView() {
        // Both helpers run first because finishFirstLoad and showNoDataView read the views they
        // assign.
        initLoadView();

        initBlankView();

        mEmoticonRecyclerView = findViewById(R.id.camera_emoticon_list_rv);
        mEmoticonRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The parity of the layout position picks the side. Position 3 gets a 1dp left
                // inset and position 4 gets a 1dp right inset, so neighbouring columns are split
                // by 2dp, and every row also gets a 2dp top inset.
                if (parent.getChildLayoutPosition(view) % 2 == 1){
                    outRect.left = DimenUtil.dp2px(CameraEmoticonActivity.this,1);
                    outRect.right = 0;
                }else{
                    outRect.left = 0;
                    outRect.right = DimenUtil.dp2px(CameraEmoticonActivity.this,1);
                }
                outRect.top = DimenUtil.dp2px(CameraEmoticonActivity.this,2);
            }
        });
        // Two spans per row, which matches the odd/even split in the decoration above.
        AbnormalGridLayoutManager layoutManager = new AbnormalGridLayoutManager(this,2);
        mEmoticonRecyclerView.setLayoutManager(layoutManager);

        cameraEmoticonAdapter = new CameraEmoticonAdapter(this);
        //表情状态更新时刷新单个条目
        EmoticonDataUtil.setIllegalUpdateListener(data ->
                HandlerUtil.runOnUIThread(() -> {
                    if(null != cameraEmoticonAdapter){
                        ( cameraEmoticonAdapter).updateSingleEmoticonData(data,true);
                    }
                }));

        // Both listeners are final fields initialised at construction, so they are already set by
        // this point.
        cameraEmoticonAdapter.setItemLongClickListener(itemLongClickListener);
        cameraEmoticonAdapter.setItemClickListener(itemClickListener);

        mEmoticonRecyclerView.setAdapter(cameraEmoticonAdapter);
        // Must follow the adapter's creation, because setHeaderView hands the inflated header to
        // cameraEmoticonAdapter.
        setHeaderView(mEmoticonRecyclerView);
        initData();
    }

    private void initBlankView(){
        mEmoticonBlankDialog = findViewById(R.id.emoticon_blank);
        mBlankImage = findViewById(R.id.emoticon_blank_image);
        mBlankText = findViewById(R.id.emoticon_blank_text);
        mBlankBtn = findViewById(R.id.emoticon_blank_btn);
        mBlankBtn.setOnClickListener(view -> {
            if(SystemUtil.isFastDoubleShortClick()){
                return;
            }
            LogUtil.d(TAG,"onClick mBlankBtn!");
            if(null != mOnClapEmoticonListener){
                mOnClapEmoticonListener.clapEmoticon();
            }
        });
    }

    /**
     * 添加头部视图
     * @param mEmoticonRecyclerView
     */
    private void setHeaderView(RecyclerView mEmoticonRecyclerView){
        // The view is inflated against the RecyclerView for its layout params but not attached;
        // the adapter places it.
        View view = LayoutInflater.from(this).inflate(R.layout.header_item_emoticon,mEmoticonRecyclerView,false);
        mIcon = view.findViewById(R.id.camera_emoticon_icon);
        mIcon.setImageResource(R.drawable.ic_emoji_entrance);
        view.setOnClickListener(view1 -> {
            if(SystemUtil.isFastDoubleShortClick()){
                return;
            }
            // Same action as the blank-page button set up in showEmoticonBlank.
            presenter.startEmoticon();
        });
        cameraEmoticonAdapter.setHeaderView(view);
    }

    @Override
    public void showNoDataView(boolean isVisible) {
        LogUtil.d(TAG,"showNoDataView:"+isVisible);
        // Both the empty and the non-empty result end the first-load animation. It runs first, as
        // it shows the grid, which the empty result then hides again.
        finishFirstLoad();

        // true means the presenter has no emoticons to show.
        if(isVisible){
            mEmoticonRecyclerView.setVisibility(View.GONE);
            showEmoticonBlank();
        }else {
            mEmoticonBlankDialog.setVisibility(View.GONE);
            mEmoticonRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmoticonBlank(){
        mEmoticonRecyclerView.setVisibility(View.GONE);
        mEmoticonBlankDialog.setVisibility(View.VISIBLE);
        // Reassigned on every call, pointing the blank button at the same presenter.startEmoticon
        // as the header tile.
        mOnClapEmoticonListener = () -> {
            presenter.startEmoticon();
        };
    }

    /**
     * 刷新表情缩略图
     */
    @Override
    public void setThumbImages(List<CameraEmoticonBean> thumbs) {
        // The list is read again from the presenter. The third argument is the adapter's custom
        // item count, the same offset that removeItem adds.
        cameraEmoticonAdapter.updatePhotoData(presenter.getEmoticonDataList(),true,cameraEmoticonAdapter.getCustomItemSize());
    }

    /**
     * 移除单个表情
     */
    @Override
    public void removeItem(List<CameraEmoticonBean> thumbs,int position) {
        // position indexes the data list, while the adapter puts its custom items first. If
        // getCustomItemSize returns 1, data index 3 becomes adapter row 4.
        int itemPosition = position + cameraEmoticonAdapter.getCustomItemSize();
        cameraEmoticonAdapter.notifyItemRemoved(itemPosition);
        cameraEmoticonAdapter.updatePhotoData(presenter.getEmoticonDataList(),true,itemPosition);
        // Deleting the last emoticon switches the screen to the empty state.
        if(CollectionUtil.isEmpty(thumbs)){
            showNoDataView(true);
        }
    }

    /**
     * 长按条目删除表情
     */
    private final CameraEmoticonAdapter.OnRecyclerItemLongClickListener itemLongClickListener = new CameraEmoticonAdapter.OnRecyclerItemLongClickListener() {
        @Override
        public void click(View itemView, int adapterPosition) {
            if (SystemUtil.isFastDoubleShortClick()) {
                return;
            }
            LogUtil.d(TAG,"itemLongClickListener: long click!");
            // The adapter position goes unchanged to the dialog and from there to
            // presenter.deleteEmoticonPhoto.
            showDeleteDialog(adapterPosition);
        }
    };

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(int position){
        // Gray cancel on the left, red delete on the right. Only the right button changes data.
        deleteDialog = DialogUtil.makeDoubleIconBtnDialog(this, new DoubleIconBtnBean(this, true, UiConstants.Color.GRAY, 0, R.string.cancel, UiConstants.Color.RED, 2, R.string.delete, true, new DoubleIconBtnBean.OnClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightBtnClick(Dialog dialog, View v) {
                // The delete is handed to the presenter first, and only then is the dialog
                // dismissed.
                presenter.deleteEmoticonPhoto( position);
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onBottomBtnClick(Dialog dialog, View v) {

            }
        }));
        DialogUtil.showDialog(deleteDialog);
    }

    /**
     * 点击条目发送表情，违规表情则弹出提示
     */
    private final CameraEmoticonAdapter.OnRecyclerItemClickListener itemClickListener = new CameraEmoticonAdapter.OnRecyclerItemClickListener() {
        @Override
        public void click(View itemView, String filePath, boolean isIllegal) {
            if(SystemUtil.isFastDoubleShortClick()){
                return;
            }
            // An item without a file path is ignored.
            if(TextUtils.isEmpty(filePath)){
                return;
            }

            // A flagged item only shows a notice and keeps the screen open. Any other item is
            // sent, and the activity closes to go back.
            if(isIllegal){
                showIllegalDialog();
            }else {
                presenter.sendEmoticon(filePath);
                finish();
            }
        }
    };

    /**
     * 加载动画
     */
    private void initLoadView(){
        LoadingAnim controller = new LoadingAnim(this);
        // Started straight away so it shows while the first load runs.
        mLoadingAnim = controller.createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadView = findViewById(R.id.iv_load_anim);
        tvLoadHint = findViewById(R.id.tv_load_hint);
        tvLoadHint.setText(getResources().getString(R.string.text_loading));
        ivLoadView.setBackground(mLoadingAnim);
        // 开始加载动画
        mLoadingAnim.start();
    }

    private void finishFirstLoad(){
        mLoadingAnim.stop();
        ivLoadView.setVisibility(View.GONE);
        tvLoadHint.setVisibility(View.GONE);

        // Shows the grid. showNoDataView hides it again when the result is empty.
        mEmoticonRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The presenter comes from createPresenter through the base class. Without it nothing can
        // load, so the screen closes.
        if(null != presenter){
            presenter.initEmoticonData();
        }else {
            LogUtil.d(TAG, "conversation or presenter = null");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped only if still running, since finishFirstLoad may already have stopped it.
        if(mLoadingAnim.isRunning()){
            mLoadingAnim.stop();
        }

        DialogUtil.dismissDialog(deleteDialog);
        presenter.onDestroy();
        // Clearing the listeners, including the static illegal-update one, drops the references
        // back to this activity.
        cameraEmoticonAdapter.setItemClickListener(null);
        cameraEmoticonAdapter.setItemLongClickListener(null);
        mOnClapEmoticonListener = null;
        // The cast fixes the parameter type that the null argument stands for.
        EmoticonDataUtil.setIllegalUpdateListener((IllegalUpdate) null);
    }

    @Override
    public CameraEmoticonPresenter createPresenter() {
        // The presenter receives this activity as its CameraEmoticonView.
        return new CameraEmoticonPresenter(this);
    }

    @Override
    public void backToChatActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // 统计进入表情库的行为事件
    private void behaviorMethod(String method) {
        HashMap<String, String> extra = new HashMap<String, String>();
        // The time is formatted to the second using the device's default locale and sent as the
        // event's "time" extra.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = df.format(new Date());
        extra.put("time", time);
        // method is the event name, and every call shares the same fixed category string.
        BehaviorUtil.countEvent(this, method, "WeiChat_camera_emoticon", null, extra);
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

    /**
     * 显示 表情元素异常 提示框
     */
    private void showIllegalDialog() {
        LongHollowBtnWithTitleDialog dialog = new LongHollowBtnWithTitleDialog(this,false);
        dialog.initData(new LongHollowBtnWithTitleBean(this,false, getString(R.string.enter_group_notice_title),
                getString( R.string.illegal_description),R.string.common_i_know));
        // The only button just closes the notice; nothing else happens.
        dialog.getBottomBtn().setOnClickListener(view -> DialogUtil.dismissDialog(dialog));

        // The sizes are set after initData, overriding whatever the dialog set up from its bean.
        dialog.getTvContent().setTextSize(15);
        dialog.getTvContent().setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        dialog.getTvTitle().setTextSize(20);
        dialog.getBottomBtn().setButtonSize(300,80);
        dialog.getBottomBtn().getTv().setTextSize(16);
        // The cast requires the bottom button to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog.getBottomBtn().getLayoutParams();
        // Adds 2 pixels to the existing bottom margin, since layout-param margins are in pixels.
        layoutParams.bottomMargin = layoutParams.bottomMargin + 2;
        dialog.getBottomBtn().setLayoutParams(layoutParams);

        DialogUtil.showDialog(dialog);
    }

    /**
     * 空白页按钮点击回调
     */
    public interface onClapEmoticonListener{
        /**
         * Invoked by the blank page's button once showEmoticonBlank has set a listener.
         */
        void clapEmoticon();
    }

}
