/*
 * Measures and cleans the chat voice directory as one link of a handler chain. Files are matched
 * by name alone: a type 100 message keeps the file whose path is the voice directory followed by
 * the message id. Every other listed file stays true in the map given to the inherited cleanup.
 * Control then passes to the next handler whether or not the folder had files.
 */
package com.brirevan.space.delete.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.space.delete.handler.abstracts.AbstractChatDeleteSpaceHandler;

import java.io.File;
import java.util.HashMap;

public class VoiceChatDeleteSpaceHandler extends AbstractChatDeleteSpaceHandler {

    public static final String TAG = "ChatDeleteSpace_VoiceChatDeleteSpaceHandler";

    public static final float THRESHOLD = 0.2f;

    /**
     * -1 means not yet measured; once freeSpace(true) fills it, the value is reused even if the
     * folder changes.
     */
    private long cachedSize = -1;

    private String voiceDir;

    public VoiceChatDeleteSpaceHandler(Context context, DeleteMessageOrFileFinishCallBack deleteMessageFinishCallBack) {
        super(context.getApplicationContext(), deleteMessageFinishCallBack);
        this.voiceDir = ChatFileManager.getVoiceDir();
    }

    @Override
    public long getSpaceUsed() {
        // Measured directly instead of through freeSpace, so the chain total is never the stored
        // value.
        deletedSpace = getVoiceDirSize();
        LogUtil.i(TAG, "getVoiceCacheDirOccupy size:" + (deletedSpace / 1024) + " KB");
        AbstractChatDeleteSpaceHandler nextHandler = getNextHandler();
        if (nextHandler == null) {
            return deletedSpace;
        } else {
            return deletedSpace + nextHandler.getSpaceUsed();
        }
    }

    @Override
    public long freeSpace(boolean cached) {
        if (cached) {
            if (cachedSize == -1) {
                cachedSize = getVoiceDirSize();
            }
            return cachedSize;
        } else {
            return getVoiceDirSize();
        }
    }

    @Override
    public boolean executeOverSpaceDelete() {
        return deleteMessagesOverSpace(100, THRESHOLD);
    }

    @Override
    public boolean executeNotUseDelete() {
        final HashMap<String, Boolean> existMap = new HashMap<>();
        File[] files1 = new File(voiceDir).listFiles();
        if (files1 != null && files1.length > 0) {
            for (File file : files1) {
                existMap.put(file.getAbsolutePath(), true);
            }
        }

        if (existMap.size() > 0) {
            deleteRedundantFilesAndMessages(existMap, 100, new FilterMessageExistMappingCallBack() {
                @Override
                public void onMessageMatched(DbChatMessage message) {

                    // The key is plain concatenation, so it matches only when it equals a listed
                    // absolute path; for example, a directory string /x/voice/ and id 123 give
                    // /x/voice/123.
                    if (message.getMsgType() == 100 &&
                            existMap.get(ChatFileManager.getVoiceDir() + message.getMsgId()) != null) {
                        existMap.put(ChatFileManager.getVoiceDir() + message.getMsgId(), false);
                    }
                }
            });

        } else {
            LogUtil.d(TAG, "语音文件夹下无文件");
        }

        return startNextDeleteNotUse();
    }

    /**
     * Reads the directory from ChatFileManager instead of the field; an empty path counts as zero
     * bytes.
     */
    private long getVoiceDirSize() {
        String voiceDir = ChatFileManager.getVoiceDir();
        if (TextUtils.isEmpty(voiceDir)) {
            return 0;
        }
        long size = StorageUtil.getFolderSize(voiceDir);
        LogUtil.i(TAG, "getVoiceCacheDirOccupy size:" + (size / 1024) + " KB");
        return size;
    }

}
