// Stand-in for the watch maker's AI text library (com.brirevan.aitext): start() opens the AI text dialog with the
// session's content view; the text itself arrives by push (handleAiTextPush), as the maker's AI service sends it.
// The right button hands the text to the success callback, the left one closes the dialog.
package com.brirevan.aitext.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.aitext.R;
import com.brirevan.aitext.weight.callback.AISuccessCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

public class AITextManager {
    private static final String TAG = "AITextManager";
    private static volatile AITextManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AITextConfig mConfig;
    private AISuccessCallback mSuccessCallback;
    private AlertDialog mDialog;
    private String mText;

    private AITextManager() {
    }

    public static AITextManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AITextManager.class) {
                if (sInstance == null) {
                    sInstance = new AITextManager();
                }
            }
        }
        return sInstance;
    }

    public AITextManager setConfig(AITextConfig config) {
        mConfig = config;
        return this;
    }

    public AITextManager setSuccessCallback(AISuccessCallback callback) {
        mSuccessCallback = callback;
        return this;
    }

    public void start() {
        if (mConfig == null || mConfig.contentView == null) {
            LogUtil.w(TAG, "start: no content view");
            return;
        }
        View contentView = mConfig.contentView;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mText = null;
        setText(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(contentView.getContext())
                .setView(contentView)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (mSuccessCallback != null) {
                        mSuccessCallback.clickLeft();
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mSuccessCallback != null && mText != null) {
                        mSuccessCallback.clickRight(mText);
                    }
                })
                .create();
        mDialog.show();
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * An AI text push: a JSON object whose "text" is the generated text, or the text itself.
     */
    public void handleAiTextPush(String content) {
        Object text = JSONUtil.getValue(content, "text");
        final String aiText = text instanceof String ? (String) text : content;
        LogUtil.d(TAG, "handleAiTextPush: " + aiText);
        mMainHandler.post(() -> {
            mText = aiText;
            setText(aiText);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(aiText != null);
            }
        });
    }

    private void setText(String text) {
        if (mConfig == null || mConfig.contentView == null) {
            return;
        }
        TextView textView = mConfig.contentView.findViewById(R.id.tv_ai_text);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
