// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): video helpers.
package com.brirevan.shareapi.share.utils;

import android.media.MediaMetadataRetriever;

public class VideoUtil {

    /**
     * Length of a video file in milliseconds, 0 when it can not be read.
     */
    public static long getVideoLength(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
