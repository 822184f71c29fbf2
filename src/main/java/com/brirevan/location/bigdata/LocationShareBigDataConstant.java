/*
 * Holds the event names and parameter keys for location-sharing analytics: each event string is
 * passed as the event id, and the two keys name entries in the parameter maps that
 * LocationShareBigDataSender builds.
 */
package com.brirevan.location.bigdata;

public interface LocationShareBigDataConstant {

    /** 地能共享入口点击 */
    String LOCATION_SHARE_ENTRANCE_CLICK = "weichat_locationshare_click_join_button";

    /** 收到地图分享邀请 */
    String LOCATION_SHARE_RECEIVES_INVITATION = "weichat_locationshare_received_invitation";

    /** 加入房间 */
    String LOCATION_SHARE_JOINED_ROOM = "weichat_locationshare_joined_room";

    /** 地能共享页面返回按钮点击 */
    String LOCATION_SHARE_LEAVE_SHARE_PAGE = "weichat_locationshare_click_back_button";

    /** 退出房间 */
    String LOCATION_SHARE_LEAVE_ROOM = "weichat_locationshare_click_close_button";

    /** 进入房间到退出房间总时长 */
    String LOCATION_SHARE_USE_DURATION = "weichat_locationshare_using_duration";

    /** 从页面打开到关闭使用时长 */
    String LOCATION_SHARE_PAGE_USE_DURATION = "weichat_locationshare_page_duration";

    /** 发送方发送语音 */
    String LOCATION_SHARE_SEND_VOICE = "weichat_locationshare_send_voice";


    /**
     * Key for a time value: room and page events store whole seconds under it, and voice events
     * store the length given by the caller.
     */
    String DURATION = "duration";

    /**
     * Key under which the share session id is stored.
     */
    String ROOM_ID = "roomId";
}
