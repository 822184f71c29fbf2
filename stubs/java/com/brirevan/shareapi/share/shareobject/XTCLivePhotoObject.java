// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared live photo (a picture and its
// short video).
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCLivePhotoObject implements IShareObject {

    public String localPhotoPath;
    public String localVideoPath;

    @Override
    public int type() {
        return 7;
    }
}
