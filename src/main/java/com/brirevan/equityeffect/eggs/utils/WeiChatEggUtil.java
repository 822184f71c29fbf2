/*
 * Keeps two in-memory lists of downloaded eggs, one for chat and one for intercom, read from
 * EggDBServeImpl and sorted by ascending sort value, then matches typed words against them to
 * return an animation directory and file name. Chat matching also skips words not newer than the
 * chat's stored trigger time and enforces per-minute and per-day play limits kept in
 * SharedManager; those counters only rise when recordEggPlay is called. preloadAllChatEggs and
 * loadAllIntercomEggsAsync run their loads in the background. Clearing the chat list bumps a
 * generation counter, so a slower chat load that started earlier cannot republish its result.
 */
package com.brirevan.equityeffect.eggs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.equityeffect.eggs.bean.DbWeiChatEgg;
import com.brirevan.equityeffect.eggs.bean.EggPlayEntity;
import com.brirevan.equityeffect.eggs.dao.EggDBServeImpl;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 微聊彩蛋工具类
 */

public class WeiChatEggUtil {

    /**
     * The two limit keys serve both as JSON field names in the switch extra config and as
     * SharedManager counter keys.
     */
    public static final String DAILY_LIMIT_KEY = "playEggAnimationDailyLimit";
    public static final String ANIMATION_LIMIT_KEY = "playEggAnimationLimit";
    public static final String ZERO_TIME_KEY = "playAnimationZeroTime";
    public static final String LAST_TIME_KEY = "playAnimationLastTime";
    public static final long ONE_MINUTE_MILLIS = 60*1000;
    /**
     * Used when the config is empty or has no integer value for the matching key.
     */
    public static final int DEFAULT_ONE_MINUTE_LIMIT = 6;
    public static final int DEFAULT_DAILY_LIMIT = 40;


    private static final String TAG = "WeiChatEggUtil";
    /**
     * Chat eggs sorted ascending by sort value; null until loaded or after a clear, and replaced
     * whole by each published load.
     */
    private static List<DbWeiChatEgg> allEggList;
    /**
     * Counts clears of allEggList; a load only publishes if no clear happened since it started.
     */
    private static int chatEggGeneration;
    /**
     * 全局使用，multi thread操作需要同步
     */
    private static volatile List<DbWeiChatEgg> allIntercomEggList; //存储所有对讲彩蛋
    /**
     * Switch extra JSON, fetched on the first restriction check and reused afterwards; an empty
     * string is not null, so it is not fetched again either.
     */
    private static String restrictionConfig;


    /**
     * 获取彩蛋资源路径
     */
    public static String getEggResourcePath(String eggDynamicName){
        // Example: name "x" gives the root path + "x" + separator, so the result always ends with
        // a separator.
        return ChatFileManager.getWeichatEggResourceRootPath() + eggDynamicName + File.separator;
    }


    /**
     * 获取本地文件名称
     */
    public static String getLocalFileName(DbWeiChatEgg egg){
        if(egg == null){
            return "";
        }

        String animationPath = egg.getLocalAnimationPath();
        if(TextUtils.isEmpty(animationPath)){
            return "";
        }

        // Only the part after the last separator is kept, e.g. "/eggs/a/b.webp" gives "b.webp"; a
        // path with no separator, the lone separator or one ending in a separator gives an empty
        // name.
        int index = animationPath.lastIndexOf(File.separator);
        if(index == -1 || animationPath.length() == 1){
            return "";
        }
            String fileName = animationPath.substring(index + 1);
            return fileName;
    }


