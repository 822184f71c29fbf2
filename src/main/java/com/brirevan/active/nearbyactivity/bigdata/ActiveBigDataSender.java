/*
 * Records analytics events for nearby-activity announcements, one when an announcement is read and
 * one when the user signs up from it. Each method fills a fresh entity with the watch and
 * announcement ids. It turns that entity into a string map and passes the map to
 * BehaviorUtil.customEvent, using the entity's FUNCTION_NAME as the event name.
 */
package com.brirevan.active.nearbyactivity.bigdata;

import android.content.Context;

import com.brirevan.active.nearbyactivity.bigdata.bean.AnnouncementReadedEntity;
import com.brirevan.active.nearbyactivity.bigdata.bean.AnnouncementSignupEntity;
import com.brirevan.common.bigdata.BehaviorUtil;

/**
 * Description :上传附近活动公告相关的大数据
 *
 */
public class ActiveBigDataSender {

    /**
     * The context goes straight to BehaviorUtil.customEvent. Null ids are stored in the map
     * unchanged, since HashMap accepts null values.
     */
    public static void uploadAnnouncementReadedEntity(Context context,
                                                      String watchID,
                                                      String announcementId) {
        AnnouncementReadedEntity uploadEntity = new AnnouncementReadedEntity();
        uploadEntity.watchID = watchID;
        uploadEntity.announcementId = announcementId;
        BehaviorUtil.customEvent(context, AnnouncementReadedEntity.FUNCTION_NAME, uploadEntity.getHashMap());
    }

    public static void uploadAnnouncementSignupEntity(Context context,
                                                      String watchID,
                                                      String announcementId) {
        AnnouncementSignupEntity uploadEntity = new AnnouncementSignupEntity();
        uploadEntity.watchID = watchID;
        uploadEntity.announcementId = announcementId;
        BehaviorUtil.customEvent(context, AnnouncementSignupEntity.FUNCTION_NAME, uploadEntity.getHashMap());
    }
}
