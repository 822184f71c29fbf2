/*
 * A singleton that deletes live-photo messages. For a message the user sent, only the database row
 * is deleted. For a received message, the stored bytes are parsed into ImTextMsg, then into
 * ImLivePhotoMsg, and then into its ImVideoMsg, and a null at any step returns with the row and
 * files kept. Next it removes the thumbnail and the video, looking for the video first at its
 * local path and then in the live-photo cache. The row is deleted only when both file steps report
 * success or found nothing to delete.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 文件描述：活动照片消息删除策略
 */
public class LivePhotoMsgDeleteStragety implements IChatMessageDeleteStrategy{
    private static final String logTag = "LivePhotoMsgDeleteStragety";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile IChatMessageDeleteStrategy instance;

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            synchronized (LivePhotoMsgDeleteStragety.class) {
                if(instance == null){
                    instance = new LivePhotoMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    private LivePhotoMsgDeleteStragety(){}

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);

        //自己发送的活动类型图片消息，只需要删除文本数据库
        if (chatMessage.isSelfSend()) {
            // Self-sent messages leave their files in place.
            boolean msgDelResult = dbServe.deleteConversationMessage(chatMessage.getMsgId());
            LogUtil.i(logTag,"delete: msgDelResult: "+msgDelResult+", chatMessage: "+chatMessage);
            return;
        }

        //能走到这个位置的是别人发送的送给自己的活动类型图片消息
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);

        // Returning here keeps the database row as well as any files.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(logTag,"LivePhotoMsgDeleteStragety imTextMsg == null || imTextMsg.getNewContent() == null. chatMessage:" +
                    ""+chatMessage);
            return;
        }

        //转化为活动照片类型
        ImLivePhotoMsg imLivePhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImLivePhotoMsg.class);
        if (imLivePhotoMsg == null) {
            LogUtil.i(logTag,"LivePhotoMsgDeleteStragety imLivePhotoMsg == null. chatMessage:" + chatMessage);
            return;
        }

        ImVideoMsg imVideoMsg = imLivePhotoMsg.getVideoMsg();
        if (imVideoMsg == null) {
            LogUtil.i(logTag,"LivePhotoMsgDeleteStragety imVideoMsg == null. chatMessage:" + chatMessage);
            return;
        }

        // These flags start as true, so a file that is absent counts as deleted and does not block
        // deleting the row.
        boolean deleteThumnailResult = true;
        boolean deleteVideoResult = true;

        //删除安全区下载的缩略图
        String thumnailPath = imLivePhotoMsg.getLocalPath();
        if (FileUtils.isFileExists(thumnailPath)) {
            deleteThumnailResult = FileUtils.deleteFile(thumnailPath);
        }

        //删除安全区下载的小视频
        String videoPath = imVideoMsg.getLocalVideoPath();
        boolean localVideoExists;
        // An empty path counts as absent and is not checked on the file system.
        if (TextUtils.isEmpty(videoPath)){
            localVideoExists = false;
        } else {
            localVideoExists = FileUtils.isFileExists(videoPath);
        }

        // Fallback lookup: the cache path plus the transfer key. If transfer is null, videoPath
        // keeps its original value.
        if (!localVideoExists) {
            CloudFileResource video = imVideoMsg.getTransfer();
            if (video != null) {
                videoPath = ChatFileManager.getLivePhotoCachePath() + video.getKey();
                localVideoExists = FileUtils.isFileExists(videoPath);
                if (!localVideoExists) {
                    // With the cache file also absent, videoPath becomes the transfer's download
                    // URL, and the existence check below decides whether anything is deleted.
                    videoPath = imVideoMsg.getTransfer().getDownloadUrl();
                }
            }
        }
        if (FileUtils.isFileExists(videoPath)) {
            deleteVideoResult = FileUtils.deleteFile(videoPath);
        }

        // The database row is deleted inside this log call. The && runs deleteConversationMessage
        // only when both file flags are true, so removing or changing this log line also changes
        // whether the row is deleted.
        LogUtil.i(logTag,"delete: deleteThumnailResult: "+deleteThumnailResult+", deleteVideoResult: "+deleteVideoResult+" msgDelResult: "+(deleteThumnailResult && deleteVideoResult?dbServe.deleteConversationMessage(chatMessage.getMsgId()):false)+", chatMessage： "+chatMessage);
    }
}
