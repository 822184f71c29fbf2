package com.brirevan.downloadlib.config;

import com.brirevan.downloadlib.http.HttpClient;
import com.brirevan.downloadlib.util.Constant;

/**
 * 下载库配置。httpClient为null时使用DefaultHttpClient
 */
public class DownloadConfig {

    private int readTimeout = Constant.READ_TIMEOUT;
    private int connectTimeout = Constant.CONNECT_TIMEOUT;
    private String name = "downloadlib";
    private HttpClient httpClient;
    private boolean databaseEnabled = true;

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getName() {
        return name;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }
}
