// Stand-in for the watch maker's shared network library (com.brirevan.httplib): unwraps a
// NetBaseResult in an Rx map: the data on code "000001", else a WatchHttpResultException that
// carries the server code.
package com.brirevan.httplib.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;

import rx.functions.Func1;

public class HttpRxJavaCallback<T> implements Func1<NetBaseResult<T>, T> {

    private static final String TAG = "HttpRxJavaCallback";

    @Override
    public T call(NetBaseResult<T> result) {
        if (result == null) {
            throw new WatchHttpResultException(null);
        }
        if (!result.isSuccess()) {
            LogUtil.w(TAG, "server error: " + result.getCode() + ", " + result.getDesc());
            throw new WatchHttpResultException(result.getCode());
        }
        return result.getData();
    }
}
