package com.brirevan.data.emoji.util;

import android.content.Context;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.NetEmojiPackage;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/**
 * Validates, unzips and reads emoji packages under the emoji root directory and builds file paths
 * for single emojis. A package lives in a folder named after it, with desc.json describing it and
 * big and small folders holding one file per emoji; unzipEmojiPackage recreates that folder and
 * reads desc.json, and isPackageValid checks the folder against desc.json and the database count.
 * The path helpers only join strings and never touch the disk.
 */
public class EmojiUtil {
    private static final String TAG = "EmojiUtil";
    private static final String DESC_FILE_NAME = "desc.json";
    private static final String BIG_DIR = "big";
    private static final String SMALL_DIR = "small";
    private static final String PNG_DIR = "png";

    /**
     * 判断表情包文件是否有效
     * 判断依据:
     * 1.根目录下面是否有3个文件: big small desc.json
     * 2.big small 里面文件数目是否等于表情包json 中的 size
     * 3.表情包json 中的 size 是否等于数据库记录的数目
     */
    public static boolean isPackageValid(String packageName, int packageCountFromDb) {
        String packageRootPath = ChatFileManager.getEmojiRootDir() + packageName + File.separator;
        File file = new File(packageRootPath);
        if (!file.exists()) {
            LogUtil.w(TAG, packageName + " is not exists!");
            return false;
        }
        File[] files = file.listFiles();
        // Any extra or missing entry in the package folder fails validation, even when desc.json,
        // big and small all exist.
        if (files == null || files.length != 3) {
            LogUtil.w(TAG, packageName + " child is not equals 3!");
            return false;
        }
        File descFile = new File(packageRootPath + DESC_FILE_NAME);
        File bigDir = new File(packageRootPath + BIG_DIR + File.separator);
        File smallDir = new File(packageRootPath + SMALL_DIR + File.separator);
        if (descFile.exists() && bigDir.exists() && smallDir.exists()) {
            NetEmojiPackage emojiPackage = readEmojiPackage(descFile);
            // Three counts must agree: the list size in desc.json, its count field and the
            // database count; e.g. 24, 24 and 23 fails.
            if (emojiPackage == null || emojiPackage.getEmojis() == null ||
                    emojiPackage.getEmojis().size() != emojiPackage.getCount() ||
                    packageCountFromDb != emojiPackage.getCount()) {
                LogUtil.w(TAG, packageName + " desc info invalid");
                return false;
            }
            int bigEmojiCount = 0;
            int smallEmojiCount = 0;
            String[] bigFiles = bigDir.list();
            String[] smallFiles = smallDir.list();


            // File.list() returns null when the path is not a readable directory.
            if (bigFiles == null || smallFiles == null) {
                return false;
            }
            bigEmojiCount = bigFiles.length;
            smallEmojiCount = smallFiles.length;
            // desc 记录的数目与 big、small 目录中的文件数目一致
            if (emojiPackage.getCount() != bigEmojiCount ||
                    emojiPackage.getCount() != smallEmojiCount) {
                LogUtil.d(TAG, packageName + "emoji count not equals desc count! :" +
                        " emojiPackageCount = [" + emojiPackage.getCount() +
                        "], bigEmojiCount = [" + bigEmojiCount +
                        "], smallEmojiCount = [" + smallEmojiCount + "]");
                return false;
            }
        } else {
            LogUtil.w(TAG, packageName + " child desc file or big dir or small dir is not exists!");
            return false;
        }
        return true;
    }

    /**
     * Only exceptions thrown while parsing are caught and turned into null; the file read happens
     * outside the try.
     */
    public static NetEmojiPackage readEmojiPackage(File descFile) {
        String json = FileUtils.readFileToString(descFile, "UTF-8");
        NetEmojiPackage emojiPackage = null;
        try {
            emojiPackage = JSONUtil.fromJson(json, NetEmojiPackage.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "readEmojiPackageInfo#error", e);
            return null;
        }
        return emojiPackage;
    }

    public static NetEmojiPackage unzipEmojiPackage(Context context, String zipFileName, String packageName, boolean isAssetFile) {
        LogUtil.d(TAG, "uncompress : " + "emojiFileName = [" + zipFileName + "], emojiPackageName = [" + packageName + "],"
                + " isAsset = [" + isAssetFile + "]");
        // 删除本地文件 先删后解压
        String emojiRootPath = ChatFileManager.getEmojiRootDir();
        String emojiPackageRootPath = emojiRootPath + packageName;
        // Deleting first means files left from earlier contents cannot inflate the counts
        // isPackageValid compares.
        FileUtils.deleteFile(emojiPackageRootPath);
        LogUtil.d(TAG, "删除本地表情包: " + "emojiPath = [" + emojiPackageRootPath + "]");

        // The archive is extracted into the emoji root, not the package folder, so desc.json is
        // found only if the archive itself holds a folder named packageName.
        if (isAssetFile) {
            ChatFileUtil.uncompressAssetFile(context, zipFileName, emojiRootPath);
        } else {
            ChatFileUtil.uncompressSDCardFile(context, zipFileName, emojiRootPath);
        }
        String descPath = ChatFileManager.getEmojiRootDir() + packageName + File.separator + DESC_FILE_NAME;
        File descFile = new File(descPath);
        // Returns null when desc.json is absent after extraction or cannot be parsed.
        if (descFile.exists()) {
            return readEmojiPackage(descFile);
        } else {
            return null;
        }
    }

    /**
     * No separator is added after emojiRootPath, so it must end with one: "/e/pkg/" and code "c1"
     * give "/e/pkg/small/c1".
     */
    public static String getSmallEmojiPath(String emojiRootPath, String emojiCode) {
        return emojiRootPath + "small" + File.separator + emojiCode;
    }

    public static String getPngEmojiPath(String emojiRootPath, String emojiCode) {
        return emojiRootPath + "png" + File.separator + emojiCode + ".png";
    }

    public static String getBigEmojiPath(String emojiRootPath, String emojiCode) {
        return emojiRootPath + "big" + File.separator + emojiCode;
    }

    public static String getWatchEmojiPath(String emojiRootPath, String emojiCode, String watchEmojiQuality) {
        // e.g. root "/e/", code "c1" and quality "q" give "/e/c1_watch_q".
        return emojiRootPath + emojiCode + "_watch" + "_" + watchEmojiQuality;
    }

    public static String getWatchPath(String url, String code) {
        // url is a plain prefix with no separator: url "u/" and code "c1" give "u/c1_watch".
        return url + code + "_watch";
    }

    /**
     * 创建指定 showType 的 DbChatEmoji
     */
    public static DbChatEmoji createEmojiWithShowType(int pageType) {
        // The argument is stored as the show type; no other field is set.
        DbChatEmoji emoji = new DbChatEmoji();
        emoji.setShowType(pageType);
        return emoji;
    }

    public static boolean isBigFaceType(int type) {
        // fillCollectEmoji copies these two extend types and maps every other value to 2.
        return type == 3 || type == 1;
    }
}
