/*
 * Builds the map for quitting a teacher call group, holding the account and dialog IDs in one map
 * reused per instance.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 老师通话群
 */
public class TeacherPhoneGroupEntity {

    //退老师通话群
    public final static String QUIT_TEACHER_PHONE_GROUP_NAME = "QuitTeacherPhoneGroup";

    //手表号码
    public String acountId;

    //群ID
    public String imDialogId;

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * 退老师通话群的参数
     */
    public HashMap<String, String> quitTeacherPhoneGroupHashMap() {
        mHashMap.clear();
        // The field acountId is written under the key accountId.
        mHashMap.put("accountId", acountId);
        mHashMap.put("imDialogId", imDialogId);
        return mHashMap;
    }
}
