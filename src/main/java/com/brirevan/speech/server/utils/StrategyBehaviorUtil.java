/*
 * Reports speech-recognition strategy events to BehaviorUtil: each method logs its arguments,
 * packs them into a string-to-string HashMap under fixed keys and passes that map with a fixed
 * event name to BehaviorUtil.customEvent. The methods share no state and need no call order. The
 * type is meant to be STRATEGY_TYPE_FIRST or STRATEGY_TYPE_SECOND, but any int is accepted and
 * sent as text.
 */
package com.brirevan.speech.server.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 策略识别行为数据统计
 */

public class StrategyBehaviorUtil {

    private static final String TAG = "StrategyBehaviorUtil";

    /**
     * Strategy level values for the type argument; each is recorded as its decimal string, so 1 is
     * sent as "1".
     */
    public static final int STRATEGY_TYPE_FIRST = 1;
    public static final int STRATEGY_TYPE_SECOND = 2;
    /**
     * 发生策略变化时
     */
    private static final String EVENT_CHANGE_STRATEGY = "function_change_strategy";
    /**
     * 发生策略识别错误时
     */
    private static final String EVENT_ASR_ERROR = "function_asr_error";
    /**
     * 策略识别结束时的结果
     */
    private static final String EVENT_ASR_RESULT = "function_asr_result";

    /**
     * These strings are the field names in the event map, spelling included, so changing one
     * changes the name of the reported field.
     */
    private static final String KEY_STRATEGY_TYPE = "strategy_type";
    private static final String KEY_CHANGE_REASON = "change_reson";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_ASR_RESULT = "asr_result";
    private static final String KEY_ERROR_REASON = "error_reson";

    /**
     * 记录自适应策略替换时的行为数据
     *
     * @param context 上下文
     * @param type    替换的第几级策略
     * @param reason  替换的原因
     */
    public static void changeStrategy(Context context, int type, String reason) {
        LogUtil.i(TAG, "changeStrategy behavior, tpye = " + type + " reson = " + reason);
        HashMap<String, String> map = new HashMap<>();
        // The map holds only strings, so type is converted; type 2 becomes "2".
        map.put(KEY_STRATEGY_TYPE, String.valueOf(type));
        // reason goes in as given; HashMap accepts a null value, so a null reason is still sent
        // under this key.
        map.put(KEY_CHANGE_REASON, reason);

        BehaviorUtil.customEvent(context, EVENT_CHANGE_STRATEGY, map);
    }

    /**
     * 记录策略识别出错时的结果
     *
     * @param context 上下文
     * @param type    属于第一级策略还是第二级策略
     * @param errCode 错误码
     */
    public static void asrErrorBehavior(Context context, int type, String errCode) {
        LogUtil.i(TAG, "asrErrorBehavior behavior, tpye = " + type + " reson = " + errCode);
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_STRATEGY_TYPE, String.valueOf(type));
        // Here errCode is always put, even when empty or null, unlike in asrTranslateSuccess.
        map.put(KEY_ERROR_REASON, errCode);

        BehaviorUtil.customEvent(context, EVENT_ASR_ERROR, map);
    }

    /**
     * 记录策略识别成功进行命令识别时的结果
     *
     * @param context     上下文
     * @param packageName 包名
     * @param type        属于第一级策略还是第二级策略
     * @param code        识别结果
     * @param errCode     错误码
     */
    public static void asrTranslateSuccess(Context context, String packageName,
                                           int type, int code, String errCode) {
        LogUtil.i(TAG, "asrTranslateSuccess behavior, packageName = " + packageName
                + " type = " + type + " result = " + code + " reson = " + errCode);

        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_PACKAGE_NAME, packageName);
        map.put(KEY_STRATEGY_TYPE, String.valueOf(type));
        // code is converted like type, so result 0 is sent as "0".
        map.put(KEY_ASR_RESULT, String.valueOf(code));
        // The error field is added only for a non-null, non-empty errCode, so a result with no
        // error sends just the package, level and result fields.
        if (!TextUtils.isEmpty(errCode)) {
            map.put(KEY_ERROR_REASON, errCode);
        }

        BehaviorUtil.customEvent(context, EVENT_ASR_RESULT, map);
    }
}
