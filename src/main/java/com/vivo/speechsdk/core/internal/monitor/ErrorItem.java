/*
 * Serializable holder for one error report. It carries device and app details, the error code, an
 * engine number, an app id, an optional location and a count of upload attempts. ErrorMonitor
 * encodes the report fields into its form body and uses the count to cap retries.
 */
package com.vivo.speechsdk.core.internal.monitor;

import java.io.Serializable;

public class ErrorItem implements Serializable {
    /**
     * Raised by ErrorMonitor on each failed attempt; once it reaches 2 the monitor drops the item
     * without sending.
     */
    private int mUploadCount = 0;
    /**
     * String fields start empty, not null, because ErrorMonitor passes each to URLEncoder.encode.
     * A null set here makes encoding throw, which the monitor treats like a failed request: it
     * sleeps, then retries.
     */
    private String mImei = "";
    private String mSysVer = "";
    private String mProduct = "";
    private String mModel = "";
    private String mAppVer = "";
    private int mErrorCode = 0;
    /**
     * Defaults to 2 when never set, and is sent as the engine form field.
     */
    private int mEngine = 2;
    private String mAppId = "";
    private String mLocation = "";

    public String getImei() {
        return mImei;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public String getSysVer() {
        return mSysVer;
    }

    public void setSysVer(String sysVer) {
        this.mSysVer = sysVer;
    }

    public String getProduct() {
        return mProduct;
    }

    public void setProduct(String product) {
        this.mProduct = product;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getAppVer() {
        return mAppVer;
    }

    public void setAppVer(String appVer) {
        this.mAppVer = appVer;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getEngine() {
        return mEngine;
    }

    public void setEngine(int engine) {
        this.mEngine = engine;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public int getUploadCount() {
        return mUploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.mUploadCount = uploadCount;
    }

    /**
     * Leaves out the imei and the upload count, so ErrorMonitor's log lines, which print this
     * string, do not carry the imei.
     */
    @Override
    public String toString() {
        return "ErrorItem{" +
                "mSysVer='" + mSysVer + '\'' +
                ", mProduct='" + mProduct + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mAppVer='" + mAppVer + '\'' +
                ", mErrorCode=" + mErrorCode +
                ", mEngine='" + mEngine + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mLocation='" + mLocation + '\'' +
                '}';
    }
}
