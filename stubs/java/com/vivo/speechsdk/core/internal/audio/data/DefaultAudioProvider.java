// Stand-in for the vivo speech SDK's DefaultAudioProvider (that part of the SDK is not in the tree). It records nothing itself: it queues
// the audio fed to it (onFeedData) for the recognizer to take, and a poison buffer marks the end.
package com.vivo.speechsdk.core.internal.audio.data;

import java.util.concurrent.LinkedBlockingQueue;

public class DefaultAudioProvider {

    private static final byte[] POISON = new byte[0];

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    private volatile IAudioProviderListener listener;

    private volatile boolean started;

    public void setProviderListener(IAudioProviderListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        putPoisonData();
        if (listener != null) {
            listener.onStop();
        }
    }

    public void onFeedData(byte[] data) {
        if (!started || data == null) {
            return;
        }
        queue.offer(data);
        if (listener != null) {
            listener.onAudioDataProcess(data, data.length);
        }
    }

    /**
     * Waits for the next buffer.
     */
    public byte[] poolAudioData() throws InterruptedException {
        return queue.take();
    }

    public int getQueueSize() {
        return queue.size();
    }

    public void putPoisonData() {
        queue.offer(POISON);
    }

    public boolean isPoisonData(byte[] data) {
        return data == POISON;
    }
}
