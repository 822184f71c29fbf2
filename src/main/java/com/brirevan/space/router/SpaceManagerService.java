/*
 * Thin implementation of ISpaceManagerService that forwards calls into the space module. init
 * stores the application context that every other instance method uses, so it must be called
 * first. Single-message deletion is passed to the ChatMsgDeleteImpl singleton. A cleanup request
 * starts ChatDeleteService unless StorageManagerService is among the running services. The last
 * cleanup time is read from ChatDeleteService's static field.
 */
package com.brirevan.space.router;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.log.LogUtil;
import com.brirevan.space.serve.ChatMsgDeleteImpl;
import com.brirevan.space.service.ChatDeleteService;
import com.brirevan.space.service.StorageManagerService;

import java.util.ArrayList;

public class SpaceManagerService implements ISpaceManagerService {

    private static final String TAG = "SpaceManagerService";

    private Context mContext;

    @Override
    public void init(Context context) {
        // The application context is kept so that the stored reference, which is also handed to
        // the ChatMsgDeleteImpl singleton, does not tie up a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    public void deleteMessage(DbChatMessage dbChatMessage) {
        ChatMsgDeleteImpl.getInstance(mContext).deleteMessage(dbChatMessage);
    }

    @Override
    public void startCleanStorageSpace() {
        // The cleanup pass is skipped entirely while StorageManagerService is running, and only a
        // log line records the skip.
        if(serviceIsRuning(mContext.getApplicationContext(), StorageManagerService.class.getName())){
            LogUtil.i(TAG,"storageServiceRuning don't start chatDeleteService");
            return;
        }
        Intent intent = new Intent(mContext, ChatDeleteService.class);
        intent.setAction(ChatDeleteService.ACTION_DELETE_SERVICE);
        mContext.startService(intent);
    }
    /**
     * Compares the class name of each entry returned by getRunningServices(30) with serviceName,
     * so only those first 30 entries are searched. A missing ActivityManager, no match, or any
     * exception during the lookup (which is logged) all give false.
     */
    public static boolean serviceIsRuning(Context context, String serviceName) {
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mAm == null) return false;

        try {
            boolean serviceIsRunning = false;
            ArrayList<ActivityManager.RunningServiceInfo> services =
                    (ArrayList<ActivityManager.RunningServiceInfo>) mAm.getRunningServices(30);
            for (int i = 0; i < services.size(); i++) {
                if (serviceName.equals(services.get(i).service.getClassName().toString())) {
                    serviceIsRunning = true;
                    break;
                }
            }
            return serviceIsRunning;
        } catch (Exception e) {
            LogUtil.e("ServiceRunUtil", "ServiceIsRuning error:", e);
        }
        return false;
    }
    @Override
    public long getLastCleanStorageRunTime() {
        // The field is static and is written at the end of each ChatDeleteService pass, so this
        // returns 0 until a pass has finished in this process.
        return ChatDeleteService.lastCleanRunTime;
    }
}
