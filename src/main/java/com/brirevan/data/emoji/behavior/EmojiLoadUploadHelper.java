/*
 * Times emoji downloads and unzips per file name and reports the load outcome.
 * recordStartDownloadTime or recordStartUnzipTime stores a start timestamp. downloadTime or
 * unzipTime then replaces it with the elapsed milliseconds. For a LOAD_SUCCESS report,
 * uploadEmojiLoadAsync removes both entries and attaches them as durations. removeRecord drops
 * both entries without reporting.
 */
package com.brirevan.data.emoji.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 表情下载打点记录的辅助类
 */
public class EmojiLoadUploadHelper {

    private static final String TAG = "EmojiLoadUploadHelper";

    private Context mContext;

    /**
     * Values begin as epoch-millisecond start times and become elapsed durations once downloadTime
     * runs for the key.
     */
    private ConcurrentHashMap<String, Long> downloadRecordTime; //记录开始下载的文件和时间

    private ConcurrentHashMap<String, Long> unzipRecordTime; //记录开始解压的文件和时间

    /**
     * 上传的结果,用于统计数据
     */
    public EmojiLoadUploadHelper(Context context) {
        mContext = context;
        downloadRecordTime = new ConcurrentHashMap<> ();
        unzipRecordTime = new ConcurrentHashMap<> ();
    }

    /**
     * type 1-下载成功；2-下载失败的；3-去压缩失败；4-主动取消下载；5-背夹内存不足
     */
    public void uploadEmojiLoadAsync(final String fileName,
                                     final String emojiName,
                                     final int type,
                                     final String desc) {

        EmojiLoadEntity entity = new EmojiLoadEntity();
        entity.emojiName = emojiName;
        entity.fileName = fileName;
        entity.conditionType = String.valueOf(type);
        entity.desc = desc;

        // Only success reports durations. Other types leave both duration fields null and leave
        // any map entries in place until removeRecord runs or a later success arrives.
        if (type == EmojiLoadBehaviorType.LOAD_SUCCESS) {
            if (downloadRecordTime.containsKey(fileName)) {
                long startTime = downloadRecordTime.remove(fileName);
                // A value between 0 and one hour (3,600,000 ms) is taken as a duration. For
                // example, 2500 is sent as "2500". If downloadTime was never called, the value is
                // still a raw timestamp in the trillions, so it is sent as "0".
                if (startTime > 0 && startTime < TimeUnit.HOURS.toMillis(1)) {
                    entity.downloadWasteOfTime = String.valueOf(startTime);
                } else {
                    entity.downloadWasteOfTime = String.valueOf(0);
                }
            }

            if (unzipRecordTime.containsKey(fileName)) {
                long startTime = unzipRecordTime.remove(fileName);
                if (startTime > 0 && startTime < TimeUnit.HOURS.toMillis(1)) {
                    entity.unzipWasteOfTime = String.valueOf(startTime);
                } else {
                    entity.unzipWasteOfTime = String.valueOf(0);
                }
            }
        }


        LogUtil.d(TAG, "upload burying point: entity = " + entity);
        EmojiBehavior.emojiLoadCondition(mContext, entity);
    }

    /**
     * 开始下载计时
     *
     */
    public void recordStartDownloadTime(String fileName) {
        // Empty or null names are skipped; a null key would otherwise make ConcurrentHashMap
        // throw.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        LogUtil.d(TAG, "start download file, key = " + fileName);
        downloadRecordTime.put(fileName, System.currentTimeMillis());
    }

    public void downloadTime(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }
        if (!downloadRecordTime.containsKey(downloadKey)) {
            return;
        }
        // After downloadTime runs, the stored value is a duration, not a timestamp, so it should
        // run once per recordStartDownloadTime.
        long startTime = downloadRecordTime.get(downloadKey);
        if (startTime <= 0) {
            return;
        }

        long differenceTime = System.currentTimeMillis() - startTime;
        downloadRecordTime.put(downloadKey, differenceTime);
    }

    /**
     * This clears the key from both the download and unzip maps, so an abandoned transfer leaves
     * no stale start time for a later success report.
     */
    public void removeRecord(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }
        if (downloadRecordTime.containsKey(downloadKey)) {
            downloadRecordTime.remove(downloadKey);
        }

        if (unzipRecordTime.containsKey(downloadKey)) {
            unzipRecordTime.remove(downloadKey);
        }
    }


    /**
     * 开始解压计时
     *
     */
    public void recordStartUnzipTime(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        LogUtil.d(TAG, "start unzip file, key = " + fileName);
        unzipRecordTime.put(fileName, System.currentTimeMillis());
    }

    /**
     * This mirrors downloadTime for the unzip map. It turns the stored start time into elapsed
     * milliseconds, which uploadEmojiLoadAsync then checks against the one-hour limit.
     */
    public void unzipTime(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }
        if (!unzipRecordTime.containsKey(downloadKey)) {
            return;
        }
        long startTime = unzipRecordTime.get(downloadKey);
        if (startTime <= 0) {
            return;
        }

        long differenceTime = System.currentTimeMillis() - startTime;
        unzipRecordTime.put(downloadKey, differenceTime);
    }
}
