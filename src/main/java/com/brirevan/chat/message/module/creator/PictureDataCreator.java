/*
 * Turns a chat message into a PictureData record. A database message is first converted to a
 * ChatMsg, then sent by runtime type to one of three builders for photo, emoji and video messages,
 * which tag the record with type 1, 2 and 3. The photo builder takes its URL and key from
 * getPhotoDownloadUrl. The emoji builder resolves a path through getEmojiPath using the current
 * conversation's model, and the video builder picks a local file or a remote URL. Any other
 * message type yields null.
 */
package com.brirevan.chat.message.module.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;

import java.io.File;

public class PictureDataCreator {
    private final static String TAG = PictureDataCreator.class.getSimpleName();

    private final static String EMOJI_LIB = "EmojiLib";

    /**
     * Returns null when BeanConvert gives no ChatMsg; otherwise returns the result of the ChatMsg
     * overload, which can itself be null.
     */
    public static PictureData toPictureData(Context context,DbChatMessage message) {
        ChatMsg chatMsg = BeanConvert.toChatMsg(context, message);
        if (chatMsg != null) {
            return toPictureData(context, chatMsg);
        }
        return null;
    }

    /**
     * A null message, or any class that is not a PhotoMsg, EmojiMsg or VideoMsg, falls through to
     * null, so callers must check the result.
     */
    public static PictureData toPictureData(Context context, ChatMsg chatMsg) {
        if (chatMsg != null) {
            if (chatMsg instanceof PhotoMsg) {
                return toPictureData((PhotoMsg)chatMsg);
            } else if (chatMsg instanceof EmojiMsg) {
                return toPictureData(context, (EmojiMsg)chatMsg);
            } else if (chatMsg instanceof VideoMsg) {
                return toPictureData((VideoMsg) chatMsg);
            }
        }
        return null;
    }

    private static PictureData toPictureData(PhotoMsg photoMsg) {
        PictureData pictureData = new PictureData();
        //创建时间
        pictureData.setCreateTime(photoMsg.getCreateTime());

        //photoDownloadUrl = <downUrl, key>
        Pair<String, String> photoDownloadUrl = getPhotoDownloadUrl(photoMsg);
        // getPhotoDownloadUrl never returns null, but both halves of the pair are null when the
        // photo has neither a small picture nor a source.
        pictureData.setDownloadUrl(photoDownloadUrl.first);
        pictureData.setKey(photoDownloadUrl.second);

        //本地地址
        pictureData.setLocalPath(photoMsg.getLocalPath());
        //消息id
        pictureData.setMsgId(photoMsg.getMsgId());
        //图片类型
        pictureData.setMsgType(1);
        //md5
        pictureData.setTrackMd5Value(photoMsg.getTrackMd5Value());
        //是否是发送消息
        pictureData.setSend(photoMsg.isSendMsg());
        //小图
        pictureData.setSmallPicSouce(photoMsg.getSmallPic());
        pictureData.setMsgStatus(photoMsg.getMsgStatus());
        pictureData.setCanScreenShot(photoMsg.isCanScreenShot());
        return pictureData;
    }


    /**
     * Unlike the photo and video builders, this one sets no download URL, key, thumbnail or
     * screenshot flag; the image location comes only from getEmojiPath.
     */
    private static PictureData toPictureData(Context context, EmojiMsg emojiMsg) {
        PictureData pictureData = new PictureData();
        //创建时间
        pictureData.setCreateTime(emojiMsg.getCreateTime());
        //消息id
        pictureData.setMsgId(emojiMsg.getMsgId());
        //表情类型
        pictureData.setMsgType(2);
        //表情包地址
        pictureData.setLocalPath(getEmojiPath(context, emojiMsg));
        //是否是发送消息
        pictureData.setSend(emojiMsg.isSendMsg());
        pictureData.setMsgStatus(emojiMsg.getMsgStatus());
        return pictureData;
    }

