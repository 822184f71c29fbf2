/*
 * Serializable dial record carrying source, name, type, state, directory and version numbers, read
 * and written by Gson through plain getters and setters. The nested ClockType and ClockState list
 * named numbers. ClockType shares its common values with DialConstant.DialType.
 */
package com.brirevan.themelib.common.dial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 表盘
 */
public class DialConfig implements Serializable{

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable for as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String sourceName;
    private String dialName;
    private int sourceId;
    /**
     * Gson writes the key clockType but also accepts dialType on read, which is the same name as
     * DialConstant.Action.EXTRA_CLOCK_TYPE.
     */
    @SerializedName(value = "clockType", alternate = {"dialType"})
    private int clockType;
    private int useState;
    private String dialDir;
    /**
     * Both version numbers start at 0 and stay 0 when Gson input lacks their keys.
     */
    private int versionCodeServer = 0;
    private int versionCode = 0;
    private int ipSpecial;

    public int getIpSpecial() {
        return ipSpecial;
    }

    public void setIpSpecial(int ipSpecial) {
        this.ipSpecial = ipSpecial;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDialName() {
        return dialName;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    public String getDialDir() {
        return dialDir;
    }

    public void setDialDir(String dialDir) {
        this.dialDir = dialDir;
    }

    public int getVersionCodeServer() {
        return versionCodeServer;
    }

    public void setVersionCodeServer(int versionCodeServer) {
        this.versionCodeServer = versionCodeServer;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by concatenation; a null dialDir prints as "dialDir":"null", a
        // quoted word rather than JSON null.
        return "{\"DialConfig\":{"
                + "\"sourceName\":\"" + sourceName + "\","
                + "\"dialName\":\"" + dialName + "\","
                + "\"sourceId\":" + sourceId + ","
                + "\"clockType\":" + clockType + ","
                + "\"useState\":" + useState + ","
                + "\"dialDir\":\"" + dialDir + "\","
                + "\"versionCodeServer\":" + versionCodeServer + ","
                + "\"versionCode\":" + versionCode + ","
                + "\"ipSpecial\":" + ipSpecial
                + "}}";
    }

    /**
     * Values match DialConstant.DialType for -2 and for 1 to 8. Both skip 5, and 9 and 10 appear
     * only here.
     */
    public interface ClockType {

        int CODE_WALLPAPER = -2;

        int VIEW = 1;

        int APP_PHOTO = 2;

        int APP_MULTI_PHOTO = 3;

        int HUNDRED = 4;

        int WATCH_PHOTO = 6;

        int WALLPAPER = 7;

        int CUSTOM = 8;

        int COMPOSE = 9;

        int WALLPAPER2 = 10;

    }

    /**
     * Same numbers as DialConstant.DialState.
     */
    public interface ClockState {

        int CLOCK_USING = 1; // 当前使用

        int CLOCK_USABLE = 2; // 可使用

    }
}
