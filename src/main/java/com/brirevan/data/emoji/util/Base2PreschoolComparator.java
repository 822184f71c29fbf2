/*
 * Orders DbChatEmoji items by a fixed rank table keyed on emoji code; codes without a rank sort
 * ahead of all ranked ones, and two unranked items compare equal, so a stable sort keeps their
 * input order.
 */
package com.brirevan.data.emoji.util;

import com.brirevan.data.emoji.bean.DbChatEmoji;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认排序为可爱萌宠、幼教 自定义规则排序
 */
public class Base2PreschoolComparator implements Comparator {
    /**
     * Rank per emoji code, 0 first; ranks run 0 to 22 with no gaps, so the subtraction in
     * compareByPreschoolOrder cannot overflow.
     */
    private static final Map<String, Integer> PRESCHOOL_ORDER = new HashMap<>();

    static {
        PRESCHOOL_ORDER.put("chat_emoji_video_001", 0);
        PRESCHOOL_ORDER.put("watch_base_2_001", 1);
        PRESCHOOL_ORDER.put("watch_base_2_020", 2);
        PRESCHOOL_ORDER.put("watch_base_2_005", 3);
        PRESCHOOL_ORDER.put("watch_base_2_022", 4);
        PRESCHOOL_ORDER.put("watch_base_2_010", 5);
        PRESCHOOL_ORDER.put("watch_base_2_009", 6);
        PRESCHOOL_ORDER.put("watch_base_2_004", 7);
        PRESCHOOL_ORDER.put("watch_base_2_007", 8);
        PRESCHOOL_ORDER.put("watch_base_2_021", 9);
        PRESCHOOL_ORDER.put("watch_base_2_018", 10);
        PRESCHOOL_ORDER.put("watch_base_2_002", 11);
        PRESCHOOL_ORDER.put("watch_base_2_011", 12);
        PRESCHOOL_ORDER.put("watch_base_2_014", 13);
        PRESCHOOL_ORDER.put("watch_base_2_017", 14);
        PRESCHOOL_ORDER.put("watch_base_2_015", 15);
        PRESCHOOL_ORDER.put("watch_base_2_008", 16);
        PRESCHOOL_ORDER.put("watch_base_2_006", 17);
        PRESCHOOL_ORDER.put("watch_base_2_013", 18);
        PRESCHOOL_ORDER.put("watch_base_2_003", 19);
        PRESCHOOL_ORDER.put("watch_base_2_019", 20);
        PRESCHOOL_ORDER.put("watch_base_2_012", 21);
        PRESCHOOL_ORDER.put("watch_base_2_016", 22);
    }


    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: any element that is not a DbChatEmoji throws ClassCastException here.
        return compareByPreschoolOrder((DbChatEmoji) o1, (DbChatEmoji) o2);
    }

    /**
     * 按预设顺序比较基础表情，不在预设顺序中的表情排在前面
     */
    public int compareByPreschoolOrder(DbChatEmoji o1, DbChatEmoji o2) {
        // A null code, or one absent from the table, gives null and is treated as unranked.
        Integer key1 = PRESCHOOL_ORDER.get(o1.getCode());
        Integer key2 = PRESCHOOL_ORDER.get(o2.getCode());
        if (key1 == null && key2 == null) {
            return 0;
        } else if (key1 == null) {
            return -1;
        } else if (key2 == null) {
            return 1;
        } else {
            // Both ranked: ascending rank, e.g. watch_base_2_001 (1) against watch_base_2_020 (2)
            // gives -1, so 001 comes first.
            return key1 - key2;
        }
    }
}
