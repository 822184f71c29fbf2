/*
 * Reports the device language and checks it against a few fixed languages or language-country
 * pairs. Every check goes through getLocale, which reads the first locale from the resource
 * configuration once and caches it in a static field. All later answers come from that first
 * reading.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 微聊相关的语种工具类
 */
public class LanguageUtils {

    private static final String TAG = "Launcher_LanguageSourceUtils";
    /**
     * Set by the first getLocale call and never cleared; every check reuses it.
     */
    private static Locale sLocale;

    public static String getLanguage(Context context) {
        String language = getLocale(context).getLanguage();
        return language;
    }

    public static boolean isEn(Context context) {
        // The target code comes from a Locale's own getLanguage, so both sides pass through the
        // same language-code normalization that Locale applies.
        return !TextUtils.isEmpty(getLanguage(context)) && getLanguage(context).equals(new Locale("en").getLanguage());
    }

    public static boolean isIn_rID(Context context) {
        return !TextUtils.isEmpty(getLanguage(context)) && getLanguage(context).equals(new Locale("in").getLanguage());
    }

    public static boolean isTh(Context context) {
        return !TextUtils.isEmpty(getLanguage(context)) && getLanguage(context).equals(new Locale("th").getLanguage());
    }

    public static boolean isZhHK(Context context) {
        Locale locale = getLocale(context);
        // Locale.equals also compares variant, script and extensions, so only a locale that is
        // exactly language zh with country HK matches.
        return locale != null && locale.equals(new Locale("zh", "HK"));
    }

    public static boolean isZhCN(Context context) {
        Locale locale = getLocale(context);
        return locale != null && locale.equals(new Locale("zh", "CN"));
    }

    public static boolean isZhTW(Context context) {
        Locale locale = getLocale(context);
        return locale != null && locale.equals(new Locale("zh", "TW"));
    }

    public static boolean isMY(Context context) {
        Locale locale = getLocale(context);
        return locale != null && locale.equals(new Locale("ms", "MY"));
    }

    public static Locale getLocale(Context context) {
        if (null != sLocale) {
            return sLocale;
        }
        // Before API 24 only the single locale field exists; from API 24 the configuration holds
        // an ordered list and its first entry is taken.
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0有多语言设置获取顶部的语言
            sLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            sLocale = context.getResources().getConfiguration().locale;
        }
        return sLocale;
    }
}
