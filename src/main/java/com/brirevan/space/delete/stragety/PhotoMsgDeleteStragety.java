/*
 * A singleton that deletes photo messages. A message the user sent loses only its database row. A
 * received message is parsed into ImTextMsg and then into ImPhotoMsg, and a null at either step
 * keeps everything. For a received photo, its sensitive-photo record is removed by source key, the
 * local file is deleted, and the row is deleted only if the file was removed or was not there.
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

/**
 * 文件描述：文件类型消息删除策略
 */
public class PhotoMsgDeleteStragety implements IChatMessageDeleteStrategy{
    private static final String logTag = "PhotoMsgDeleteStragety";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile IChatMessageDeleteStrategy instance;

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            synchronized (PhotoMsgDeleteStragety.class) {
                if(instance == null) {
                    instance = new PhotoMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    private PhotoMsgDeleteStragety(){}

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);

        //自己发送的文件消息，只需要删除文本消息
        if (chatMessage.isSelfSend()) {
            // The local file of a self-sent photo is kept.
            boolean msgDelResult = dbServe.deleteConversationMessage(chatMessage.getMsgId());
            LogUtil.i(logTag,"delete: msgDelResult: "+msgDelResult+", chatMessage: "+chatMessage);
            return;
        }

        // The message bytes are decoded with the platform default charset.
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);
        // Returning here keeps both the row and the file.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(logTag,"VideoMsgDeleteStragety imTextMsg == null || imTextMsg.getNewContent() == null. " +
                    "chatMessage:" + chatMessage);
            return;
        }

        //将消息体转化成图片消息对象
        ImPhotoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImPhotoMsg.class);
        if (imVideoMsg == null) {
            LogUtil.i(logTag,"VideoMsgDeleteStragety imVideoMsg == null. chatMessage:" + chatMessage);
            return;
        }

        //得到文件的key
        String fileKey = null;
        // The key comes from the photo's source resource; when source is null the key stays null.
        if (imVideoMsg.getSource() != null) {
            fileKey = imVideoMsg.getSource().getKey();
        }
        // The record is removed only when there is a non-empty key and the routed service is
        // available. This happens before the file is deleted and whatever that deletion returns.
        if(!TextUtils.isEmpty(fileKey)){
            ISafetyDataService service = XtcRouter.getService(ISafetyDataService.class);
            //删除敏感图片记录
            if (service != null) {
                service.removeSexyPhotoRecord(fileKey);
            }
        }

        // true by default, so a missing file does not block deleting the row.
        boolean deleteFileResult = true;

        //删除文件
        String filePath = imVideoMsg.getLocalPath();
        if(FileUtils.isFileExists(filePath)){
            deleteFileResult = FileUtils.deleteFile(filePath);
        }

        // Because of the short circuit, the row is deleted only after the file deletion succeeded
        // or was skipped.
        boolean msgDelResult = deleteFileResult && dbServe.deleteConversationMessage(chatMessage.getMsgId());
        LogUtil.i(logTag,"delete: fileDelResult: "+deleteFileResult+", msgDelResult: "+msgDelResult+", "+imVideoMsg);

    }
}
