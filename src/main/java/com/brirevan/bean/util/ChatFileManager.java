/*
 * Builds and hands out the on-device folder paths used for chat files, album media and contact
 * heads. init must run first: it calls initFilePath, which sets the root directory on
 * FolderManager and composes each stored path from that root or from the public DCIM directory,
 * and then asks FolderManager to create the chat subfolders. Most getters return a stored static
 * string, so before init they return null. Every path ends with the file separator, so callers
 * append file names directly.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.constant.ChatFileName;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.head.DefaultHeadManager;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 *
 * 文件目录存储管理类
 */
public class ChatFileManager {
    public static final String TAG = "ChatFileManager";

    public static final String API_19 = "api19";
    public static final String PREFIX_RECORD_SEND = "Record_Send_";
    public static final String PREFIX_RECORD_RECEIVE = "Record_Receive_";

    /**
     * Root path read from FolderManager after setRootDir; the contact and chat paths below are
     * built by appending to it.
     */
    private static String launcherPath;
    private static String contactPath;
    private static String albumPath;
    private static String albumVideoPath;
    private static String albumLivePath;
    private static String weiChatPath;
    private static String voicePath;
    private static String emojiPath;
    private static String imagePath;
    private static String videoPath;
    private static String videoThumnailPath;
    private static String redPacketPath;
    private static String myIconPath;

    private static String locationPicPath;
    private static String livePhotoCachePath;

    /**
     * 入场动效
     */
    private static String enterAnimationRootPath;
    private static String deleteFriendHeadPath;
    private static String weichatEggsRootPath;

    /**
     * Each createFolder call pairs the chat folder with one subfolder. Several of them match a
     * path set in initFilePath, such as voice, video, livePhoto and video_thumnail; others, such
     * as collect_emoji and alpha_anim, have no stored path here.
     */
    public static void init() {
        // Runs before the folder calls so that the root directory is already set on FolderManager
        // when they execute.
        initFilePath();
        LogUtil.d(TAG, "init");
        FolderManager.getInstance().createFolder("weichat", "voice");
        FolderManager.getInstance().createFolder("weichat", "collect_emoji");
        FolderManager.getInstance().createFolder("weichat", "emoji");
        FolderManager.getInstance().createFolder("weichat", "video");
        FolderManager.getInstance().createFolder("weichat", ChatFileName.NAME_REDPACKET_MSG);
        FolderManager.getInstance().createFolder("weichat", ChatFileName.NAME_REDPACKET_AIR);
        FolderManager.getInstance().createFolder("weichat", "location_picture");
        // 创建livePhoto缓存目录
        FolderManager.getInstance().createFolder("weichat", "livePhoto");
        FolderManager.getInstance().createFolder("weichat", "enter_animation");
        FolderManager.getInstance().createFolder("weichat", "delete_friend_head");
        // 创建消息中视频缩略图存放目录
        FolderManager.getInstance().createFolder("weichat", "video_thumnail");
        FolderManager.getInstance().createFolder("weichat", "alpha_anim");
        FolderManager.getInstance().createFolder("weichat", "weichat_eggs");
    }

    private static void initFilePath() {
        LogUtil.d(TAG, "initFilePath");
        // The root must be set before getRootPath is read on the next line. Names are appended
        // straight onto launcherPath, so a valid path depends on that root ending with a
        // separator.
        FolderManager.getInstance().setRootDir("ibwatch", "launcher");
        launcherPath = FolderManager.getInstance().getRootPath();

        contactPath = launcherPath + "contact" + File.separator +
                "contact_head" + File.separator;
        weiChatPath = launcherPath + "weichat" + File.separator;
        voicePath = weiChatPath + "voice" + File.separator;
        emojiPath = weiChatPath + "emoji" + File.separator;
        // Images, the camera album, album video and live media go under the public DCIM directory
        // rather than under launcherPath.
        imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Weichat" + File.separator;
        videoPath = weiChatPath + "video" + File.separator;
        albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Camera" + File.separator;
        albumVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Video" + File.separator;
        albumLivePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Live" + File.separator;
        videoThumnailPath = weiChatPath + "video_thumnail" + File.separator;
        redPacketPath = weiChatPath + "redpacket" + File.separator;
        locationPicPath = weiChatPath + "location_picture" + File.separator;
        livePhotoCachePath = weiChatPath + "livePhoto" + File.separator;
        deleteFriendHeadPath =
                weiChatPath + "delete_friend_head" + File.separator;
        enterAnimationRootPath =
                weiChatPath + "enter_animation" + File.separator;
        weichatEggsRootPath =
                weiChatPath + "weichat_eggs" + File.separator;
    }

