/*
 * Carries a sender's name and watch id together with an enter-animation code and a function
 * version. The constructor sets all four at once, and each setter can replace one value later.
 */
package com.brirevan.equityeffect.equity.bean;

public class EnterAnimationInfo {
    private  String senderName;
    private String senderWatchId;
    private String enterAnimationCode;
    /**
     * Defaults to whatever the caller passes; there is no fallback value.
     */
    private int enterAnimationFunctionVersion;

    /**
     * All four values are stored as given; none of the strings is checked for null or emptiness.
     */
    public EnterAnimationInfo(String senderName, String senderWatchId,
                              String enterAnimationCode, int enterAnimationFunctionVersion){
        this.senderName = senderName;
        this.senderWatchId = senderWatchId;
        this.enterAnimationCode = enterAnimationCode;
        this.enterAnimationFunctionVersion = enterAnimationFunctionVersion;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderWatchId() {
        return senderWatchId;
    }

    public void setSenderWatchId(String senderWatchId) {
        this.senderWatchId = senderWatchId;
    }

    public String getEnterAnimationCode() {
        return enterAnimationCode;
    }

    public void setEnterAnimationCode(String enterAnimationCode) {
        this.enterAnimationCode = enterAnimationCode;
    }

    public int getEnterAnimationFunctionVersion() {
        return enterAnimationFunctionVersion;
    }

    public void setEnterAnimationFunctionVersion(int enterAnimationFunctionVersion) {
        this.enterAnimationFunctionVersion = enterAnimationFunctionVersion;
    }
}
