// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared web page.
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCWebObject implements IShareObject {

    private String url;
    private String extInfo;
    private SerializableMap extMap;
    private int rtosSupport;

    @Override
    public int type() {
        return 6;
    }

    public String getUrl() {
        return url;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public SerializableMap getExtMap() {
        return extMap;
    }

    public int getRtosSupport() {
        return rtosSupport;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setExtMap(SerializableMap extMap) {
        this.extMap = extMap;
    }

    public void setRtosSupport(int rtosSupport) {
        this.rtosSupport = rtosSupport;
    }
}
