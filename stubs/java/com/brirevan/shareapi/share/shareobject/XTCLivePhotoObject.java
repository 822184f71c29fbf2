// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared live photo (a picture and its
// short video), shown with a picture's text and bitmap settings.
package com.brirevan.shareapi.share.shareobject;

public class XTCLivePhotoObject extends XTCImageObject {

    public String localPhotoPath;
    public String localVideoPath;

    @Override
    public int type() {
        return 7;
    }
}
