/*
 * Caches values read from the extra data of module switch 2896 for three hours. getDailyLimit
 * yields the per-conversation daily count of enter animations. getLimitModels yields the device
 * models to throttle. Both methods parse the same extra JSON into the shared enterAnimationExtra
 * field but keep separate fetch timestamps, so either call can refresh the object the other
 * returns. The instance is plain mutable state with no locking.
 */
package com.brirevan.equityeffect.equity.manager;

import android.content.Context;

import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.equityeffect.equity.bean.EnterAnimationExtra;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DailyLimitManager {
    private static final String TAG = "DailyLimitManager";
    /**
     * Starts at 0, so the first getDailyLimit call always fetches.
     */
    private long lastLimitFetchTime = 0;

    private int dailyLimit ;
    //3小时重新拉取一次数据
    private static final long LIMIT_WINDOW_MS = TimeUnit.HOURS.toMillis(3);

    private long lastAnimationSwitchTime = 0L;
    private EnterAnimationExtra enterAnimationExtra=null;


    public DailyLimitManager(){
    }

    public int getDailyLimit(Context context){
        // Refetches when the window has passed or the cached limit is 0. A limit of 0 is therefore
        // re-read on every call, even inside the window.
        if(System.currentTimeMillis() - lastLimitFetchTime > LIMIT_WINDOW_MS||dailyLimit ==0) {
            String dataExtraSwitchKey = ModuleSwitchUtil.getSwitchExtra(ContextUtils.getContext(), 2896, "");
            enterAnimationExtra = JSONUtil.fromJson(dataExtraSwitchKey, EnterAnimationExtra.class);
            // A missing or unparsable extra gives 0. A nonzero value is persisted, while 0 falls
            // back to the last persisted value, so the server value wins whenever it is present.
            dailyLimit = enterAnimationExtra==null ? 0 : enterAnimationExtra.getGroupChatDailyLimit();
            if(dailyLimit!=0){
                //服务后台更新后，先把后台的值存本地
                SharedTool.saveEnterAnimationDailyLimit(context,dailyLimit);
            }else{
                dailyLimit = SharedTool.getEnterAnimationDailyLimit(context);
            }
            lastLimitFetchTime =System.currentTimeMillis() ;

        }
        LogUtil.d(TAG, "getDailyLimit : sDailyLimit = [" + dailyLimit+ "]");
        return dailyLimit;
    }

    /**
     * 动态请求是否限制入场动画机型列表
     * @return 返回入场动画限制列表
     */
    public  ArrayList<String> getLimitModels() {
        String dataExtraSwitchKey;
        // With lastAnimationSwitchTime still 0, the elapsed value is the current epoch time, which
        // is far above three hours, so the first call always fetches.
        long animationSwitchTime = System.currentTimeMillis() - lastAnimationSwitchTime;
        LogUtil.i(TAG, "getLimitModelsList "+animationSwitchTime+"animationSwitchTime "+lastAnimationSwitchTime);
        //距上次拉取超过3小时则重新拉取开关数据
        if (animationSwitchTime >LIMIT_WINDOW_MS) {
            dataExtraSwitchKey = ModuleSwitchUtil.getSwitchExtra(ContextUtils.getContext(), 2896, "");
            enterAnimationExtra = JSONUtil.fromJson(dataExtraSwitchKey, EnterAnimationExtra.class);
            lastAnimationSwitchTime = System.currentTimeMillis();
            LogUtil.i(TAG, "getLimitModelsList dataExtra" + dataExtraSwitchKey);
        }
        LogUtil.i(TAG, "enterAnimationExtra" + enterAnimationExtra);
        // Returns null when no extra has been parsed yet or parsing failed; callers must handle
        // null.
        return enterAnimationExtra == null ? null : enterAnimationExtra.getModels();
    }

}
