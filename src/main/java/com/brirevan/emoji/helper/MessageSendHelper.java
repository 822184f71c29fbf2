/*
 * Builds outgoing chat messages for the conversation currently held by ConversationManager and
 * hands them to the ISendMessageService from MessageServeImpl. It covers three kinds: collected
 * emoji, collected photos and emoticon packages. Each public send method posts its Interval
 * counterpart to a background thread through HandlerUtil, and the caller gets no result back. The
 * Interval methods return early, with a log line, when the input or current conversation is null.
 * They also stop when the send service is null. Each message gets a fresh UUID id, the current
 * time as create and receive time, the sent-by-self flag and the sender's IM account id and name
 * from WeiChatApp. It also gets status 1 and the conversation's type and id. The remaining fields
 * are copied from the source item.
 */
package com.brirevan.emoji.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.HashMap;

/**
 * <p>
 * 消息发送工具类
 * </p>
 *
 */
public class MessageSendHelper {
    private String TAG = "MessageSendHelper";

    /**
     * Fetched once, when the helper is constructed, using the application context. Every send from
     * this instance goes through whatever getInstance returned at that point.
     */
    private MessageServeImpl messageServe = MessageServeImpl.getInstance(WeiChatApp.getAppContext());

    public MessageSendHelper(Context context) {

    }

