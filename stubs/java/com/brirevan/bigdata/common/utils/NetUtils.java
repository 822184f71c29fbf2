// Stand-in for the watch maker's shared big-data library (com.brirevan.bigdata.common.utils.NetUtils): whether a
// network is connected.
package com.brirevan.bigdata.common.utils;

import android.content.Context;

import com.brirevan.utils.system.NetworkUtils;

public class NetUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
