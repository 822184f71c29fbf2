/*
 * Plays a one-shot animation with transparency on an AlphaPlayerView inside a full-screen dialog,
 * and closes the dialog when playback ends or fails. The dialog is its own LifecycleOwner, marked
 * RESUMED at construction, and the player controller is bound to it. Playback is driven by
 * callbacks: onPlayerReady posts play() to the UI thread, and play() loads the file given through
 * setFileInfo. endAction or a failed monitor report posts dismiss(), which releases the player and
 * notifies the LifeCycleListener before closing. showDialog builds the dialog, sets the file and
 * the listener, and then shows it.
 */
package com.brirevan.chat.group.intercom.module.dialog;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.R;
import com.brirevan.business.common.widget.AlphaPlayerView;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.DialogUtil;

/**
 * description 发送动画弹窗
 */
public class IntercomSendAnimDialog extends Dialog implements LifecycleOwner {

    private static final String TAG = "IC_SendAnimDialog";

    private final Context context;
    private AlphaPlayerView mAlphaPlayerView;
    private String filePath;
    private String fileName;
    private LifecycleRegistry lifecycleRegistry;
    private LifeCycleListener listener;

    public void setListener(LifeCycleListener listener) {
        this.listener = listener;
    }

    public IntercomSendAnimDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_alpha_player);
        mAlphaPlayerView = (AlphaPlayerView) findViewById(R.id.alphaPlayerView);
        lifecycleRegistry = new LifecycleRegistry(this);
        // The state is set once here and never changed in this class, so the bound player
        // controller sees an active owner for the dialog's whole life.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        mAlphaPlayerView.initPlayerController(this, new IPlayerAction() {
            @Override
            public void startAction(int i) {
                LogUtil.d(TAG, "startAction");
            }

            @Override
            public void endAction() {
                LogUtil.d(TAG, "endAction");
                // The player callback is handed to the UI thread because dismiss touches the
                // window and views.
                HandlerUtil.runOnUIThread(() -> dismiss());
            }

            @Override
            public void onFirstFrameStart() {
            }

            @Override
            public void onVideoSizeChanged(int i, int i1, ScaleType scaleType) {
            }

            @Override
            public void onPlayerReady() {
                LogUtil.d(TAG, "onPlayerReady");
                HandlerUtil.runOnUIThread(() -> play());
            }
        }, new IMonitor() {
            @Override
            public void monitor(boolean b, String s, int i, int i1, String s1) {
                // A true first argument is taken as success and ignored. On false, the dialog
                // closes and the last string is logged as the error.
                if (b) {
                    return;
                }
                HandlerUtil.runOnUIThread(() -> dismiss());
                LogUtil.e(TAG, "monitor errorInfo: " + s1);
            }
        });
        // With looping off, a single pass reaches endAction, which closes the dialog.
        mAlphaPlayerView.setLooping(false);
    }

    public void setFileInfo(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "window == null");
            return;
        }

        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
    }

    private void play() {
        LogUtil.d(TAG, "play: filePath = " + filePath + ", fileName = " + fileName);
        if (context == null) {
            LogUtil.e(TAG, "context == null");
            return;
        }

        // If the path or the name is empty, nothing is loaded and the dialog stays open until
        // something else dismisses it. showDialog never builds a dialog with such values.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }

        mAlphaPlayerView.load(filePath, fileName);
    }

    @Override
    public void dismiss() {
        // The listener is called once and then cleared. If both endAction and the monitor post
        // dismiss, only the first call notifies it. Throwables from the framework's dismiss are
        // swallowed.
        mAlphaPlayerView.release();
        if (listener != null) {
            listener.whenTimeIsUp(this);
            listener = null;
        }
        try {
            super.dismiss();
        } catch (Throwable t) {
        }

    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public interface LifeCycleListener {
        void whenTimeIsUp(IntercomSendAnimDialog dialog);
    }

    /**
     * Returns null, showing nothing, when the pair is null or either string is null or empty. The
     * file info and the listener are set before showing, because play() reads them only after
     * onPlayerReady.
     */
    public static IntercomSendAnimDialog showDialog(Context context, Pair<String, String> pair, LifeCycleListener listener) {
        if (pair == null) {
            return null;
        }
        String filePath = pair.first;
        String fileName = pair.second;
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        IntercomSendAnimDialog dialog = new IntercomSendAnimDialog(context, R.style.dialog_default_style_forbidSwipe);
        dialog.setFileInfo(filePath, fileName);
        dialog.setListener(listener);
        DialogUtil.showDialog(dialog);
        return dialog;
    }

}
