/*
 * Measures and cleans three video folders as one link of a handler chain: sent, received and
 * thumbnails. Sizes are the sum of the three folders, measured fresh in getSpaceUsed and kept
 * after the first measurement in freeSpace(true). executeNotUseDelete runs one pass per folder and
 * reuses a single map. Each pass loads the folder's file paths as true, lets markUsedFiles set the
 * referenced paths to false, hands the map to the inherited cleanup with type 104, and then clears
 * the map. After the three passes, control moves to the next handler.
 */
package com.brirevan.space.delete.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.space.delete.handler.abstracts.AbstractChatDeleteSpaceHandler;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.HashMap;

public class VideoChatDeleteSpaceHandler extends AbstractChatDeleteSpaceHandler {

    public static final String TAG = "ChatDeleteSpace_VideoChatDeleteSpaceHandler";

    public static final float THRESHOLD = 0.5f;

    public static final String VIDEO_SUFFIX = ".mp4";

    public static final String PDL_SUFFIX = ".pdl";

    /**
     * -1 means not yet measured; after the first freeSpace(true) call the stored sum is returned
     * unchanged.
     */
    private long cachedSize = -1;

    private String sendDir;

    private String receiveDir;

    private String thumbnailDir;


    public VideoChatDeleteSpaceHandler(Context context, DeleteMessageOrFileFinishCallBack deleteMessageFinishCallBack) {
        super(context.getApplicationContext(), deleteMessageFinishCallBack);
        this.sendDir = ChatFileManager.getVideoDir(true);
        this.receiveDir = ChatFileManager.getVideoDir(false);
        this.thumbnailDir = ChatFileManager.getVideoThumnailDir();
    }

