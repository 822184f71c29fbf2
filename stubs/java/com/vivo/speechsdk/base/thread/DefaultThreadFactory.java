// Stand-in for the vivo speech SDK's DefaultThreadFactory (that part of the SDK is not in the
// tree): numbered background threads for the SDK's pools.
package com.vivo.speechsdk.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "vivo-speech-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
