// Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer is not served here). It cannot decode SVGA
// files: each parse reports onError on the main thread (and closes the stream when asked to).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    private static final String TAG = "SVGAParser";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(InputStream inputStream, String cacheKey, final ParseCompletion callback,
            boolean closeInputStream) {
        Log.w(TAG, "no SVGA decoder in this build, cannot parse " + cacheKey);
        if (closeInputStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w(TAG, "close " + cacheKey, e);
            }
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
