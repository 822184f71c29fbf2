/*
 * Reports friend-recommendation analytics events through BehaviorUtil.customEvent. Each static
 * method builds a fresh RecommendFriendsEntity, sets only the fields its event uses, takes the
 * matching getter's parameter map and sends it under that event's name constant. Using a new
 * entity per call keeps keys from earlier events out of each map.
 */
package com.brirevan.conversation.recommend.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.conversation.recommend.bean.RecommendFriendsEntity;

/**
 * @desc : 加好友体验优化的大数据收集类
 */

public class RecommendBigDataSender {

    /**
     * 功能名称：
     * 用户进入家庭群申请加好友（传参/调用/页面（请注明入口流程入口和弹框页面入参返回））
     * 接口调用返回成功，用户进入家庭群，记录用户手表id，和进入时间
     */
    public static void inFriendsRecommend(Context context, String watchId, long inTime) {
        RecommendFriendsEntity entity = new RecommendFriendsEntity();
        entity.setWatchId(watchId);
        // The timestamp is sent as its decimal string, so 1500 becomes "1500"; no formatting or
        // unit conversion happens here.
        entity.setInTime(String.valueOf(inTime));
        BehaviorUtil.customEvent(context, RecommendFriendsEntity.NAME_IN_FRIENDS_RECOMMEND, entity.getmHashMap());
    }

    /**
     * 功能名称：
     * 用户添加“+”按钮（传参/调用/页面（请注明入口流程入口和弹框页面入参返回））
     * 用户创建家庭群时，用户点击底部的“+”，记录用户手表id，和当前页面点击底部 “+” 添加按钮的次数。
     */
    public static void recordApplyCount(Context context, String watchId, int applyCount) {
        RecommendFriendsEntity entity = new RecommendFriendsEntity();
        entity.setWatchId(watchId);
        // The count is recorded exactly as passed; this method keeps no running total across
        // calls.
        entity.setApplyCount(applyCount);
        BehaviorUtil.customEvent(context, RecommendFriendsEntity.NAME_IN_FRIENDS_RECOMMEND_APPLY_COUNT, entity.getApplyCountmHashMap());
    }

    /**
     * 功能名称：
     * 单个成员删除按钮（传参/调用/页面（请注明入口流程入口和弹框页面入参返回））
     * 用户退出家庭群时，记录用户手表id，和当前页面单个成员删除，删除的次数
     */
    public static void recordRejectCount(Context context, String watchId, int rejectCount) {
        RecommendFriendsEntity entity = new RecommendFriendsEntity();
        entity.setWatchId(watchId);
        entity.setRejectCount(rejectCount);
        BehaviorUtil.customEvent(context, RecommendFriendsEntity.NAME_IN_FRIENDS_RECOMMEND_REJECT_COUNT, entity.getReJectCountmHashMap());
    }

    /**
     * 功能名称：
     * 用户在一键申请好友请求成功时或单个成员申请好友请求成功并且返回成功时
     * （传参/调用/页面（请注明入口流程入口和弹框页面入参返回））
     * <p>
     * 1.用户手表id
     * 2.用户添加成功的好友id
     * 3.如果是单个申请成功，则添加的是1，如果是一键申请成功，则添加的是0
     */
    public static void recordAddSuccess(Context context, String watchId, String friendId, int type) {
        RecommendFriendsEntity entity = new RecommendFriendsEntity();
        entity.setWatchId(watchId);
        entity.setFriendId(friendId);
        // The type value is passed through unchecked, so a value other than 0 or 1 is sent as
        // given.
        entity.setType(type);
        BehaviorUtil.customEvent(context, RecommendFriendsEntity.NAME_IN_FRIENDS_RECOMMEND_ADD_SUCCESS, entity.getAddSuccessmHashMap());
    }


    /**
     * Sends only the type key, with no watch id, under the remind-parents switch event name.
     */
    public static void remindParentsOpenSwitch(Context context, int type) {
        RecommendFriendsEntity entity = new RecommendFriendsEntity();
        entity.setType(type);
        BehaviorUtil.customEvent(context, RecommendFriendsEntity.REMIND_PARENTS_OPEN_SWITCH, entity.getRemindParentsOpenSwitch());
    }
}
