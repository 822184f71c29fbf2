/*
 * Plays one alpha video animation in a full-window dialog and closes the dialog when playback
 * ends. The dialog is its own LifecycleOwner held at RESUMED and is handed to AlphaPlayerView with
 * callbacks: onPlayerReady posts play(), which loads the file given to setFileInfo, and endAction
 * calls dismiss. With penetrateTouch set, touches no child consumes are forwarded to a view chosen
 * by IPenetrateTouchHandle. dismiss and dispatchTouchEvent share currentTouchAction and
 * needDismissWithTouchEnd, so a close requested in the middle of a gesture waits until ACTION_UP
 * or ACTION_CANCEL.
 */
package com.brirevan.business.common.widget;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.R;
import com.brirevan.log.LogUtil;

public class AlphaPlayerDialog extends Dialog implements LifecycleOwner {

    private static final String TAG = "AlphaPlayerDialog";
    /**
     * Marks that no touch has been seen yet. MotionEvent actions are never negative, so -1 cannot
     * clash with them.
     */
    private static final int TOUCH_ACTION_NONE = -1;

    private final Context context;
    private String filePath;
    private String fileName;
    /**
     * Holds the unmasked getAction() of the last dispatched event, so a pointer action carrying
     * index bits also counts as a gesture still in progress.
     */
    private int currentTouchAction = TOUCH_ACTION_NONE;
    //dismiss was requested while a touch was in progress; dismiss once it ends
    private boolean needDismissWithTouchEnd = false;

    private LifecycleRegistry lifecycleRegistry;
    private AlphaPlayerView mAlphaPlayerView;
    /**
     * Cleared right after it is notified, so a repeated or deferred dismiss does not notify it
     * twice.
     */
    private LifeCycleListener listener;

    private boolean penetrateTouch;
    /**
     * Supplies the view that unconsumed touches go to, and whether touches are filtered, which
     * makes the end of any gesture close the dialog.
     */
    private IPenetrateTouchHandle penetrateTouchHandle;

    public interface LifeCycleListener {
        void whenTimeIsUp(AlphaPlayerDialog alphaPlayerDialog);
    }

    public AlphaPlayerDialog(Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
        initView();
    }

    public void setListener(LifeCycleListener listener) {
        this.listener = listener;
    }

    public void setPenetrateTouchHandle(IPenetrateTouchHandle penetrateTouchHandle) {
        this.penetrateTouchHandle = penetrateTouchHandle;
    }

    public void setPenetrateTouch(boolean penetrateTouch) {
        this.penetrateTouch = penetrateTouch;
    }

    private void initView() {
        setContentView(R.layout.dialog_alpha_player);
        mAlphaPlayerView = (AlphaPlayerView) findViewById(R.id.alphaPlayerView);

        // The registry is marked RESUMED here and not moved again in this class, so the player
        // always sees an active owner.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        mAlphaPlayerView.initPlayerController(this, new IPlayerAction() {
            @Override
            public void startAction(int i) {
                LogUtil.d(TAG, "startAction");
            }

            @Override
            public void endAction() {
                LogUtil.d(TAG,"endAction");
                dismiss();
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
                // play() is posted so the load runs on the UI thread whichever thread reports
                // readiness.
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        }, new IMonitor() {
            @Override
            public void monitor(boolean b, String s, int i, int i1, String errorInfo) {
                // Only calls whose first argument is false are logged.
                if(b){
                    return;
                }
                LogUtil.e(TAG, "monitor errorInfo: " + errorInfo);
            }
        });
        // Playback runs once, so endAction fires and closes the dialog.
        mAlphaPlayerView.setLooping(false);
    }

    public void setFileInfo(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (window == null){
            LogUtil.e(TAG,"window == null");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0,0,0,0);
        // FLAG_NOT_FOCUSABLE stops the window from taking focus and lets touches outside it reach
        // the windows behind.
        if (penetrateTouch) {
            //add this flag for penetrate event handle
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        window.setAttributes(params);
    }

    private void play() {
        if(context == null) {
            LogUtil.e(TAG, "context == null");
            return;
        }
        // If either value is missing, nothing is loaded, so endAction never calls dismiss.
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        mAlphaPlayerView.load(filePath, fileName);
    }

    @Override
    public void dismiss() {
        // Release and notification run even when the close is deferred below. The deferred call
        // repeats the release, but the listener is already null by then.
        mAlphaPlayerView.release();
        if (listener != null){
            listener.whenTimeIsUp(this);
            listener = null;
        }
        //dialog销毁时，不再回调dispatchTouchEvent,故在此处判断
        //符合dismiss的条件：
        //1，已开始touch事件，且touch事件已结束
        //2，未开始touch事件
        //3，需要过滤touch事件（不需要实现penetrateTouch）
        //情况2与情况3合并
        if (currentTouchAction != MotionEvent.ACTION_UP && currentTouchAction != MotionEvent.ACTION_CANCEL
                && currentTouchAction != TOUCH_ACTION_NONE && !needFilterPenetrateTouch()) {
            // The close is deferred when a gesture is in progress and touches are not filtered.
            // For example, a last action of ACTION_MOVE with no handle sets the flag and returns,
            // so the dialog stays shown until the gesture ends.
            LogUtil.i(TAG, "need dismiss dialog,but touch event don't end");
            needDismissWithTouchEnd = true;
            return;
        }
        try {
            // An IllegalArgumentException from the base dismiss is logged rather than passed to
            // the caller.
            super.dismiss();
        } catch (IllegalArgumentException ex) {
            LogUtil.e(TAG, ex);
        }
        penetrateTouchHandle = null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first. The action is recorded afterwards, so a dismiss triggered
        // during child dispatch still sees the previous action.
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        currentTouchAction = action;
        boolean needFilterPenetrateTouch = needFilterPenetrateTouch();
        //set penetrateTouch && no child consumed the touch
        if (penetrateTouch && !dispatchResult && !needFilterPenetrateTouch) {
            // Forwarded events still reach the end-of-touch close below.
            dispatchResult = delegateParentTouch(ev);
        }
        // The end of a gesture performs a deferred close. With filtering on, every gesture end
        // closes the dialog, so a single tap closes it on ACTION_UP.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (needDismissWithTouchEnd || needFilterPenetrateTouch) {
                needDismissWithTouchEnd = false;
                dismiss();
            }
        }
        return dispatchResult;
    }

    /**
     * Returns false when there is no handle or no target view, so the event is reported as
     * unconsumed.
     */
    private boolean delegateParentTouch(MotionEvent ev) {
        if (penetrateTouchHandle == null) {
            LogUtil.i(TAG, "delegateParentTouch, must set penetrateTouchHandle");
            return false;
        }
        View penetrateTouchTargetView = penetrateTouchHandle.getPenetrateTouchTargetView(ev);
        if (penetrateTouchTargetView == null) {
            LogUtil.i(TAG, "penetrateTouchTargetView is null");
            return false;
        }
        return penetrateTouchTargetView.dispatchTouchEvent(ev);
    }

    private boolean needFilterPenetrateTouch() {
        return penetrateTouchHandle != null && penetrateTouchHandle.needFilterPenetrateTouch();
    }


    public interface IPenetrateTouchHandle {

        View getPenetrateTouchTargetView(MotionEvent ev);

        boolean needFilterPenetrateTouch();
    }


}
