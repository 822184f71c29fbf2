/*
 * Converts chat messages between three forms: the server's ImMessageData, the local DbChatMessage
 * row, and the ChatMsg subclasses the UI shows. Incoming data goes through toDbChatMessage, which
 * maps the server's content type codes to local msgType codes and stores the JSON body as bytes.
 * Reading works the other way: toChatMsg picks a path from msgType, and toTextContentMsg parses
 * the stored ImTextMsg JSON and dispatches on msgNewType or textMsgType. A null from any converter
 * becomes an UnknownMsg. Sender names are then filled in from the conversation and account tables,
 * and stale pending statuses are aged. Whether a message counts as self-sent is decided by
 * comparing its sender with WeiChatApp.getImAccountId().
 */
package com.brirevan.deal.message.convert;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.deal.message.R;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.FriendMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.RemarkHintMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.StateMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.UnknownMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.bean.VoiceRecordMsg;
import com.brirevan.msg.factory.IBeanConvert;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.msg.im.ImNaviMsg;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.im.ImShareAppMsg;
import com.brirevan.msg.im.ImShareImageMsg;
import com.brirevan.msg.im.ImShareLivePhotoMsg;
import com.brirevan.msg.im.ImShareSocialVideoMsg;
import com.brirevan.msg.im.ImShareVideoMsg;
import com.brirevan.msg.im.ImShareWebMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.msg.im.ImVoiceExtra;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;
import java.util.Random;

/**
 * {@link ImMessageData }相关转化
 */
public class BeanConvert implements IBeanConvert {

    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile BeanConvert instance;

    private static final String TAG = "BeanConvert";

    private static final String TAG1 = "C_ACT_" + TAG;

    /**
     * Double-checked locking. The first null test skips the lock once the instance exists; the
     * second, inside the lock, stops two threads that both passed the first test from each
     * creating an instance. Inside this class the instance is used only to call setSenderName.
     */
    public static BeanConvert getInstance() {
        if (null == instance) {
            synchronized (BeanConvert.class) {
                if (null == instance) {
                    instance = new BeanConvert();
                }
            }
        }
        return instance;
    }

    /**
     * 音频消息{@link DbChatMessage}合成
     */
    public static DbChatMessage toDbChatMessage(int sessionType, ImMessageData imMessageData,
            String localUrl) {
        // Builds a voice row (msgType 100) from server data. The JSON content is parsed as
        // VoiceDescEntity, and localUrl is the caller's path for the downloaded audio.
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setMsgId(imMessageData.getMsgId());
        // A null account id is stored as 0 rather than unboxed, so this path cannot fail on a
        // missing sender.
        dbChatMessage.setSenderImAccountId(
                imMessageData.getAccountId() != null ? imMessageData.getAccountId() : 0);
        // 会话ID
        if (sessionType == 3) {
            // When the id needed for the chosen session type is null, the conversation id keeps
            // the DbChatMessage default while the conversation type is still set.
            if (imMessageData.getAccountId() != null) {
                dbChatMessage.setConversationId(imMessageData.getAccountId());
            }
            dbChatMessage.setConversationType(3);
        }
        // Any sessionType other than 3 or 4 leaves both conversation id and type at their
        // defaults.
        if (sessionType == 4) {
            if (imMessageData.getDialogId() != null) {
                dbChatMessage.setConversationId(imMessageData.getDialogId());
            }
            dbChatMessage.setConversationType(4);
        }
        // 同步位置
        dbChatMessage.setSyncKey(imMessageData.getSyncKey() != null ? imMessageData.getSyncKey() : 0);
        // 发送类型
        if (dbChatMessage.getSenderImAccountId() == WeiChatApp.getImAccountId()) {
            // Status 2 marks a message sent from this account and 6 one received from someone
            // else. The same pair is used by both toDbChatMessage variants and by the retract
            // builder.
            dbChatMessage.setSelfSend(true);
            dbChatMessage.setStatus(2);
        } else {
            dbChatMessage.setSelfSend(false);
            dbChatMessage.setStatus(6);
        }
        //创建时间
        dbChatMessage.setCreateTime(imMessageData.getCreateTime());
        dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());
        // 是否删除
        dbChatMessage.setDelete(false);
        dbChatMessage.setMsgType(100);

