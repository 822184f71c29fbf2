// Stand-in for the watch maker's shared log library (com.brirevan.log.ILogger): the log levels.
package com.brirevan.log;

public interface ILogger {

    enum Level {
        Verbose(android.util.Log.VERBOSE),
        Debug(android.util.Log.DEBUG),
        Info(android.util.Log.INFO),
        Warn(android.util.Log.WARN),
        Error(android.util.Log.ERROR);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }
}
