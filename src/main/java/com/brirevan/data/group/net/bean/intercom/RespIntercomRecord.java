/*
 * Carries the recent intercom group records returned by the recent-list query; the list stays null
 * until set.
 */
package com.brirevan.data.group.net.bean.intercom;

import java.util.List;

public class RespIntercomRecord {

    /** 最近通话记录列表 */
    private List<IntercomGroupRecord> recentlyList;

    public List<IntercomGroupRecord> getRecentlyList() {
        return recentlyList;
    }

    public void setRecentlyList(List<IntercomGroupRecord> recentlyList) {
        this.recentlyList = recentlyList;
    }

}
