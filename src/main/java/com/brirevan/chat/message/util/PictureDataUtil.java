/*
 * Picks the path to show for a picture message by its message type. Type 1 prefers an existing
 * local file and falls back to the download URL. Type 2 and any unknown type use the local path,
 * and type 3 uses the thumbnail path. The result may be empty or null, depending on the bean's
 * fields.
 */
package com.brirevan.chat.message.util;

import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.log.util.TextUtils;
import com.brirevan.utils.storage.FileUtils;

public class PictureDataUtil {

    /**
     * 获取图片实体类 中的路径
     * @param picData 图片实体类
     * @return 图片路径（可能是本地路径，也可能是网络路径）
     */
    public static String getPicturePath(PictureData picData) {
        String path = "";
        switch (picData.getMsgType()) {
            case 1 : {
                path = getPhotoMsgPath(picData);
                break;
            }
            case 2 : {
                path = getEmojiMsgPath(picData);
                break;
            }
            case 3 : {
                path = getVideoThumbPath(picData);
                break;
            }
            default:{
                path = picData.getLocalPath();
                break;
            }
        }
        return path;
    }

    private static String getPhotoMsgPath(PictureData picData) {
        // Checking that the file exists means a deleted local copy falls back to the URL instead
        // of handing out a dead path.
        if (!TextUtils.isEmpty(picData.getLocalPath()) && FileUtils.isFileExists(picData.getLocalPath())) {
            return picData.getLocalPath();
        } else {
            return picData.getDownloadUrl();
        }
    }

    private static String getEmojiMsgPath(PictureData picData) {
        return picData.getLocalPath();
    }

    private static String getVideoThumbPath(PictureData picData) {
        return picData.getThumbPath();
    }

}