        // If the content is not valid VoiceDescEntity JSON, the ImVoiceMsg below stays empty but
        // is still serialized and stored, so the row is written either way.
        VoiceDescEntity voiceDescEntity = JSONUtil.fromJson(imMessageData.getMessage().getContent(),VoiceDescEntity.class);
        ImVoiceMsg imVoiceMsg = new ImVoiceMsg();
        if (voiceDescEntity != null) {
            // 音频时长
            imVoiceMsg.setTime(voiceDescEntity.getVocTime() );
            // 远程地址
            imVoiceMsg.setRemoteUrl(voiceDescEntity.getStoreAddr());
            //评论组ID
            imVoiceMsg.setGroupId(voiceDescEntity.getGroupId());
            // 评论序号
            imVoiceMsg.setLastIndex(voiceDescEntity.getLastIndex());
            // key
            imVoiceMsg.setKey(voiceDescEntity.getResoureKey());
            // 过期时间
            imVoiceMsg.setDeadline(voiceDescEntity.getDeadline());
            // 本地地址
            imVoiceMsg.setLocalUrl(localUrl);

            // Extra is a second JSON string nested inside the voice description. When it cannot be
            // parsed, voice type, bubble, share type and sensitivity are left unset.
            ImVoiceExtra imVoiceExtra =
                    JSONUtil.fromJson(voiceDescEntity.getExtra(), ImVoiceExtra.class);
            if (imVoiceExtra != null) {
                imVoiceMsg.setVoiceType(imVoiceExtra.getVoiceType());
                imVoiceMsg.setBubbleId(imVoiceExtra.getBubbleId());
                imVoiceMsg.setShareType(imVoiceExtra.getShareType());
                imVoiceMsg.setIsContentSensitive(imVoiceExtra.getIsContentSensitive());
            }


            // Coordinates default to 0. They are parsed only when both latitude and longitude
            // strings of a pair are non-empty.
            double baiDuLat = 0, baiDuLng = 0, gdLat = 0, gdLng = 0;
            if (!TextUtils.isEmpty(voiceDescEntity.getBdLatitude())
                    && !TextUtils.isEmpty(voiceDescEntity.getBdLongitude())) {
                // Latitude is parsed before longitude, so a bad longitude leaves the parsed
                // latitude in place. For example "39.9" and "x" give lat 39.9 and lng 0, and the
                // error is logged.
                try {
                    baiDuLat = Double.parseDouble(voiceDescEntity.getBdLatitude());
                    baiDuLng = Double.parseDouble(voiceDescEntity.getBdLongitude());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "toDbChatMessage: ", e);
                }
            }
            // Same parse rules for the second coordinate pair. It is independent of the first, so
            // one pair can parse while the other stays at 0.
            if (!TextUtils.isEmpty(voiceDescEntity.getGdLatitude())
                    && !TextUtils.isEmpty(voiceDescEntity.getGdLongitude())) {
                try {
                    gdLat = Double.parseDouble(voiceDescEntity.getGdLatitude());
                    gdLng = Double.parseDouble(voiceDescEntity.getGdLongitude());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "toDbChatMessage: ", e);
                }
            }
            // baidu 坐标
            imVoiceMsg.setBaiduLatidute(baiDuLat);
            // The radius strings are copied as they come, without the numeric parsing applied to
            // the coordinates.
            imVoiceMsg.setBaiduLongtidute(baiDuLng);
            imVoiceMsg.setBaiduRadius(voiceDescEntity.getBdRadius());

            //高德地图
            imVoiceMsg.setLatitude(gdLat);
            imVoiceMsg.setLongitude(gdLng);
            imVoiceMsg.setRadius(voiceDescEntity.getGdRadius());
        }
        // String.getBytes uses the platform default charset. This matches new String(bytes) in
        // toTextContentMsg and getImTextMsgFromDbChatMessage, which read the body back.
        dbChatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());

        // Unlike the text variant below, this method never stores the original content; only the
        // rebuilt ImVoiceMsg JSON is kept.
        return dbChatMessage;
    }

    /**
     * 生成本地数据库数据
     */
    public static DbChatMessage toDbChatMessage(int sessionType, ImMessageData imMessageData) {
        // Builds a row for every non-voice message from server data. The content is parsed only to
        // choose msgType, while the original JSON string is stored unchanged.
        LogUtil.d(TAG, "messageData == " + imMessageData.getMsgId());
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        // 消息ID
        dbChatMessage.setMsgId(imMessageData.getMsgId());
        // 发送者ImAccountId
        dbChatMessage.setSenderImAccountId(imMessageData.getAccountId());
        // 会话ID
        if (sessionType == 3) {
            // Session type 3 uses the sender's account id as the conversation id, so all messages
            // from one peer fall into one conversation.
            dbChatMessage.setConversationId(dbChatMessage.getSenderImAccountId());
            dbChatMessage.setConversationType(3);
        }
        if (sessionType == 4) {
            // Unlike the voice variant, a missing dialog id here is written as an explicit 0.
            if (imMessageData.getDialogId() != null) {
                dbChatMessage.setConversationId(imMessageData.getDialogId());
            } else {
                dbChatMessage.setConversationId(0);
            }
            dbChatMessage.setConversationType(4);
        }
        // 同步位置
        dbChatMessage.setSyncKey(imMessageData.getSyncKey() != null ? imMessageData.getSyncKey()
                : 0);
        // 发送类型
        if (dbChatMessage.getSenderImAccountId() == WeiChatApp.getImAccountId()) {
            dbChatMessage.setSelfSend(true);
            dbChatMessage.setStatus(2);
        } else {
            dbChatMessage.setSelfSend(false);
            dbChatMessage.setStatus(6);
        }
        //创建时间
        dbChatMessage.setCreateTime(imMessageData.getCreateTime());
        dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());
        // 是否删除
        dbChatMessage.setDelete(false);

        ImMessage imMessage = imMessageData.getMessage();
        // A null parse result skips the type mapping, and the row falls back to msgType 101.
        ImTextMsg imTextMsg = JSONUtil.fromJson(imMessage.getContent(), ImTextMsg.class);

        if (imTextMsg != null) {
            // msgNewType is checked before textMsgType, and the first match wins. For example
            // newType 32 and 34 both give 129, 33 gives 133, and 37 gives 132. New types not
            // listed here, such as 23, 24, 25, 44 or 46, fall through to the textMsgType checks.
            // They are still read back correctly, because toTextContentMsg dispatches on the
            // stored JSON's msgNewType, not on msgType.
            if (imTextMsg.getMsgNewType() == 5) {// 视频
                dbChatMessage.setMsgType(104);
            } else if (imTextMsg.getMsgNewType() == 6) {// 照片
                dbChatMessage.setMsgType(105);
            } else if (imTextMsg.getMsgNewType() == 7) {// 导航
                dbChatMessage.setMsgType(107);
            } else if (imTextMsg.getMsgNewType() == 8) {// 红包
                dbChatMessage.setMsgType(108);
            } else if (imTextMsg.getMsgNewType() == 43) {//红包零钱
                dbChatMessage.setMsgType(139);
            } else if (imTextMsg.getMsgNewType() == 9) {// 班级邀请
                dbChatMessage.setMsgType(109);
            } else if (imTextMsg.getMsgNewType() == 10) {// 集团投票
                dbChatMessage.setMsgType(110);
            } else if (imTextMsg.getMsgNewType() == 11) {// 投票广播
                dbChatMessage.setMsgType(111);
            } else if (imTextMsg.getMsgNewType() == 20) {// 分享文字
                dbChatMessage.setMsgType(120);
            } else if (imTextMsg.getMsgNewType() == 21) {// 分享照片
                dbChatMessage.setMsgType(121);
            } else if (imTextMsg.getMsgNewType() == 22) {// 分享应用
                dbChatMessage.setMsgType(122);
            } else if(imTextMsg.getMsgNewType() == 26){
                dbChatMessage.setMsgType(126);
            } else if (imTextMsg.getMsgNewType() == 27) {
                dbChatMessage.setMsgType(127);
            } else if (imTextMsg.getMsgNewType() == 14) {// 群公告
                dbChatMessage.setMsgType(128);
            } else if (imTextMsg.getMsgNewType() == 32 ||
                    imTextMsg.getMsgNewType() == 34) {// 动态图
                dbChatMessage.setMsgType(129);
            } else if (imTextMsg.getMsgNewType() == 33) {
                dbChatMessage.setMsgType(133);
            } else if (imTextMsg.getMsgNewType() == 37) {
                dbChatMessage.setMsgType(132);
            } else if (imTextMsg.getMsgNewType() == 40) {
                dbChatMessage.setMsgType(136);
            } else if (imTextMsg.getMsgNewType() == 41) {
                dbChatMessage.setMsgType(137);
            } else if (imTextMsg.getMsgNewType() == 42) {
                dbChatMessage.setMsgType(138);
            } else if (imTextMsg.getMsgNewType() == 38) {
                dbChatMessage.setMsgType(135);
            } else if (imTextMsg.getMsgNewType() == 48) {
                dbChatMessage.setMsgType(142);
            } else if (imTextMsg.getTextMsgType() == 0) {// 文本或表情或提示语
                if (imTextMsg.getShowType() == 1) {
                    dbChatMessage.setMsgType(103);
                } else {
                    dbChatMessage.setMsgType(101);
                }
            } else if (imTextMsg.getTextMsgType() == 1) {// 图片
                dbChatMessage.setMsgType(102);
            } else if (imTextMsg.getTextMsgType() == 2) {
                dbChatMessage.setMsgType(103);
            } else {
                // Unrecognised combinations are kept as 101, so the row is stored and later parsed
                // like any other text row.
                dbChatMessage.setMsgType(101);
                LogUtil.w(TAG, "not show this message!!!");
            }
        } else {
            dbChatMessage.setMsgType(101);
        }
        // The server's JSON is stored byte for byte, which keeps msgNewContent available for the
        // getImXxxFromImTextMsg helpers below.
        dbChatMessage.setMsg(imMessage.getContent().getBytes());

        return dbChatMessage;
    }

    /**
     * 生成本地FriendMsg 数据
     */
    public static DbChatMessage toDbChatMessage(FriendMsg imMessageData) {
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        // Builds a local voice row for a FriendMsg. It sets a fixed status of 4 and a syncKey of
        // -1, which do not come from server sync.
        dbChatMessage.setStatus(4);
        dbChatMessage.setSyncKey(-1);
        dbChatMessage.setMsgId(imMessageData.getMsgId());
        dbChatMessage.setSenderImAccountId(imMessageData.getImAccountId());
        // The friend's account id serves as both sender and conversation id, with conversation
        // type 3.
        dbChatMessage.setConversationId(imMessageData.getImAccountId());
        dbChatMessage.setConversationType(3);
        dbChatMessage.setMsgType(100);
        dbChatMessage.setCreateTime(imMessageData.getCreateTime());
        dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());

        ImVoiceMsg imMsg = new ImVoiceMsg();
        // The local file path is the voice directory plus the message id, so each message has its
        // own audio file name.
        String url = ChatFileManager.getVoiceDir() + imMessageData.getMsgId();
        // key
        imMsg.setKey(imMessageData.getKey());
        // 音频时长
        imMsg.setTime(imMessageData.getTime());
        // 本地地址
        imMsg.setLocalUrl(url);
        // 远程地址
        imMsg.setRemoteUrl(imMessageData.getRemoteUrl());

        // Only key, duration and the local and remote URLs are set. The location and extra fields
        // filled by the server-side voice builder stay at their defaults here.
        dbChatMessage.setMsg(JSONUtil.toJSON(imMsg).getBytes());
        return dbChatMessage;
    }

    /**
     * Builds a local text row (msgType 101) for a new friend, using the same fixed status 4,
     * syncKey -1 and type-3 conversation as the FriendMsg voice row.
     */
    public static DbChatMessage toAddFriendTextDbChatMessage(Context context,
            FriendMsg imMessageData, String formMsg) {
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setStatus(4);
        dbChatMessage.setSyncKey(-1);
        dbChatMessage.setMsgId(imMessageData.getMsgId());
        dbChatMessage.setSenderImAccountId(imMessageData.getImAccountId());
        dbChatMessage.setConversationId(imMessageData.getImAccountId());
        dbChatMessage.setConversationType(3);
        dbChatMessage.setMsgType(101);
        dbChatMessage.setCreateTime(imMessageData.getCreateTime());
        dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());

        ImTextMsg imMsg = new ImTextMsg();
        // textMsgType 0 with no showType routes the stored row to TextMsg when read back through
        // getOldTypeChatMsg.
        imMsg.setTextMsgType(0);

        // 随机选一条加好友提示语
        String[] addFriendTipArray =
                context.getResources().getStringArray(R.array.add_new_friend_tip_array);
        // Picks a tip by taking a number from 0 to 9999 modulo the array length. For example a
        // length of 4 and a draw of 7 give index 3. The array must not be empty, because a length
        // of 0 makes the modulo divide by zero.
        int index = new Random().nextInt(10000) % addFriendTipArray.length;
        // The formMsg argument is replaced by the randomly chosen resource string, so the stored
        // text always comes from the add_new_friend_tip_array resource.
        formMsg = addFriendTipArray[index];

        // Text and content get the same string.
        imMsg.setText(formMsg);
        imMsg.setContent(formMsg);
        dbChatMessage.setMsg(JSONUtil.toJSON(imMsg).getBytes());
        return dbChatMessage;
    }

    /**
     * Copies the metadata of an existing ChatMsg into a row. The caller supplies the already
     * serialized body bytes, which are stored as given.
     */
    public static DbChatMessage toDbChatMessage(ChatMsg chatMsg, byte[] text) {
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setConversationId(chatMsg.getConversationId());
        dbChatMessage.setConversationType(chatMsg.getConversationType());
        dbChatMessage.setSenderImAccountId(chatMsg.getSenderImAccountId());
        dbChatMessage.setMsgId(chatMsg.getMsgId());
        dbChatMessage.setMsgType(chatMsg.getMsgType());

        dbChatMessage.setMsg(text);

        dbChatMessage.setStatus(chatMsg.getMsgStatus());
        dbChatMessage.setSyncKey(chatMsg.getSyncKey());
        dbChatMessage.setCreateTime(chatMsg.getCreateTime());
        dbChatMessage.setReceiveTime(chatMsg.getReceiveTime());
        dbChatMessage.setDelete(chatMsg.isDelete());
        dbChatMessage.setSelfSend(chatMsg.isSendMsg());
        dbChatMessage.setSensitive(chatMsg.isSensitive());
        LogUtil.d("shareInfo", "message:" + dbChatMessage.getMsgId());
        return dbChatMessage;
    }

    /**
     * Stores a hint as a new row with an empty body. A new UUID is generated on each call, so two
     * calls for the same HintMsg create two separate rows.
     */
    public static DbChatMessage toDbChatMessage(HintMsg chatMsg) {
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setConversationId(chatMsg.getConversationId());
        dbChatMessage.setConversationType(chatMsg.getConversationType());
        dbChatMessage.setSenderImAccountId(chatMsg.getSenderImAccountId());
        dbChatMessage.setMsgId(UUIDUtil.getUUID());
        dbChatMessage.setMsgType(chatMsg.getMsgType());

        // The empty body parses to nothing in toTextContentMsg, so such a row is shown through the
        // UnknownMsg fallback unless its msgType takes another path.
        dbChatMessage.setMsg(new byte[]{});
        dbChatMessage.setStatus(chatMsg.getMsgStatus());
        dbChatMessage.setSyncKey(chatMsg.getSyncKey());
        dbChatMessage.setCreateTime(chatMsg.getCreateTime());
        dbChatMessage.setDelete(chatMsg.isDelete());
        dbChatMessage.setSelfSend(chatMsg.isSendMsg());
        dbChatMessage.setSensitive(chatMsg.isSensitive());
        LogUtil.d(TAG, "message:" + dbChatMessage);
        return dbChatMessage;
    }

    /**
     * Copies a PhotoMsg's metadata and rebuilds its body as ImPhotoMsg JSON. Upload, download and
     * local path state are therefore kept in the stored bytes.
     */
    public static DbChatMessage toDbChatMessage(PhotoMsg chatMsg) {
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setConversationId(chatMsg.getConversationId());
        dbChatMessage.setConversationType(chatMsg.getConversationType());
        dbChatMessage.setSenderImAccountId(chatMsg.getSenderImAccountId());
        dbChatMessage.setMsgId(chatMsg.getMsgId());
        dbChatMessage.setMsgType(chatMsg.getMsgType());
        dbChatMessage.setStatus(chatMsg.getMsgStatus());
        dbChatMessage.setSyncKey(chatMsg.getSyncKey());
        dbChatMessage.setCreateTime(chatMsg.getCreateTime());
        dbChatMessage.setReceiveTime(chatMsg.getReceiveTime());
        dbChatMessage.setDelete(chatMsg.isDelete());
        dbChatMessage.setSelfSend(chatMsg.isSendMsg());

        // 照片消息内容
        ImPhotoMsg imPhotoMsg = new ImPhotoMsg();
        imPhotoMsg.setLocalPath(chatMsg.getLocalPath());
        imPhotoMsg.setPhotoHasUpload(chatMsg.isPhotoHasUpload());
        imPhotoMsg.setPhotoHasDownload(chatMsg.isPhotoHasDownload());
        imPhotoMsg.setType(chatMsg.getType());
        imPhotoMsg.setWangSuUrl(chatMsg.getWangSuUrl());

        // Zone, custom parameters, source, thumbnail and the screenshot flag are also serialized,
        // so they come back when the row is parsed again.
        imPhotoMsg.setZone(chatMsg.getZone());
        imPhotoMsg.setCustomParamMap(chatMsg.getCustomParamMap());
        imPhotoMsg.setSource(chatMsg.getSource());
        imPhotoMsg.setSmallPic(chatMsg.getSmallPic());
        imPhotoMsg.setCanScreenShot(chatMsg.isCanScreenShot());

        dbChatMessage.setMsg(JSONUtil.toJSON(imPhotoMsg).getBytes());

        return dbChatMessage;
    }

    /**
     * Turns an existing row into a retract row. It keeps that row's msgId, sender, times and
     * status, and replaces the body with text and the type with 131.
     */
    public static DbChatMessage createRetractDbChatMessage(DbChatMessage message, byte[] text) {
        // A null input gives null, so callers must check the result before storing it.
        if (message == null) {
            return null;
        }
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setMsg(text);
        dbChatMessage.setMsgId(message.getMsgId());
        dbChatMessage.setConversationId(message.getConversationId());
        dbChatMessage.setConversationType(message.getConversationType());
        dbChatMessage.setCreateTime(message.getCreateTime());
        dbChatMessage.setDelete(message.isDelete());
        // Type 131 is one of the codes toChatMsg sends to toTextContentMsg. The shown class is
        // then chosen from the new body's JSON.
        dbChatMessage.setMsgType(131);
        dbChatMessage.setReceiveTime(message.getReceiveTime());
        dbChatMessage.setSelfSend(message.isSelfSend());
        dbChatMessage.setSenderImAccountId(message.getSenderImAccountId());
        dbChatMessage.setStatus(message.getStatus());
        dbChatMessage.setSyncKey(message.getSyncKey());
        return dbChatMessage;
    }

    /**
     * Builds a retract row from a server push. The msgId comes from the retract payload, while
     * sender and sync key come from the outer message data.
     */
    public static DbChatMessage createRetractDbChatMessage(ImMessageData imMessageData,
            ImReretractMsg imReretractMsg, byte[] msg) {
        // Returns null if either source object is missing.
        if (imMessageData == null || imReretractMsg == null) {
            return null;
        }
        // 生成插入的数据
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setMsg(msg);
        dbChatMessage.setMsgId(imReretractMsg.getMsgId());

        // 发送者ImAccountId
        dbChatMessage.setSenderImAccountId(imMessageData.getAccountId());

        // 会话ID
        if (imReretractMsg.getChatType() == 3) {
            // For chat type 3 the sender's account id is used as the conversation id, as in the
            // session-type 3 path of toDbChatMessage.
            dbChatMessage.setConversationId(imMessageData.getAccountId());
            dbChatMessage.setConversationType(3);
        }
        // A chat type other than 3 or 4 leaves conversation id and type at their defaults.
        if (imReretractMsg.getChatType() == 4) {
            if (imMessageData.getDialogId() != null) {
                dbChatMessage.setConversationId(imMessageData.getDialogId());
            } else {
                dbChatMessage.setConversationId(0);
            }
            dbChatMessage.setConversationType(4);
        }

        // 同步位置
        dbChatMessage.setSyncKey(imMessageData.getSyncKey() != null ? imMessageData.getSyncKey()
                : 0);
        // 发送类型
        if (dbChatMessage.getSenderImAccountId() == WeiChatApp.getImAccountId()) {
            dbChatMessage.setSelfSend(true);
            dbChatMessage.setStatus(2);
        } else {
            dbChatMessage.setSelfSend(false);
            dbChatMessage.setStatus(6);
        }
        //创建时间
        dbChatMessage.setCreateTime(imReretractMsg.getLocalTimestamp());
        // 是否删除
        dbChatMessage.setDelete(false);
        dbChatMessage.setMsgType(131);
        dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());
        return dbChatMessage;
    }

    /**
     * {@link DbChatMessage} 转化为 {@link ChatMsg}
     *
     * @param context 上下文
     *
     * @return {@link ChatMsg}
     */
    public static ChatMsg toChatMsg(Context context, DbChatMessage dbChatMessage) {
        // Maps a stored row to a UI message. msgType only chooses between the JSON-content path,
        // the voice path and the unknown fallback.
        ChatMsg result;
        switch (dbChatMessage.getMsgType()) {
            // Type 140 is missing from this list but present in the three-argument variant, so a
            // 140 row read through this method falls to default and is shown as UnknownMsg.
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 141:
            case 142:
                result = toTextContentMsg(context, dbChatMessage);
                break;
            case 100:
                VoiceMsg voiceMsg = new VoiceMsg();
                // Voice rows are rebuilt by VoiceMsg itself from the stored ImVoiceMsg JSON. No
                // ImTextMsg is passed, hence the null.
                result = voiceMsg.convertChatMag(context, voiceMsg, dbChatMessage, null);
                break;
            default:
                result = null;
                LogUtil.w(TAG, "not case this type message");
                break;
        }
        // Any null result, whether from an unlisted type, an empty body, bad JSON or a converter
        // returning null, becomes an UnknownMsg. The steps below therefore always have a non-null
        // object.
        if (result == null) {
            UnknownMsg unknownMsg = new UnknownMsg();
            result = unknownMsg.convertChatMag(context, unknownMsg, dbChatMessage, null);
        }
        result.setKindReminder(dbChatMessage.getKindReminder());
        result.setJumpUrl(dbChatMessage.getJumpUrl());
        // No conversation is passed, so for type-3 chats setSenderName always queries the database
        // for it.
        getInstance().setSenderName(context, result, null);
        setMsgStatus(result);
        return result;
    }

    /**
     * Ages pending statuses by looking at how long ago the message was created. Status 4 older
     * than 180000 ms (3 × 60 × 1000) becomes 5, and status 1 older than that becomes 3. For
     * example, a status-4 message created 200000 ms ago becomes 5, while one created 100000 ms ago
     * stays 4. Only the returned object changes; nothing here writes the new status back to the
     * row.
     */
    private static void setMsgStatus(ChatMsg chatMsg) {
        if (chatMsg == null) {
            return;
        }
        if (chatMsg.getMsgStatus() == 4) {
            long sendWaitTime = SystemDateUtil.getCurrentTime() - chatMsg.getCreateTime();
            if (sendWaitTime > 3 * 60 * 1000) {
                chatMsg.setMsgStatus(5);
            }
        } else if (chatMsg.getMsgStatus() == 1) {
            long downloadWaitTime = SystemDateUtil.getCurrentTime() - chatMsg.getCreateTime();
            if (downloadWaitTime > 3 * 60 * 1000) {
                chatMsg.setMsgStatus(3);
            }
        }
    }

    /**
     * Same mapping as the two-argument variant, with type 140 also accepted. The supplied
     * conversation lets setSenderName skip a database lookup when its id matches.
     */
    public static ChatMsg toChatMsg(Context context, DbChatMessage dbChatMessage,
            DbChatConversation conversation) {
        ChatMsg result;
        switch (dbChatMessage.getMsgType()) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
                result = toTextContentMsg(context, dbChatMessage);
                break;
            case 100:
                VoiceMsg voiceMsg = new VoiceMsg();
                result = voiceMsg.convertChatMag(context, voiceMsg, dbChatMessage, null);
                break;
            default:
                result = null;
                LogUtil.w(TAG, "not case this type message");
                break;
        }
        if (result == null) {
            UnknownMsg unknownMsg = new UnknownMsg();
            result = unknownMsg.convertChatMag(context, unknownMsg, dbChatMessage, null);
        }
        // Here the sender name and status are set before kindReminder and jumpUrl, the reverse of
        // the two-argument variant. None of these steps reads what the others write.
        getInstance().setSenderName(context, result, conversation);
        setMsgStatus(result);
        result.setKindReminder(dbChatMessage.getKindReminder());
        result.setJumpUrl(dbChatMessage.getJumpUrl());
        return result;
    }

    /**
     * 内容的消息类型转化为 {@link ChatMsg}
     *
     * @param context 上下文
     *
     * @return {@link ChatMsg}
     */
    private static ChatMsg toTextContentMsg(Context context, DbChatMessage dbChatMessage) {
        // A null body or unparseable JSON returns null, and the caller then shows the row as
        // UnknownMsg.
        byte[] msgs = dbChatMessage.getMsg();
        if (null == msgs) {
            LogUtil.i(TAG, "msgs is null");
            return null;
        }
        String msg = new String(msgs);
        ImTextMsg imTextMsg = JSONUtil.fromJson(msg, ImTextMsg.class);
        if (imTextMsg == null) {
            return null;
        }
        LogUtil.d(TAG, "toTextContentMsg: imTextMsg = " + imTextMsg);
        //新属性类型
        if (imTextMsg.getMsgNewType() == 5
                || imTextMsg.getMsgNewType() == 6
                || imTextMsg.getMsgNewType() == 7
                || imTextMsg.getMsgNewType() == 8
                || imTextMsg.getMsgNewType() == 43
                || imTextMsg.getMsgNewType() == 9
                || imTextMsg.getMsgNewType() == 10
                || imTextMsg.getMsgNewType() == 11
                || imTextMsg.getMsgNewType() == 20
                || imTextMsg.getMsgNewType() == 21
                || imTextMsg.getMsgNewType() == 27
                || imTextMsg.getMsgNewType() == 26
                || imTextMsg.getMsgNewType() == 22
                || imTextMsg.getMsgNewType() == 23
                || imTextMsg.getMsgNewType() == 24
                || imTextMsg.getMsgNewType() == 25
                || imTextMsg.getMsgNewType() == 14
                || imTextMsg.getMsgNewType() == 32
                || imTextMsg.getMsgNewType() == 37
                || imTextMsg.getMsgNewType() == 33
                || imTextMsg.getMsgNewType() == 34
                || imTextMsg.getMsgNewType() == 38
                || imTextMsg.getMsgNewType() == 40
                || imTextMsg.getMsgNewType() == 41
                || imTextMsg.getMsgNewType() == 42
                || imTextMsg.getMsgNewType() == 46
                || imTextMsg.getMsgNewType() == 48
                || imTextMsg.getMsgNewType() == 44) {
            return getNewTypeChatMsg(context, dbChatMessage, imTextMsg);
        } else {
            return getOldTypeChatMsg(context, dbChatMessage, imTextMsg);
        }
    }

    /**
     * 旧版本接口消息转化
     *
     * @param dbChatMessage 数据库消息
     * @param imTextMsg     im消息
     *
     * @return ChatMsg
     */
    private static ChatMsg getOldTypeChatMsg(Context context, DbChatMessage dbChatMessage,
            ImTextMsg imTextMsg) {

        // Dispatches on textMsgType for rows without a recognised msgNewType. An unlisted value
        // returns null, which becomes UnknownMsg upstream.
        int textType = imTextMsg.getTextMsgType();
        ChatMsg result;
        switch (textType) {
            case 0:
                // As at storage time, textMsgType 0 with showType 1 is treated as a hint, not
                // plain text.
                if (imTextMsg.getShowType() == 1) {
                    result = new HintMsg();
                } else {
                    result = new TextMsg<>();
                }
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 1:
                result = new EmojiMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 2:
                result = new HintMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 31:
                result = new RetractHintMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 36:
                // Remark hints are built by a static factory from the row alone; the parsed
                // imTextMsg is not used.
                result = RemarkHintMsg.toRemarkHintMsg(context, dbChatMessage);
                break;
            default:
                result = null;
                LogUtil.i(TAG, "unknown OldTypeChatMsg.type:" + textType);
                break;
        }

        return result;
    }

    /**
     * 新版本消息转化
     *
     * @param context       上下文
     * @param dbChatMessage 数据库消息
     * @param imTextMsg     im消息
     */
    private static ChatMsg getNewTypeChatMsg(Context context, DbChatMessage dbChatMessage,
            ImTextMsg imTextMsg) {
        // Each case creates the matching ChatMsg subclass and lets it fill itself from the row and
        // the parsed ImTextMsg. The result may be null when a converter returns null.
        int newType = imTextMsg.getMsgNewType();
        ChatMsg result;
        switch (newType) {
            case 8:
                result = new RedEnvelopeMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 43:
                result = new RedEnvelopePocketMoneyMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 7:
                result = new NaviMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 5:
                result = new VideoMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 6:
                result = new PhotoMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 11:
                result = new ClassVoteHintMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 10:
                result = new GroupOwnerVoteMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 9:
                result = new EnterGroupInviteMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            //分享应用
            case 22:
                result = new ShareAppMsg();
                // These share types are cast so that each subclass's own convertChatMag overload,
                // taking its own type, is called.
                result = ((ShareAppMsg) result).convertChatMag(context, (ShareAppMsg) result, dbChatMessage, imTextMsg);
                break;
            //分享照片
            case 21:
                result = new ShareImageMsg();
                result = ((ShareImageMsg) result).convertChatMag(context, (ShareImageMsg) result, dbChatMessage, imTextMsg);
                break;
            //分享网页
            case 26:
                result = new ShareWebMsg();
                result = ((ShareWebMsg) result).convertChatMag(context, (ShareWebMsg) result, dbChatMessage, imTextMsg);
                break;

            //分享视频
            case 27:
                result = new ShareVideoMsg();
                result = ((ShareVideoMsg) result).convertChatMag(context, (ShareVideoMsg) result, dbChatMessage, imTextMsg);
                break;
            //群公告
            case 14:
                result = new GroupNoticeMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            //班级推送提示
            case 23:
                result = new ClassPushHintMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            //班级推送-带图片
            case 25:
                result = new ClassPushWithPicMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            //班级推送-纯文本
            case 24:
                result = new ClassPushJustTextMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 20:
                result = new ShareTextMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            //动态图
            case 37:
                // If toLivePhotoMsg returns null, the result stays null with no fallback, and it
                // is shown as UnknownMsg upstream.
                LivePhotoMsg livePhotoMsg = LivePhotoMsg.toLivePhotoMsg(context, dbChatMessage, imTextMsg);
                result = livePhotoMsg;
                // 动态图没有视频、本地图和缩略图时按动态表情解析
                if (result != null && livePhotoMsg.getVideoMsg() == null
                        && TextUtils.isEmpty(livePhotoMsg.getLocalPath())
                        && livePhotoMsg.getSmallPic() == null) {
                    // The fallback reparses the same row as DynamicVisualMsg, and that object
                    // replaces the live photo.
                    DynamicVisualMsg fallbackVisualMsg = new DynamicVisualMsg();
                    result = fallbackVisualMsg.convertChatMag(context, fallbackVisualMsg, dbChatMessage, imTextMsg);
                }
                break;
            //分享动态图
            case 33:
                result = ShareLivePhotoMsg.toShareLivePhotoMsg(context, dbChatMessage, imTextMsg);
                break;
            //录音
            case 46:
                result = new VoiceRecordMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 44:
                result = new StateMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 48:
                result = new AudioMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 38:
                result = new ShareSocialVideoMsg();
                result = ((ShareSocialVideoMsg) result).convertChatMag(context, (ShareSocialVideoMsg) result, dbChatMessage, imTextMsg);
                break;
            case 32:
            case 34:
                DynamicVisualMsg dynamicVisualMsg = new DynamicVisualMsg();
                // Types 32 and 34 are first read as DynamicVisualMsg. If any of the resource
                // animation name, self bean or display name is present, it stays a visual message;
                // otherwise it is reread as a live photo.
                result = dynamicVisualMsg = dynamicVisualMsg.convertChatMag(context, dynamicVisualMsg, dbChatMessage, imTextMsg);
                if (!TextUtils.isEmpty(dynamicVisualMsg.getResourceAnimationName())
                        || dynamicVisualMsg.getDynamicsVirtualSelfBean() != null
                        || !TextUtils.isEmpty(dynamicVisualMsg.getDisplayName())) {
                    // A visual message needs the visual app on the device. Without it the method
                    // returns null right away, and the caller shows UnknownMsg.
                    if (!SystemUtil.isInstallVisualApp(context.getApplicationContext())) {
                        LogUtil.w(TAG, "接收到天才表情消息，但是设备未安装天才秀，消息解析为未知消息");
                        return null;
                    }
                } else {
                    result = LivePhotoMsg.toLivePhotoMsg(context, dbChatMessage, imTextMsg);
                }
                break;
            case 40:
                result = new EmoticonsMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 42:
                result = new EnterAnimationMsg();
                result = result.convertChatMag(context, result, dbChatMessage, imTextMsg);
                break;
            case 41:
                LocationShareMsg locationShareMsg = new LocationShareMsg();
                result = locationShareMsg.convertChatMag(context, locationShareMsg, dbChatMessage, imTextMsg);
                // The sharing flag is not in the stored message. It is looked up from the location
                // table by conversation id, message id and room id each time the row is converted.
                locationShareMsg.setSharing(
                        DbLocationServeImpl.getInstance(context).isRoomUseful(dbChatMessage.getConversationId(),
                                dbChatMessage.getMsgId(), locationShareMsg.getRoomId()));
                break;
            default:
                result = null;
                LogUtil.i(TAG, "unknown NewTypeChatMsg.type:" + newType);
                break;
        }

        return result;
    }

    /**
     * {@link PushMessage} 转化为 {@link ImMessageData}
     *
     * @param pushMessage {@link PushMessage}
     *
     * @return {@link ImMessageData}
     */
    public static ImMessageData toImMessage(PushMessage pushMessage) {
        // Delegates entirely to ImMessageData.toImMessage.
        return ImMessageData.toImMessage(pushMessage);
    }

    /**
     * 获取消息文本
     *
     * @param dbChatMessage 消息
     *
     * @return 消息体
     */
    public static ImTextMsg getImTextMsgFromDbChatMessage(DbChatMessage dbChatMessage) {
        // Returns null for a null row or body, and also when the body is not valid ImTextMsg JSON.
        if (dbChatMessage != null && dbChatMessage.getMsg() != null) {
            byte[] msgs = dbChatMessage.getMsg();
            String msg = new String(msgs);
            ImTextMsg imTextMsg = JSONUtil.fromJson(msg, ImTextMsg.class);
            return imTextMsg;
        } else {
            return null;
        }
    }

    /**
     * 解析new_content内容到视频
     *
     * @param imTextMsg 文本消息
     *
     * @return ImVideoMsg
     */
    public static ImVideoMsg getImVideoMsgFromImTextMsg(ImTextMsg imTextMsg) {
        // Parses msgNewContent as the video subtype matching msgNewType: 27 gives ImShareVideoMsg,
        // 38 gives ImShareSocialVideoMsg, and any other value gives plain ImVideoMsg. All are
        // returned as ImVideoMsg, so callers needing share fields must check the runtime type.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            return null;
        }

        if (imTextMsg.getMsgNewType() == 27) {
            ImShareVideoMsg imShareVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareVideoMsg.class);
            return imShareVideoMsg;
        } else if (imTextMsg.getMsgNewType() == 38) {
            ImShareSocialVideoMsg imShareSocialVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareSocialVideoMsg.class);
            return imShareSocialVideoMsg;

        } else {
            ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
            return imVideoMsg;
        }
    }



    /**
     * Parses msgNewContent as a photo subtype: 22 gives ImShareAppMsg, 21 gives ImShareImageMsg,
     * 26 gives ImShareWebMsg, and anything else gives ImPhotoMsg. A missing message or content
     * returns null.
     */
    public static ImPhotoMsg getImPhotoMsgFromImTextMsg(ImTextMsg imTextMsg) {
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            return null;
        }
        if (imTextMsg.getMsgNewType() == 22) {
            ImShareAppMsg imShareAppMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareAppMsg.class);
            return imShareAppMsg;
        } else if (imTextMsg.getMsgNewType() == 21) {
            ImShareImageMsg imShareImageMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareImageMsg.class);
            return imShareImageMsg;
        } else if (imTextMsg.getMsgNewType() == 26) {
            ImShareWebMsg imShareWebMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareWebMsg.class);
            return imShareWebMsg;
        } else {
            ImPhotoMsg imPhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImPhotoMsg.class);
            return imPhotoMsg;
        }
    }

    /**
     * 获取ImNaviMsg实例
     *
     * @param imTextMsg 消息
     *
     * @return ImNaviMsg
     */
    public static ImNaviMsg getImNaviMsgFromImTextMsg(ImTextMsg imTextMsg) {
        // Parses msgNewContent as ImNaviMsg without checking msgNewType, so callers must pass only
        // navigation messages.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            return null;
        }
        ImNaviMsg imNaviMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImNaviMsg.class);
        return imNaviMsg;
    }

    /**
     * 构建内容
     *
     * @return TextMsg
     */
    public static TextMsg getTextNewMsg(String msg,
                                        final long conversationId, final int conversationType,
                                        final String senderName, final long senderImAccountId) {
        // Builds an outgoing text message in memory with a new UUID, the current time and status
        // 1. Nothing here stores it.
        TextMsg textNewMsgEntity = new TextMsg();
        textNewMsgEntity.setMsgId(UUIDUtil.getUUID());
        textNewMsgEntity.setCreateTime(SystemDateUtil.getCurrentTime());
        // The display time is worked out from the application context at creation, so it reflects
        // the moment this method runs.
        textNewMsgEntity.setShowTime(
                DateUtil.getShowTime(WeiChatApp.getAppContext(), textNewMsgEntity.getCreateTime()));
        textNewMsgEntity.setSendMsg(true);
        // Sender head is set to an empty string rather than left unset.
        textNewMsgEntity.setSendHead("");
        textNewMsgEntity.setMsgType(101);
        textNewMsgEntity.setDelete(false);
        textNewMsgEntity.setSenderImAccountId(senderImAccountId);
        textNewMsgEntity.setMsgStatus(1);
        textNewMsgEntity.setSenderName(senderName);
        textNewMsgEntity.setConversationType(conversationType);
        textNewMsgEntity.setConversationId(conversationId);
        textNewMsgEntity.setText(msg);
        return textNewMsgEntity;
    }

    /**
     * 转化imNaviMsg
     *
     * @param naviMsg 导航消息
     *
     * @return imNaviMsg
     */
    public static ImNaviMsg toImNaviMsg(NaviMsg naviMsg) {
        // Copies only the goal latitude, longitude and POI from the navigation message.
        ImNaviMsg imNaviMsg = new ImNaviMsg();
        imNaviMsg.setGoalLatitude(naviMsg.getGoalLatitude());
        imNaviMsg.setGoalLongitude(naviMsg.getGoalLongitude());
        imNaviMsg.setGoalPoi(naviMsg.getGoalPoi());
        return imNaviMsg;
    }

    @Override
    public void setSenderName(Context context, ChatMsg chatMsg,
                              DbChatConversation conversation) {
        // Chooses the sender name by conversation type: type 3 uses the conversation record, type
        // 4 uses the member account with a group-type fallback, and any other type uses the member
        // account or a default name.
        if (chatMsg == null) {
            return;
        }
        // 单聊直接设置名称
        if (chatMsg.getConversationType() == 3) {
            // A supplied conversation is reused only when its id matches the message. Otherwise it
            // is reloaded from the database, so a stale or missing argument still gives the right
            // title.
            if (conversation == null || chatMsg.getConversationId()
                    != conversation.getConversationId()) {
                conversation = DBServeImpl.getInstance(context)
                        .getConversation(chatMsg.getConversationId());
                LogUtil.d("BeanConvert", "conversation:" + conversation);
            }

            if (conversation != null) {
                // Both ids are boxed and compared with Objects.equals, which compares their
                // values. A message from this account takes the app user's own name and watch id
                // instead of the peer's.
                if (Objects.equals(Long.valueOf(chatMsg.getSenderImAccountId()),
                        Long.valueOf(WeiChatApp.getImAccountId()))) {
                    chatMsg.setSenderName(WeiChatApp.getName());
                    chatMsg.setSenderWatchId(WeiChatApp.getWatchId());
                } else {
                    chatMsg.setSenderName(conversation.getTitle());
                    chatMsg.setSenderWatchId(conversation.getWatchId());
                }
                chatMsg.setSenderAccountType(conversation.getAccountType());
            } else {
                // When no conversation row exists, only the default friend name is set; watch id
                // and account type are left untouched.
                chatMsg.setSenderName(context.getString(R.string.msg_default_friend_name));
            }
        } else if (chatMsg.getConversationType() == 4) {
            // Group-style chats look up the sender's account within this conversation, keyed by
            // conversation id, type and sender id.
            DbChatAccount account = DBServeImpl.getInstance(context).queryConversationAccount(chatMsg.getConversationId(),
                    chatMsg.getConversationType(), chatMsg.getSenderImAccountId());
            // 直接从账号信息里面获取
            if (account != null) {
                chatMsg.setSenderName(account.getNickName());
                chatMsg.setSenderWatchId(account.getAccountId());
                chatMsg.setSenderAccountType(account.getAccountType());
            } else {
                // With no account row, a non-family group gets the default friend name and returns
                // early. Family groups, and conversations that cannot be found at all, fall
                // through to the default relation name. For example, a missing account with a
                // conversation lookup that returns null ends with the relation name.
                if (conversation != null) {
                    if (!GroupType.GroupTypeHelper.isFamilyGroupType(
                            conversation.getGroupType())) {
                        chatMsg.setSenderName(context.getString(R.string.msg_default_friend_name));
                        return;
                    }
                } else {
                    // The lookup here uses getConversationById, not the getConversation used for
                    // type-3 chats.
                    DbChatConversation conversations = DBServeImpl.getInstance(context).getConversationById(chatMsg.getConversationId());
                    if (conversations != null) {
                        if (!GroupType.GroupTypeHelper.isFamilyGroupType(
                                conversations.getGroupType())) {
                            chatMsg.setSenderName(context.getString(R.string.msg_default_friend_name));
                            return;
                        }
                    }
                }
                chatMsg.setSenderName(context.getString(R.string.msg_default_relation_name));
            }
        } else {
            // For other conversation types, a found account supplies nickname and account type but
            // no watch id.
            DbChatAccount account = DBServeImpl.getInstance(context).queryConversationAccount(chatMsg.getConversationId(),
                    chatMsg.getConversationType(), chatMsg.getSenderImAccountId());
            // 直接从账号信息里面获取
            if (account != null) {
                LogUtil.d("BeanConvert", "group account:" + account);
                chatMsg.setSenderName(account.getNickName());
                chatMsg.setSenderAccountType(account.getAccountType());
            } else {
                LogUtil.d("BeanConvert", "group account=null");
                chatMsg.setSenderName(context.getString(R.string.msg_default_friend_name));
            }
        }
    }

    /**
     * 获取动态图消息实例
     *
     * @param imTextMsg im消息
     */
    public static ImLivePhotoMsg getImLivePhotoMsgFromImTextMsg(ImTextMsg imTextMsg) {
        // Parses msgNewContent as ImShareLivePhotoMsg for type 33 and as ImLivePhotoMsg for every
        // other type. A missing message or content returns null.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            return null;
        }

        if (imTextMsg.getMsgNewType() == 33) {
            ImShareLivePhotoMsg imShareLivePhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImShareLivePhotoMsg.class);
            return imShareLivePhotoMsg;
        }

        ImLivePhotoMsg imLivePhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImLivePhotoMsg.class);
        return imLivePhotoMsg;
    }
}
