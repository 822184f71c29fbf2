/*
 * Decides whether a chat message's media may be saved, writes a source description into saved
 * files, and builds CheckValidBean requests for photo and video messages. isSupportSave checks a
 * module switch first and then the message type. saveMediaInfoByCamera fills a MediaExifBean whose
 * external info comes from getExternalInfo. That method finds the conversation, preferring the one
 * ConversationManager holds and falling back to a database query, then picks a formatted string by
 * sender direction, conversation type and family status. generateScrollSourceCheckValidBean copies
 * message and cloud-file fields into a bean, returning null for other message types or a missing
 * source.
 */
package com.brirevan.chat.message.module.save;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.save.download.CheckValidBean;
import com.brirevan.chat.message.module.save.download.DownLoadBean;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

import java.util.Objects;

/**
 * 保存的工具类
 *
 */

public class SavePicUtil {

    private static final String TAG = "SavePicUtil";

    /**
     * Saving is refused unless the module switch is on, and it defaults to off. After that, videos
     * and photos qualify except the ShareWebMsg and ShareAppMsg kinds. For example, a ShareWebMsg
     * gives false, a ShareImageMsg or plain PhotoMsg gives true, and any other message gives
     * false.
     */
    public static boolean isSupportSave(Context context, ChatMsg chatMsg) {
        boolean isSupportSave = ModuleSwitchUtil.isSwitchOpen(context,
                3383, false);
        LogUtil.i(TAG, "supportSave = " + isSupportSave);
        if (!isSupportSave) {
            return false;
        }

        if (chatMsg instanceof VideoMsg) {
            return true;
        } else if (chatMsg instanceof PhotoMsg) {
            // These share types are checked inside the PhotoMsg branch, before the final photo
            // return, so they are excluded even though they pass the PhotoMsg test.
            if (chatMsg instanceof ShareWebMsg || chatMsg instanceof ShareAppMsg) {
                return false;
            } else if (chatMsg instanceof ShareImageMsg) {
                return true;
            }

            return true;
        }
        return false;
    }

    public static void saveMediaInfoByCamera(Context context, String localPath, DownLoadBean downLoadBean) {
        LogUtil.i(TAG, "saveMediaInfoByCamera, localPath = " + localPath + " downLoadBean = " + downLoadBean);
        // With no path there is no file to tag, so it returns without writing metadata.
        if (TextUtils.isEmpty(localPath)) {
            LogUtil.i(TAG, "saveMediaInfoByCamera, localPath is null");
            return;
        }

        MediaExifBean mediaExifBean = new MediaExifBean();
        mediaExifBean.setResource(context.getResources().getString(R.string.string_weichat_save));
        mediaExifBean.setExternalInfo(getExternalInfo(context, downLoadBean));
        mediaExifBean.setSourceType(6);

        MediaUtils.setMediaExternalInfo(localPath, mediaExifBean);
    }

    private static String getExternalInfo(Context context, DownLoadBean downLoadBean) {

        // With no download details the source cannot be traced, so the generic unknown-source text
        // is used.
        if (downLoadBean == null) {
            return context.getString(R.string.string_unknow_source);
        }

        // The conversation currently held by ConversationManager is used first, and only when that
        // is null is the database queried with the bean's conversation id and type; if both fail
        // the result is unknown source.
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            conversation = DBServeImpl.getInstance(context).queryConversation(downLoadBean.getConversationId(),
                    downLoadBean.getConversationType());
            if (conversation == null) {
                LogUtil.i(TAG, "getExternalInfo error, conversation not found");
                return context.getString(R.string.string_unknow_source);
            }
        }

