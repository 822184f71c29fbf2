// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a video shared for a friend to publish on
// a social platform (extInfo names the platform), opened in the sharing app's activity.
package com.brirevan.shareapi.share.shareobject;

public class XTCSocialVideoObject extends XTCVideoObject {

    private String originVideoPath;
    private String extInfo;
    private String startActivity;

    @Override
    public int type() {
        return 8;
    }

    public String getOriginVideoPath() {
        return originVideoPath;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getStartActivity() {
        return startActivity;
    }
}
