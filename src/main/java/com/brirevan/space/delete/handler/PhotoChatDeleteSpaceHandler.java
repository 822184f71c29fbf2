/*
 * Measures and cleans the chat image directory as one link of a handler chain. getSpaceUsed adds
 * this folder's current size to the total from every following handler, and freeSpace returns
 * either a fresh size or a size measured once and kept. executeNotUseDelete marks each listed
 * image file that a type 105 message still references, hands the map to the inherited cleanup, and
 * then passes control to the next handler.
 */
package com.brirevan.space.delete.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.space.delete.handler.abstracts.AbstractChatDeleteSpaceHandler;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.HashMap;

public class PhotoChatDeleteSpaceHandler extends AbstractChatDeleteSpaceHandler {

    public static final String TAG = "ChatDeleteSpace_PhotoChatDeleteSpaceHandler";

    public static final float THRESHOLD = 0.2f;

    /**
     * -1 means not yet measured; once freeSpace(true) stores a size, that size is reused for the
     * life of this instance even if the files change.
     */
    private long cachedSize = -1;

    private String imageDir;

    public PhotoChatDeleteSpaceHandler(Context context, DeleteMessageOrFileFinishCallBack deleteMessageFinishCallBack) {
        super(context.getApplicationContext(), deleteMessageFinishCallBack);
        this.imageDir = ChatFileManager.getImageDir();
    }

    @Override
    public long getSpaceUsed() {
        // Always a fresh measurement, and each next handler adds its own the same way, so 300 KB
        // here plus 500 KB downstream returns 800 KB.
        deletedSpace = freeSpace(false);
        LogUtil.i(TAG, "getPhotoChatCacheDirOccupy size:" + (deletedSpace / 1024) + " KB");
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
                cachedSize = getImageDirSize();
            }
            return cachedSize;
        } else {
            return getImageDirSize();
        }
    }

    @Override
    public boolean executeOverSpaceDelete() {
        return deleteMessagesOverSpace(105, THRESHOLD);
    }

    @Override
    public boolean executeNotUseDelete() {
        // Every file in the image folder starts as true under its absolute path; the callback sets
        // referenced files to false, so true is left only on files that no matched message points
        // at.
        final HashMap<String, Boolean> existMap = new HashMap<>();
        File[] files1 = new File(imageDir).listFiles();
        if (files1 != null && files1.length > 0) {
            for (File file : files1) {
                existMap.put(file.getAbsolutePath(), true);
            }
        }

        if (existMap.size() > 0) {
            deleteRedundantFilesAndMessages(existMap, 105, new FilterMessageExistMappingCallBack() {
                @Override
                public void onMessageMatched(DbChatMessage message) {

                    ImPhotoMsg imPhotoMsg = parseImageMsg(message);
                    if (imPhotoMsg == null) {
                        return;
                    }

                    // Only paths already in the map are set to false, so a message that points
                    // outside the folder never adds an entry.
                    if (message.getMsgType() == 105 &&
                            existMap.get(imPhotoMsg.getLocalPath()) != null) {

                        existMap.put(imPhotoMsg.getLocalPath(), false);
                    }
                }
            });

        } else {
            LogUtil.d(TAG, "图片文件夹下无文件");
        }

        // Reached even when the folder is empty, so later handlers still run.
        return startNextDeleteNotUse();
    }

    private ImPhotoMsg parseImageMsg(DbChatMessage message) {
        String jsonMsg = new String(message.getMsg());
        ImTextMsg imTextMsg = JSONUtil.fromJson(jsonMsg, ImTextMsg.class);
        if (imTextMsg != null && imTextMsg.getMsgNewContent() != null) {
            ImPhotoMsg imPhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImPhotoMsg.class);
            if (imPhotoMsg == null) {
                LogUtil.i(TAG, "deteFileByMessageData ： imVideoMsg == null");
                return null;
            }
            return imPhotoMsg;
        } else {
            LogUtil.i(TAG, "deteFileByMessageData : imTextMsg == null || imTextMsg.getMsgNewContent() == null");
            return null;
        }
    }

    /**
     * Reads the directory from ChatFileManager on every call instead of using the field; an empty
     * path counts as zero bytes.
     */
    private long getImageDirSize() {
        String imageDir = ChatFileManager.getImageDir();
        if (TextUtils.isEmpty(imageDir)) {
            return 0;
        }
        long size = StorageUtil.getFolderSize(imageDir);
        LogUtil.i(TAG, "getPhotoCacheDirOccupy size:" + (size / 1024) + " KB");
        return size;
    }
}
