// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): where a share goes.
package com.brirevan.shareapi.share.interfaces;

public interface Scene {
    int sceneType();
}
