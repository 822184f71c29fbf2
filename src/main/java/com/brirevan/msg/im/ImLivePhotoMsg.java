package com.brirevan.msg.im;

/**
 * A photo with its short video.
 */
public class ImLivePhotoMsg extends ImPhotoMsg {

    private ImVideoMsg videoMsg;

    public ImVideoMsg getVideoMsg() {
        return videoMsg;
    }

    public void setVideoMsg(ImVideoMsg videoMsg) {
        this.videoMsg = videoMsg;
    }
}
