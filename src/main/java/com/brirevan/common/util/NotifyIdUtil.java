package com.brirevan.common.util;

/**
 * notify id 通用产生方法
 */
public class NotifyIdUtil {

    /**
     * 1-1聊天的通知ID保证其只覆盖聊天记录的通知
     *
     * @param longFamilyNo
     * @return int
     */
    public static int getFamilyGroupNoticeId(long longFamilyNo) {
        // The cast binds before the shift, so only the low 32 bits are kept. The unsigned shift
        // then always gives a non-negative id.
        return (int) longFamilyNo >>> 2;
    }

    /**
     * 根据群组id获取notifyId
     *
     * @param no
     * @return
     */
    public static int getGroupNoticeId(int no) {
        // The signed shift keeps the sign, so a negative group number gives a negative id.
        return no >> 2;
    }
}
