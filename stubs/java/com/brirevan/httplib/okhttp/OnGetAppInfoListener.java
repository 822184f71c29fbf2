// Stand-in for the watch maker's shared network library (com.brirevan.httplib): asked by
// HttpManager for the current app facts before each request.
package com.brirevan.httplib.okhttp;

import com.brirevan.httplib.bean.AppInfo;

public interface OnGetAppInfoListener {
    AppInfo getAppInfo();
}
