/*
 * Handles location-sharing pushes and requests for chat: JSON bodies are parsed into state
 * changes, app location updates or nearby POIs, the per-room DbLocationShare record is updated,
 * and results reach the UI as EventBus events. init must run first, because it sets the context
 * and database services that almost every other method uses. A state change goes to a join,
 * normal-quit or error-quit handler. Each handler looks up the record by room id, flips the self
 * or app sharing flag, saves it, and may post a LocationShareEvent. The quit handlers also mark
 * the original share message as no longer sharing and add an ending hint once neither side is
 * sharing.
 */
package com.brirevan.location.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.R;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.location.bean.LocationShareEvent;
import com.brirevan.location.bean.LocationStateChange;
import com.brirevan.location.bean.NearPois;
import com.brirevan.location.bean.PushAppLocationDetails;
import com.brirevan.location.bigdata.LocationShareBigDataSender;
import com.brirevan.location.report.LocationReportHeartbeatService;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationSwitchUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.im.ImLocationShareHintMsg;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ILocationService; every field stays null until init is called, so a call made before
 * init fails on the first field access.
 */
public class LocationService implements ILocationService {

    private static final String TAG = "LocationService";

    /**
     * Application context set in init; used for string resources, top-activity checks and provider
     * notifications.
     */
    private Context mContext;

    /**
     * Chat database service used for conversations and their messages.
     */
    private DBServeImpl mDBServe;

    /**
     * Store of per-room location share records, each holding the self and app sharing flags, a
     * state code and the share message id.
     */
    private DbLocationServeImpl dbLocationServe;

    /**
     * Delegate that handles entrance clicks and the start, join or exit of a share.
     */
    private DealLocationDataManager dealLocationDataManager;

    @Override
    public void dealClickLocationShareEntrance(Context context, int type) {
        dealLocationDataManager.dealClickLocationEntrance(context, type);
    }

