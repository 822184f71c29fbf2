/*
 * Name strings for camera, video and ThirdVideo items and their thumbnails; NAME_CAMERA differs
 * from NAME_ALBUM only in case.
 */
package com.brirevan.common.data.constant;

public interface FileName {

    String NAME_ALBUM = "Camera";

    String NAME_VIDEO = "Video";
    String NAME_VIDEO_THUMNAIL = "VideoThumbnail";

    String NAME_THIRD_VIDEO = "ThirdVideo";
    String NAME_THIRD_VIDEO_THUMNAIL = "ThirdVideoThumbnail";

    String NAME_CAMERA="camera";
}
