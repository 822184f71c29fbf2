/*
 * Exposes one cache-clearing action to router callers. init stores the application context, and
 * call maps action id 3 to deleting cached PCM files through TtsUtil; any other id throws
 * RouterMethodNotFoundException.
 */
package com.brirevan.media.router;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.media.tts.util.TtsUtil;
import com.brirevan.router.exception.RouterMethodNotFoundException;

/**
 * 局域通信Service 实现类
 */
public class MediaService implements IMediaService {

    private static final String TAG = MediaService.class.getSimpleName();

    private Context mContext;

    @Override
    public void init(Context context) {
        // Keeping the application context rather than the passed one avoids holding a
        // shorter-lived context. init must run before deletePcmFile, which reads this field.
        mContext = context.getApplicationContext();
    }

    @Override
    public void deletePcmFile() {
        // Any exception from trimming is logged and swallowed, so a failed cleanup never reaches
        // callers of call.
        try {
            TtsUtil.trimCache(mContext);
        } catch (Exception e) {
            LogUtil.e(TAG, "startDeleteTtsPcm Exception", e);
        }
    }

    @Override
    public <R> R call(int actionId, Object[] params) throws RouterMethodNotFoundException {
        switch (actionId) {
            // 3：删除缓存pcm文件
            case 3:
                deletePcmFile();
                break;

            default:
                throw new RouterMethodNotFoundException();
        }
        // Only id 3 reaches this line, and the action has no result, so it always returns null.
        return null;
    }


}
