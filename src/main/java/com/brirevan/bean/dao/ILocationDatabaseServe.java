/*
 * Declares storage operations on DbLocationShare records for real-time location sharing,
 * implemented here by DbLocationServeImpl. The operations are lookups by conversation pair, room
 * id or IM account, checks on the two sharing flags, and the join, update and leave steps of a
 * room.
 */
package com.brirevan.bean.dao;

import java.util.List;

/**
 * 功能: 实时定位相关功能服务接口
 */
public interface ILocationDatabaseServe {

    //DbLocationShare的state字段意义：
    // -1：初使化状态及舵默认状态，
    // 1 正在分享
    // 2 不在分享状态


    /**
     * 根据会话id和type查找对应的DbLocationShare缓存数据
     */
    DbLocationShare getLocationShareData(long conversationId, int conversationType);


    /**
     * In DbLocationServeImpl this returns the first record whose roomId matches, or null when none
     * does.
     */
    DbLocationShare queryLocationSharingDataByRoomId(String roomId);

    /**
     * 根据会话id和type判断手机App端的实时定位是否开启( 表达的是打开应用时，显示实时定位还是没有实时定位),
     */
    boolean isSelfSharing(long conversationId, int conversationType);

    /**
     * 根据会话id和type判断Watch端的实时定位是否开启( 表达的是打开应用时，显示实时定位还是没有实时定位),
     */
    boolean isAppSharing(long conversationId, int conversationType);

    /**
     * 该房间未关闭 (暂时还无法返回在所有该房间的实时定位开关都是关闭的房间)
     * @param roomId 房间id
     */
    boolean isRoomUseful(long conversationId, String myRoomUserId, String roomId);

    /**
     * 查询所有存在缓存记录中为true(说明正在发送定位的对象)
     */
    List<DbLocationShare> isSelfSharing();

    /**
     * 判断如果有一些正在定位的对象（即检查缓存中Watch端对应的所有会话窗口开关是否全为off: false）
     */
    boolean checkSelfSharing();

    /**
     * 查询所有正在实时定位的对象（是对方在给我开启了实时定位）
     */
    List<DbLocationShare> isAppSharing();

    /**
     * 查询实时定位缓存对象，对方是否在给我开启了实时定位
     */
    List<DbLocationShare> queryAppSharing(long conversationId, int conversationType);

    /**
     * Matches on imAccountId only, so the result can hold records from several conversations.
     */
    List<DbLocationShare> queryAppSharing(String imAccountId);

    /**
     * 在创建了实时定位房间后保存或更新房间信息
     */
    void joinLocationShare(DbLocationShare dbLocationShare);

    /**
     * In DbLocationServeImpl this also deletes the room's records when the given record shares in
     * neither direction.
     */
    void updateLocationShare(DbLocationShare dbLocationShare);

    /**
     * 删除相关会话的实时定位房间缓存记录
     */
    void leaveLocationShare(String roomId);

    /**
     * 改变开关
     */
    void changeSharingState(long conversationId, int conversationType, int state);

    /**
     * Returns every stored record, whatever its state or flags.
     */
    List<DbLocationShare> queryAll();
}
