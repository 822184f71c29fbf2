/*
 * Maps a numeric group type to a notice-delete strategy: 2 gives the class-group permission check
 * and 1 gives the normal-group permission check. Every other value, including 0 or negatives,
 * falls through to the count-limit strategy.
 */
package com.brirevan.data.group.serve.notice;

import android.content.Context;

import com.brirevan.data.group.serve.interfaces.IGroupNoticeDeleteStrategy;

/**
 * des :群公告删除策略工厂
 */
public class GroupNoticeDeleteFactory {
    /**
     * 创建策略
     * @param groupType 群类型：1 普通群，2 班级群，其他为限量清理
     * @return 返回类型  IGroupNoticeDeleteStrategy
     */
    public static IGroupNoticeDeleteStrategy createStrategy(Context context ,int groupType) {
        if (2 == groupType) {
            return new ClassGroupNoticeDeleteServe(context);
        }else if (1 == groupType){
            return new NormalGroupNoticeDeleteServe(context);
        }
        return new LimitGroupNoticeDeleteServe(context);
    }
}
