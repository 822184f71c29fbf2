// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the content of a share; type() is the
// share type (1 text, 2 image, 3 app, 4 video, 6 web, 7 live photo, 8 social video, 9 images).
package com.brirevan.shareapi.share.interfaces;

public interface IShareObject {
    int type();
}
