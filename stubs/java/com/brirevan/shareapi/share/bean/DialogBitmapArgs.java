// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): how the share dialog crops and sizes a
// shared picture.
package com.brirevan.shareapi.share.bean;

public class DialogBitmapArgs {

    private int cutStart;
    private int cutTop;
    private int cropWidth;
    private int cropHeight;
    private int width;
    private int height;

    public int getCutStart() {
        return cutStart;
    }

    public int getCutTop() {
        return cutTop;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
