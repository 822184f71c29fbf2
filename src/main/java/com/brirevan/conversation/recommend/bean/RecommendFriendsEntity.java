/*
 * Builds the key-value parameter maps for friend-recommendation analytics events, holding the
 * event name constants, the field keys and one getter per event. A caller sets the fields an event
 * needs, then calls that event's getter, which writes those fields as strings into one shared map
 * and returns it. Because the map belongs to the instance, reusing one instance for several events
 * carries earlier keys into later maps.
 */
package com.brirevan.conversation.recommend.bean;

import java.util.HashMap;

/**
 * 加好友体验优化大数据埋点 入参
 */

public class RecommendFriendsEntity {

    public static final String NAME_IN_FRIENDS_RECOMMEND = "weichat_in_friend_recommend";
    public static final String NAME_IN_FRIENDS_RECOMMEND_APPLY_COUNT = "weichat_friends_recommend_apply_count";
    public static final String NAME_IN_FRIENDS_RECOMMEND_REJECT_COUNT = "weichat_friend_recommend_reject_count";
    public static final String NAME_IN_FRIENDS_RECOMMEND_ADD_SUCCESS = "weichat_friend_recommend_add_success";

    public static final String REMIND_PARENTS_OPEN_SWITCH = "weichat_remind_parents_open_switch";//提醒家长算法模型开关点击

    /**
     * 接口调用返回成功，用户进入家庭群，记录用户手表id，和进入时间
     */
    private static final String FUNCATION_NAME_WATCHID = "watch_Id";
    private static final String FUNCATION_NAME_IN_TIME = "in_Time";

    /**
     * 用户创建家庭群时，用户点击底部的“+”，记录用户手表id，和当前页面点击底部 “+” 添加按钮的次数。
     */
    private static final String FUNCATION_NAME_APPLY_COUNT = "apply_Count";

    /**
     * 用户退出家庭群时，记录用户手表id，和当前页面单个成员删除，删除的次数
     */
    private static final String FUNCATION_NAME_REJECT_COUNT = "reject_Count";

    /**
     * 用户在一键申请好友请求成功时或单个成员申请好友请求成功并且返回成功时，
     * 1.用户手表id
     * 2.用户添加成功的好友id
     * 3.如果是单个申请成功，则添加的是1，如果是一键申请成功，则添加的是0
     */
    private static final String FUNCATION_NAME_FRIEND_ID = "friend_Id";
    private static final String FUNCATION_NAME_TYPE = "type";


    private String watchId;//手表id
    private String inTime;//进入时间
    private int applyCount = 0;//添加成功的次数
    private int rejectCount;//拒绝的次数
    private int type;//成功添加的类型，单个添加传1，一键添加传0
    private String friendId;//成功添加好友的id

    /**
     * Shared by every map-building getter. Each call adds or overwrites its own keys and returns
     * this same map object, so a caller holding an earlier result also sees later changes.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    public HashMap<String, String> getmHashMap() {
        // HashMap accepts null values, so an unset watch id or entry time is stored as null rather
        // than left out.
        mHashMap.put(FUNCATION_NAME_WATCHID, getWatchId());
        mHashMap.put(FUNCATION_NAME_IN_TIME, getInTime());
        return mHashMap;
    }

    public HashMap<String, String> getApplyCountmHashMap() {
        mHashMap.put(FUNCATION_NAME_WATCHID, getWatchId());
        // The count is stored as decimal text: 3 becomes "3", and an unset count gives "0".
        mHashMap.put(FUNCATION_NAME_APPLY_COUNT, String.valueOf(getApplyCount()));
        return mHashMap;
    }

    public HashMap<String, String> getReJectCountmHashMap() {
        mHashMap.put(FUNCATION_NAME_WATCHID, getWatchId());
        mHashMap.put(FUNCATION_NAME_REJECT_COUNT, String.valueOf(getRejectCount()));
        return mHashMap;
    }

    /**
     * Writes the watch id, friend id and type as text; a single add with type 1 yields the type
     * value "1".
     */
    public HashMap<String, String> getAddSuccessmHashMap() {
        mHashMap.put(FUNCATION_NAME_WATCHID, getWatchId());
        mHashMap.put(FUNCATION_NAME_FRIEND_ID, getFriendId());
        mHashMap.put(FUNCATION_NAME_TYPE, String.valueOf(getType()));
        return mHashMap;
    }

    public HashMap<String, String> getRemindParentsOpenSwitch() {
        // Only the type key is written, so a fresh instance yields a one-entry map with no watch
        // id.
        mHashMap.put(FUNCATION_NAME_TYPE, String.valueOf(getType()));
        return mHashMap;
    }

}
