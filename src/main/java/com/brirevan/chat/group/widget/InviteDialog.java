/*
 * Builds a full-screen invite dialog from a fixed layout. Callers can set the title, content text
 * and background image, restyle the content by a numeric type, and receive cancel or send clicks
 * from a two-button bar. The constructor runs initData and then initView, so the layout id is in
 * place before it is inflated. Buttons only react after setOnClickListener has been called.
 * Neither callback closes the dialog, so the caller must dismiss it.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.ui.DimenUtil;

/**
 * 自定义全屏Dialog
 */

public class InviteDialog extends Dialog {

    private static final String TAG = "InviteDialog";

    //控件
    private Context mContext;
    private int mLayout;
    private TextView tvTitle;
    private ImageView ivBackground;
    private TextView tvContent;
    private DoubleFlatButton dfbInvite;

    private IDialogOnClickListener mOnClickListener;


    public InviteDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
        // initData must run first because initView inflates whatever mLayout holds; in the other
        // order setContentView would receive the field's default of 0.
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: --onCreate-dialog");
    }


    private void initData(){
        mLayout = R.layout.dialog_invite;
    }

    private void initView() {
        setContentView(mLayout);
        // These lookups rely on setContentView having just run, since findViewById searches the
        // inflated content.
        dfbInvite = (DoubleFlatButton) findViewById(R.id.dfb_invite);
        tvTitle = (TextView) findViewById(R.id.tv_invite_dialog_hint);
        ivBackground = (ImageView) findViewById(R.id.iv_invite_dialog);
        tvContent = (TextView) findViewById(R.id.tv_invite_content);

        // The bar's labels are fixed here to cancel and send, so callers only need to attach the
        // listener.
        dfbInvite.getLeftButton().setText(R.string.cancel);
        dfbInvite.getRightButton().setText(R.string.send);
    }

    /**
     * 设置标题内容
     * @param stringId
     */
    public void setTitle(String stringId){
        // This overload of Dialog.setTitle writes the given text into the layout's title TextView
        // rather than the window title, and shows it as-is.
        tvTitle.setText(stringId);
    }

    /**
     * 获取Content控件
     */
    public TextView getTvContent(){
        // The live view is returned, so changes made through it and later calls to setTvContentTop
        // or setTvContent act on the same widget.
        return tvContent;
    }

    /**
     * 设置背景图片
     * @param contentIvId
     */
    public void setIvBackground(int contentIvId){
        // The id is first resolved through ContextCompat as a check. Only a non-null drawable is
        // loaded again and applied; otherwise a warning is logged and the previous image stays.
        if(ContextCompat.getDrawable(getContext(),contentIvId) != null){
            ivBackground.setImageDrawable(getContext().getResources().getDrawable(contentIvId));
        }else{
            LogUtil.w(TAG, "setIvBackground: contentIvId is error. contentIvId is " + contentIvId);
        }
    }

    /**
     * 设置内容
     * @param stringId
     */
    public void setTvContent(String stringId){
        tvContent.setText(stringId);
    }

    /**
     * 设置内容的位置和样式
     * @param type 类型，决定内容的上边距和文字颜色
     */
    public void setTvContentTop(int type){
        // Types 2 and 1 differ only in which integer resource supplies the top padding and in the
        // text colour (white or a colour resource). Both make the text fake-bold. Any other value
        // leaves the content untouched.
        if(type == 2){
            try {
                // The integer resource is widened to float for DimenUtil.dp2px. If any step
                // throws, the exception is logged, and steps that already ran, such as the
                // padding, stay applied.
                float tvContentPadding = mContext.getResources().getInteger(R.integer.class_group_dialog_invite_top_dp);
                tvContent.setPadding(0,DimenUtil.dp2px(tvContent.getContext(),tvContentPadding),0,0);
                tvContent.getPaint().setFakeBoldText(true);
                tvContent.setTextColor(Color.WHITE);
            }catch (Exception e){
                LogUtil.e(TAG,"setTvContentTop",e);
            }
        } else if (type == 1){
            try {
                float tvContentPadding = mContext.getResources().getInteger(R.integer.group_dialog_invite_top_dp);
                tvContent.setPadding(0,DimenUtil.dp2px(tvContent.getContext(),tvContentPadding),0,0);
                tvContent.getPaint().setFakeBoldText(true);
                tvContent.setTextColor(mContext.getResources().getColor(R.color.color_dialog_invite_tv_color_00ff55));
            }catch (Exception e){
                LogUtil.e(TAG,"setTvContentTop",e);
            }
        }
    }




    @Override
    public void show() {

        // After super.show() the window's layout params are set to MATCH_PARENT in both
        // directions, the decor view's padding is cleared, and the params are written back, so the
        // dialog covers the whole screen.
        super.show();
        Window window = getWindow();
        if (window != null) {
            ViewGroup.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: InviteDialog dismiss");
        super.dismiss();
    }

    /**
     * The handlers read mOnClickListener at click time, so a later call replaces the callback and
     * a null listener turns clicks into no-ops.
     */
    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;

        dfbInvite.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancelClick();
                }
            }
        });

        // Send listens on the bar's right-hand area, while cancel listens on the left button
        // itself.
        dfbInvite.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureClick();
                }
            }
        });
    }


    /**
     * 自定义回调接口
     */
    public interface IDialogOnClickListener {
        /**
         * Called from the left button. The dialog stays open after either callback unless the
         * caller dismisses it.
         */
        void onCancelClick();
        void onSureClick();
    }
}
