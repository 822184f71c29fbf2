/*
 * Implements the router library's ILogger on top of LogUtil. The static logEnabled flag, set
 * through showLog, gates debug, info and warning output. Errors are always logged. A warning that
 * says no route matched the path also sends a PATH_NOT_FOUND monitor event through RouterBehavior.
 * Monitor messages are printed only when both logEnabled and monitorMode are on.
 */
package com.brirevan.router.log;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.brirevan.log.LogUtil;
import com.brirevan.router.bigdata.RouterBehavior;

/**
 * 组件框架日志模块
 */
public class XtcLogger implements ILogger {

    /**
     * These flags are static, so every XtcLogger instance reads and writes the same values.
     */
    private static boolean logEnabled = false;
    private static boolean monitorMode = false;

    @Override
    public void showLog(boolean isShowLog) {
        logEnabled = isShowLog;
    }

    @Override
    public void showStackTrace(boolean isShowStackTrace) {

    }

    @Override
    public void debug(String tag, String message) {
        if (logEnabled) {
            LogUtil.d(tag, message);
        }
    }

    @Override
    public void info(String tag, String message) {
        if (logEnabled) {
            LogUtil.i(tag, message);
        }
    }

    @Override
    public void warning(String tag, String message) {
        if (logEnabled) {
            LogUtil.w(tag, message);
        }
        // This check runs whether or not logging is on, so the analytics event is sent even when
        // the warning text is not printed.
        if (message.contains("There is no route match the path")) {
            RouterBehavior.sendRouterMonitor(RouterBehavior.ErrorType.PATH_NOT_FOUND);
        }
    }

    @Override
    public void error(String tag, String message) {
        // The error overloads ignore logEnabled and always write.
        LogUtil.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        LogUtil.e(tag, message, e);
    }

    public void setMonitorMode(boolean isOpenLog) {
        monitorMode = isOpenLog;
    }

    @Override
    public void monitor(String message) {
        // Both showLog(true) and setMonitorMode(true) are needed before anything is printed.
        if (logEnabled && isMonitorMode()) {
            Log.d("ARouter::::monitor",
                    message + formatStackTrace(Thread.currentThread().getStackTrace()[3]));
        }
    }

    @Override
    public boolean isMonitorMode() {
        return monitorMode;
    }

    public static String formatStackTrace(StackTraceElement stackTraceElement) {
        // The StackTraceElement argument is not read, so every call returns the fixed text "[ ] ".
        StringBuilder text = new StringBuilder("[");
        text.append(" ] ");
        return text.toString();
    }

    @Override
    public String getDefaultTag() {
        return "XtcRouter";
    }
}
