/*
 * Resolves the local image file for a red-envelope skin code and size variant, and returns a file
 * Uri only when that file already exists on disk.
 */
package com.brirevan.chat.message.util;

import android.net.Uri;

import com.brirevan.bean.constant.RedEvFileConstant;
import com.brirevan.log.LogUtil;

import java.io.File;

public class ChatRedEnvelopeUtil {

    private static final String TAG = "RedEnvelope_ChatRedEnvelopeUtil";

    /**
     * 获取消息对应的红包皮肤uri
     *
     * @param from 皮肤 code
     * @param type 皮肤图对应适用的type 类型
     */
    public static Uri getRedEnvelopeAirSkinUri(String from, int type) {

        // A null code yields null without touching the file system.
        if (from == null) {
            LogUtil.w(TAG, "getRedEnvelopeAirSkinUri: airSkinCode is null.");
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(RedEvFileConstant.AirSkinFilePath + from);

        // Type 2 adds "_small", type 3 adds "_dialog", and any other type keeps the base name; for
        // example, code "abc" with type 3 becomes AirSkinFilePath + "abc_dialog.png". No separator
        // is inserted, so the path constant must end with one.
        switch (type) {
            case 2:
                stringBuilder.append("_small");
                break;
            case 3:
                stringBuilder.append("_dialog");
                break;
            default:
                break;
        }

        String urlString = stringBuilder.append(".png").toString();

        LogUtil.i(TAG, "getRedEnvelopeAirSkinUri: " + urlString);

        File file = new File(urlString);

        return file.exists() ? Uri.fromFile(file) : null;
    }

}
