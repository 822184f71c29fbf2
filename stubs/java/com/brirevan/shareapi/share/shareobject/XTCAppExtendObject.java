// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared entry into the sharing app (the
// activity to open and what to hand it).
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCAppExtendObject implements IShareObject {

    private String extInfo;
    private String startActivity;

    @Override
    public int type() {
        return 3;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getStartActivity() {
        return startActivity;
    }
}
