/*
 * A singleton that deletes shared-photo messages. The database row is always deleted first. Then
 * the content is parsed into ImPhotoMsg, and a null result ends the work with the local file kept.
 * A self-sent message whose path is outside the share folder also keeps its file. In every other
 * case the sensitive-photo record is removed by source key and the local path is deleted.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 * 文件描述：分享消息删除策略
 */
public class ShareMsgDeleteStragety implements IChatMessageDeleteStrategy{
    private static final String shareTag = "share";
    /**
     * Built once at class load: the root path, then "weichat", then "share", each followed by the
     * file separator.
     */
    private static final String shareDir = FolderManager.getInstance().getRootPath()+"weichat"+File.separator+shareTag+File.separator;
    private static volatile IChatMessageDeleteStrategy instance;

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            // Locks on VideoMsgDeleteStragety.class, the same monitor that class uses in its own
            // getInstance.
            synchronized (VideoMsgDeleteStragety.class) {
                if(instance == null) {
                    instance = new ShareMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);
        // The row is deleted before any parsing, so every early return below still removes it. The
        // result is not checked.
        dbServe.deleteConversationMessage(chatMessage.getMsgId());

        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);
        // Returning here keeps the file even though the row is already gone.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i("ShareMsgDeleteStragety","ShareMsgDeleteStragety imTextMsg == null || imTextMsg.getNewContent() == null. " +
                    "chatMessage:" + chatMessage);
            return;
        }

        //转化为图片消息类型
        ImPhotoMsg imPhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImPhotoMsg.class);
        if (imPhotoMsg == null) {
            LogUtil.i("ShareMsgDeleteStragety","ShareMsgDeleteStragety imPhotoMsg == null. chatMessage:" + chatMessage);
            return;
        }

        //删除分享图片
        String thumnailPath = imPhotoMsg.getLocalPath();
        //自己发送且图片路径不包含share文件夹的不删除
        if (chatMessage.isSelfSend() && (thumnailPath == null || !thumnailPath.contains(shareDir))) {
            LogUtil.d("ShareMsgDeleteStragety","self send and not share folder! ");
            return;
        }

        //得到文件的key
        String fileKey = null;
        // The key comes from the source resource; the sensitive-photo record is skipped when the
        // key is empty or the service is missing.
        if (imPhotoMsg.getSource() != null) {
            fileKey = imPhotoMsg.getSource().getKey();
        }
        if(!TextUtils.isEmpty(fileKey)){
            ISafetyDataService service = XtcRouter.getService(ISafetyDataService.class);
            //删除敏感图片记录
            if (service != null) {
                service.removeSexyPhotoRecord(fileKey);
            }
        }
        // Called without an existence check, and the result is ignored.
        FileUtils.deleteFile(thumnailPath);
    }
}
