package com.brirevan.downloadlib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnProgressListener;

/**
 * 在主线程回调下载进度，消息1携带Progress
 */
public class ProgressHandler extends Handler {

    private final OnProgressListener listener;

    public ProgressHandler(OnProgressListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onProgress((Progress) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
