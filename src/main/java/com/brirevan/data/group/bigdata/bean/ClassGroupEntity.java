/*
 * Holds one class-group chat event's fields and turns them into string maps for behavior logging.
 * Callers set the public fields, then call the builder that matches the event name constant they
 * report. Every builder empties and refills one map owned by the instance and returns that same
 * object, so a later call replaces the content of any map a caller still holds.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 班级群聊行为数据
 */

public class ClassGroupEntity {

    public final static String NAME = "ClassGroupChat";
    public final static String ENTER_CLASS_GROUP_NAME = "EnterClassGroup";//进入班级群
    public final static String INVITE_CLASSMATE_NAME = "InviteClassmateName";//邀请班级同学
    public final static String QUIT_CLASS_GROUP_NAME = "QuitClassGroup";//退出班级群
    public final static String APPLY_CLASS_GROUP_OWNER = "ApplyClassGroupOwner";//申请群主
    public final static String CLASS_OWNER_DELETE_MEMBER = "ClassOwnerDeleteMember";//群主移除群成员
    public final static String WEICHAT_JOIN_CLASS_GROUP_FAILED = "weichat_join_class_group_failed";//加入班级群失败

    //手表ID
    public String watchId;
    //班级群ID
    public String conversationId;
    //点击进入班级群时的进入方式和入口
    public String info;
    //群聊打开的时间
    public long openTime;
    //群主ID
    public String electionId;
    //删除的班级成员ID
    public String delMemberWatchId;
    //邀请同学进班级群
    public String inviteClassmate;

    /**
     * Reused by every builder below. A field that was never set is stored as a null value, which
     * HashMap accepts.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Uses the same keys as enterClassGroup minus open time and conversation; the entry info goes
     * under the key classClick.
     */
    public HashMap<String, String> clickClassGroup() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("classClick", info);
        return mHashMap;
    }

    public HashMap<String, String> enterClassGroup() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("classClick", info);
        // The open time is turned to decimal text, so 1500 becomes "1500" and an unset field gives
        // "0".
        mHashMap.put("openTime", String.valueOf(openTime));
        mHashMap.put("conversationId", conversationId);
        return mHashMap;
    }


    public HashMap<String, String> quitClassGroup() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("conversationId", conversationId);
        return mHashMap;
    }


    public HashMap<String, String> applyClassGroupOwner() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("conversationId", conversationId);
        mHashMap.put("electionId", electionId);
        return mHashMap;
    }


    public HashMap<String, String> deleteClassGroupMember() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("conversationId", conversationId);
        mHashMap.put("delMemberWatchId", delMemberWatchId);
        return mHashMap;
    }


    public HashMap<String, String> inviteClassmate() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("conversationId", conversationId);
        mHashMap.put("inviteClassmate", inviteClassmate);
        return mHashMap;
    }


    /**
     * Only clears the shared map, so the result holds no entries.
     */
    public HashMap<String, String> joinClassGroupFailed() {
        mHashMap.clear();
        return mHashMap;
    }

}
