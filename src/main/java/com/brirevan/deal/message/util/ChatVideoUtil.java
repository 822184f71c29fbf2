package com.brirevan.deal.message.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.common.data.constant.VideoRecordParamConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天视频相关：视频信息、缩略图、屏幕常亮、入口开关
 */
public class ChatVideoUtil {

    private static final String TAG = "ChatVideoUtil";

    private static final String MP4_SUFFIX = ".mp4";
    private static final String PDL_SUFFIX = ".pdl";
    private static final int THUMBNAIL_QUALITY = 80;

    /**
     * 视频文件名，不含目录和后缀
     */
    public static String getVideoName(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        String name = new File(videoPath).getName();
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(0, index) : name;
    }

    /**
     * 视频时长，单位毫秒；读取失败时为0
     */
    public static long getVideoLength(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoLength error: " + videoPath, e);
            return 0;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * 视频第一帧
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoThumbnail error: " + videoPath, e);
            return null;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * 取视频第一帧，按比例缩小到不超过给定宽高，按缩略图路径的后缀保存为webp、png或jpg
     *
     * @return 是否保存成功
     */
    public static boolean saveThumnail(String videoPath, String thumbnailPath, int maxWidth, int maxHeight) {
        Bitmap frame = getVideoThumbnail(videoPath);
        if (frame == null || TextUtils.isEmpty(thumbnailPath)) {
            LogUtil.w(TAG, "saveThumnail: no frame, videoPath = " + videoPath);
            return false;
        }
        Bitmap thumbnail = scaleToFit(frame, maxWidth, maxHeight);
        File file = new File(thumbnailPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.w(TAG, "saveThumnail: mkdirs failed " + parent);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean result = thumbnail.compress(getFormat(thumbnailPath), THUMBNAIL_QUALITY, out);
            LogUtil.d(TAG, "saveThumnail: " + thumbnailPath + ", result = " + result);
            return result;
        } catch (IOException e) {
            LogUtil.e(TAG, "saveThumnail error: " + thumbnailPath, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (thumbnail != frame) {
                thumbnail.recycle();
            }
            frame.recycle();
        }
    }

    /**
     * 下载视频缩略图到 dir/fileName
     */
    public static void saveThunmailAsync(Context context, String url, String dir, String fileName,
                                         ICloudManager.OnDownLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(-1, "thumbnail url is empty");
            }
            return;
        }
        ICloudService.downLoadForFile(context, url, dir, fileName, listener);
    }

    /**
     * 边下边播时的缓存文件路径：把最后一个.mp4及其后面的部分换成.pdl
     *
     * @return 路径中没有.mp4时为null
     */
    public static String getVideoPdlPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        int index = videoPath.lastIndexOf(MP4_SUFFIX);
        if (index < 0) {
            return null;
        }
        return videoPath.substring(0, index) + PDL_SUFFIX;
    }

    /**
     * 视频是否还能从云端获取：已上传并且有文件key
     */
    public static boolean isVideoValid(VideoMsg videoMsg) {
        return videoMsg != null && videoMsg.getSource() != null
                && !TextUtils.isEmpty(videoMsg.getSource().getKey());
    }

    /**
     * 会话对应的视频录制参数类型
     */
    public static int getRecordParamType(DbChatConversation conversation) {
        if (conversation != null && conversation.getConversationType() == 4) {
            return conversation.getGroupType() == 7
                    ? VideoRecordParamConstant.RecordParamType.TYPE_WATCH_SEND_TO_FAMILY
                    : VideoRecordParamConstant.RecordParamType.TYPE_WATCH_GROUP_CHAT;
        }
        if (conversation != null && conversation.getAccountType() == 1) {
            return VideoRecordParamConstant.RecordParamType.TYPE_WATCH_SEND_TO_WATCH;
        }
        return VideoRecordParamConstant.RecordParamType.TYPE_WATCH_SEND_TO_PHONE;
    }

    /**
     * 功能入口是否显示，由模块开关决定，默认不显示
     */
    public static boolean isEntryDisplayByInt(Context context, int switchId) {
        return isEntryDisplayByInt(context, switchId, false);
    }

    public static boolean isEntryDisplayByInt(Context context, int switchId, boolean defaultValue) {
        return ModuleSwitchUtil.isSwitchOpen(context, switchId, defaultValue);
    }

    public static void keepScreenOn(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void cancelKeepScreenOn(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static Bitmap scaleToFit(Bitmap source, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return source;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int dstWidth = Math.max(1, Math.round(width * scale));
        int dstHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(source, dstWidth, dstHeight, true);
    }

    @SuppressWarnings("deprecation")
    private static Bitmap.CompressFormat getFormat(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }
        return Bitmap.CompressFormat.WEBP;
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            LogUtil.e(TAG, "release retriever error", e);
        }
    }
}
