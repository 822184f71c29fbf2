/*
 * Sorts group notices in place by ascending creation time, using a raw Comparator that casts each
 * element to DbGroupNotice.
 */
package com.brirevan.data.group.util;

import com.brirevan.data.group.bean.DbGroupNotice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupSortUtil {

    /**
     * 按照createTime对所有notice按升序排列
     */
    public static void sortNoticesByCreateTime(List<DbGroupNotice> notices) {
        Collections.sort(notices, new dbGroupNoticeSort());
    }

    private static class dbGroupNoticeSort implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareNotice((DbGroupNotice) o1, (DbGroupNotice) o2);
        }

        public int compareNotice(DbGroupNotice first, DbGroupNotice second) {
            if (first == null || second == null) {
                return 1;
            }
            // Times are compared by the sign of their long difference rather than by casting it to
            // int, which could flip the sign for large gaps; a null notice on either side returns
            // 1.
            long firstTime = Long.valueOf(first.getCreateTime());
            long secondTime = Long.valueOf(second.getCreateTime());
            long value = firstTime - secondTime;
            return value == 0 ? 0 : (value > 0 ? 1 : -1);
        }
    }
}
