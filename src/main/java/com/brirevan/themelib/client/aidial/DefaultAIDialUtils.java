/*
 * Decides whether a dial id is the built-in AI dial, and whether the AI dial module switch is on
 * for the watch account.
 */
package com.brirevan.themelib.client.aidial;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

/**
 * AI表盘工具类
 */
public class DefaultAIDialUtils {
    private static final String TAG = "DefaultAIDialUtils";
    private static final int AI_DIAL_ID = 586;

    private static final int MODULE_SWITCH_AI_DIAL = 3450;

    public static boolean isSupportAIDial(Context context) {
        return WatchAccountBase.queryModuleSwitchByBoolean(context, MODULE_SWITCH_AI_DIAL, false);
    }

    public static boolean isDefaultAIDial(String id) {
        boolean isAIDial;
        try {
            // Decimal parse: "586" gives true, while "abc" or null throw NumberFormatException and
            // end as false with a log line.
            isAIDial = isDefaultAIDial(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            isAIDial = false;
            LogUtil.e(TAG, "isDefaultAIDial but argument is illegal :" + id);
        }
        return isAIDial;
    }

    public static int getAIDialId(){
        return AI_DIAL_ID;
    }

    public static boolean isDefaultAIDial(int dialId){
        // Same number as AI_DIAL_ID.
        return dialId == 586;
    }

}
