/*
 * Static helpers for nearby-activity announcements. They convert the push bean and the list bean
 * to DbNearByActivity rows and back; list content is stored as JSON text and parsed back into a
 * list of AnnounceDetailBean. They keep announcement settings and the last request time in
 * SharedManager, and hold plant-recognition results in static fields until cleared. They also
 * schedule a broadcast at an announcement's expiry through AlarmManager and forward read and
 * signup events to ActiveBigDataSender. The 8-hour request limit only works if callers record each
 * request with setNearbyActivityRequestTime.
 */
package com.brirevan.active.nearbyactivity.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.active.nearbyactivity.bean.AnnounceDetailBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityPushBean;
import com.brirevan.active.nearbyactivity.bigdata.ActiveBigDataSender;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告工具类
 */

public class AnnounceUtil {

    private static final String TAG = "AnnounceUtil";

    /**
     * 拍照识物传过来的图片,存储于此
     */
    private static StringBuffer plantPictureStringBuffer;

    /**
     * 植物名字
     */
    private static String plantName;

    /**
     * 植物描述
     */
    private static String plantDescription;

    /**
     * 植物相似度
     */
    private static String plantSimilarity;

    /**
     * Reads module switch 2168, passing false as the fallback value.
     */
    public static boolean isDisplayNearByActivity(Context context) {
        boolean isDisplay = ModuleSwitchUtil.isSwitchOpen(context, 2168, false);
        LogUtil.i(TAG, "isDisplayNearByActivity: " + isDisplay);
        return isDisplay;
    }

    /**
     * 公告推送的数据转换为DbNearByActivity
     */
    public static DbNearByActivity toDbNearByActivity(NearByActivityPushBean nearByActivityPushBean
        , boolean isNew) {
        // Returns null for a null bean, so callers must check before inserting the row.
        if (nearByActivityPushBean == null) {
            return null;
        }

        // Checked is always false for a row built from a push.
        DbNearByActivity dbNearByActivity = new DbNearByActivity();
        dbNearByActivity.setId(nearByActivityPushBean.getId());
        dbNearByActivity.setTitle(nearByActivityPushBean.getTitle());
        dbNearByActivity.setContent(nearByActivityPushBean.getContent());
        dbNearByActivity.setExpTime(nearByActivityPushBean.getExpTime());
        dbNearByActivity.setUrl(nearByActivityPushBean.getUrl());
        dbNearByActivity.setButtonText(nearByActivityPushBean.getButtonText());
        dbNearByActivity.setOsBanner(nearByActivityPushBean.getOsBanner());
        dbNearByActivity.setCreateTimeOnServer(nearByActivityPushBean.getCreateTimeOnServer());
        dbNearByActivity.setAdvert(nearByActivityPushBean.getAdvert());
        dbNearByActivity.setButtonTextAfter(nearByActivityPushBean.getButtonTextAfter());
        dbNearByActivity.setChecked(false);
        // isNew chooses where the read, deleted and signed-up flags come from. A new push starts
        // all three as false; otherwise they are copied from the push bean, so state it already
        // carries is kept.
        if(isNew){
            dbNearByActivity.setWhetherRead(false);
            dbNearByActivity.setHasDelete(false);
            dbNearByActivity.setHasSignUp(false);
        } else {
            dbNearByActivity.setHasDelete(nearByActivityPushBean.isHasDelete());
            dbNearByActivity.setHasSignUp(nearByActivityPushBean.isHasSignUp());
            dbNearByActivity.setWhetherRead(nearByActivityPushBean.isWhetherRead());
        }
        // A push without a receive time is stamped with the current time, so every row from this
        // method has one.
        if (nearByActivityPushBean.getReceiveTime() == null) {
            dbNearByActivity.setReceiveTime(System.currentTimeMillis());
        } else {
            dbNearByActivity.setReceiveTime(nearByActivityPushBean.getReceiveTime());
        }
        dbNearByActivity.setOsBanner(nearByActivityPushBean.getOsBanner());
        dbNearByActivity.setCreateTimeOnServer(nearByActivityPushBean.getCreateTimeOnServer());
        if(isNew){
            dbNearByActivity.setWhetherRead(false);
        } else {
            dbNearByActivity.setWhetherRead(nearByActivityPushBean.isWhetherRead());
        }
        return dbNearByActivity;
    }

