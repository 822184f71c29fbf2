/*
 * Supplies three event names, for a notice posted, the notice limit reached and notices deleted,
 * plus one map carrying the group theme that serves all three.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 群公告发布成功、群公告发布达到上限、群聊删除群公告数据
 */
public class SubmitNoticeEntity {

    public static String FUNCTION_NAME = "weichat_send_notice_successful";
    public static String FUNCTION_NAME_MAX_COUNT = "weichat_send_notcie_max_count";
    public static String FUNCTION_NAME_DELETE_GROUP_NOTICES = "weichat_delete_group_noitces";

    /**
     * 群主题
     */
    public String groupTheme;

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * No clear is needed, since only groupTheme is ever written.
     */
    public HashMap<String, String> getHashMap(){
        mHashMap.put("groupTheme",groupTheme);
        return mHashMap;
    }
}
