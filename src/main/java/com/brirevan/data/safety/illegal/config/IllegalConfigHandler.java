package com.brirevan.data.safety.illegal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 读取违规封禁配置：配置以 JSON 保存在 SharedPreferences 中，没有配置时使用默认配置
 */
public class IllegalConfigHandler {

    private static final String TAG = "IllegalConfigHandler";

    public static final String PREFERENCES_NAME = "illegal_sanction_config";
    public static final String KEY_SANCTION_CONFIG = "sanction_config";

    public static IllegalSanctionConfig getSanctionConfig(Context context) {
        IllegalSanctionConfig config = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String json = preferences.getString(KEY_SANCTION_CONFIG, null);
            if (!TextUtils.isEmpty(json)) {
                config = JSONUtil.fromJson(json, IllegalSanctionConfig.class);
            }
        }
        if (config == null) {
            config = new IllegalSanctionConfig.Builder().build();
        }
        LogUtil.d(TAG, "getSanctionConfig: " + config);
        return config;
    }
}