    private static PictureData toPictureData(VideoMsg videoMsg) {
        PictureData pictureData = new PictureData();
        //创建时间
        pictureData.setCreateTime(videoMsg.getCreateTime());
        //消息id
        pictureData.setMsgId(videoMsg.getMsgId());
        //视频类型
        pictureData.setMsgType(3);
        //视频是否有效
        pictureData.setValid(ChatVideoUtil.isVideoValid(videoMsg));
        //判断视频下载
        boolean hasDownload = videoMsg.getVideoHasDownload();
        pictureData.setHasDownload(videoMsg.getVideoHasDownload());
        String localPath = null;
        if (hasDownload) {
            localPath = videoMsg.getLocalVideoPath();
            //没有下载对应的视频mp4文件
            File videoFile = new File(localPath);
            // Example: the flag is true but the mp4 is gone and a transfer exists, so localPath
            // becomes the transfer URL and the flag turns false. With no transfer, the missing
            // local path is kept and the flag stays true.
            if (!videoFile.exists()) {
                if (videoMsg.getTransfer() != null) {
                    localPath = videoMsg.getTransfer().getDownloadUrl();
                    pictureData.setHasDownload(false);
                } else {
                    LogUtil.d(TAG, "CloudFileResource null");
                }
            }
        } else {
            // When not downloaded, the transfer URL is used; with no transfer, localPath stays
            // null.
            if (videoMsg.getTransfer() != null) {
                localPath = videoMsg.getTransfer().getDownloadUrl();
            } else {
                LogUtil.d(TAG, "CloudFileResource null");
            }
        }
        pictureData.setLocalPath(localPath);

        String thumbPath = null;
        // Whenever an icon object exists, its remote URL wins over the local thumbnail path, even
        // if that thumbnail is already on disk.
        if (videoMsg.getIcon() != null) {
            thumbPath = videoMsg.getIcon().getDownloadUrl();
        } else {
            thumbPath = videoMsg.getLocalThumbnailPath();
        }
        //设置视频缩略图。有可能是缩略图没有下载，那么先获取云端
        pictureData.setThumbPath(thumbPath);
        pictureData.setMsgStatus(videoMsg.getMsgStatus());
        pictureData.setCanScreenShot(videoMsg.isCanScreenShot());
        pictureData.setSend(videoMsg.isSendMsg());

        return pictureData;
    }


    /**
     * Returns a pair of URL and key. Both come from the small picture when it is present, and from
     * the full source only otherwise; with neither, both are null.
     */
    private static Pair<String, String> getPhotoDownloadUrl(PhotoMsg photoMessage) {
        SmallPicSouce smallPic = photoMessage.getSmallPic();
        CloudFileResource source = photoMessage.getSource();
        String url = null;
        String key = null;
        if (smallPic != null) {
            url = smallPic.getDownloadUrl();
            key = smallPic.getKey();
        } else if (source != null) {
            url = source.getDownloadUrl();
            key = source.getKey();
        }
        return new Pair<>(url, key);
    }

    private static String getEmojiPath(Context context, EmojiMsg emojiMsg) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Without a current conversation the model stays an empty string, so neither the F3 nor
        // the F4 branch can match and the generic lookup runs.
        String model = "";
        if (conversation != null) {
            model = conversation.getModel();
        }
        LogUtil.d(TAG, "model:" + model + "package:" + emojiMsg.getPackageName());
        String emojiPath;
        // The two model branches differ only in the model string passed to getWatchEmojiPath, and
        // both require the package name watch_base.
        if ("F3".equals(model) && "watch_base".equals(emojiMsg.getPackageName())) {
            //F3表情包单独处理
            emojiPath = EmojiUtil.getWatchEmojiPath(emojiMsg.getUrl(), emojiMsg.getCode(), "F3");
        } else if ("F4".equals(model) && "watch_base".equals(emojiMsg.getPackageName())) {
            //F4表情包单独处理
            emojiPath = EmojiUtil.getWatchEmojiPath(emojiMsg.getUrl(), emojiMsg.getCode(), "F4");
        } else {
            // Example: an empty emoji source with package EmojiLib gives root dir + EmojiLib +
            // separator as the folder for getBigEmojiPath. If that file is missing, the message's
            // watch path is used; other packages fall back to getWatchPath built from URL and
            // code.
            if (TextUtils.isEmpty(emojiMsg.getEmojiSource())) {
                emojiPath = EmojiUtil.getBigEmojiPath(ChatFileManager.getEmojiRootDir() + emojiMsg.getPackageName() + File.separator, emojiMsg.getCode());
                File file = new File(emojiPath);
                if (!file.exists()) {
                    //本地文件不存在时，EmojiLib表情包取手表路径
                    if (EMOJI_LIB.equals(emojiMsg.getPackageName())) {
                        emojiPath = emojiMsg.getWatchPath();
                    } else {
                        emojiPath = EmojiUtil.getWatchPath(emojiMsg.getUrl(), emojiMsg.getCode());
                    }
                }
            } else {
                // A non-empty emoji source skips the local file check and uses the watch path
                // directly.
                emojiPath = emojiMsg.getWatchPath();
            }
        }
        return emojiPath;
    }
}
