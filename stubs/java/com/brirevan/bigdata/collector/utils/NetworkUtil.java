// Stand-in for the watch maker's shared big-data library (com.brirevan.bigdata.collector.utils.NetworkUtil): the
// network type as the text the big-data records carry.
package com.brirevan.bigdata.collector.utils;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.system.NetworkUtils;

public class NetworkUtil {
    private static final NetworkUtil INSTANCE = new NetworkUtil();

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public String getNetworkType() {
        switch (NetworkUtils.getNetworkType(ContextUtils.getContext())) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            case NETWORK_NO:
                return "none";
            default:
                return "unknown";
        }
    }
}
