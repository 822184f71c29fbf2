// Stand-in for the watch maker's shared network library (com.brirevan.httplib): told by
// HttpManager each time a monitored request gets a successful HTTP reply.
package com.brirevan.httplib.okhttp;

public interface OnHttpSuccessMonitorListener {
    void onHttpSuccessMonitor();
}
