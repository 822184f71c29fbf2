package com.brirevan.data.emoji.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;

/**
 * Passes image paths to the emoticon content provider for updating and querying, and notifies one
 * static listener with the file name when an update succeeds on an image file. checkEmoticonAsync
 * does this on a background thread; checkMessageEmoticon does it on the caller's thread for
 * photo-bearing chat messages. Both check methods return early when the provider is unavailable.
 */
public class EmoticonDataUtil {

    private static final String TAG = "EmoticonDataUtil";

    /**
     * Single static slot: setting a listener replaces the previous one, and null turns
     * notifications off.
     */
    private static IllegalUpdate illegalUpdateListener;

    public static void checkEmoticonAsync(final Context context, final String path){
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (!EmoticonProviderUtil.isProviderAvailable(context)){
                    return;
                }
                processEmoticon(path, context);
            }
        });
    }

    public static void setIllegalUpdateListener(IllegalUpdate listener) {
        illegalUpdateListener = listener;
    }

    private static boolean processEmoticon(String path, Context context) {
        boolean success = false;
        CameraEmoticonBean emoticonBean = new CameraEmoticonBean();
        emoticonBean.setEmoticonPath(path);
        try {
            success = EmoticonProviderUtil.updateEmoticon(context, emoticonBean);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        // The listener gets only the file name, e.g. "/a/b/x.png" gives "x.png", and only when the
        // file decodes as a supported image.
        if (success && illegalUpdateListener != null && isImageFile(path)) {
            String emoticonName = new File(path).getName();
            illegalUpdateListener.emoticonIllegalUpdate(emoticonName);
        }
        return success;
    }

    /**
     * 检查图片消息中的表情
     */
    public static void checkMessageEmoticon(DbChatMessage chatMessage, Context context) {
        if (chatMessage == null || !EmoticonProviderUtil.isProviderAvailable(context)) {
            return;
        }
        int msgType = chatMessage.getMsgType();
        // Only message types 105, 121 and 131 are inspected; all others are ignored.
        if (msgType != 105 && msgType != 121
                && msgType != 131) {
            return;
        }
        // The body is decoded with the platform default charset and then parsed twice: first as an
        // ImTextMsg, then its new-content string as a PhotoMsg.
        String msgString = new String(chatMessage.getMsg());
        ImTextMsg textMsg = JSONUtil.fromJson(msgString, ImTextMsg.class);
        // Skips a body that does not parse to an ImTextMsg.
        if (textMsg == null) {
            return;
        }
        PhotoMsg photoMsg = JSONUtil.fromJson(textMsg.getMsgNewContent(), PhotoMsg.class);
        if (photoMsg != null && photoMsg.getLocalPath() != null) {
            String imgPath = photoMsg.getLocalPath();
            // The update result is discarded here; only the listener sees success.
            processEmoticon(imgPath, context);
        }
    }

    public static CameraEmoticonBean getEmoticonBean(Context context, final String path) {
        if (!TextUtils.isEmpty(path) && isImageFile(path)) {
            // The lookup key is the file name alone; the directory part of the path is not used.
            return EmoticonProviderUtil.queryEmoticon(context, new File(path).getName());
        }
        return null;
    }

    public static boolean insertEmoticon(Context context, final CameraEmoticonBean emoticonBean) {
        return EmoticonProviderUtil.insertEmoticon(context, emoticonBean);
    }

    public static boolean isImageFile(String path) {
        if(android.text.TextUtils.isEmpty(path)) return false;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the header is decoded, so the MIME type is read without allocating pixels; an
            // unreadable file leaves outMimeType null and gives false.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if ("image/jpg".equals(opts.outMimeType) || "image/png".equals(opts.outMimeType) ||
                    "image/gif".equals(opts.outMimeType) || "image/jpeg".equals(opts.outMimeType) ||
                    "image/bmp".equals(opts.outMimeType) || "image/webp".equals(opts.outMimeType)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

}
