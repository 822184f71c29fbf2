// Stand-in for the watch maker's shared network library (com.brirevan.httplib): the app facts that
// HttpManager sends with every request (headers), handed over by OnGetAppInfoListener.
package com.brirevan.httplib.bean;

public class AppInfo {

    private String encSwitch;
    private String grey;
    private String rsaPublicKey;
    private String version;

    public String getEncSwitch() {
        return encSwitch;
    }

    public void setEncSwitch(String encSwitch) {
        this.encSwitch = encSwitch;
    }

    public String getGrey() {
        return grey;
    }

    public void setGrey(String grey) {
        this.grey = grey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
