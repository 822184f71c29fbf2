// Stand-in for the watch maker's shared log library (com.brirevan.log.crash.CrashListener): told of each uncaught exception.
package com.brirevan.log.crash;

public interface CrashListener {
    void onUncaughtException(Thread t, Throwable throwable);
}