    /**
     * 公告列表数据转换为DbNearByActivity
     *
     * @param nearByActivityBean 公告数据
     */
    public static DbNearByActivity toDbNearByActivity(NearByActivityBean nearByActivityBean) {
        if (nearByActivityBean == null) {
            return null;
        }

        DbNearByActivity dbNearByActivity = new DbNearByActivity();
        dbNearByActivity.setId(nearByActivityBean.getId());
        dbNearByActivity.setTitle(nearByActivityBean.getTitle());
        // Content is a list on the list bean and is stored as JSON text; toNearByActivityBean
        // parses it back. Advert, button text after and the deleted flag are not set by this
        // conversion.
        dbNearByActivity.setContent(JSONUtil.toJSON(nearByActivityBean.getContent()));
        dbNearByActivity.setExpTime(nearByActivityBean.getExpTime());
        dbNearByActivity.setUrl(nearByActivityBean.getUrl());
        dbNearByActivity.setButtonText(nearByActivityBean.getButtonText());

        dbNearByActivity.setOsBanner(nearByActivityBean.getOsBanner());
        dbNearByActivity.setCreateTimeOnServer(nearByActivityBean.getCreateTimeOnServer());

        dbNearByActivity.setWhetherRead(nearByActivityBean.isWhetherRead());
        dbNearByActivity.setChecked(nearByActivityBean.isChecked());
        dbNearByActivity.setReceiveTime(nearByActivityBean.getReceiveTime());
        dbNearByActivity.setHasSignUp(nearByActivityBean.isHasSignUp());
        return dbNearByActivity;
    }

    /**
     * 从数据库拿出的数据转为NearByActivityBean
     */
    public static NearByActivityBean toNearByActivityBean(DbNearByActivity dbNearByActivity) {
        if (dbNearByActivity == null) {
            return null;
        }

        // Uses a new Gson per call. Content must be JSON for a list of AnnounceDetailBean, as
        // written by the list-bean conversion. A null or empty content string gives null content,
        // and malformed JSON makes Gson throw.
        Gson gson = new Gson();

        NearByActivityBean nearByActivityBean = new NearByActivityBean();
        nearByActivityBean.setId(dbNearByActivity.getId());
        nearByActivityBean.setTitle(dbNearByActivity.getTitle());
        nearByActivityBean.setContent(gson.fromJson(dbNearByActivity.getContent(), new TypeToken<List<AnnounceDetailBean>>() {
        }.getType()));
        nearByActivityBean.setExpTime(dbNearByActivity.getExpTime());
        nearByActivityBean.setUrl(dbNearByActivity.getUrl());

        nearByActivityBean.setOsBanner(dbNearByActivity.getOsBanner());
        nearByActivityBean.setCreateTimeOnServer(dbNearByActivity.getCreateTimeOnServer());
        nearByActivityBean.setWhetherRead(dbNearByActivity.isWhetherRead());

        nearByActivityBean.setButtonText(dbNearByActivity.getButtonText());

        nearByActivityBean.setOsBanner(dbNearByActivity.getOsBanner());
        nearByActivityBean.setCreateTimeOnServer(dbNearByActivity.getCreateTimeOnServer());

        nearByActivityBean.setWhetherRead(dbNearByActivity.isWhetherRead());
        nearByActivityBean.setChecked(dbNearByActivity.isChecked());
        nearByActivityBean.setReceiveTime(dbNearByActivity.getReceiveTime());
        nearByActivityBean.setHasSignUp(dbNearByActivity.isHasSignUp());

        // Unlike the list-bean conversion, this direction also copies advert, button text after
        // and the deleted flag.
        nearByActivityBean.setAdvert(dbNearByActivity.getAdvert());
        nearByActivityBean.setButtonTextAfter(dbNearByActivity.getButtonTextAfter());
        nearByActivityBean.setHasDelete(dbNearByActivity.isHasDelete());
        return nearByActivityBean;
    }

    /*
     * 从数据库拿出来的数据转换为NearByActivityBean列表
     */
    public static List<NearByActivityBean> toNearByActivityBeans(List<DbNearByActivity> dbNearByActivityList) {
        // Always returns a list, empty for null input. Null elements are skipped, because
        // toNearByActivityBean returns null only for a null row.
        List<NearByActivityBean> nearByActivityBeanList = new ArrayList<>();

        if (dbNearByActivityList == null) {
            return nearByActivityBeanList;
        }

        for (DbNearByActivity dbNearByActivity : dbNearByActivityList) {
            NearByActivityBean nearByActivityBean = toNearByActivityBean(dbNearByActivity);
            if (nearByActivityBean != null) {
                nearByActivityBeanList.add(nearByActivityBean);
            }
        }

        return nearByActivityBeanList;
    }

    /**
     * 获取公告状态
     *
     * @param context    context
     * @param defaultVal 默认值
     */
    public static boolean getAnnouncementStatue(Context context, boolean defaultVal) {
        // Uses the same need_get_announcement key that saveIsNeedRequestAnnouncement writes.
        return SharedManager.getInstance(context).getBoolean("need_get_announcement", defaultVal);
    }

