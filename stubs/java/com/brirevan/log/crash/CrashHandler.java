// Stand-in for the watch maker's shared log library (com.brirevan.log.crash.CrashHandler): an uncaught-exception handler
// that tells the listener and then hands the exception on to the handler that was installed before.
package com.brirevan.log.crash;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mDefault;
    private volatile CrashListener mListener;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        mDefault = previous;
    }

    public static synchronized void setCrashListener(CrashListener listener) {
        if (sInstance == null) {
            sInstance = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        sInstance.mListener = listener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashListener listener = mListener;
        if (listener != null) {
            try {
                listener.onUncaughtException(t, e);
            } catch (Throwable ignored) {
                // the listener must not hide the crash
            }
        }
        if (mDefault != null) {
            mDefault.uncaughtException(t, e);
        }
    }
}
