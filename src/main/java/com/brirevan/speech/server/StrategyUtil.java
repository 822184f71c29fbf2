/*
 * Picks which recognition strategy to use and, after a failed recognition, which one to fall back
 * to. createStrategy reads a module switch to choose VivoVoiceStrategy or BaiDuVoiceStrategy, and
 * it also caches the retry flag in static state. changeStrategyOnFailure checks that flag and the
 * watch model, then either hands the failure to VoiceServiceForLibraryImpl or takes the next type
 * from strategyMap. initStrategyTypes must fill that map first; each failure can remove one type,
 * and the fallback ends once the map is empty. All state is static and shared by every caller.
 */
package com.brirevan.speech.server;

import android.content.Context;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;
import com.brirevan.speech.server.strategy.BaiDuVoiceStrategy;
import com.brirevan.speech.server.strategy.IVoiceStrategy;
import com.brirevan.speech.server.strategy.VivoVoiceStrategy;
import com.brirevan.speech.server.utils.StrategyBehaviorUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * 采用百度还是vivo的判断
 */
public class StrategyUtil {
    private static final String TAG = "StrategyUtil";

    /**
     * Overwritten by readVivoSwitch each time createStrategy runs.
     */
    private static boolean useVivo;

    /**
     * Stays false until a non-empty switch extra is read, and keeps its previous value whenever a
     * later extra is empty.
     */
    private static boolean openRetry;

    private static final String OPEN_RETRY_KEY = "open_retry";

    private static final String WATCH_MODEL_I28 = "I28";

    private static final int RETRY_COUNT = 1;

    private static final int MODULE_SWITCH_ID = 3397;

    public static final int TYPE_BAIDU = 1;

    public static final int LOOP_STATE_RUNNING  = 1;

    public static final int LOOP_STATE_DONE = 2;

    public static final int LOOP_STATE_FAILED = 3;

    /**
     * Keys and values are both strategy types; only the keys are read, as the types still left to
     * try.
     */
    private static final Map<Integer, Integer> strategyMap = new HashMap<>();

    public static final int TYPE_VIVO = 2;

    public static IVoiceStrategy createStrategy(Context context) {
        useVivo = readVivoSwitch(context);
        IVoiceStrategy voiceStrategy;
        if (useVivo) {
            voiceStrategy = VivoVoiceStrategy.getInstance(context);
        } else {
            voiceStrategy = BaiDuVoiceStrategy.getInstance(context);
        }
        return voiceStrategy;
    }

    private static boolean readVivoSwitch(Context context){
        String moduleExtraStr = WatchAccountBase.queryModuleSwitchExtraByInt(context,MODULE_SWITCH_ID,"");
        if (!TextUtils.isEmpty(moduleExtraStr)) {
            // The open_retry value is cast to int, so it must come back as an Integer. A tag of 1
            // turns retry on, and any other number turns it off.
            int openRetryTag = (int) JSONUtil.getValue(moduleExtraStr, OPEN_RETRY_KEY);
            openRetry = Objects.equals(openRetryTag, RETRY_COUNT);
        }
        // true is passed as the last argument of the switch query.
        useVivo = WatchAccountBase.queryModuleSwitchByBoolean(context,MODULE_SWITCH_ID,true);
        return useVivo;
    }

    public static boolean isOpenRetry() {
        return openRetry;
    }

    private static boolean shouldSwitchByModel(){
        String watchModel = WatchModelUtil.getInnerModel();
        LogUtil.i(TAG,"watchInnerModel = " + watchModel + " isOpenRetry = " + openRetry);
        // The I28 model always allows a switch; other models follow the cached open_retry flag,
        // which is false until createStrategy has read a non-empty extra.
        if(Objects.equals(watchModel , WATCH_MODEL_I28)){
            return true;
        }else{
            return openRetry;
        }
    }

