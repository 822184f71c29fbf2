/*
 * Removes a friend in the background. start puts the friend's watch id into an intent and starts
 * this IntentService. onHandleIntent then reads the id on the worker thread and hands it to the
 * delete-friend manager, logging and ignoring a null intent or an empty id.
 */
package com.brirevan.conversation.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.log.LogUtil;

/**
 * 删除好友服务。
 */
public class RemoveFriendService extends IntentService {

    private static final String TAG = "XTC_WEICHAT_RemoveFriendService";
    /**
     * Extra key written by start and read by onHandleIntent; both must use this constant.
     */
    private static final String FRIEND_WATCH_ID = "friendWatchId";

    public RemoveFriendService() {
        // Sets the name of the IntentService worker thread.
        super("SyncDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may deliver a null intent when the system restarts the service after its
        // process has gone away.
        if (null == intent) {
            LogUtil.w(TAG, "onHandleIntent: intent is null. ");
            return;
        }
        String friendWatchId = intent.getStringExtra(FRIEND_WATCH_ID);
        if (TextUtils.isEmpty(friendWatchId)) {
            LogUtil.i(TAG, "onHandleIntent: friendWatchId is empty.");
            return;
        }
        DeleteFriendManager.getInstance().removeFriendByWatchId(friendWatchId);
    }


    /**
     * 启动本服务。
     *
     * @param context       上下文。
     * @param friendWatchId 好友的watchId。
     */
    public static void start(Context context, String friendWatchId) {
        LogUtil.d(TAG, "start: friendWatchId = [" + friendWatchId + "]");
        Intent intent = new Intent(context, RemoveFriendService.class);
        intent.putExtra(FRIEND_WATCH_ID, friendWatchId);
        context.startService(intent);
    }
}
