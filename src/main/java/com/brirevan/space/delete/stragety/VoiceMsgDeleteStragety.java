/*
 * Deletes a voice chat message by removing its audio file, located at the voice directory path
 * joined with the message id, and then removing its database row. The database row is removed only
 * when no file existed or the file was deleted successfully, and both results are logged together
 * with the message.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

public class VoiceMsgDeleteStragety implements IChatMessageDeleteStrategy{

    private static final String TAG = "VoiceMsgDeleteStragety";

    private static volatile IChatMessageDeleteStrategy instance;

    private VoiceMsgDeleteStragety() {
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create at most
     * one instance.
     */
    public static IChatMessageDeleteStrategy getInstance() {
        if (instance == null) {
            synchronized (VoiceMsgDeleteStragety.class) {
                if (instance == null) {
                    instance = new VoiceMsgDeleteStragety();
                }
            }
        }
        return instance;
    }

    @Override
    public void deleteMessage(Context context, DbChatMessage dbChatMessage) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);
        // Starts true so that a message whose file is already gone still has its row deleted.
        boolean deleteFileResult = true;
        if (FileUtils.isFileExists(ChatFileManager.getVoiceDir() + dbChatMessage.getMsgId())) {
            deleteFileResult = FileUtils.deleteFile(ChatFileManager.getVoiceDir() + dbChatMessage.getMsgId());
        }

        // Short-circuit: if the file deletion failed, deleteConversationMessage is never called,
        // the row stays and msgDelResult is logged as false.
        boolean msgDelResult = deleteFileResult && dbServe.deleteConversationMessage(dbChatMessage.getMsgId());

        LogUtil.i(TAG, "delete: deleteFileResult: " + deleteFileResult + ", msgDelResult: "
                + msgDelResult + ", " + dbChatMessage);
    }

}
