/*
 * Carries a watch id and an exit time as a mutable pair; the time is a bare long whose unit is not
 * fixed here, and it defaults to 0.
 */
package com.brirevan.data.group.bean.intercom;

/**
 * 描述：推送退训
 *
 */

public class ExitMatchPushBean {

    private String matchExitWatchId;
    private long exitTime;

    public String getMatchExitWatchId() {
        return matchExitWatchId;
    }

    public void setMatchExitWatchId(String matchExitWatchId) {
        this.matchExitWatchId = matchExitWatchId;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }
}
