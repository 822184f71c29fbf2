/*
 * Shows a full-screen notice about a change of group owner in one of four variants: vote won, vote
 * failed, set by the system, or removed by the system. Each show* method sets a background image
 * and text, then calls show() itself, so callers do not call show() separately. Views keep their
 * content between calls, so values set by one variant remain when the same instance shows another.
 * The single button forwards to onSureClick once a listener is set, and this class never dismisses
 * itself.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.chat.group.R;

/**
 * 新群主通知(投票选择新群主，新群主通知，系统选择新群主，系统撤销班主任)
 */
public class NoticeClassGroupOwnerDialog extends Dialog {

    private static final String TAG = NoticeClassGroupOwnerDialog.class.getSimpleName();

    private ImageView ivHeadBg;
    private ImageView ivHead;
    private ImageView ivHeadFg;
    private TextView mTvVoteResultName;
    private TextView mTvVoteResultContent;
    private Button btnIKnow;

    private IDialogOnClickListener mOnClickListener;
    private Context mContext;


    public NoticeClassGroupOwnerDialog(Context context) {
        // Dialog_Fullscreen is the default theme. The second constructor lets the caller choose a
        // theme, and both inflate the same layout.
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        initView();
    }

    public NoticeClassGroupOwnerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    /**
     * 获取头像控件
     */
    public ImageView getIvHead() {
        // Exposed so the caller can fill in the avatar, which no method here sets.
        return ivHead;
    }

    private void initView() {
        setContentView(R.layout.dialog_group_vote_result);
        ivHeadBg = (ImageView) findViewById(R.id.iv_group_vote_result_bg);
        ivHead = (ImageView) findViewById(R.id.iv_group_owner_head);
        ivHeadFg = (ImageView) findViewById(R.id.iv_group_vote_result_fg);
        mTvVoteResultName = (TextView) findViewById(R.id.tv_group_vote_result_name);
        mTvVoteResultContent = (TextView) findViewById(R.id.tv_group_vote_result_content);
        btnIKnow = (Button) findViewById(R.id.dialog_vote_result_i_know);
    }

    /**
     * 投票胜利
     * @param data
     */
    public void showVoteWin(String data){
        // The win and fail variants differ only in the background drawable and the content string.
        // In both, data goes into the name view.
        ivHeadBg.setBackgroundResource(R.drawable.ic_group_owner_bg);
        mTvVoteResultName.setText(data);
        mTvVoteResultContent.setText(mContext.getString(R.string.voting_closed_success));

        show();
    }

    /**
     * 投票失败
     * @param data
     */
    public void showVoteFail(String data){
        ivHeadBg.setBackgroundResource(R.drawable.ic_group_owner_fail_bg);
        mTvVoteResultName.setText(data);
        mTvVoteResultContent.setText(mContext.getString(R.string.voting_closed_fail));

        show();
    }

    /**
     * 系统选择了班主任
     * @param data
     */
    public void showSysSet(String data){
        ivHeadBg.setBackgroundResource(R.drawable.ic_group_owner_bg);
        // data is substituted into the format string. The name view is not touched, so on a reused
        // instance it keeps any name from an earlier showVote* call.
        mTvVoteResultContent.setText(String.format(mContext.getString(R.string.sys_set_class_owner), data));

        show();
    }

    /**
     * 系统撤销了班主任
     * @param data
     */
    public void showSysRemove(String data){
        ivHeadBg.setBackgroundResource(R.drawable.ic_group_owner_fail_bg);
        // Only this variant sets the foreground image, and no other method clears it, so a reused
        // instance keeps it after showSysRemove.
        ivHeadFg.setBackgroundResource(R.drawable.ic_group_owner_fail);
        mTvVoteResultContent.setText(String.format(mContext.getString(R.string.sys_remove_class_owner), data));
        show();
    }

    @Override
    public void show() {
        // The window is resized after super.show(), as in the other dialogs here, so the notice
        // fills the screen.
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
        super.dismiss();
    }

    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;

        // The click only notifies the listener. Closing the notice is left to the callback.
        btnIKnow.setOnClickListener(new View.OnClickListener() {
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
        void onSureClick();
    }
}