    /**
     * 保存公告状态
     *
     * @param context context
     * @param val     是否需要拉取公告
     */
    public static boolean saveIsNeedRequestAnnouncement(Context context, boolean val) {
        return SharedManager.getInstance(context).saveBoolean("need_get_announcement", val);
    }

    /**
     * 获取公告标题
     *
     * @param context    context
     * @param defaultUrl 默认值
     * @return String
     */
    public static String getAnnouncementTitle(Context context, String defaultUrl) {
        return SharedManager.getInstance(context).getString("announcement_title", defaultUrl);
    }

    /**
     * 保存公告标题
     *
     * @param context context
     * @param title   公告标题
     * @return boolean
     */
    public static boolean saveAnnouncementTitle(Context context, String title) {
        return SharedManager.getInstance(context).saveString("announcement_title", title);
    }

    /**
     * 获取公告icon url
     *
     * @param context    context
     * @param defaultUrl 默认值
     * @return String
     */
    public static String getAnnouncementIconUrl(Context context, String defaultUrl) {
        // Reads the key that saveAnnouncementIconUrl, further down, writes.
        return SharedManager.getInstance(context).getString("announcement_icon_url", defaultUrl);
    }

    /**
     * 保存公告url
     *
     * @param context context
     * @param url     公告url
     * @return boolean
     */
    public static boolean saveAnnouncementUrl(Context context, String url) {
        // Logs the URL before saving it; getAnnouncementUrl reads the same announcement_url key.
        LogUtil.d(TAG, "url: " + url);
        return SharedManager.getInstance(context).saveString("announcement_url", url);
    }

    /**
     * 获取公告Url
     *
     * @param context    context
     * @param defaultUrl 默认值
     * @return String
     */
    public static String getAnnouncementUrl(Context context, String defaultUrl) {
        return SharedManager.getInstance(context).getString("announcement_url", defaultUrl);
    }

    /**
     * Stores the caller's buffer by reference, not a copy, so later changes the caller makes to it
     * show up in getPlantPictureStringBuffer.
     */
    public static void setPlantPictureStringBuffer(StringBuffer pictureStringBuffer) {
        plantPictureStringBuffer = pictureStringBuffer;
    }

    /**
     * Throws NullPointerException if no buffer was set or clearPlantPictureStringBuffer has run,
     * so callers must set a buffer first.
     */
    public static String getPlantPictureStringBuffer() {
        if (plantPictureStringBuffer == null) {
            throw new NullPointerException();
        }
        return plantPictureStringBuffer.toString();
    }

    /**
     * Empties the buffer in place before dropping the reference, so any other holder of the same
     * StringBuffer also sees it empty.
     */
    public static void clearPlantPictureStringBuffer() {
        if (plantPictureStringBuffer != null) {
            plantPictureStringBuffer.setLength(0);
            plantPictureStringBuffer = null;
            LogUtil.d(TAG, "clear plant picture StringBuffer!");
        }
    }

    public static void setPlantName (String plantName){
        AnnounceUtil.plantName = plantName;
    }

    /**
     * Plant name, description and similarity are plain static fields. They stay set across screens
     * until their clear method runs or a new value replaces them.
     */
    public static String getPlantName (){
        return AnnounceUtil.plantName;
    }

    public static void clearPlantName (){
        AnnounceUtil.plantName = null;
    }

    public static void setPlantDescription (String plantDescription){
        AnnounceUtil.plantDescription = plantDescription;
    }

    public static String getPlantDescription (){
        return AnnounceUtil.plantDescription;
    }

    public static void clearPlantDescription (){
        AnnounceUtil.plantDescription = null;
    }

    public static void setPlantSimilarity (String plantSimilarity){
        AnnounceUtil.plantSimilarity = plantSimilarity;
    }

    public static String getPlantSimilarity (){
        return AnnounceUtil.plantSimilarity;
    }

    public static void cleanPlantSimilarity (){
        AnnounceUtil.plantSimilarity = null;
    }

    /**
     * 设置定时器
     *
     * @param context       上下文
     * @param expireTimeStr 过期时间, UTC 毫秒值
     */
    public static void setRefreshAlarm(Context context, long expireTimeStr) {

        // expireTimeStr is a long of UTC milliseconds, despite its name. An expiry at or before
        // now returns before the cancel step, so any alarm set earlier stays in place.
        LogUtil.i(TAG, "setRefreshAlarm: expTime: " + expireTimeStr);

        //如果已经过期了
        if (System.currentTimeMillis() >= expireTimeStr) {
            LogUtil.i(TAG, "setAlarmTime: is out of date, don't need to set alarm.");
            return;
        }

        //尝试将之前的 Alarm 取消
        tryToCancelPreviousAlarm(context);

        //设置新的监听
        tryToSetNewAlarm(context, expireTimeStr);
    }

