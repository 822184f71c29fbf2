/*
 * Shows a full-screen dialog with recognised voice text and cancel/send actions. The constructor
 * sets the content view and looks up the views at once, so text and listeners can be set before
 * show(). show() stretches the window to MATCH_PARENT with a dim amount of 0. Send passes the
 * content text as it reads at tap time.
 */
package com.brirevan.business.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.business.common.R;
import com.brirevan.log.LogUtil;

/**
 * Describe:语音输入Dialog
 */
public class VoiceToWordDialog extends Dialog {

    private static final String TAG = "VoiceToWordDialog";

    private int mLayout;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvShare;

    private IDialogOnClickListener mOnClickListener;
    private Context mContext;

    public VoiceToWordDialog(Context context) {
        super(context, R.style.VoiceToWordDialog);
        mContext = context;
        // initData must come first, since initView inflates the layout id it stores.
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: --onCreate-dialog");
    }

    private void initData() {
        mLayout = R.layout.dialog_voice_to_word;
    }

    private void initView() {
        // Called in the constructor rather than in onCreate, so the text views exist as soon as
        // the dialog is built.
        setContentView(mLayout);
        mTvContent = (TextView) findViewById(R.id.tv_voice_to_word_dialog_content);

        mTvCancel = (TextView) findViewById(R.id.tv_voice_to_word_dialog_cancel);

        mTvShare = (TextView) findViewById(R.id.tv_voice_to_word_dialog_send);

    }

    public void setTvContent(String text) {
        mTvContent.setText(text);
    }

    /**
     * Replaces the content and both button labels in one call.
     */
    public void setTvContent(String text,String cancelText,String sendText) {
        mTvContent.setText(text);
        mTvCancel.setText(cancelText);
        mTvShare.setText(sendText);
    }


    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // A dim amount of 0 means FLAG_DIM_BEHIND below darkens nothing.
            layoutParams.dimAmount = 0;
            // Removing the decor padding lets the content reach the window's edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: VoiceToWordDialog dismiss");
        super.dismiss();
    }

    /**
     * Click handlers are attached only here, so taps do nothing until this is called.
     */
    public void setOnClickListener(IDialogOnClickListener listener) {
        mOnClickListener = listener;
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancelClick();
                }
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The text sent is whatever the content view shows when tapped, including any
                    // change made by setTvContent.
                    mOnClickListener.onSendClick(mTvContent.getText().toString());
                }
            }
        });
    }


    public interface IDialogOnClickListener {
        void onSendClick(String content);

        void onCancelClick();

    }
}
