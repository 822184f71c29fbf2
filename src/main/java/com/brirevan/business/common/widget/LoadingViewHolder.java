package com.brirevan.business.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.R;
import com.brirevan.log.LogUtil;

/**
 * A full-screen loading window: showLoading puts it over a view with the loading text, then
 * loadSuccess or loadFailed shows the result for a moment. After success the success action runs
 * and, unless auto dismiss is off, the window closes; after failure it closes.
 */
public class LoadingViewHolder {

    private static final String TAG = "LoadingViewHolder";

    private static final long RESULT_SHOW_TIME = 1000;

    private final Context context;

    private PopupWindow popupWindow;

    private ProgressBar progressBar;

    private TextView tvState;

    private String loadingStr;

    private String successStr;

    private String failedStr;

    private boolean successAutoDismiss = true;

    private Runnable onSuccessAction;

    private int loadGeneration;

    public LoadingViewHolder(Context context) {
        this.context = context;
        this.loadingStr = context.getString(R.string.loading);
        this.successStr = context.getString(R.string.load_finish);
        this.failedStr = context.getString(R.string.load_failed);
    }

    private void initWindow() {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_loading_view_holder, null);
        progressBar = (ProgressBar) root.findViewById(R.id.pb_loading);
        tvState = (TextView) root.findViewById(R.id.tv_loading_state);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
    }

    public void setHelperStr(String loadingStr, String successStr, String failedStr) {
        this.loadingStr = loadingStr;
        this.successStr = successStr;
        this.failedStr = failedStr;
    }

    public void setSuccessStr(String successStr) {
        this.successStr = successStr;
    }

    public void setFailedStr(String failedStr) {
        this.failedStr = failedStr;
    }

    public void setSuccessAutoDismiss(boolean autoDismiss) {
        this.successAutoDismiss = autoDismiss;
    }

    public void setOnSuccessAction(Runnable action) {
        this.onSuccessAction = action;
    }

    public void showLoading(View parent) {
        if (popupWindow == null) {
            initWindow();
        }
        loadGeneration++;
        progressBar.setVisibility(View.VISIBLE);
        tvState.setText(loadingStr);
        if (!popupWindow.isShowing()) {
            try {
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "showLoading error", e);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void loadSuccess() {
        if (popupWindow == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        tvState.setText(successStr);
        final int generation = loadGeneration;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return;
                }
                if (successAutoDismiss) {
                    dismissLoading();
                }
                if (onSuccessAction != null) {
                    onSuccessAction.run();
                }
            }
        }, RESULT_SHOW_TIME);
    }

    public void loadFailed() {
        loadFailed(failedStr);
    }

    public void loadFailed(String failedStr) {
        if (popupWindow == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        tvState.setText(failedStr);
        final int generation = loadGeneration;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return;
                }
                dismissLoading();
            }
        }, RESULT_SHOW_TIME);
    }

    public void dismissLoading() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                LogUtil.e(TAG, "dismissLoading error", e);
            }
        }
    }
}
