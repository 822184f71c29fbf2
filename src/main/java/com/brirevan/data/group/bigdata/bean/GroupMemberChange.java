/*
 * Packs a membership change (managing ID, added and removed members, dialog) into one map per
 * instance, cleared and refilled on each call.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

public class GroupMemberChange {
    public final static String NAME = "GroupMemberChange";


    public String groupManageId;
    public String addGroupMembers;
    public String kickoutGroupMembers;
    public String dialogId;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getGroupManageHashMap() {
        mHashMap.clear();
        mHashMap.put("groupManageId", groupManageId);
        mHashMap.put("addGroupMembers", addGroupMembers);
        // The field kickoutGroupMembers is stored under the shorter key kickGroupMembers.
        mHashMap.put("kickGroupMembers", kickoutGroupMembers);
        mHashMap.put("dialogId", dialogId);
        return mHashMap;
    }

}
