/*
 * Holds engine parameters received from the server, either as the four named fields or as a pair k
 * and v in which v is a JSON string that value2params unpacks into those fields.
 */
package com.brirevan.speech.server.net.bean;

import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;

public class VivoRequestInfo {
    private String k;
    private String v;
    private String vadMode;
    private String appId;
    private String apiKey;
    private String wsHost;

    public String getVadMode() {
        return vadMode;
    }

    public void setVadMode(String vadMode) {
        this.vadMode = vadMode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getWsHost() {
        return wsHost;
    }

    public void setWsHost(String wsHost) {
        this.wsHost = wsHost;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Parses v as JSON into a second VivoRequestInfo and copies its four parameter fields over
     * this one's, even when a parsed value is null; k and v stay unchanged, and a null or empty v
     * leaves everything as it was.
     */
    public void value2params() {
        if (!TextUtils.isEmpty(v)) {
            VivoRequestInfo info = JSONUtil.fromJson(v, VivoRequestInfo.class);
            apiKey = info.apiKey;
            appId = info.appId;
            vadMode = info.vadMode;
            wsHost = info.wsHost;
        }
    }

    @Override
    public String toString() {
        // Prints all six fields, apiKey included.
        return "VivoRequestInfo{" +
                "k='" + k + '\'' +
                ", v='" + v + '\'' +
                ", vadMode='" + vadMode + '\'' +
                ", appId='" + appId + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", wsHost='" + wsHost + '\'' +
                '}';
    }
}
