/*
 * Appends five error codes to the inherited static FILTER table when the class loads. filter
 * returns true only for a non-null item whose error code is a key in that table, which includes
 * these five and anything else appended to it.
 */
package com.vivo.speechsdk.core.vivospeech.asr.impl;

import com.vivo.speechsdk.core.internal.monitor.DefErrorFilter;
import com.vivo.speechsdk.core.internal.monitor.ErrorItem;

/**
 * 中心化错误上报过滤器
 */
public class AsrErrorFilter extends DefErrorFilter {
    static {
        FILTER.append(30200, OBJECT);
        FILTER.append(30208, OBJECT);
        FILTER.append(30201, OBJECT);
        FILTER.append(30501, OBJECT);
        FILTER.append(30213, OBJECT);
    }

    @Override
    public boolean filter(ErrorItem errorItem) {
        if (errorItem == null) {
            return false;
        }
        // 存在key，返回true
        return FILTER.indexOfKey(errorItem.getErrorCode()) >= 0;
    }
}