        // A message the user sent is labelled as saved from self, whatever kind of conversation it
        // came from.
        if (downLoadBean.isSendMsg()) {
            return context.getString(R.string.string_save_from_self);
        } else {
            int conversationType = conversation.getConversationType();
            int groupType = conversation.getGroupType();
            int accountType = conversation.getAccountType();

            // 群聊且群类型为 5
            if (Objects.equals(conversationType, 4) && Objects.equals(groupType, 5)) {
                return getTransferExternalInfo(context, downLoadBean.getSenderName());
            }

            boolean isFamilyMenber = isFamilyMenber(conversationType, accountType, groupType);

            // Conversation type 3 is single chat and 4 is group chat, matching isFamilyMenber; any
            // other type gives unknown source.
            if (Objects.equals(conversationType, 3)) {
                return getSingleChatExternalInfo(context, downLoadBean, isFamilyMenber);
            } else if (Objects.equals(conversationType, 4)) {
                return getGroupChatExternalInfo(context, downLoadBean, conversation.getTitle(), isFamilyMenber);
            } else {
                return context.getString(R.string.string_unknow_source);
            }
        }
    }

    //微聊-（对方昵称）
    private static String getTransferExternalInfo(Context context, String senderName) {
        return String.format(context.getString(R.string.string_save_from_transfer), senderName);
    }

    //微聊-群聊（群聊名称）-（对方昵称）
    //微聊-群聊（群聊名称）-（对方昵称）（对方合作ID）
    private static String getGroupChatExternalInfo(Context context, DownLoadBean downLoadBean,
                                                   String groupName, boolean isFamilyMenber) {
        // Family members are labelled by name only, while everyone else also gets the
        // getGeniusNumber value after the name.
        if (isFamilyMenber) {
            return String.format(context.getString(R.string.string_save_from_family_group),
                    groupName, downLoadBean.getSenderName());
        } else {
            return String.format(context.getString(R.string.string_save_from_group),
                    groupName, downLoadBean.getSenderName(), downLoadBean.getGeniusNumber());
        }
    }

    //微聊-（对方昵称）
    //微聊-（对方昵称）（对方合作ID）
    private static String getSingleChatExternalInfo(Context context, DownLoadBean downLoadBean,
                                                    boolean isFamilyMenber) {
        if (isFamilyMenber) {
            return String.format(context.getString(R.string.string_save_from_family),
                    downLoadBean.getSenderName());
        } else {
            return String.format(context.getString(R.string.string_save_from_friend),
                    downLoadBean.getSenderName(), downLoadBean.getGeniusNumber());
        }
    }

    /**
     * Returns true for single chat (3) with accountType 0, or for group chat (4) when
     * GroupTypeHelper reports a family group type or groupType is 7. For example, (4, any, 7)
     * gives true and (3, 1, any) gives false.
     */
    public static boolean isFamilyMenber(int conversationType, int accountType, int groupType) {
        // 单聊的是妈妈或者家庭成员
        // 群聊的是家庭群组
        return (conversationType == 3 && accountType == 0)
                || (conversationType == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(groupType))
                ||  (conversationType == 4 && 7 == groupType);
    }

    /**
     * The shared message fields and user id are set before the type check. The method returns null
     * when the message is neither PhotoMsg nor VideoMsg, or has no cloud source, so callers must
     * handle null.
     */
    public static CheckValidBean generateScrollSourceCheckValidBean(Context context, ChatMsg chatMsg) {
        CheckValidBean checkValidBean = new CheckValidBean();
        checkValidBean.setConversationId(chatMsg.getConversationId());
        checkValidBean.setSenderImAccountId(chatMsg.getSenderImAccountId());
        checkValidBean.setConversationType(chatMsg.getConversationType());
        checkValidBean.setMsgId(chatMsg.getMsgId());
        checkValidBean.setSendMsg(chatMsg.isSendMsg());
        checkValidBean.setSenderName(chatMsg.getSenderName());
        checkValidBean.setGetFSize(1);
        setUserId(context, checkValidBean, chatMsg);

        if (chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            CloudFileResource cloudFileResource = photoMsg.getSource();
            if (cloudFileResource == null) {
                LogUtil.i(TAG, "generate error, pic source is null");
                return null;
            }

            // The cloud key is used as both the file name and the key.
            checkValidBean.setFileName(cloudFileResource.getKey());
            checkValidBean.setFileUrl(cloudFileResource.getDownloadUrl());
            checkValidBean.setKey(cloudFileResource.getKey());
            checkValidBean.setUrlDeadline(cloudFileResource.getUrlDeadline());
            checkValidBean.setLocalPath(photoMsg.getLocalPath());
            checkValidBean.setTrackMd5Value(photoMsg.getTrackMd5Value());
            // 动态图片为 2，普通图片为 1
            checkValidBean.setType(chatMsg instanceof LivePhotoMsg ?
                    2 : 1);
            return checkValidBean;
        } else if (chatMsg instanceof VideoMsg) {
            VideoMsg videoMsg = (VideoMsg) chatMsg;
            CloudFileResource cloudFileResource = videoMsg.getSource();
            if (cloudFileResource == null) {
                LogUtil.i(TAG, "generate error, video source is null");
                return null;
            }

            checkValidBean.setFileName(cloudFileResource.getKey());
            checkValidBean.setFileUrl(cloudFileResource.getDownloadUrl());
            checkValidBean.setKey(cloudFileResource.getKey());
            checkValidBean.setUrlDeadline(cloudFileResource.getUrlDeadline());
            // Videos take the local video path and no track MD5, and they are marked with type 3,
            // beside 1 and 2 for photos.
            checkValidBean.setLocalPath(videoMsg.getLocalVideoPath());
            checkValidBean.setType(3);
            return checkValidBean;
        }

        return null;
    }

    /**
     * The sender watch id is preferred. Otherwise the account is looked up by IM account id, and
     * if neither gives a value the user id stays unset.
     */
    private static void setUserId(Context context, CheckValidBean checkValidBean, ChatMsg chatMsg) {
        if (!android.text.TextUtils.isEmpty(chatMsg.getSenderWatchId())) {
            checkValidBean.setUserId(chatMsg.getSenderWatchId());
            return;
        }

        // The application context is passed to the database singleton, so it does not hold the
        // caller's context.
        DbChatAccount account = DBServeImpl.getInstance(context.getApplicationContext()).queryConversationAccount(
                chatMsg.getSenderImAccountId());
        if (account != null) {
            checkValidBean.setUserId(account.getAccountId());
        }
    }
}