    @Override
    public void dealLocationStateQuery(Context context) {
        // Returns without doing anything when location sharing is unsupported; otherwise starts
        // the heartbeat service with the QUERY_STATE action, using the application context so the
        // request is not tied to the caller's activity.
        if (!LocationSwitchUtils.supportLocationShare(context)) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), LocationReportHeartbeatService.class);
        intent.setAction("com.brirevan.location.service.share.QUERY_STATE");
        context.getApplicationContext().startService(intent);
    }

    @Override
    public void dealLocationStateChange(String body) {
        // A body that cannot be parsed gives null, which is logged, and no handler or refresh
        // runs.
        LocationStateChange locationStateChange = JSONUtil.fromJson(body, LocationStateChange.class);
        if (locationStateChange == null) {
            LogUtil.d(TAG, "dealLocationStateChange: locationStateChange == null");
            return;
        }
        // Dispatch on state/type: join, normal quit, error quit
        if (locationStateChange.getState() == 1 && locationStateChange.getType() == 1) {
            dealJoinShare(locationStateChange);
        } else if (locationStateChange.getState() == 0 && locationStateChange.getType() == 1) {
            dealQuitShare(locationStateChange);
        } else if (locationStateChange.getState() == 0 && locationStateChange.getType() == 2) {
            dealErrorQuitShare(locationStateChange);
        }

        // Runs for every parsed change, including pairs that match no branch such as state 1 with
        // type 2; an empty StateResultData is posted only while the chat or location share screen
        // is on top.
        ComponentName componentName = SystemUtil.getTopActivityInfo(mContext);
        if (SystemUtil.isInChatActivity(mContext, componentName) || SystemUtil.isInLocationShareActivity(mContext, componentName)) {
            StateResultData stateResultData = new StateResultData();
            EventBus.getDefault().post(stateResultData);
        }
    }

    @Override
    public void dealAppLocationChange(String body) {
        // Returns before parsing the body when no stored record has app sharing on, so pushes that
        // arrive when no share is active cost only one query.
        if (CollectionUtil.isEmpty(dbLocationServe.isAppSharing())) {
            LogUtil.d(TAG, "dealAppLocationChange() returned: appSharing.size() == 0");
            return;
        }
        PushAppLocationDetails pushAppLocationDetails = JSONUtil.fromJson(body, PushAppLocationDetails.class);
        if (pushAppLocationDetails == null) {
            return;
        }
        // The push is matched to a local record by its room id; if no record exists, the push is
        // dropped.
        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(pushAppLocationDetails.getRoomId());
        LogUtil.d(TAG, "dealAppLocationChange() called with: pushAppLocationDetails = [" + pushAppLocationDetails + "; dbLocationShare = " + dbLocationShare + "]");
        if (dbLocationShare == null) {
            return;
        }
        // The location is forwarded as event type 14 only while the location share screen is on
        // top and both this device and the app side are sharing.
        if (SystemUtil.isInLocationShareActivity(mContext) && dbLocationShare.isAppSharing()
                && dbLocationShare.isSelfSharing()) {
            LocationShareEvent<PushAppLocationDetails> locationShareEvent = new LocationShareEvent<>();
            locationShareEvent.setEventType(14);
            locationShareEvent.setEventData(pushAppLocationDetails);
            EventBus.getDefault().post(locationShareEvent);

        }
    }

    /**
     * Error quit: when the change's extra equals this watch's id, the quitting side is this
     * device; otherwise it is the app side. In both cases the state becomes 140.
     */
    private void dealErrorQuitShare(LocationStateChange locationStateChange) {
        boolean isSelf = Objects.equals(locationStateChange.getExtra(), WeiChatApp.getWatchId());
        String roomId = locationStateChange.getRoomId();
        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
        // Without a local record, the only step is a lookup of the conversation by target id for
        // logging; nothing is saved or posted.
        if (dbLocationShare == null) {
            DbChatConversation dbChatConversation = mDBServe.queryConversationByAccountId(locationStateChange.getTargetId(), 0);
            if (dbChatConversation == null) {
                LogUtil.d(TAG, "dealErrorQuitShare: dbChatConversation == null");
            }
            return;
        }
        DbChatConversation dbChatConversation = mDBServe.queryConversation(dbLocationShare.getConversationId(), dbLocationShare.getConversationType());
        LogUtil.d(TAG, "dealErrorQuitShare() called with: locationStateChange = [" + locationStateChange + "]" + dbLocationShare);
        // The self branch clears only the self flag. The other branch clears the app flag and,
        // when the conversation is known, posts event type 12 with an exit hint built from the
        // conversation title.
        if (isSelf) {
            dbLocationShare.setSelfSharing(false);
            dbLocationShare.setState(140);
            dbLocationServe.updateLocationShare(dbLocationShare);
        } else {
            dbLocationShare.setAppSharing(false);
            dbLocationShare.setState(140);
            dbLocationServe.updateLocationShare(dbLocationShare);
            if (dbChatConversation != null) {
                String hintText = mContext.getResources().getString(R.string.exit_location_share, dbChatConversation.getTitle());
                LocationShareEvent<DbLocationShare> locationShareEvent = new LocationShareEvent<>();
                locationShareEvent.setEventType(12);
                locationShareEvent.setEventData(dbLocationShare);
                locationShareEvent.setHintText(hintText);
                EventBus.getDefault().post(locationShareEvent);
            }
        }
        // The record is saved before these calls: dealDbChatMsgDataChange reads its flags, and
        // dealOverInsertHintMsg reloads the record from the database.
        dealDbChatMsgDataChange(dbLocationShare);
        if (dbChatConversation != null) {
            dealOverInsertHintMsg(roomId, dbChatConversation);
            ProviderNotifyUtils.notifyItemConversationChange(mContext, dbChatConversation);
        }
    }

    /**
     * Normal quit sets state 120. Unlike the error path, it stops early when the conversation is
     * missing, so no message update or hint is written in that case.
     */
    private void dealQuitShare(LocationStateChange locationStateChange) {
        String roomId = locationStateChange.getRoomId();
        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
        if (dbLocationShare == null) {
            LogUtil.d(TAG, "dealQuitShare: 本地已无数据，不做处理");
            return;
        }
        DbChatConversation dbChatConversation = mDBServe.queryConversation(dbLocationShare.getConversationId(), dbLocationShare.getConversationType());
        if (dbChatConversation == null) {
            return;
        }

        // Same self check as the other handlers: the extra field is compared with this watch's id.
        if (Objects.equals(locationStateChange.getExtra(), WeiChatApp.getWatchId())) {
            dbLocationShare.setSelfSharing(false);
            dbLocationShare.setAppSharing(dbLocationShare.isAppSharing());
            dbLocationShare.setState(120);
            dbLocationServe.updateLocationShare(dbLocationShare);
        } else {
            dbLocationShare.setSelfSharing(dbLocationShare.isSelfSharing());
            dbLocationShare.setAppSharing(false);
            dbLocationShare.setState(120);
            dbLocationServe.updateLocationShare(dbLocationShare);
            String hintText = mContext.getResources().getString(R.string.exit_location_share, dbChatConversation.getTitle());
            LocationShareEvent<DbLocationShare> locationShareEvent = new LocationShareEvent<>();
            locationShareEvent.setEventType(11);
            locationShareEvent.setEventData(dbLocationShare);
            locationShareEvent.setHintText(hintText);
            EventBus.getDefault().post(locationShareEvent);

            StateResultData stateResultData = new StateResultData();
            EventBus.getDefault().post(stateResultData);
        }

        dealDbChatMsgDataChange(dbLocationShare);
        dealOverInsertHintMsg(roomId, dbChatConversation);
        ProviderNotifyUtils.notifyItemConversationChange(mContext, dbChatConversation);
    }

    /**
     * Acts only when both flags are false. It loads the share message by msgId, sets sharing to
     * false, serializes it again as IM text JSON bytes, updates the row, and refreshes the chat
     * list. For example, if this device quits while the app side keeps sharing (self=false,
     * app=true), nothing is changed.
     */
    private void dealDbChatMsgDataChange(final DbLocationShare dbLocationShare) {
        if (!dbLocationShare.isSelfSharing() && !dbLocationShare.isAppSharing()) {
            DbChatMessage chatMessage = mDBServe.queryConversationMessage(dbLocationShare.getMsgId());
            if (chatMessage == null) {
                LogUtil.d(TAG, "dealDbChatMsgDataChange run() returned: chatMessage == null");
                return;
            }
            // The stored message is cast to LocationShareMsg, so the msgId saved on the record
            // must point at a location share message.
            LocationShareMsg chatMsg = (LocationShareMsg) BeanConvert.toChatMsg(mContext, chatMessage);
            if (chatMsg == null) {
                LogUtil.d(TAG, "dealDbChatMsgDataChange run() returned: chatMsg == null");
                return;
            }
            chatMsg.setSharing(false);
            DbChatMessage updateConversationMsg = BeanConvert.toDbChatMessage(chatMsg,
                    JSONUtil.toJSON(LocationShareMsg.toImTextMsg(mContext, chatMsg)).getBytes());
            LogUtil.d(TAG, "dealDbChatMsgDataChange: updateConversationMsg = " + mDBServe.updateConversationMsg(updateConversationMsg));
            refreshAdapter(chatMsg);
        }
    }

    /**
     * Join sets the matching flag to true and the state to 130. When the app side joins, event
     * type 10 with a join hint is posted. No message update or hint message is written on join.
     */
    private void dealJoinShare(LocationStateChange locationStateChange) {
        boolean isSelf = Objects.equals(locationStateChange.getExtra(), WeiChatApp.getWatchId());
        String roomId = locationStateChange.getRoomId();
        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
        if (dbLocationShare == null) {
            LogUtil.d(TAG, "dealJoinShare: 本地已无数据，不做处理");
            return;
        }
        DbChatConversation dbChatConversation = mDBServe.queryConversation(dbLocationShare.getConversationId(), dbLocationShare.getConversationType());
        LogUtil.d(TAG, "dealJoinShare: ");
        if (dbChatConversation == null) {
            return;
        }
        if (isSelf) {
            dbLocationShare.setSelfSharing(true);
            dbLocationShare.setState(130);
            dbLocationServe.updateLocationShare(dbLocationShare);
        } else {
            dbLocationShare.setAppSharing(true);
            dbLocationShare.setState(130);
            dbLocationServe.updateLocationShare(dbLocationShare);

            // The join_location_share string is filled with the conversation title through
            // String.format.
            String hintText = String.format(mContext.getResources().getString(R.string.join_location_share), dbChatConversation.getTitle());
            LocationShareEvent<DbLocationShare> locationShareEvent = new LocationShareEvent<>();
            locationShareEvent.setEventType(10);
            locationShareEvent.setEventData(dbLocationShare);
            locationShareEvent.setHintText(hintText);
            EventBus.getDefault().post(locationShareEvent);
        }
    }

    /**
     * Reloads the record instead of using the caller's object, so the decision uses what was
     * saved. The ending hint is inserted when the record is gone or both flags are false.
     */
    private void dealOverInsertHintMsg(String roomId, DbChatConversation dbConversation) {
        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
        if (dbLocationShare == null || (!dbLocationShare.isAppSharing() && !dbLocationShare.isSelfSharing())) {
            saveLocationShareHintMsg(dbConversation, mContext.getResources().getString(R.string.over_location_share));
        }
    }

    /**
     * Builds a hint message: the ImTextMsg has the same text and content and nests an
     * ImLocationShareHintMsg with its background hidden as JSON. The HintMsg is stored with the
     * ImTextMsg JSON bytes as payload and then posted to the chat list. The return value is not
     * used by the callers here.
     */
    private ChatMsg saveLocationShareHintMsg(DbChatConversation dbConversation, String content) {
        ImTextMsg textMsg = new ImTextMsg();
        textMsg.setTextMsgType(2);
        textMsg.setText(content);
        textMsg.setContent(content);
        textMsg.setShowType(1);
        ImLocationShareHintMsg imLocationShareHintMsg = new ImLocationShareHintMsg();
        imLocationShareHintMsg.setHideBackGround(true);
        textMsg.setMsgNewContent(JSONUtil.toJSON(imLocationShareHintMsg));

        HintMsg hintMsg = HintMsg.createHintMsg(dbConversation, content, true);

        DbChatMessage dbMessage = BeanConvert.toDbChatMessage(hintMsg, JSONUtil.toJSON(textMsg).getBytes());
        mDBServe.insertConversationMsg(dbMessage);
        refreshAdapter(hintMsg);

        return hintMsg;
    }

    /**
     * Resend: with no record for the conversation, the share is started or joined using the
     * message's own room id. With a record where either side is sharing, the share is joined with
     * the record's room id. With a record where neither side is sharing, nothing happens.
     */
    @Override
    public void reSendLocationShareMsg(String locationShareMsgId) {
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(locationShareMsgId);

        if (dbChatMessage == null) {
            return;
        }
        // The message found by id is cast to LocationShareMsg before its conversation id and type
        // are read.
        LocationShareMsg chatMsg = (LocationShareMsg) BeanConvert.toChatMsg(mContext, dbChatMessage);
        DbLocationShare locationShareData = dbLocationServe.getLocationShareData(chatMsg.getConversationId(), chatMsg.getConversationType());

        DbChatConversation dbChatConversation = mDBServe.queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
        if (dbChatConversation == null) {
            return;
        }
        LogUtil.d(TAG, "resendMsg() called with: chatMsg = [" + chatMsg + "], locationShareData = [" + locationShareData + "]");
        // Both paths set sharing to true on the in-memory message before handing it to the
        // manager; nothing is written to the database in this method.
        if (locationShareData == null) {
            chatMsg.setSharing(true);
            chatMsg.setRoomId(chatMsg.getRoomId());
            dealLocationDataManager.startOrJoinLocationSharing(dbChatConversation, dbLocationServe, chatMsg);
        } else {
            if (locationShareData.isAppSharing() || locationShareData.isSelfSharing()) {
                chatMsg.setSharing(true);
                chatMsg.setRoomId(locationShareData.getRoomId());
                dealLocationDataManager.joinOrExitShare(chatMsg, 1, locationShareData.getRoomId(), dbChatConversation.getAccountId(), true);
            }
        }
    }

    @Override
    public void receiveLocationShareInvitation(String type) {
        // Only forwards the invitation type to the big-data reporter together with the application
        // context.
        LocationShareBigDataSender.receiveLocationShareInvitation(mContext, type);
    }

    @Override
    public void onStartPlayVoice() {
        // Event type 16 is posted with no data or hint text; onStopPlayVoice posts type 17 in the
        // same way.
        LocationShareEvent<DbChatConversation> locationShareEvent = new LocationShareEvent<>();
        locationShareEvent.setEventType(16);
        EventBus.getDefault().post(locationShareEvent);
    }

    @Override
    public void onStopPlayVoice() {
        LocationShareEvent<DbChatConversation> locationShareEvent = new LocationShareEvent<>();
        locationShareEvent.setEventType(17);
        EventBus.getDefault().post(locationShareEvent);
    }

    @Override
    public void sendLocationPoi(String body) {
        LogUtil.i(TAG, "sendLocationPoi content: " + body);
        // An empty body or one that fails to parse posts nothing. Otherwise the list itself, not a
        // wrapper, is posted as the event object.
        if (!TextUtils.isEmpty(body)) {
            NearPois nearPois = JSONUtil.fromJson(body, NearPois.class);
            if (nearPois != null) {
                List dataList = nearPois.getNearPois();
                LogUtil.d(TAG, "dataList: " + dataList);
                EventBus.getDefault().post(dataList);
            }
        }
    }

    /**
     * Wraps the message in a ChatData of type -10 and posts it. It is called after a share message
     * is updated and after a hint message is inserted, so the open chat can show the change.
     */
    private void refreshAdapter(final ChatMsg newMsg) {
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(-10);
        chatData.setData(newMsg);
        EventBus.getDefault().post(chatData);
    }

    @Override
    public void init(Context context) {
        // The application context is kept so this long-lived service does not hold an activity.
        // DealLocationDataManager receives the context exactly as it was passed in.
        this.mContext = context.getApplicationContext();
        mDBServe = DBServeImpl.getInstance(mContext);
        dbLocationServe = DbLocationServeImpl.getInstance(mContext);
        dealLocationDataManager = DealLocationDataManager.getInstance(context);
    }
}
