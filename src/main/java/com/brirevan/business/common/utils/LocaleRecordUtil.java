/*
 * Detects whether the device's language or country has changed since the last check. When it has,
 * it resets the stored update dates for emoji packages and reminders, then records the new locale.
 * The record is kept as a JSON string through SharedTool and compared field by field.
 */
package com.brirevan.business.common.utils;

import android.text.TextUtils;

import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.log.LogUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * 记录系统本地语言以及地区是否发生变化的工具类
 * <p>
 * 方案：使用两个字段去记录系统的语言以及地区，在必要环节根据这两个字段是否发生变化，去清除一些对语言与地区敏感的数据
 *
 */
public class LocaleRecordUtil {

    private static final String TAG = "LocaleRecordUtil";

    public static void refreshLocaleRecord() {
        // Asynchronous form of checkLocaleChange, run on an IO thread.
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                checkLocaleChange();
            }
        });
    }

    public static void checkLocaleChange() {
        Locale deviceLocale = LanguageUtils.getLocale(ContextUtils.getContext());
        LogUtil.d(TAG, "device locale: " + deviceLocale);

        String language = "";
        String country = "";
        // A null locale is treated as an empty language and country, which matches how
        // saveLocaleRecord stores it.
        if (deviceLocale != null) {
            language = deviceLocale.getLanguage();
            country = deviceLocale.getCountry();
        }

        UpdateResRecordBean recordLocaleBean = readLocaleRecord();
        // A missing record counts as a change, so the first check clears the caches. A record of
        // zh/CN checked against a device set to en_US also clears them.
        boolean noChange = recordLocaleBean != null
                && Objects.equals(language, recordLocaleBean.language)
                && Objects.equals(country, recordLocaleBean.country);
        LogUtil.d(TAG, "locale has not change? " + noChange);
        if (noChange) {
            return;
        }

        // Clearing runs before saving, so if clearing throws, no new record is written and the
        // next check tries again.
        clearLocaleDependentCache();
        saveLocaleRecord(deviceLocale);
    }

    private static UpdateResRecordBean readLocaleRecord() {
        // An empty or missing stored string gives null, which is the first-run case.
        String localeRecord = SharedTool.getLocaleRecord(ContextUtils.getContext());
        if (TextUtils.isEmpty(localeRecord)) {
            return null;
        } else {
            UpdateResRecordBean recordBean = JSONUtil.fromJson(localeRecord, UpdateResRecordBean.class);
            LogUtil.d(TAG, "record locale: " + recordBean);
            return recordBean;
        }
    }

    private static void clearLocaleDependentCache() {
        // 将手表外部所有的emoji的更新时间设置为0
        SharedTool.saveOutsideEmojiUpdateDate(ContextUtils.getContext(), 0);
        // 将手表内置的大表情以及小表情的更新时间设置为空
        SharedTool.saveEmojiPkgUpdateDate(ContextUtils.getContext(), "big_face_emoji", "");
        SharedTool.saveEmojiPkgUpdateDate(ContextUtils.getContext(), "emoticons_emoji", "");
        // 将提醒的更新时间设置为空
        SharedTool.saveKindReminderUpdate(ContextUtils.getContext(), "");
    }

    private static void saveLocaleRecord(Locale deviceLocale) {
        String recordLanguage = deviceLocale != null ? deviceLocale.getLanguage() : "";
        String recordCountry = deviceLocale != null ? deviceLocale.getCountry() : "";
        UpdateResRecordBean newLocaleToRecord = new UpdateResRecordBean(recordLanguage, recordCountry);
        SharedTool.saveLocaleRecord(ContextUtils.getContext(), JSONUtil.toJSON(newLocaleToRecord));
    }

    /**
     * Holds the recorded language and country; it is written and read back as JSON through
     * JSONUtil.
     */
    static class UpdateResRecordBean {
        String language;
        String country;

        public UpdateResRecordBean(String language, String country) {
            this.language = language;
            this.country = country;
        }

        @Override
        public String toString() {
            return "UpdateResRecordBean{" +
                    "language='" + language + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

}
