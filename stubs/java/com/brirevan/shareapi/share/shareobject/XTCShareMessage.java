// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): one share: its content object, a
// description and a thumbnail.
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCShareMessage {

    // travels on its own in bundles, by its type
    private transient IShareObject shareObject;
    private String description;
    private byte[] thumbData;

    public IShareObject getShareObject() {
        return shareObject;
    }

    public void setShareObject(IShareObject shareObject) {
        this.shareObject = shareObject;
    }

    public int getType() {
        return shareObject == null ? 0 : shareObject.type();
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
