package com.brirevan.data.emoji.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.data.emoji.bean.BigFaceEmoji;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.NetEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Builds collectable emoji records and package records from parsed emoji data, and formats counts
 * for display. fillCollectEmoji is the shared core: it writes tag, paths, URL, code and a
 * language-chosen description into a DbCollectEmoji, and the big-face and watch converters call it
 * first and then overwrite its expression and extend types, so the fill must run before those
 * setters.
 */
public class ConvertUtl {
    private static final String TAG = "ConvertUtl";
    private static final int    THOUSAND         = 1000;
    private static final int    TEN_THOUSAND     = 10000;
    private static final int DEFAULT_TYPE         = 1;
    /**
     * 转换 BigFaceEmoji (大表情)
     */
    public static BigFaceEmoji convertToBigFaceEmoji(Context context, DbChatEmoji chatEmoji, String pkgName) {
        LogUtil.d(TAG, "convertToBigFaceEmoji");
            BigFaceEmoji bigFaceEmoji = new BigFaceEmoji();
            fillCollectEmoji(context, chatEmoji, pkgName, bigFaceEmoji);
            // Overrides the expression type 1 set by fillCollectEmoji; the extend type is reset to
            // 0 whatever the source emoji carried.
            bigFaceEmoji.setExpressionType(3);
            bigFaceEmoji.setExtendType(0);
        return bigFaceEmoji;
    }

    /**
     * 转换 WatchPicEmoji (表情包)
     */
    public static DbCollectEmoji convertToWatchEmoji(Context context, DbChatEmoji chatEmoji, String pkgName) {
        DbCollectEmoji collectEmoji = fillCollectEmoji(context, chatEmoji, pkgName, new DbCollectEmoji());
        // Replaces the small-emoji watch path from the fill with url + code + "_watch".
        collectEmoji.setWatchPath(EmojiUtil.getWatchPath(chatEmoji.getUrl(),chatEmoji.getCode()));
        collectEmoji.setExpressionType(10);
        //获取扩展动画形式
        if ("genius_rabbit_2_009".equals(chatEmoji.getCode()) || "rabbit_daily_022".equals(chatEmoji.getCode())){
            collectEmoji.setExtendType(3);
        } else {
            collectEmoji.setExtendType(0);
        }
        return collectEmoji;
    }

    //表情包转换
    public static DbCollectEmoji convertToCollectEmoji(Context context, DbChatEmoji chatEmoji, String pkgName) {
        DbCollectEmoji dbCollectEmoji = new DbCollectEmoji();
        fillCollectEmoji(context, chatEmoji, pkgName,dbCollectEmoji);
        return dbCollectEmoji;
    }

    /**
     * Returns null only when collectEmoji is null, otherwise the same instance it was given; a
     * null chatEmoji throws NullPointerException at the first getCode call.
     */
    public static DbCollectEmoji fillCollectEmoji(Context context, DbChatEmoji chatEmoji, String pkgName, DbCollectEmoji collectEmoji) {
        if (null == collectEmoji) {
            LogUtil.d(TAG, "convertToDbCollectEmoji collectEmoji == null");
            return null;
        }
        // pkgName is used as a path prefix with nothing inserted after it: the tag is pkgName +
        // "small" + separator + code.
        String emojiTag = EmojiUtil.getSmallEmojiPath(pkgName, chatEmoji.getCode());
        //获取扩展动画形式
        if (EmojiUtil.isBigFaceType(chatEmoji.getExtendType())){
            collectEmoji.setExtendType(chatEmoji.getExtendType());
        } else {
            collectEmoji.setExtendType(2);
        }
        // The stored package name comes from chatEmoji; the pkgName argument only feeds the tag
        // and watch path.
        collectEmoji.setPkgName(chatEmoji.getPkgName());
        collectEmoji.setEmojiTag(emojiTag);
        collectEmoji.setAppEmojiTag("_app");
        collectEmoji.setUrl(chatEmoji.getUrl());
        collectEmoji.setWatchPath(emojiTag);
        collectEmoji.setExpressionType(1);
        // Checks run in order isEn, isIn_rID, isZhHK, isTh, isMY, isZhTW and the first match wins;
        // a matching locale with an empty translation falls through to the later checks and
        // finally to the default description.
        if (LanguageUtils.isEn(context) && !TextUtils.isEmpty(chatEmoji.getDescEn())){
            collectEmoji.setDescribtion(chatEmoji.getDescEn());
        }else if (LanguageUtils.isIn_rID(context) && !TextUtils.isEmpty(chatEmoji.getDescINA())){
            collectEmoji.setDescribtion(chatEmoji.getDescINA());
        }else if (LanguageUtils.isZhHK(context)&& !TextUtils.isEmpty(chatEmoji.getDescHK())){
            collectEmoji.setDescribtion(chatEmoji.getDescHK());
        } else if (LanguageUtils.isTh(context)&& !TextUtils.isEmpty(chatEmoji.getDescThai())){
            collectEmoji.setDescribtion(chatEmoji.getDescThai());
        } else if (LanguageUtils.isMY(context)&& !TextUtils.isEmpty(chatEmoji.getDescMY())){
            collectEmoji.setDescribtion(chatEmoji.getDescMY());
        }else if (LanguageUtils.isZhTW(context)&& !TextUtils.isEmpty(chatEmoji.getDescTW())){
            collectEmoji.setDescribtion(chatEmoji.getDescTW());
        }else {
            collectEmoji.setDescribtion(chatEmoji.getDesc());
        }
        collectEmoji.setCode(chatEmoji.getCode());
        collectEmoji.setEcode(chatEmoji.getCode());
        return collectEmoji;
    }




