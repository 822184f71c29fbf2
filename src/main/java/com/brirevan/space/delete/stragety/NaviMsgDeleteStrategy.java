/*
 * A singleton that deletes navigation-picture messages. It parses the stored bytes into ImTextMsg
 * and then into ImNaviMsg, and returns with nothing deleted if either result is null. Otherwise it
 * deletes the local picture if there is one, and deletes the database row only when the picture
 * was removed or there was no picture file.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.im.ImNaviMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * @description: 导航图片消息删除
 */

public class NaviMsgDeleteStrategy implements IChatMessageDeleteStrategy{

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile IChatMessageDeleteStrategy instance;
    private static final String logTag = "NaviMsgDeleteStrategy";

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            synchronized (NaviMsgDeleteStrategy.class) {
                if(instance == null){
                    instance = new NaviMsgDeleteStrategy();
                }
            }
        }
        return instance;
    }

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);

        //通过数据库中字段转化为ImTextMsg对象
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);

        // Returning here keeps the row in the database.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(logTag,"NaviMsgDeleteStrategy imTextMsg == null || imTextMsg.getNewContent() == null. " +
                    "chatMessage:" + chatMessage);
            return;
        }

        //转化为导航图片对象
        ImNaviMsg imNaviMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImNaviMsg.class);
        if (imNaviMsg == null) {
            // This is logged at debug level, while the other failure paths log at info.
            LogUtil.d(logTag,"NaviMsgDeleteStrategy imNaviMsg == null. chatMessage:" + chatMessage);
            return;
        }

        //删除安全区下载的图片
        String localPicPath = imNaviMsg.getLocalPicPath();
        // true by default, so an empty path or a missing file still lets the row be deleted.
        boolean isPicDeleted = true;
        // The TextUtils here is the one in com.brirevan.log.util, not android.text.TextUtils.
        if (TextUtils.isEmpty(localPicPath)) {
            LogUtil.d(logTag,"NaviMsgDeleteStrategy localPicPic == null");
        } else if (FileUtils.isFileExists(localPicPath)) {
            LogUtil.d(logTag,"delete file");
            isPicDeleted = FileUtils.deleteFile(localPicPath);
        }
        boolean msgDelResult = false;
        // If the picture deletion fails, the row is kept so the message can be tried again later.
        if(isPicDeleted) {
            msgDelResult = dbServe.deleteConversationMessage(chatMessage.getMsgId());
        }

        // Logs the parsed ImNaviMsg, not the raw chatMessage.
        LogUtil.i(logTag,"delete: fileDelResult: "+ isPicDeleted +", msgDelResult: "+msgDelResult+", "+imNaviMsg);

    }
}
