package com.brirevan.chat.group.intercom.module.play;

/**
 * A view that plays a video onto its own surface.
 */
public interface IVideoView {

    /**
     * filePath and fileName are joined with no separator; with isAssets the path is relative to
     * the assets folder.
     */
    void playVideo(String filePath, String fileName, boolean isLoop, boolean isAssets, OnPlayVideoListener listener);

    boolean mediaIsPlaying();

    void stopVideo();

    void destroy();

    interface OnPlayVideoListener {

        /**
         * @param timeConsuming milliseconds from the play request to the first rendered frame
         */
        void beginRenderFirstFrame(long timeConsuming);

        void onCompletion();

        void onError(int what);
    }
}