    @Override
    public long getSpaceUsed() {
        // Always a fresh measurement, so the chain total reflects the disk at call time rather
        // than the stored value.
        deletedSpace = freeSpace(false);
        LogUtil.i(TAG, "getVideoChatCacheDirOccupy size:" + (deletedSpace / 1024) + " KB");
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
                // Sum of the three folders, each counted as zero when its path is empty; for
                // example, 40 MB sent plus 60 MB received plus 2 MB of thumbnails stores 102 MB.
                cachedSize = getSendDirSize() + getReceiveDirSize() + getThumbnailDirSize();
            }
            return cachedSize;
        } else {
            return getSendDirSize() + getReceiveDirSize() + getThumbnailDirSize();
        }
    }

    @Override
    public boolean executeOverSpaceDelete() {
        return deleteMessagesOverSpace(104, THRESHOLD);
    }

    @Override
    public boolean executeNotUseDelete() {
        final HashMap<String, Boolean> existMap = new HashMap<>();

        // 删除发送文件夹下的视频文件
        File[] files1 = new File(sendDir).listFiles();
        if (files1 != null && files1.length > 0) {
            for (File file : files1) {
                existMap.put(file.getAbsolutePath(), true);
            }
        }

        if (existMap.size() > 0) {
            deleteRedundantFilesAndMessages(existMap, 104, new FilterMessageExistMappingCallBack() {
                @Override
                public void onMessageMatched(DbChatMessage message) {
                    // Sent pass: only messages the user sent can keep a file here, and no .pdl
                    // companion is looked for.
                    boolean includePdl = false;
                    boolean isThumbnail = false;
                    boolean isSelfSend = true;
                    markUsedFiles(message, existMap, includePdl, isThumbnail, isSelfSend);
                }
            });

        } else {
            LogUtil.d(TAG, "发送视频文件夹下无文件");
        }
        // The map is reused, so it must be emptied before the next folder is listed, or entries
        // from the sent folder would be handed to the received pass as well.
        existMap.clear();

        // 删除接收文件夹下的视频文件
        File[] files2 = new File(receiveDir).listFiles();
        if (files2 != null && files2.length > 0) {
            for (File file : files2) {
                existMap.put(file.getAbsolutePath(), true);
            }
        }

        if (existMap.size() > 0) {
            deleteRedundantFilesAndMessages(existMap, 104, new FilterMessageExistMappingCallBack() {
                @Override
                public void onMessageMatched(DbChatMessage message) {
                    // Received pass: only messages from others count, and the .pdl file beside
                    // each referenced video is kept too.
                    boolean includePdl = true;
                    boolean isThumbnail = false;
                    boolean isSelfSend = false;
                    markUsedFiles(message, existMap, includePdl, isThumbnail, isSelfSend);
                }
            });

        } else {
            LogUtil.d(TAG, "接收视频文件夹下无文件");
        }
        existMap.clear();

        // 删除缩略图文件夹下的文件
        File[] thumnailFiles = new File(thumbnailDir).listFiles();
        if (thumnailFiles != null && thumnailFiles.length > 0) {
            for (File file : thumnailFiles) {
                existMap.put(file.getAbsolutePath(), true);
            }
        }

        if (existMap.size() > 0) {
            deleteRedundantFilesAndMessages(existMap, 104, new FilterMessageExistMappingCallBack() {
                @Override
                public void onMessageMatched(DbChatMessage message) {
                    // Thumbnail pass: type and direction are not checked, so any parsed message
                    // whose thumbnail path is in the map keeps that file.
                    boolean includePdl = false;
                    boolean isThumbnail = true;
                    boolean isSelfSend = false;
                    markUsedFiles(message, existMap, includePdl, isThumbnail, isSelfSend);
                }
            });

        } else {
            LogUtil.d(TAG, "视频缩略图文件夹没有文件");
        }

        // Runs whether or not any of the folders held files.
        return startNextDeleteNotUse();
    }

    /**
     * Sets to false the map entries for files that a message still references; a null message or
     * unparsable JSON leaves the map unchanged.
     */
    private void markUsedFiles(DbChatMessage message, HashMap<String, Boolean> existMap, boolean includePdl,
            boolean isThumbnail, boolean isSelfSend) {

        if (message == null) {
            return;
        }

        ImVideoMsg imVideoMsg = parseVideoMsg(message);

        if (imVideoMsg == null) {
            return;
        }

        if (isThumbnail) {
            if (existMap.get(imVideoMsg.getLocalThumbnailPath()) != null) {
                existMap.put(imVideoMsg.getLocalThumbnailPath(), false);
            }
        } else {
            // True when the message direction matches the folder being scanned; for example,
            // isSelfSend false with a received message gives true.
            boolean isTargetSelfSend = (isSelfSend == message.isSelfSend());
            if (message.getMsgType() == 104 && isTargetSelfSend) {
                String videoPath = imVideoMsg.getLocalVideoPath();
                if (!TextUtils.isEmpty(videoPath) && existMap.get(videoPath) != null) {
                    existMap.put(videoPath, false);
                    if (includePdl) {
                        StringBuilder stringBuilder = new StringBuilder(videoPath);
                        // lastIndexOf finds the final .mp4, and replace cuts from there to the
                        // end, so a/b/clip.mp4 becomes a/b/clip.pdl; a path without .mp4 gets no
                        // companion.
                        int index = stringBuilder.lastIndexOf(VIDEO_SUFFIX);
                        if (index >= 0) {
                            String insetPDLPath = stringBuilder.replace(index, stringBuilder.length(), PDL_SUFFIX).toString();
                            if (existMap.get(insetPDLPath) != null) {
                                existMap.put(insetPDLPath, false);
                            }
                        }
                    }
                }
            } else {
                // Reached for a wrong type or direction; it only logs and leaves the map entry
                // unchanged.
                LogUtil.i(TAG, "videoSendPath :" + imVideoMsg.getLocalVideoPath() + " is not use");
            }
        }
    }


    /**
     * Decodes the stored bytes with the platform default charset, parses an outer JSON envelope,
     * then parses its new-content string as the video payload; a null at either stage returns
     * null.
     */
    private ImVideoMsg parseVideoMsg(DbChatMessage message) {
        String jsonMsg = new String(message.getMsg());
        ImTextMsg imTextMsg = JSONUtil.fromJson(jsonMsg, ImTextMsg.class);
        if (imTextMsg != null && imTextMsg.getMsgNewContent() != null) {
            ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
            if (imVideoMsg == null) {
                LogUtil.i(TAG, "deteFileByMessageData ： imVideoMsg == null");
                return null;
            } else {
                LogUtil.i(TAG, "messageConvertVideoMsg videoPath:" + imVideoMsg.getLocalVideoPath()
                        + " thumbnailPath" + imVideoMsg.getLocalThumbnailPath());
                return imVideoMsg;
            }
        } else {
            LogUtil.i(TAG, "deteFileByMessageData : imTextMsg == null || imTextMsg.getMsgNewContent() == null");
            return null;
        }
    }

    /**
     * An empty path counts as zero bytes instead of being measured.
     */
    private long getSendDirSize() {
        if (TextUtils.isEmpty(sendDir)) {
            return 0;
        }
        long size = StorageUtil.getFolderSize(sendDir);
        LogUtil.i(TAG, "getVideoSendCacheDirOccupy size:" + (size / 1024) + " KB");
        return size;
    }

    private long getReceiveDirSize() {
        if (TextUtils.isEmpty(receiveDir)) {
            return 0;
        }
        long size = StorageUtil.getFolderSize(receiveDir);
        LogUtil.i(TAG, "getVideoReceiveCacheDirOccupy size:" + (size / 1024) + " KB");
        return size;
    }

    private long getThumbnailDirSize() {
        if (TextUtils.isEmpty(thumbnailDir)) {
            return 0;
        }
        long size = StorageUtil.getFolderSize(thumbnailDir);
        LogUtil.i(TAG, "getVideoThumnailCacheDirOccupy size:" + (size / 1024) + " KB");
        return size;
    }

}
