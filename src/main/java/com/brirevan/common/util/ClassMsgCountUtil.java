/*
 * Stores and reads the class-group message ban flag and its time text through SharedManager, under
 * two fixed keys. When nothing has been saved, the getters return false and null.
 */
package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * @desc 班级留言相关sp操作
 */
public class ClassMsgCountUtil {

    public static void saveIsClassMsgForbidden(Context context, boolean isForbidden){
        SharedManager.getInstance(context).saveBoolean("is_classgroup_msg_forbidden", isForbidden);
    }

    public static boolean getIsClassMsgForbidden(Context context){
        return SharedManager.getInstance(context).getBoolean("is_classgroup_msg_forbidden", false);
    }

    /**
     * The time text is stored exactly as given, with no format check.
     */
    public static void saveClassMsgForbiddenTime(Context context, String time){
        SharedManager.getInstance(context).saveString("classgroup_msg_forbidden_time", time);
    }

    public static String getClassMsgForbiddenTime(Context context){
        return SharedManager.getInstance(context).getString("classgroup_msg_forbidden_time", null);
    }


}
