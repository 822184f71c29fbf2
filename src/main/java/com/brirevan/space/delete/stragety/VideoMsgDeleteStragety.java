/*
 * A singleton that deletes video messages. It parses the stored bytes into ImTextMsg and then into
 * ImVideoMsg, and a null result keeps everything. It then removes the sensitive-photo record keyed
 * by the video's icon. Album videos lose their row at once and, for types 127 and 135 only, their
 * local thumbnail, while the video file stays. Other videos lose the thumbnail, the video, and a
 * sibling .pdl file, and the row goes only when all three deletions succeed or find nothing to
 * delete.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 文件描述：视频类型消息删除策略
 */
public class VideoMsgDeleteStragety implements IChatMessageDeleteStrategy{
    private static final String logTag = "VideoMsgDeleteStragety";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile IChatMessageDeleteStrategy instance;

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            synchronized (VideoMsgDeleteStragety.class) {
                if(instance == null) {
                    instance = new VideoMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    private VideoMsgDeleteStragety(){}

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);

        // The message bytes are decoded with the platform default charset.
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);
        // Returning here keeps the row and all files.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(logTag,"VideoMsgDeleteStragety imTextMsg == null || imTextMsg.getNewContent() == null. " +
                    "chatMessage:" + chatMessage);
            return;
        }

        //将消息体转化成视频消息对象
        ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
        if (imVideoMsg == null) {
            LogUtil.i(logTag,"VideoMsgDeleteStragety imVideoMsg == null. chatMessage:" + chatMessage);
            return;
        }

        //得到文件的key
        String fileKey = null;
        // The key comes from the icon resource, not from a source resource as in the photo
        // strategy.
        if (imVideoMsg.getIcon() != null) {
            fileKey = imVideoMsg.getIcon().getKey();
        }
        // The record is removed only with a non-empty key and an available service, and before any
        // file or row is deleted.
        if(!TextUtils.isEmpty(fileKey)){
            ISafetyDataService service = XtcRouter.getService(ISafetyDataService.class);
            //删除敏感图片记录
            if (service != null) {
                service.removeSexyPhotoRecord(fileKey);
            }
        }
        if(imVideoMsg.isFromAlbum()){
            // For album videos the row is deleted right away, whatever happens to the thumbnail.
            boolean msgDelResult = dbServe.deleteConversationMessage(chatMessage.getMsgId());
            // false by default in this branch, so a logged false can also mean no attempt was
            // made.
            boolean deleteThumnailResult = false;
            // Only album videos of type 127 or 135 have their thumbnail removed.
            if(chatMessage.getMsgType() == 127 || chatMessage.getMsgType() == 135){
                String thumbnailPath = imVideoMsg.getLocalThumbnailPath();
                if(FileUtils.isFileExists(thumbnailPath)){
                    deleteThumnailResult = FileUtils.deleteFile(thumbnailPath);
                }
            }
            LogUtil.i(logTag,"delete: result: "+msgDelResult+", deleteThumbnailResult: "+deleteThumnailResult+
                    ", chatMessage: "+chatMessage);

        } else {

            // These flags start as true, so missing files count as deleted and do not block
            // deleting the row.
            boolean deleteThumnailResult = true;
            boolean deleteVideoResult = true;
            boolean deletePdlResult = true;

            //删除文件
            String thumbnailPath = imVideoMsg.getLocalThumbnailPath();
            String videoPath = imVideoMsg.getLocalVideoPath();
            String pdlPath = null;
            // Builds the .pdl path by replacing everything from the last ".mp4" to the end.
            // "/a/clip.mp4" becomes "/a/clip.pdl", and "/a/x.mp4/y" becomes "/a/x.pdl". A path
            // without ".mp4" leaves pdlPath null.
            if(!TextUtils.isEmpty(videoPath)){
                StringBuilder pdlPathBuilder = new StringBuilder(videoPath);
                int index = videoPath.lastIndexOf(".mp4");
                if(index >= 0){
                    pdlPathBuilder.replace(index,videoPath.length(),".pdl");
                    pdlPath = pdlPathBuilder.toString();
                }
            }

            if (FileUtils.isFileExists(thumbnailPath)) {
                deleteThumnailResult = FileUtils.deleteFile(thumbnailPath);
            }

            if(FileUtils.isFileExists(videoPath)){
                deleteVideoResult = FileUtils.deleteFile(videoPath);
            }

            if(FileUtils.isFileExists(pdlPath)){
                deletePdlResult = FileUtils.deleteFile(pdlPath);
            }

            boolean ret = deleteThumnailResult && deleteVideoResult && deletePdlResult;
            // The row is deleted only when the thumbnail, the video and the .pdl file all report
            // success; otherwise the message stays in the database.
            boolean msgDelResult = ret?dbServe.deleteConversationMessage(chatMessage.getMsgId()):false;
            LogUtil.i(logTag,"delete: deleteThumbnailResult: "+deleteThumnailResult+
                    ", deleteVideoResult: "+deleteVideoResult+
                    ", deletePDLResult: "+deletePdlResult+
                    ", msgDelResult: "+msgDelResult+
                    ", chatMessage： "+chatMessage);

        }

    }
}