    /**
     * 发送表情
     *
     * @param item
     * @param isOperation 表情分类
     */
    public void sendEmoji(final DbCollectEmoji item, final int isOperation) {
        // Only queues the work. The current conversation is read later, when the task runs, so the
        // message goes to whichever conversation is current at that moment, not necessarily the
        // one current at call time.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                sendEmojiInterval(item, isOperation);
            }
        });
    }

    /**
     * 发送表情
     *
     * @param item
     * @param isOperation 表情分类
     */
    private void sendEmojiInterval(DbCollectEmoji item, int isOperation) {
        if (null == item) {
            LogUtil.w(TAG, "sendEmojie:item is null");
            return;
        }
        // Read on the background thread at send time. No conversation means nothing is built or
        // sent.
        DbChatConversation mChatConversation = ConversationManager.getInstance().getConversation();
        if (null == mChatConversation) {
            LogUtil.w(TAG, "sendEmojie:mChatConversation is null");
            return;
        }

        LogUtil.i(TAG, "sendEmojie: " + item.getWatchPath() + "  " +
                item.getCode() + "   " + item.getAppEmojiTag() + "   " + item.getAppPath());

        EmojiMsg emojiMsg = new EmojiMsg();
        emojiMsg.setMsgId(UUIDUtil.getUUID());
        emojiMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // The display time is derived from the create time set on the line above, so that setter
        // must run first.
        emojiMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), emojiMsg.getCreateTime()));
        //whether the message has been sent by myself,"true" is sent to others by myself;"false" is sent by others to myself
        emojiMsg.setSendMsg(true);
        emojiMsg.setSendHead("");
        // Each path uses its own message type code: 102 here, 105 for photos and 136 for emoticon
        // packages.
        emojiMsg.setMsgType(102);//消息类型
        emojiMsg.setDelete(false);
        emojiMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        emojiMsg.setMsgStatus(1);
        emojiMsg.setSenderName(WeiChatApp.getName());
        emojiMsg.setConversationType(mChatConversation.getConversationType());
        emojiMsg.setConversationId(mChatConversation.getConversationId());
        // Emoji type 0 applies only when the item's extend type counts as a big face and the watch
        // supports national emoji. Every other case gets 1.
        if (EmojiUtil.isBigFaceType(item.getExtendType()) && FuncUtil.supportNationalEmojiWatch()) {
            emojiMsg.setEmojiType(0);
        } else {
            emojiMsg.setEmojiType(1);
        }
        emojiMsg.setSeriesName(item.getSeriesName());
        emojiMsg.setSeriesId(item.getSeriesId());
        //表情分类
        emojiMsg.setExpressionType(isOperation);
        // The whole URL is resolved in order. A non-empty app path is used as is. Otherwise, if
        // both code and tag are non-empty, it is url + code + tag, so "u/", "a1", ".gif" gives
        // "u/a1.gif". Otherwise the watch path is used, which may itself be empty.
        String url = item.getAppPath();

        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(item.getCode()) && !TextUtils.isEmpty(item.getAppEmojiTag())) {
                url = item.getUrl() + item.getCode() + item.getAppEmojiTag();
            } else {
                url = item.getWatchPath();
            }
        }

        LogUtil.i(TAG, "send collect emoji wholeUrl:" + url);
        // The resolved URL is stored alongside the raw url, app path and watch path, so the
        // receiving side keeps every source.
        emojiMsg.setWholeUrl(url);
        emojiMsg.setUrl(item.getUrl());
        emojiMsg.setAppPath(item.getAppPath());
        emojiMsg.setWatchPath(item.getWatchPath());
        emojiMsg.setPackageName(item.getPkgName());
        emojiMsg.setDesc(item.getDescribtion());
        // The code field takes the item's ecode value, not the getCode value used to build the URL
        // above.
        emojiMsg.setCode(item.getEcode());
        emojiMsg.setExtendType(item.getExtendType());
        emojiMsg.setbWatch(2);
        emojiMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        // When messageServe is null, nothing is sent and nothing is logged. A null send service is
        // logged before returning.
        if (null != messageServe) {
            ISendMessageService messageManage = messageServe.getMessageManage();
            if (null == messageManage) {
                LogUtil.w(TAG, "messageManage is null");
                return;
            }
            messageManage.sendEmojiMsg(emojiMsg, false, true);
        }
    }

    /**
     * 发送收藏的大图
     *
     * @param item
     */
    public void sendCollectedPhoto(final DbCollectEmoji item) {
        // Same background hand-off as sendEmoji. The conversation is resolved when the task runs.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                sendCollectedPhotoInterval(item);
            }
        });
    }

    /**
     * 发送收藏的大图
     *
     * @param item
     */
    public void sendCollectedPhotoInterval(DbCollectEmoji item) {
        // This method is public, so calling it directly runs the whole build-and-send on the
        // caller's thread.
        if (null == item) {
            LogUtil.w(TAG, "sendCollectedPhoto:item is null");
            return;
        }
        DbChatConversation mChatConversation = ConversationManager.getInstance().getConversation();
        if (null == mChatConversation) {
            LogUtil.w(TAG, "sendCollectedPhoto:mChatConversation is null");
            return;
        }

        if (null == item) {
            return;
        }

        PhotoMsg photoMsg = new PhotoMsg();
        photoMsg.setMsgId(UUIDUtil.getUUID());
        photoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        photoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), photoMsg.getCreateTime()));
        photoMsg.setSendMsg(true);
        String sendHead = "";
        photoMsg.setSendHead(sendHead);
        photoMsg.setMsgType(105);
        photoMsg.setDelete(false);
        photoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        photoMsg.setMsgStatus(1);
        String senderName = WeiChatApp.getName();
        photoMsg.setSenderName(senderName);
        photoMsg.setConversationType(mChatConversation.getConversationType());
        photoMsg.setConversationId(mChatConversation.getConversationId());
        // Starts every photo message with an empty custom parameter map.
        photoMsg.setCustomParamMap(new HashMap<String, String>());
        photoMsg.setType(item.getPhotoType());
        photoMsg.setZone(item.getPhotoZone());
        // Marks the photo as already uploaded and not downloaded, with no local path. The message
        // therefore refers to the cloud copy only, through the key, URL and deadline below.
        photoMsg.setPhotoHasUpload(true);
        photoMsg.setPhotoHasDownload(false);
        photoMsg.setLocalPath(null);
        // The same photo key, download URL and URL deadline feed both the small-picture reference
        // and the full source.
        SmallPicSouce smallPic = new SmallPicSouce(item.getPhotoKey(),
                item.getDownloadUrl(), item.getUrlDeadline());
        photoMsg.setSmallPic(smallPic);
        CloudFileResource cloudFileResource = new CloudFileResource(item.getPhotoKey(),
                item.getDownloadUrl(), item.getUrlDeadline());
        photoMsg.setSource(cloudFileResource);
        photoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        photoMsg.setTrackMd5Value(item.getTrackMd5Value());

        if (null != messageServe) {
            ISendMessageService messageManage = messageServe.getMessageManage();
            if (null == messageManage) {
                LogUtil.w(TAG, "messageManage is null");
                return;
            }
            messageManage.sendCollectPhoto(photoMsg);
            // Logged only after the photo has been handed to the send service.
            LogUtil.d(TAG, "sendCollectedPhoto:" + photoMsg);
        }
    }

    /**
     * 发送其他表情包
     * 对外表情消息
     */
    public void sendEmoticons(final DbEmoticons detail) {
        // Same background hand-off as the other two send paths.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                sendEmoticonsInterval(detail);
            }
        });
    }

    /**
     * 发送其他表情包
     * 对外表情消息
     */
    public void sendEmoticonsInterval(DbEmoticons detail) {
        // Logged before the null check, so a null detail still shows up in the log, at warn level.
        LogUtil.w(TAG, "sendEmoticons : detail = " + detail);
        if (null == detail) {
            return;
        }
        DbChatConversation mChatConversation = ConversationManager.getInstance().getConversation();
        if (null == mChatConversation) {
            LogUtil.w(TAG, "sendEmoticons : mChatConversation is null");
            return;
        }

        EmoticonsMsg emojimsg = new EmoticonsMsg();
        String uniqueMsgId = UUIDUtil.getUUID();
        emojimsg.setMsgId(uniqueMsgId);
        long currenttime = SystemDateUtil.getCurrentTime();
        emojimsg.setCreateTime(currenttime);
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), emojimsg.getCreateTime());
        emojimsg.setShowTime(showTime);
        //whether the message has been sent by myself,"true" is sent to others by myself;"false" is sent by others to myself
        emojimsg.setSendMsg(true);
        String sendHead = "";
        emojimsg.setSendHead(sendHead);
        emojimsg.setMsgType(136);
        emojimsg.setDelete(false);
        emojimsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        emojimsg.setMsgStatus(1);
        String senderName = WeiChatApp.getName();
        emojimsg.setSenderName(senderName);
        emojimsg.setConversationType(mChatConversation.getConversationType());
        emojimsg.setConversationId(mChatConversation.getConversationId());
        emojimsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        // Only this path copies the conversation's account type onto the message.
        emojimsg.setAccountType(mChatConversation.getAccountType());
        // The code, content, description, expressions and builder are copied from the emoticon
        // detail as they are, with no fallback for empty values.
        emojimsg.setCode(detail.getCode());
        emojimsg.setContent(detail.getContent());
        emojimsg.setDescription(detail.getDescription());
        emojimsg.setExpressions(detail.getExpressions());
        emojimsg.setEmoticonsBuilder(detail.getEmoticonsBuilder());

        if (null != messageServe) {
            ISendMessageService messageManage = messageServe.getMessageManage();
            if (null == messageManage) {
                LogUtil.w(TAG, "messageManage is null");
                return;
            }
            messageManage.sendEmoticonsMsg(emojimsg);
        }
    }
}
