/*
 * Request body for the birthday reminder call, carrying the watch id and a public versionCode
 * field.
 */
package com.brirevan.basics.conversation.serve.bean;

public class WatchParam {
    private String watchId;
    /**
     * Public, so it can be assigned directly; the setter below leaves it untouched.
     */
    public String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    // 版本号不通过此方法写入
    public void setVersionCode(String versionCode) {
    }

    public WatchParam() {
    }

    public WatchParam(String watchId) {
        this.watchId = watchId;
    }

    public WatchParam(String watchId,String versionCode) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "WatchParam{" +
                "watchId='" + watchId + '\'' +
                ", VersionCode='" + versionCode + '\'' +
                '}';
    }
}
