/*
 * Reports a cancelled recording under the name ChatCancelRecord, with its conversation type as the
 * only map entry.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * @desc 视频录制取消埋点
 */

public class CancelRecordEntity {
    public static final String NAME = "ChatCancelRecord";
    public String conversationType;

    private HashMap<String,String> mHashMap = new HashMap<>();
    public HashMap<String,String> getMap(){
        mHashMap.put("conversationType",conversationType);
        return mHashMap;
    }
}
