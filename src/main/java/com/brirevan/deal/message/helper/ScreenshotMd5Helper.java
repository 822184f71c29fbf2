/*
 * Works out the screenshot-tracking value carried by photo messages. imCarryScreenshotValue copies
 * an attribute read from incoming screenshot data onto an IM photo message. getSharePhotoMd5
 * resolves the value to share through a fallback chain that ends in ScreenshotUtils, using
 * getKeyMd5 to pull an MD5 out of a thumbnail key.
 */
package com.brirevan.deal.message.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotMd5Bean;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

public class ScreenshotMd5Helper {

    private static final String TAG = "ScreenshotMd5Helper";

    public static void imCarryScreenshotValue(String screenShotData, ImPhotoMsg photoMsg) {
        // An empty result leaves any value already on the message untouched.
        String screenshotValue  = ScreenshotUtils.getAttributeValue(screenShotData);
        LogUtil.d(TAG, "imCarryScreenshotValue: screenshotValue=" + screenshotValue);
        if (!TextUtils.isEmpty(screenshotValue)) {
            photoMsg.setTrackMd5Value(screenshotValue);
        }
    }

    /**
     * 获取分享图片正确的MD5值（此方法的返回值是支持正确的截屏功能）
     * @param photoMsg 图片的属性封装类
     * @return  需要分享出去的Md5值
     */
    public static String getSharePhotoMd5(PhotoMsg photoMsg) {
        if (!TextUtils.isEmpty(photoMsg.getTrackMd5Value())) {
            return photoMsg.getTrackMd5Value();
        }
        if (!TextUtils.isEmpty(photoMsg.getTrackMd5())) {
            // The message's own watch id and MD5 are serialized and written back, so the next call
            // returns at the first check.
            photoMsg.setTrackMd5Value(JSONUtil.toJSON(new ScreenshotMd5Bean(photoMsg.getTrackWatchId(), photoMsg.getTrackMd5())));
            return photoMsg.getTrackMd5Value();
        }
        if (photoMsg.getSmallPic() != null && !TextUtils.isEmpty(photoMsg.getSmallPic().getKey())) {
            String md5 = getKeyMd5(photoMsg.getSmallPic().getKey());
            if (!TextUtils.isEmpty(md5)) {
                // Unlike the branch above, this JSON uses the app-wide watch id and is not stored
                // on the message.
                return new Gson().toJson(new ScreenshotMd5Bean(WeiChatApp.getWatchId(), md5));
            }
        }
        return ScreenshotUtils.initScreenshotData(photoMsg.getLocalPath(), WeiChatApp.getWatchId());
    }

    /**
     * Returns the part of the key between the last underscore and the first hyphen before ".webp".
     * For example, "a_b_abc123-1.webp" gives "a_b_abc123-1", then "abc123-1", then "abc123". The
     * result is null if ".webp" is absent or at index 0, and a step whose separator is missing or
     * at index 0 is skipped.
     */
    private static String getKeyMd5(String key) {
        String md5 = null;
        int fileFormatIndex;
        if ((fileFormatIndex = key.indexOf(".webp")) > 0) {
            md5 = key.substring(0, fileFormatIndex);
            if ((fileFormatIndex = md5.lastIndexOf("_")) > 0) {
                md5 = md5.substring(fileFormatIndex + 1);
                // 去掉 '-' 之后的部分
                if (md5.indexOf("-") > 0) {
                    md5 = md5.substring(0, md5.indexOf("-"));
                }
            }
        }
        return md5;
    }

}
