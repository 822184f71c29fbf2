/*
 * Builds the map for the weichat_group_add_friend event in two forms: an application, with
 * apply_record 0, and the handling of one, with apply_record 1 plus the dealType code. Both forms
 * clear and reuse one map per instance.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

public class GroupAddFriendEntity {
    public final static String NAME = "weichat_group_add_friend";

    public String watchId;

    //对话ID
    public String dialogId;

    /**
     * Sent as decimal text under deal_apply_type, by dealApplyFriend only.
     */
    public int dealType;

    private HashMap<String,String > mHashMap = new HashMap<>();

    /**
     * 申请加好友
     * 0 申请加好友
     * 1 审批加好友的处理方式
     */
    public HashMap<String, String> applyFriend(){
        mHashMap.clear();
        // The keys here are watch_Id and dialog_Id, not the camel-case forms the other beans use.
        mHashMap.put("watch_Id", watchId);
        mHashMap.put("dialog_Id", dialogId);
        mHashMap.put("apply_record", String.valueOf(0));
        return mHashMap;
    }

    /**
     *审批加好友的处理方式
     */
    public HashMap<String, String> dealApplyFriend(){
        mHashMap.clear();
        mHashMap.put("watch_Id", watchId);
        mHashMap.put("dialog_Id", dialogId);
        mHashMap.put("deal_apply_type",String.valueOf(dealType));
        mHashMap.put("apply_record", String.valueOf(1));
        return mHashMap;
    }
}