    public static String getLauncherDir() {
        return launcherPath;
    }

    public static String getContactDir() {
        return contactPath;
    }

    /**
     * Turns a head name into a jpg path in the contact head folder. A name that starts with
     * default_ and splits into exactly three parts on underscores loses its prefix: default_a_b
     * becomes a_b.jpg, while default_a stays default_a.jpg. A null header is concatenated as text,
     * giving a path that ends in null.jpg.
     */
    public static String getHeaderPath(String header) {
        if (header != null && header.startsWith("default_")) {
            String[] arrays = header.split("_");
            if (arrays.length == 3) {
                header = header.replace("default_", "");
            }
        }
        return getContactDir() + header + ".jpg";
    }

    public static String getWeiChatDir() {
        return weiChatPath;
    }

    public static String getVoiceDir() {
        return voicePath;
    }

    /**
     * Unlike getVoiceDir, this path sits in the app-specific external files directory of the given
     * context. If getExternalFilesDir returns null, the string starts with null.
     */
    public static String getExtVoiceDir(Context context) {
        return context.getExternalFilesDir(null) + File.separator + "voice" + File.separator;
    }



    public static String getEmojiRootDir() {
        return emojiPath;
    }

    /**
     * One subfolder per name under emojiPath; for example, name pack gives the emoji path plus
     * pack and a trailing separator.
     */
    public static String getEmojiDir(String name) {
        return emojiPath + name + File.separator;
    }

    public static String getImageDir() {
        return imagePath;
    }

    public static String getVideoDir() {
        return videoPath;
    }

    /**
     * Splits video into send and receive subfolders under videoPath. init asks only for the parent
     * video folder itself.
     */
    public static String getVideoDir(boolean isSend) {
        String direction = isSend ? "send" : "receive";
        return videoPath + direction + File.separator;
    }

    public static String getVideoThumnailDir() {
        return videoThumnailPath;
    }

    public static String getAlbumDir() {
        return albumPath;
    }

    public static String getAlbumVideoPath() {
        return albumVideoPath;
    }

    public static String getAlbumLivePath() {
        return albumLivePath;
    }

    public static String getRedPacketPath() {
        return redPacketPath;
    }

    public static String getLivePhotoCachePath() {
        return livePhotoCachePath;
    }

    public static String getLocationPicPath() {
        return locationPicPath;
    }

    /**
     * Deletes each entry directly inside path except the one whose path string equals filePath, so
     * a single record is kept. The comparison is exact string equality, so filePath must be
     * spelled the way File builds it from path. A missing or non-directory path makes listFiles
     * return null, and the method returns without deleting anything. Non-empty subfolders stay,
     * because File.delete does not recurse.
     */
    public static void deleteRecord(String path, String filePath) {
        File fileDir = new File(path);
        File[] files = fileDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getPath().equals(filePath)) {
                file.delete();
            }
        }
    }

    public static String getEnterAnimationResourceRootPath() {
        return enterAnimationRootPath;
    }

    public static String getDeleteFriendHeadPath() {
        return deleteFriendHeadPath;
    }

    public static String getWeichatEggResourceRootPath() {
        return weichatEggsRootPath;
    }

    /**
     * Reads the current user's local icon path on every call and falls back to the default head
     * when it is null or empty. The result is also stored in myIconPath.
     */
    public static String getMyIconPath(Context context) {
        myIconPath = UserInfoImpl.getInstance(context).getLocalIconPath();
        if(TextUtils.isEmpty(myIconPath)) {
            myIconPath = DefaultHeadManager.getDefaultHead(context);
        }
        return myIconPath;
    }

}
