/*
 * Turns a long press into repeated actions. When long clicks are enabled, a long press starts a
 * background thread. While the view stays pressed and the thread has not been told to exit, that
 * thread posts a message every 250 ms to a Handler. The Handler then calls repeatAction on the
 * listener. exitLongClick flags the running thread to stop and notifies the listener, and every
 * new long press also flags the previous thread before starting another. The Handler holds the
 * view weakly.
 */
package com.brirevan.chat.message.widget.longclickimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Description: 可通过长按，进行重复操作的ImageView, 长按启动策略由用户进行处理，此控件会持续进行
 * 点击操作，直到退出长按事件，此View不记录长按无效状态，需使用方进行同步，使用此View前：
 * setCanLongClick(true);
 */
public class LongClickImageView extends ImageView implements ILongClickImageView {
    /**
     * Message code sent by the repeat thread and matched in the Handler.
     */
    private static final int HANDLE_REPEAT_ACTION = 0x01;
    private static final String TAG                 = "RedEnvelope_SEND";
    private LongClickHandler mLongClickHandler;
    private LongClickListener mLongClickListener;
    /**
     * Defaults to false, so long presses do nothing until setCanLongClick(true) is called.
     */
    private boolean isCanLongClick;
    private LongClickThread mLongClickThread;


    public LongClickImageView(Context context) {
        super(context);
        init();
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The Handler is created with no Looper argument, so it binds to the Looper of the thread
        // constructing the view. repeatAction therefore runs on that thread, not on the repeat
        // thread.
        mLongClickHandler = new LongClickHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true even when disabled consumes the long click, so nothing further is
                // triggered for it.
                if (!isCanLongClick) {
                    return true;
                }
                // Flags any still-running earlier thread before starting a new one, so two threads
                // never keep posting for the same press.
                if (mLongClickThread != null) {
                    mLongClickThread.isExit = true;
                }
                if (mLongClickListener != null) {
                    mLongClickListener.startLongClick();
                }
                mLongClickThread = new LongClickThread();
                mLongClickThread.start();
                return true;
            }
        });
    }

    /**
     * 调用退出长按操作
     */
    @Override
    public void exitLongClick() {
        if (mLongClickThread != null) {
            mLongClickThread.isExit = true;
        }
        if (mLongClickListener != null) {
            mLongClickListener.exitLongClick();
        }
    }

    /**
     * 设置是否能长按
     */
    public void setCanLongClick(boolean canLongClick) {
        isCanLongClick = canLongClick;
    }

    /**
     * 设置长按监听器
     */
    public void setLongClickListener(LongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * 长按操作监听器
     */
    public interface LongClickListener {

        /**
         * 开启长按事件
         */
        void startLongClick();

        /**
         * 重复操作事件
         */
        void repeatAction();

        /**
         * 退出长按事件
         */
        void exitLongClick();
    }


    private class LongClickThread extends Thread {

        /**
         * Volatile so that a flag set on the UI thread is seen by the repeat loop without locking.
         */
        volatile boolean isExit;

        @Override
        public void run() {
            // The check comes before the sleep, so the first repeat arrives 250 ms after the long
            // press. If the view is released during a sleep, one more message is still sent.
            while (LongClickImageView.this.isPressed() && !isExit) {
                SystemClock.sleep(250);
                if (mLongClickHandler != null) {
                    mLongClickHandler.sendEmptyMessage(HANDLE_REPEAT_ACTION);
                }
            }
            LogUtil.i(TAG, "run: exit long click.");
        }
    }

    private static class LongClickHandler extends Handler{

        /**
         * A weak reference means a queued message does not keep a detached view alive. ref.get()
         * may return null, which the handler checks before dispatching.
         */
        private WeakReference<LongClickImageView> ref;

        LongClickHandler(LongClickImageView view) {
            this.ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REPEAT_ACTION:
                    LongClickImageView imageView = ref.get();
                    if (null != imageView && imageView.mLongClickListener != null) {
                        imageView.mLongClickListener.repeatAction();
                    }
                    break;
                default:
                    // Any other message code is only logged.
                    LogUtil.i(TAG, "handleMessage: error what value error.");
            }
        }
    }
}
