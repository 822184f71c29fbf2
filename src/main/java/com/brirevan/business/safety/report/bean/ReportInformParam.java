/*
 * Parameters for a report call: the user's own watch id, a friend's watch id and an inform source.
 */
package com.brirevan.business.safety.report.bean;

import com.brirevan.bean.init.WeiChatApp;

public class ReportInformParam {

    /**
     * The field initializer runs before either constructor body, so every instance starts with the
     * id WeiChatApp returns at creation time. setWatchId can still replace it.
     */
    private String watchId = WeiChatApp.getWatchId();

    private String friendWatchId;

    /**
     * Stays 0 until setInformSource is called.
     */
    private int informSource;

    public ReportInformParam() {
    }

    public ReportInformParam(String friendWatchId) {
        this.friendWatchId = friendWatchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getFriendWatchId() {
        return friendWatchId;
    }

    public void setFriendWatchId(String friendWatchId) {
        this.friendWatchId = friendWatchId;
    }

    public int getInformSource() {
        return informSource;
    }

    public void setInformSource(int informSource) {
        this.informSource = informSource;
    }
}
