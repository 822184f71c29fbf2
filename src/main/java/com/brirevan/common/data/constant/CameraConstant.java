/*
 * The com.brirevan.camera.app package name plus the fully qualified names of its album, video
 * recording, photo and emoticon activities, each under that package.
 */
package com.brirevan.common.data.constant;

public interface CameraConstant {

    String CAMERA_PKG_NAME = "com.brirevan.camera.app";
    String ALBUM_ACTIVITY = "com.brirevan.camera.app.module.album.view.AlbumActivity";
    String CAMERA_RECORD_ACTIVITY = "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity";
    String TAKE_PHOTO_MAIN_ACTIVITY = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
    String CAMERA_EMOTICON_MAIN_ACTIVITY = "com.brirevan.camera.app.module.emoticon.EmoticonMainActivity";

}
