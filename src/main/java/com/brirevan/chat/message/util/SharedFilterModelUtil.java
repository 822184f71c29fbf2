/*
 * Converts share filter settings between JSON and objects with JSONUtil. A JSON string array
 * converts to and from a list of strings, and a JSON object converts to and from
 * ShareModuleSwitchExtra.
 */
package com.brirevan.chat.message.util;

import android.text.TextUtils;

import com.brirevan.msg.bean.ShareModuleSwitchExtra;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：分享模式格式化数据
 */

public class SharedFilterModelUtil {

    /**
     * Never returns null: an empty input, or a parse that gives null, yields an empty list that
     * the caller can still add to.
     */
    public static List<String> convertSharedFilterModel(String sharedFilterModel) {
        List<String> modelList = new ArrayList<>();
        if (!TextUtils.isEmpty(sharedFilterModel)) {
            String[] models = JSONUtil.fromJson(sharedFilterModel, String[].class);
            if(models != null){
                modelList.addAll(Arrays.asList(models));
            }
        }
        return modelList;
    }

    public static String getModelString(List<String> sharedFilterModel) {
        return JSONUtil.toJSON(sharedFilterModel);
    }

    public static ShareModuleSwitchExtra convertSharedFilterModelAdvance(String sharedFilterModel) {
        return JSONUtil.fromJson(sharedFilterModel, ShareModuleSwitchExtra.class);
    }
    public static String getShareModuleSwitchExtra(ShareModuleSwitchExtra sharedFilterModel) {
        return JSONUtil.toJSON(sharedFilterModel);
    }
}