    /**
     * 识别失败后转换策略
     * @param context 上下文
     * @param reason
     */
    public static IVoiceStrategy changeStrategyOnFailure(Context context, int errorCode, String reason) {
        if (!shouldSwitchByModel()) {
            LogUtil.i(TAG,"not need change strategy");
            return null;
        }
        int asrMode = VoiceServiceForLibraryImpl.getInstance(context).getAsrMode();
        // For any mode other than 3, the failure is recorded,
        // VoiceServiceForLibraryImpl.switchStrategy handles it, and null is returned.
        if(asrMode != 3){
            LogUtil.i(TAG, "本次失败，满3次后切换策略");
            StrategyBehaviorUtil.asrErrorBehavior(context , errorCode , reason);
            VoiceServiceForLibraryImpl.getInstance(context).switchStrategy();
            return null;
        }
        // errorCode is used as the key removed from strategyMap. For example, after
        // initStrategyTypes the keys are 1 and 2: errorCode 2 leaves {1}, and type 1 is returned.
        // A later errorCode 1 empties the map, and null is returned. An errorCode that matches no
        // key removes nothing.
        boolean allTypeChecked = isTypeListExhausted(errorCode);
        if (allTypeChecked) {
            LogUtil.i(TAG, "changeCurrentTimeStrategy, already loop all");
            return null;
        }
        Iterator<Integer> typeIterator = strategyMap.keySet().iterator();
        // The map is non-empty here, so next() cannot throw; which key comes first depends on
        // HashMap iteration order.
        int newStrategyType = typeIterator.next();
        LogUtil.i(TAG, "change strategy tpye = " + newStrategyType);
        IVoiceStrategy newStrategy = createStrategyOfType(context, newStrategyType);
        // The new strategy gets its listener registered and then receives the callback held by the
        // library service, so its results go to that same receiver.
        newStrategy.registerListener();
        ResultCallback extResultCallback = VoiceServiceForLibraryImpl.getInstance(context).getResultCallback();
        newStrategy.setResultCallback(extResultCallback);
        return newStrategy;
    }

    private static boolean isTypeListExhausted(int excludeType) {
        // An empty map, including one that initStrategyTypes never filled, counts as exhausted.
        if(strategyMap.isEmpty()){
            LogUtil.i(TAG, "strategyMap is empty, loop all strrategy");
            return true;
        }
        if (strategyMap.containsKey(excludeType)) {
            strategyMap.remove(excludeType);
        }
        return strategyMap.isEmpty();
    }

    /**
     * 登记可轮换的识别策略类型
     */
    public static void initStrategyTypes() {
        // Calling this again restores both types after earlier failures removed them.
        strategyMap.put(TYPE_BAIDU, TYPE_BAIDU);
        strategyMap.put(TYPE_VIVO, TYPE_VIVO);
    }

    /**
     * 识别文件
     *
     * @param context
     * @param currentStrategy
     * @param path
     */
    public static void restartCurrentStrategy(Context context, IVoiceStrategy currentStrategy, String path) {
        LogUtil.i(TAG, "restartByType");
        VoiceServiceForLibraryImpl voiceService = VoiceServiceForLibraryImpl.getInstance(context);
        int asrMode = voiceService.getAsrMode();
        // Only mode 3 restarts; any other mode returns without doing anything.
        if (asrMode != 3) return;
        int strategyType = currentStrategy.getStrategyType();
        // The path argument goes only to changeStrategy; the restart itself reads its file from
        // voiceService.getPath().
        StrategyBehaviorUtil.changeStrategy(context, strategyType, path);
        String voicePath = voiceService.getPath();
        currentStrategy.startFromFile(voicePath);
    }

    public static IVoiceStrategy createStrategyOfType(Context context, int strategyType) {
        IVoiceStrategy newStrategy;
        switch (strategyType) {
            case TYPE_VIVO:
                newStrategy = VivoVoiceStrategy.getInstance(context);
                break;
            case TYPE_BAIDU:
                newStrategy = BaiDuVoiceStrategy.getInstance(context);
                break;
            // Unknown types fall back to BaiDuVoiceStrategy.
            default:
                newStrategy = BaiDuVoiceStrategy.getInstance(context);
        }
        return newStrategy;
    }

}
