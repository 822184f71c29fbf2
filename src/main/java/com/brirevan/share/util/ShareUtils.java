/*
 * Turns parsed share messages into platform launches, plus two small helpers used around sharing.
 * App shares are copied field by field into a StartShareAppMsg, serialized to JSON and sent as a
 * broadcast. Web shares are copied into a StartShareWebMsg, serialized, and passed as an extra to
 * one of two web activities started in a new task. The helpers produce a random token and write
 * raw image bytes to a uniquely named file in the chat image directory. All methods are static and
 * keep no state between calls.
 */
package com.brirevan.share.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.share.model.bean.StartShareAppMsg;
import com.brirevan.share.model.bean.StartShareWebMsg;
import com.brirevan.share.view.ShareWebActivity;
import com.brirevan.share.view.SinglePShareWebActivity;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {
    private static final String TAG = "Share_" + ShareUtils.class.getSimpleName();

    /**
     * Copies the message into a StartShareAppMsg and broadcasts it under com.brirevan.share.start.app
     * instead of starting an activity. A null shareAppMsg throws NullPointerException at the first
     * getter.
     */
    public static void startApp(Context context, ShareAppMsg shareAppMsg) {
        // Only the eight fields listed below are carried over into the broadcast payload.
        StartShareAppMsg startShareAppMsg = new StartShareAppMsg();
        startShareAppMsg.setAction(shareAppMsg.getAction());
        startShareAppMsg.setAppName(shareAppMsg.getAppName());
        startShareAppMsg.setDesc(shareAppMsg.getDesc());
        startShareAppMsg.setExtInfo(shareAppMsg.getExtInfo());
        startShareAppMsg.setPackageName(shareAppMsg.getPackageName());
        startShareAppMsg.setTransaction(shareAppMsg.getTransaction());
        startShareAppMsg.setTargetClass(shareAppMsg.getTargetClass());
        startShareAppMsg.setTargetPackage(shareAppMsg.getTargetPackage());

        Intent intent = new Intent();
        intent.setAction("com.brirevan.share.start.app");
        // This method always sends type 1. The info extra carries the whole copied message as one
        // JSON string.
        intent.putExtra("com.brirevan.share.start.app.type", 1);
        intent.putExtra("com.brirevan.share.start.app.info", JSONUtil.toJSON(startShareAppMsg));

        LogUtil.d(TAG, "start share app!");
        context.sendBroadcast(intent);
    }

    /**
     * Copies the url and args that the app path lacks, and starts an activity rather than
     * broadcasting. A null message fails at the first getter.
     */
    public static void startWeb(Context context, ShareWebMsg shareWebMsg) {

        StartShareWebMsg startShareWebMsg = new StartShareWebMsg();
        startShareWebMsg.setAppName(shareWebMsg.getAppName());
        startShareWebMsg.setDesc(shareWebMsg.getDesc());
        startShareWebMsg.setExtInfo(shareWebMsg.getExtInfo());
        startShareWebMsg.setPackageName(shareWebMsg.getPackageName());
        startShareWebMsg.setTransaction(shareWebMsg.getTransaction());
        startShareWebMsg.setUrl(shareWebMsg.getUrl());
        startShareWebMsg.setArgs(shareWebMsg.getArgs());

        LogUtil.d(TAG, "url" + startShareWebMsg.getUrl());

        Intent intent;
        // The target activity depends on LaunchWebViewUtil.isWebViewInOtherProcess(). Both activities receive the same
        // extra.
        if (LaunchWebViewUtil.isWebViewInOtherProcess()) {
            intent = new Intent(context, ShareWebActivity.class);
        } else {
            intent = new Intent(context, SinglePShareWebActivity.class);
        }
        intent.putExtra("com.brirevan.share.web.info", JSONUtil.toJSON(startShareWebMsg));
        // Needed when the context is not an Activity, such as a context passed through the router,
        // because startActivity fails there without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 新的分享token
     */
    public static String createToken() {
        // Each call returns a fresh UUID from UUIDUtil, and this class keeps no record of the
        // tokens it issues.
        return UUIDUtil.getUUID();
    }

    /**
     * 把分享方给的图片数据存到微聊图片目录
     *
     * @return 图片路径，数据为空或写入失败时为null
     */
    public static String saveBitmapToSdcard(byte[] imageData) {
        // Null and zero-length arrays both return null, so no empty file is ever written.
        if (imageData == null || imageData.length == 0) {
            LogUtil.w(TAG, "saveBitmapToSdcard: image data is empty");
            return null;
        }
        File dir = new File(ChatFileManager.getImageDir());
        // The directory is only created when missing. A false result from mkdirs ends the save
        // with null.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "saveBitmapToSdcard: can not create " + dir);
            return null;
        }
        // The UUID makes repeated shares land in separate files. The .png suffix is fixed whatever
        // format the bytes are actually in.
        File file = new File(dir, "share_" + UUIDUtil.getUUID() + ".png");
        // Try-with-resources closes the stream on both success and failure. Any IOException,
        // including a file that cannot be opened, is logged and returns null.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(imageData);
            outputStream.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmapToSdcard error", e);
            return null;
        }
        // Returns the absolute path, for example <image dir>/share_<uuid>.png.
        return file.getAbsolutePath();
    }
}
