/*
 * Persists intercom state in shared preferences through SharedManager, keyed by the constants
 * below. The state covers whether intercom was used, whether a parent agreed to sending, the last
 * parent-reminder date and the intercom conversation id. Each method fetches SharedManager with
 * the application context, so it can be called from anywhere without a Context argument.
 */
package com.brirevan.chat.group.util;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.utils.storage.SharedManager;

public class GroupSpUtil {
    private static final String SP_INTERCOM_USED = "intercom_used";
    private static final String SP_INTERCOM_PARENT_AGREE = "intercom_parent_agree";
    private static final String SP_INTERCOM_REMIND_PARENT_DATE = "intercom_remind_parent_date";
    //对讲会话id
    private static final String SP_INTERCOM_CONVERSATION_ID = "intercom_conversation_id";

    /**
     * 保存对讲是否已使用
     *
     * @param used  是否已使用
     */
    public static void saveIntercomUsed(boolean used) {
        SharedManager.getInstance(WeiChatApp.getAppContext())
                .saveBoolean(SP_INTERCOM_USED, used);
    }

    /**
     * 获取对讲是否已使用
     * @return used  是否已使用
     */
    public static boolean isIntercomUsed() {
        // Defaults to false until saveIntercomUsed has stored a value.
        return SharedManager.getInstance(WeiChatApp.getAppContext())
                .getBoolean(SP_INTERCOM_USED, false);
    }

    /**
     * 保存对讲家长是否同意发送消息
     *
     * @param agree 是否同意
     */
    public static void saveIntercomParentAgree(boolean agree) {
        SharedManager.getInstance(WeiChatApp.getAppContext())
                .saveBoolean(SP_INTERCOM_PARENT_AGREE, agree);
    }

    /**
     * 获取对讲家长是否同意发送消息
     *
     * @return agree 是否同意
     */
    public static boolean isIntercomParentAgree() {
        // Defaults to false, so a device with no stored answer reads as not agreed.
        return SharedManager.getInstance(WeiChatApp.getAppContext())
                .getBoolean(SP_INTERCOM_PARENT_AGREE, false);
    }

    /**
     * 保存上次提醒家长的日期
     *
     * @param date 日期
     */
    public static void saveIntercomRemindParentDate(String date) {
        // The date is stored as the caller's string as is; no format is checked here.
        SharedManager.getInstance(WeiChatApp.getAppContext())
                .saveString(SP_INTERCOM_REMIND_PARENT_DATE, date);
    }

    /**
     * 获取上次提醒家长的时间
     *
     * @return 日期
     */
    public static String getIntercomRemindParentDate() {
        // Returns an empty string when no reminder date has been saved.
        return SharedManager.getInstance(WeiChatApp.getAppContext())
                .getString(SP_INTERCOM_REMIND_PARENT_DATE, "");
    }

    /**
     * 保存对讲会话id
     *
     * @param id id
     */
    public static void saveIntercomConversationId(long id) {
        SharedManager.getInstance(WeiChatApp.getAppContext())
                .saveLong(SP_INTERCOM_CONVERSATION_ID, id);
    }

    /**
     * 获取讲会话id
     * @return id 对讲会话id
     */
    public static long getIntercomConversationId() {
        // Returns -1 when no conversation id has been saved, so callers can tell "none stored"
        // apart from real ids.
        return SharedManager.getInstance(WeiChatApp.getAppContext())
                .getLong(SP_INTERCOM_CONVERSATION_ID, -1L);
    }
}
