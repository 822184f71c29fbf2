// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): several shared pictures.
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.interfaces.IShareObject;

import java.util.List;

public class XTCMultiImageObject implements IShareObject {

    private List<XTCImageObject> imagePathList;

    @Override
    public int type() {
        return 9;
    }

    public List<XTCImageObject> getImagePathList() {
        return imagePathList;
    }
}
