/*
 * Holds a destination shared in chat: a place name, latitude and longitude kept as strings, and a
 * map picture URL. It converts between the stored DbChatMessage, the ImNaviMsg JSON carried inside
 * an ImTextMsg, and an outgoing ImTextMsg. Incoming data flows from convertChatMag through the
 * JSON parse into toNaviMsg. toNaviMsg copies the destination fields from the ImNaviMsg and the
 * conversation, timing and status fields from the row, then asks a bean converter from
 * CreateBeanConvertFactory to fill in the sender name. Outgoing messages carry a localized
 * fallback text plus the destination JSON.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImNaviMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 共享位置
 */
public class NaviMsg extends ChatMsg<NaviMsg> {

    private static final String TAG = NaviMsg.class.getSimpleName();
    /** 目的地名称 */
    private String goalPoi;
    /** 目的地纬度 */
    private String goalLatitude;
    /** 目的地经度 */
    private String goalLongitude;
    /** 地图图片URL */
    private String locationPicUrl;

    public String getGoalPoi() {
        return goalPoi;
    }

    public void setGoalPoi(String goalPoi) {
        this.goalPoi = goalPoi;
    }

    public String getGoalLatitude() {
        return goalLatitude;
    }

    public void setGoalLatitude(String goalLatitude) {
        this.goalLatitude = goalLatitude;
    }

    public String getGoalLongitude() {
        return goalLongitude;
    }

    public void setGoalLongitude(String goalLongitude) {
        this.goalLongitude = goalLongitude;
    }

    public String getLocationPicUrl() {
        return locationPicUrl;
    }

    public void setLocationPicUrl(String locationPicUrl) {
        this.locationPicUrl = locationPicUrl;
    }

    @Override
    public String toString() {
        return "NaviMsg{" +
                "goalPoi='" + goalPoi + '\'' +
                ", goalLatitude='" + goalLatitude + '\'' +
                ", goalLongitude='" + goalLongitude + '\'' +
                ", locationPicUrl='" + locationPicUrl + '\'' +
                '}';
    }

    /**
     * Returns null without touching bean when imTextMsg is null, or when its new-content JSON
     * parses to null; only the second case is logged.
     */
    @Override
    public NaviMsg convertChatMag(Context context, NaviMsg bean, DbChatMessage dbChatMessage,
                                     ImTextMsg imTextMsg) {

        if (imTextMsg == null) {
            return null;
        }
        
        ImNaviMsg naviMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImNaviMsg.class);
        if (naviMsg == null) {
            LogUtil.e(TAG,
                    "imTextMsg.getContent() to imNaviMsg result is null!");
            return null;
        }

        return toNaviMsg(context,bean, dbChatMessage, naviMsg);
    }
    
    /**
     * Both null checks run before any write, so on null input the bean is left unmodified and null
     * is returned. bean itself must be non-null; it is filled in place and returned.
     */
    public static NaviMsg toNaviMsg(Context context,NaviMsg bean, DbChatMessage dbChatMessage, ImNaviMsg naviMsg) {
        if (naviMsg == null) {
            LogUtil.e(TAG, "imNaviMsg is null!");
            return null;
        }

        if (dbChatMessage == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }

        bean.setGoalPoi(naviMsg.getGoalPoi());
        bean.setGoalLatitude(naviMsg.getGoalLatitude());
        bean.setGoalLongitude(naviMsg.getGoalLongitude());
        bean.setLocationPicUrl(naviMsg.getLocationPicUrl());

        bean.setConversationId(dbChatMessage.getConversationId());
        bean.setConversationType(dbChatMessage.getConversationType());
        bean.setSyncKey(dbChatMessage.getSyncKey());

        bean.setShowTime(DateUtil.getShowTime(context,dbChatMessage.getCreateTime()));
        bean.setSendMsg(dbChatMessage.isSelfSend());
        // Fixed at 107 whatever type the row holds.
        bean.setMsgType(107); //共享位置类型
        bean.setMsgStatus(dbChatMessage.getStatus());
        bean.setMsgId(dbChatMessage.getMsgId());
        bean.setCreateTime(dbChatMessage.getCreateTime());
        bean.setReceiveTime(dbChatMessage.getReceiveTime());
        bean.setDelete(dbChatMessage.isDelete());
        bean.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        // A new factory is created on every call. The converter it builds for this context sets
        // the sender name on the bean, with the third argument passed as null.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, bean, null);
        return bean;
    }

    /**
     * Uses textMsgType 2 and header type 7. Text and content both hold the
     * not_support_location_hint string, and the destination fields go into the new-content JSON.
     */
    public static ImTextMsg toImTextMsg(Context context, NaviMsg naviMsg) {
        LogUtil.d(TAG , "content = " + naviMsg);
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(7);
        String content = context.getResources().getString(R.string.not_support_location_hint);
        imTextMsg.setText(content);
        imTextMsg.setContent(content);

        ImNaviMsg imNaviMsg = new ImNaviMsg();
        imNaviMsg.setGoalLatitude(naviMsg.getGoalLatitude());
        imNaviMsg.setGoalLongitude(naviMsg.getGoalLongitude());
        imNaviMsg.setGoalPoi(naviMsg.getGoalPoi());
        imNaviMsg.setLocationPicUrl(naviMsg.getLocationPicUrl());
        // The local picture path is always sent as null, whatever the sender has on disk.
        imNaviMsg.setLocalPicPath(null);

        LogUtil.d(TAG , "content = " + imNaviMsg);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imNaviMsg));
        LogUtil.d(TAG , "content = " + imTextMsg.getMsgNewContent() );
        return imTextMsg;
    }
}
