// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared text.
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCTextObject implements IShareObject {

    private String text;

    @Override
    public int type() {
        return 1;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