    /**
     * Uses RTC, so the time is wall-clock and the alarm does not wake the device; it fires when
     * the device is next awake. A new call replaces an alarm with an equal PendingIntent.
     */
    private static void tryToSetNewAlarm(Context context, long expireTimeStr) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            LogUtil.e(TAG, "error , AlarmManager = null !");
            return;
        }

        am.set(AlarmManager.RTC,
                expireTimeStr,
                getRefreshWeichatListPi(context));

        LogUtil.d(TAG, "new expire alarm 设置完毕 !");
    }


    /**
     * getRefreshWeichatListPi builds an equal PendingIntent each time, so this cancel matches the
     * alarm set earlier and at most one refresh alarm is pending.
     */
    private static void tryToCancelPreviousAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            LogUtil.e(TAG, "error , AlarmManager = null !");
            return;
        }

        am.cancel(getRefreshWeichatListPi(context));
    }

    private static PendingIntent getRefreshWeichatListPi(Context context) {
        // Request code 2468 and the refresh action stay the same on every call, so the same
        // PendingIntent identity is reused; FLAG_UPDATE_CURRENT keeps the existing one.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                2468,
                new Intent("com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 保存公告icon
     *
     * @param context context
     * @param iconUrl 公告icon
     * @return boolean
     */
    public static boolean saveAnnouncementIconUrl(Context context,
                                                  String iconUrl) {
        return SharedManager.getInstance(context).saveString("announcement_icon_url", iconUrl);
    }

    /**
     * 上传公告阅读数据
     */
    public static void uploadAnnouncementReadedEntity(Context context,
                                                      String announceId,
                                                      String launcherAccount) {

        // Only forwards to ActiveBigDataSender, with no checks on the id or account here.
        ActiveBigDataSender.uploadAnnouncementReadedEntity(context,
                announceId,
                launcherAccount);
    }

    /**
     * 上传公告报名数据
     */
    public static void uploadAnnouncementSignupEntity(Context context,
                                                      String announceId,
                                                      String launcherAccount) {

        ActiveBigDataSender.uploadAnnouncementSignupEntity(context,
                announceId,
                launcherAccount);
    }

    /**
     * Sends the new-announcement broadcast to any registered receiver. A null context is only
     * logged, and nothing is sent.
     */
    public static void sendNewAnnounceBroadcast(Context context) {

        if (context == null) {
            LogUtil.e(TAG, "sendNewAnnounceBroadcast: context is null.");
            return;
        }

        context.sendBroadcast(new Intent("com.brirevan.weichat.NEW_ANNOUNCEMENT"));
    }

    /**
     * 是否需要显示附近活动
     *
     * @param context act
     * @return boolean result
     */
    public static boolean isNeedShowNearbyActivity(Context context) {
        // Defaults to true, so the nearby activity shows until setNearbyActivityShowState saves
        // false.
        return SharedManager.getInstance(context).getBoolean("nearby_activity_show_state", true);
    }

    public static boolean setNearbyActivityShowState(Context context, boolean showState) {
        return SharedManager.getInstance(context).saveBoolean("nearby_activity_show_state", showState);
    }

    private static long getNearbyActivityLastRequestTime(Context context) {
        // Gives 0 when nothing is saved, so the first check in isEnableRequestNearbyActivity
        // passes.
        return SharedManager.getInstance(context).getLong("nearby_activity_last_request_time", 0L);
    }

    /**
     * Callers must save the time of each request here; otherwise the limit is measured from the
     * old value or from 0.
     */
    public static boolean setNearbyActivityRequestTime(Context context, long currentTime) {
        return SharedManager.getInstance(context).saveLong("nearby_activity_last_request_time", currentTime);
    }

    /**
     * 判断是否可以向server请求公告
     * 距上次请求至少间隔8小时
     *
     * @param context app
     * @return boolean result
     */
    public static boolean isEnableRequestNearbyActivity(Context context) {
        // The limit 8 * 60 * 60 * 1000 is 28,800,000 ms. Example: with a saved time of 1,000,000
        // and now at 28,000,000, the difference is 27,000,000, so the result is false. At
        // 29,800,000 the difference reaches 28,800,000 and the result is true. A saved time in the
        // future gives a negative difference and false.
        long timeDiff = System.currentTimeMillis() - getNearbyActivityLastRequestTime(context);
        LogUtil.d(TAG, "isEnableRequestNearbyActivity#timeDiff: " + timeDiff);

        return (timeDiff >= 8 * 60 * 60 * 1000);
    }
}