    /**
     * Built-in packages take the URL from netPackage, store "0" for support version and uuid, and
     * get package type 0; downloaded packages use the passed url, supportVerNo and expressionUuid
     * with type 1. Status always starts at 0.
     */
    public static DbChatEmojiPackage convertToChatEmojiPackage(NetEmojiPackage netPackage,
            String unzipPkgName, boolean isBuildInPackage, String supportVerNo, String url,String expressionUuid) {
        DbChatEmojiPackage chatEmojiPackage = new DbChatEmojiPackage();
        chatEmojiPackage.setPackageName(netPackage.getName());
        chatEmojiPackage.setCount(netPackage.getCount());
        chatEmojiPackage.setDeviceType(netPackage.getDeviceType());
        chatEmojiPackage.setWatchType(netPackage.getWatchType());
        // The trailing separator lets EmojiUtil path helpers append "big" or "small" directly.
        chatEmojiPackage.setSrcPath(ChatFileManager.getEmojiRootDir() + unzipPkgName + File.separator);
        chatEmojiPackage.setStatus(0);
        if (isBuildInPackage) {
            chatEmojiPackage.setPackageType(0);
            chatEmojiPackage.setUrl(netPackage.getUrl());
            chatEmojiPackage.setSupportVerNo("0");
            chatEmojiPackage.setExpressionUuid("0");
        } else {
            chatEmojiPackage.setPackageType(1);
            chatEmojiPackage.setUrl(url);
            chatEmojiPackage.setSupportVerNo(supportVerNo);
            chatEmojiPackage.setExpressionUuid(expressionUuid);
        }
        return chatEmojiPackage;
    }

    /**
     * Counts below 1000 are returned as plain digits, and negatives as "0". From 1000 to 9999 the
     * count is shown in thousands with one truncated decimal: 1999 / 100 = 19, giving "1.9k+".
     * From 10000 up it is shown in ten-thousands: 123456 / 1000 = 123, giving "12.3w+".
     */
    public static String formatCount(int count) {
        // 防止展示负数
        if (count <= 0) {
            count = 0;
        }
        StringBuilder countStringBuilder = new StringBuilder();
        String countTemp = "";
        String countUnit = "";
        if (count >= THOUSAND && count < TEN_THOUSAND) {
            countTemp = count / 100 + "";
            countUnit = "k+";
        }else if (count >=TEN_THOUSAND) {
            countTemp = count / 1000 + "";
            countUnit = "w+";
        }
        // Empty only when count < 1000; both other branches give at least two digits, so the
        // substring split below always has a digit on each side of the dot.
        if (TextUtils.isEmpty(countTemp)) {
            return "" + count;
        }
        return countStringBuilder.append(countTemp.substring(0, countTemp.length() - 1))
                .append(".").append(countTemp.charAt(countTemp.length() - 1)).append(countUnit)
                .toString();
    }

    /**
     * Duplicate package names collapse to one key, and a null list throws NullPointerException.
     */
    public static ArrayMap<String, Integer> toPkgNameMap(List<DbEmojiStoreBean> storeBeans) {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (DbEmojiStoreBean bean : storeBeans) {
            map.put(bean.getPkgName(), DEFAULT_TYPE);
        }
        return map;
    }
}
