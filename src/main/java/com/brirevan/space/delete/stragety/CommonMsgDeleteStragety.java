/*
 * A lazily built singleton that deletes a chat message's database row. For type 142 it also
 * removes a voice file whose name is the message id, placed inside the voice directory. Results
 * are only logged and never returned.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.Objects;

/**
 * 文件描述：一般消息删除策略
 */
public class CommonMsgDeleteStragety implements IChatMessageDeleteStrategy{
    private static final String logTag = "CommonMsgDeleteStragety";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile IChatMessageDeleteStrategy instance;

    public static IChatMessageDeleteStrategy getInstance(){
        if (instance == null) {
            synchronized (CommonMsgDeleteStragety.class) {
                if(instance == null){
                    instance = new CommonMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    private CommonMsgDeleteStragety(){}

    @Override
    public void deleteMessage(Context context, DbChatMessage chatMessage) {
        // The row is deleted first, and the audio step below runs even when this deletion fails.
        boolean msgDelResult = DBServeImpl.getInstance(context).deleteConversationMessage(chatMessage.getMsgId());

        // Only type 142 has a voice file removed here.
        if (Objects.equals(142, chatMessage.getMsgType())) {
            deleteAudioFile(chatMessage);
        }
        LogUtil.i(logTag,"delete: msgDelResult: "+msgDelResult+", "+chatMessage);
    }

    private void deleteAudioFile(DbChatMessage chatMessage) {
        // The path is the voice directory followed directly by the message id, with no separator
        // or extension added.
        String voicePath = ChatFileManager.getVoiceDir() + chatMessage.getMsgId();
        if(FileUtils.isFileExists(voicePath)){
            boolean result = FileUtils.deleteFile(voicePath);
            LogUtil.i(logTag, "deleteAudioFile result = " + result);
        }
    }
}