    /**
     * 微聊中预加载彩蛋数据
     */
    public static synchronized void preloadAllChatEggs(
            final Context context,
            final EggDBServeImpl eggDBServeImpl) {
        LogUtil.d(TAG, "loadAllChatEggs: 预加载所有聊天彩蛋到内存当中");
        // The switch check and database read happen on the background thread, so the method's lock
        // is held only while posting the task.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                loadAllChatEggs(context, eggDBServeImpl);
            }
        });
    }


    public static void loadAllChatEggs(final Context context, final EggDBServeImpl eggDBServeImpl){
        boolean chatEggSwitch = ModuleSwitchUtil.isSwitchOpen(context,
                3134, false);
        if (!chatEggSwitch) {
            LogUtil.e(TAG, "loadAllChatEggs: 微聊发送文字彩蛋开关关闭");
            return;
        }

        // Snapshot the generation under the class lock before the unlocked database read; if
        // clearAllChatEggs runs meanwhile (say 0 becomes 1), publishChatEggs sees 0 != 1 and drops
        // this result.
        final int generation;
        synchronized (WeiChatEggUtil.class) {
            generation = chatEggGeneration;
        }
        List<DbWeiChatEgg>  allEggs = eggDBServeImpl.getDownloadedChatEggs();
        if(CollectionUtil.isEmpty(allEggs)){
            // Even with no eggs a fresh empty list is published, replacing any earlier list.
            publishChatEggs(new ArrayList<DbWeiChatEgg>(), generation);
            return;
        }

        sortEggs(allEggs);
        // The sorted list is copied, so the published list is not the one the DAO returned.
        publishChatEggs(new ArrayList<>(allEggs), generation);
        LogUtil.d(TAG, "loadAllChatEggs: allEggList size = [" + allEggs.size() +"]");
    }


    private static synchronized void publishChatEggs(List<DbWeiChatEgg> eggs, int generation) {
        if (generation == chatEggGeneration) {
            allEggList = eggs;
        }
    }


    /**
     * 清空彩蛋数据
     */
    public static synchronized void clearAllChatEggs() {
        // Incremented before the null check so an in-flight load is invalidated even when nothing
        // has been published yet.
        chatEggGeneration++;
        if (allEggList == null) {
            return;
        }
        // The old list is emptied as well as dropped, so anyone still holding a reference to it
        // sees it empty.
        allEggList.clear();
        allEggList = null;
    }


    /**
     * 判断是否有触发的彩蛋
     */
    public static synchronized Pair judgeTriggerEgg(
            Context context,
            List<Pair<String, Long>> words,
            long chatId) {

        DbWeiChatEgg egg = null;

        if (CollectionUtil.isEmpty(allEggList)) {
            LogUtil.d(TAG, "judgeTriggerEgg: egg list is empty");
            return null;
        }

        if(CollectionUtil.isEmpty(words)){
            return null;
        }

        // Words are tried in order, each with its text and a timestamp; the first one newer than
        // the chat's stored trigger time that hits an unexpired egg wins.
        for(Pair<String, Long> wordsSet: words){
            if(wordsSet == null){
                continue;
            }
            // Example: with a stored time of 1000, a word stamped 1000 is skipped and one stamped
            // 1001 is checked.
            if(wordsSet.second <= SharedTool.getLastMsgTriggerTime(context, chatId)){
                LogUtil.d(TAG, "time out of range");
                continue;
            }
             egg = findMatchingEgg(allEggList, wordsSet.first);
             if(egg == null){
                 continue;
             }
             // Operation type 1 needs an expire time strictly in the future, while other types are
             // not checked for expiry; an expired match moves on to the next word.
             if(egg.getOperationType() == 1 && (egg.getExpireTime() == null
                     || egg.getExpireTime() <= System.currentTimeMillis())){
                 LogUtil.d(TAG, "egg is expired," + egg);
                 egg = null;
                 continue;
             }

             // The trigger time is stored before the play-limit check, so a word later rejected by
             // the limits is still skipped on the next call.
             SharedTool.saveLastMsgTriggerTime(context, chatId, wordsSet.second);
             break;
        }

        if(egg == null){
            return null;
        }

        // This only checks the limits; the counters change through recordEggPlay.
        if (checkPlayRestrictions(context)) {
            LogUtil.d(TAG, "triggerEgg, playRestrictions overTop");
            return null;
        }

        String animationPath = getEggResourcePath(egg.getDynamicName());
        String fileName = getLocalFileName(egg);
        EggPlayEntity.playWeiChatEgg(context, egg.getResourceId());
        return new Pair<>(animationPath, fileName);
    }




    private static synchronized DbWeiChatEgg findMatchingEgg(List<DbWeiChatEgg> allEggList, String word) {
        if(CollectionUtil.isEmpty(allEggList)){
            return null;
        }
        for(DbWeiChatEgg egg: allEggList){
            if(egg == null){
                continue;
            }
            String eggWord = egg.getWord();
            // The word must contain the egg word; rule 0 also needs an exact match, rule 1 accepts
            // any substring, and other rules never match. Example: egg word "hi" matches "oh hi"
            // only under rule 1. Because the list is sorted, the lowest sort value wins.
            if(word.contains(eggWord) && ((egg.getRule() == 0 && TextUtils.equals(word,eggWord)) || egg.getRule() == 1)){
                return egg;
            }
        }
        return null;
    }



    /**
     * 排序
     * <p>优先级从小到大</p>
     */
    public static void sortEggs(List<DbWeiChatEgg> eggs) {
        Collections.sort(eggs, new WeichatEggSort());
    }

    private static class WeichatEggSort implements Comparator<DbWeiChatEgg> {
        @Override
        public int compare(DbWeiChatEgg o1, DbWeiChatEgg o2) {
            return compareBySort(o1,o2);
        }

        public int compareBySort(DbWeiChatEgg o1, DbWeiChatEgg o2) {
            if (o1 != null && o2 != null) {
                // The sign of the difference gives ascending order; a null on either side compares
                // as equal.
                long sub = o1.getSort() - o2.getSort();
                if(sub == 0){
                    return 0;
                }else if(sub > 0){
                    return 1;
                }else {
                    return -1;
                }
            }
            return 0;
        }
    }



    /**
     * 检查彩蛋是否达到播放上限
     *
     * @return true原因达到上限，false 还没达到上限
     */
    private static boolean checkPlayRestrictions(Context context) {
        if(restrictionConfig == null){
            restrictionConfig = ModuleSwitchUtil.getSwitchExtra(context,
                   3134, "");
        }

        int oneMinuteLimit = DEFAULT_ONE_MINUTE_LIMIT;
        int dailyLimit = DEFAULT_DAILY_LIMIT;
        // Values that are missing or not an Integer keep the defaults.
        if(!TextUtils.isEmpty(restrictionConfig)){
            Object tmp = JSONUtil.getValue(restrictionConfig, ANIMATION_LIMIT_KEY);

            if(tmp instanceof Integer){
                oneMinuteLimit = (Integer) tmp;
            }

            tmp = JSONUtil.getValue(restrictionConfig, DAILY_LIMIT_KEY);
            if(tmp instanceof Integer){
                dailyLimit = (Integer) tmp;
            }
        }

        LogUtil.i(TAG, "playEggAnimationLimit = " + oneMinuteLimit +  " playEggAnimationDailyLimit = " + dailyLimit);

        SharedManager manager = SharedManager.getInstance(context);
        long dailyZeroTime = manager.getLong(ZERO_TIME_KEY, 0L);
        // The stored value is the next midnight. The first call (stored 0), or any call after that
        // midnight, opens a new day, resets the daily count and allows the play without looking at
        // the minute window.
        if(System.currentTimeMillis() > dailyZeroTime){
            manager.saveLong(ZERO_TIME_KEY,DateUtil.getTomorrowZeroTime());
            manager.saveInt(DAILY_LIMIT_KEY, 0);
            return false;
        }

        int dailyRecordLimits = manager.getInt(DAILY_LIMIT_KEY, 0);

        if(dailyRecordLimits >= dailyLimit){
            LogUtil.i(TAG, "The number of times that day has reached its maximum");
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = manager.getLong(LAST_TIME_KEY, 0L);

        // A minute window opens at the first check that finds a gap of at least 60000 ms since the
        // last window start: with a start at 0, a check at 59999 is inside, while one at 60000
        // opens a new window and resets the count.
        if((currentTime - lastTime) >= ONE_MINUTE_MILLIS){
            manager.saveLong(LAST_TIME_KEY, currentTime);
            manager.saveInt(ANIMATION_LIMIT_KEY,0);
            return false;
        }

        int currentRecordLimits = manager.getInt(ANIMATION_LIMIT_KEY, 0);
        if(currentRecordLimits >= oneMinuteLimit){
            LogUtil.i(TAG, "The count has reached its maximum in one minute");
            return true;
        }

        return false;
    }



    /**
     * 彩蛋播放后处理计数逻辑
     */
    public static void recordEggPlay(Context context) {

        LogUtil.i(TAG,"dealEggLimitTimes");
        SharedManager manager = SharedManager.getInstance(context);
        // Both counters rise together; the windows that reset them are handled in
        // checkPlayRestrictions.
        int dailyLimits = manager.getInt(DAILY_LIMIT_KEY, 0) + 1;
        manager.saveInt(DAILY_LIMIT_KEY, dailyLimits);

        int currentCounts = manager.getInt(ANIMATION_LIMIT_KEY, 0) + 1;
        manager.saveInt(ANIMATION_LIMIT_KEY, currentCounts);
        LogUtil.i(TAG, "dealEggLimitTimes, dailyLimits = " + dailyLimits  + " currentCounts = " + currentCounts);
    }


    /**
     * 异步加载所有对讲彩蛋
     */
    public static Observable<Boolean> loadAllIntercomEggsAsync(final Context context,
                                                               final EggDBServeImpl eggDBServeImpl) {
        // The load runs on the io scheduler only once the returned Observable is subscribed.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return loadAllIntercomEggs(context, eggDBServeImpl);
            }
        }).subscribeOn(Schedulers.io());
    }


    private static Boolean loadAllIntercomEggs(final Context context,
                                               final EggDBServeImpl eggDBServeImpl) {
        LogUtil.d(TAG, "loadAllIntercomEggs: 预加载所有对讲彩蛋到内存当中");
        boolean chatEggSwitch = ModuleSwitchUtil.isSwitchOpen(context,
                3134, false);
        if (!chatEggSwitch) {
            LogUtil.e(TAG, "loadAllIntercomEggs: 彩蛋开关关闭");
            return false;
        }

        // A non-empty list means an earlier load found eggs, so it returns true without rereading;
        // an empty list left by a previous load does not stop a reread.
        if (!CollectionUtil.isEmpty(allIntercomEggList)) {
            LogUtil.d(TAG, "loadAllIntercomEggs: load before");
            return true;
        }

        List<DbWeiChatEgg> intercomEggs = eggDBServeImpl.getDownloadedIntercomEggs();
        if (CollectionUtil.isEmpty(intercomEggs)) {
            LogUtil.d(TAG, "loadAllIntercomEggs: empty");
            // An empty list replaces null here, yet the method still reports false.
            allIntercomEggList = new ArrayList<>();
            return false;
        }
        sortEggs(intercomEggs);
        allIntercomEggList = new ArrayList<>(intercomEggs);
        LogUtil.d(TAG, "loadAllIntercomEggs: allIntercomEggList size = [" + intercomEggs.size() + "]");
        return true;
    }


    /**
     * clear
     */
    public static synchronized void clearAllIntercomEggs() {
        if (allIntercomEggList == null) {
            return;
        }
        allIntercomEggList.clear();
        allIntercomEggList = null;
    }


    /**
     * 触发对讲彩蛋
     *
     * @param word 表情字符串和文字字符串
     * @return Pair(Pair<>(动画资源地址，动画资源名称)， 按钮链接), 没触发返回null
     */
    public static Pair<Pair<String, String>, String> judgeTriggerEggInIntercom(Context context,
                                                                               String word) {
        DbWeiChatEgg egg = null;

        if (CollectionUtil.isEmpty(allIntercomEggList)) {
            LogUtil.d(TAG, "judgeTriggerEggInIntercom: allIntercomEggList list is empty");
            return null;
        }

        if (TextUtils.isEmpty(word)) {
            return null;
        }
        // Unlike chat triggering, there is no trigger-time check and no play limit here.
        egg = findMatchingEgg(allIntercomEggList, word);
        if (egg == null) {
            return null;
        }
        if (egg.getOperationType() == 1 && (egg.getExpireTime() == null
                || egg.getExpireTime() <= System.currentTimeMillis())) {
            LogUtil.d(TAG, "egg is expired," + egg);
            return null;
        }
        String animationPath = getEggResourcePath(egg.getDynamicName());
        String fileName = getLocalFileName(egg);
        EggPlayEntity.playWeiChatEgg(context, egg.getResourceId());
        return new Pair<>(new Pair<>(animationPath, fileName), egg.getButtonUrl());
    }


    /**
     * 获取列表中第一条彩蛋文字
     */
    public static String getFirstInterComEggText() {

        if (CollectionUtil.isEmpty(allIntercomEggList)) {
            LogUtil.d(TAG, "getFirstInterComEggText: allIntercomEggList list is empty");
            return null;
        }

        // Index 0 holds the lowest sort value after sortEggs.
        DbWeiChatEgg egg = allIntercomEggList.get(0);
        return egg != null ? egg.getWord() : null;
    }


    /**
     * 获取列表中第一个彩蛋链接
     */
    public static String getFirstInterComEggButtonUrl() {

        if (CollectionUtil.isEmpty(allIntercomEggList)) {
            LogUtil.d(TAG, "getFirstInterComEggText: allIntercomEggList list is empty");
            return null;
        }

        // Same first entry as getFirstInterComEggText, so the text and link refer to one egg.
        DbWeiChatEgg egg = allIntercomEggList.get(0);
        return egg != null ? egg.getButtonUrl() : null;
    }


}
