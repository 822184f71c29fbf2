/*
 * Request body for starting a report. It combines the two watch ids, an inform type and source, a
 * dialog id, a report time and the list of ReportContent entries. All fields start at 0 or null
 * and are set one by one through setters.
 */
package com.brirevan.business.safety.report.bean;

import java.util.List;

public class StartReportRequest {

    /**
     * Named int codes for kinds of report; this class neither stores nor checks them.
     */
    public static final int REPORT_CHAT = 1;

    public static final int REPORT_GROUP = 2;

    public static final int REPORT_AVATAR = 9;

    public static final int REPORT_NICKNAME = 10;

    public static final int REPORT_SIGNATURE = 11;

    private String watchId;

    private String friendWatchId;

    private int informType;

    private int informSource;

    private long imDialogId;

    private long informTime;

    /**
     * Kept as the very list passed to setContents, so later changes to that list show in the
     * request.
     */
    private List<ReportContent> contents;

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

    public int getInformType() {
        return informType;
    }

    public void setInformType(int informType) {
        this.informType = informType;
    }

    public int getInformSource() {
        return informSource;
    }

    public void setInformSource(int informSource) {
        this.informSource = informSource;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public long getInformTime() {
        return informTime;
    }

    public void setInformTime(long informTime) {
        this.informTime = informTime;
    }

    public List<ReportContent> getContents() {
        return contents;
    }

    public void setContents(List<ReportContent> contents) {
        this.contents = contents;
    }

    /**
     * Prints only watchId and the contents, the latter under the label tipOffContents, so logs
     * omit the ids, types and times.
     */
    @Override
    public String toString() {
        return "StartReportRequest{" +
                "watchId='" + watchId + '\'' +
                ", tipOffContents=" + contents +
                '}';
    }
}
