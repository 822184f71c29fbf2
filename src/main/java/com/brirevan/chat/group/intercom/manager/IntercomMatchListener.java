/*
 * Callbacks for the match stage: IntercomGroupManager forwards group-info pushes and match exits,
 * identified by watch ID, to these.
 */
package com.brirevan.chat.group.intercom.manager;

import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;

/**
 * Description : 匹配阶段回调
 */
public interface IntercomMatchListener {

    /**
     * 成功匹配到新对讲组的回调
     */
    void onGroupUpdate(IntercomGroupInfo groupInfo);

    void onExitMatch(String watchId);
}
