/*
 * Orders chat accounts by a support-state Integer. Accounts whose state is 1 come first, other
 * non-null states follow in descending order, and null states go last. groupType 2 selects the
 * class-group state; any other type uses the group-chat field.
 */
package com.brirevan.chat.group.util;

import com.brirevan.bean.dao.DbChatAccount;

import java.util.Comparator;

public class SupportComparator implements Comparator<DbChatAccount> {
    private int groupType;

    public SupportComparator(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int compare(DbChatAccount o1, DbChatAccount o2) {
        Integer o1stage;
        Integer o2stage;
        if (groupType == 2) {
            o1stage = o1.getSupportClassGroupState();
            o2stage = o2.getSupportClassGroupState();
        } else {
            o1stage = o1.getSupportGroupChatZ();
            o2stage = o2.getSupportGroupChatZ();
        }
        // Nulls sort after any non-null value, and two nulls count as equal.
        if (o1stage == null || o2stage == null) {
            if (o1stage == null && o2stage != null) {
                return 1;
            }
            if (o1stage != null && o2stage == null) {
                return -1;
            }
            return 0;
        }
        if (o1stage == 1 && o2stage == 1) {
            return 0;
        }
        if (o1stage == 1 && o2stage != 1) {
            return -1;
        }
        if (o1stage != 1 && o2stage == 1) {
            return 1;
        }
        // Past the checks for 1, larger values come first; for example, the states [null, 3, 1, 0,
        // 2] sort to 1, 3, 2, 0, null.
        if (o1stage > o2stage) {
            return -1;
        } else if (o1stage == o2stage) {
            return 0;
        } else {
            return 1;
        }
    }
}
