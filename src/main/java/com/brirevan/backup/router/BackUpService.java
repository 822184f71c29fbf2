/*
 * Exposes the backup module to a router. init keeps the application context, and call later maps a
 * method id to startCopyVoiceService, which starts the voice file copy with that stored context.
 */
package com.brirevan.backup.router;

import android.content.Context;

import com.brirevan.backup.service.CopyVoiceFileService;
import com.brirevan.router.exception.RouterMethodNotFoundException;

public class BackUpService implements IBackUpService {
    private static final String TAG = "BackUpService";
    /**
     * Null until init runs, so init must be called before call.
     */
    private Context mContext;

    @Override
    public void startCopyVoiceService(Context context) {
        CopyVoiceFileService.start(context);
    }

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public <R> R call(int methodId, Object[] args) throws RouterMethodNotFoundException {
        switch (methodId) {
            case IBackUpService.METHOD_START_COPY_VOICE_FILE_SERVICE:
                startCopyVoiceService(mContext);
                break;
            default:
                throw new RouterMethodNotFoundException();
        }
        return null;
    }

}
