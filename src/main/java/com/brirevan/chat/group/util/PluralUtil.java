package com.brirevan.chat.group.util;

import android.content.Context;

/**
 * 复数相关工具类：使用Android提供的api {@link android.content.res.Resources#getQuantityString(int, int, Object...)}
 */
public class PluralUtil {

    /**
     * 注意：系统api中formatArgs是代表怎么拼成要显示的结果，不代表用什么参数区复数规则，quantity用来确定用哪个单复数资源
     * @param id 复数资源id
     * @param quantity 根据此字段使用哪个单复数资源，同时作为要展示的数字
     * @return 返回拼成指定格式的字符串结果
     */
    public static String getQuantityString(Context context,int id, int quantity) {
        // Quantity is passed twice: once to pick the plural form, and once as the format argument.
        // So 3 selects the "other" form and fills its %d with 3.
        return context.getResources().getQuantityString(id,quantity,quantity);
    }
}
