package com.brirevan.common.base;

/**
 * Request body that only names the watch.
 */
public class BaseRequest {

    private String watchId;

    public BaseRequest(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "watchId='" + watchId + '\'' +
                '}';
    }
}
