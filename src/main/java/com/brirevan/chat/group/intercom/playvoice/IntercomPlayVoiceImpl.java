/*
 * Binds the app context to IntercomPlayVoiceService and forwards each IIntercomPlayVoice call to
 * the binder the service returns, so callers use one process-wide singleton. Playback events come
 * through one listener registered on that binder and are passed on to the listeners added here. A
 * death recipient rebinds when the service's binder dies. A content observer on the
 * function-switch provider removes the user from the intercom group when the voice group switch is
 * closed. Calls made while no binder is held do nothing or return null or false.
 */
package com.brirevan.chat.group.intercom.playvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 播放语音消息的工具类
 *
 */
public class IntercomPlayVoiceImpl implements IIntercomPlayVoice {

    private static final String TAG = "IC_IntercomPlayVoiceImpl";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile IntercomPlayVoiceImpl instance = null;
    private ServiceConnection mIntercomConnection;
    /**
     * Set in onServiceConnected before the binder type check, so it can be true while
     * mIntercomPlayVoiceBinder is still null; it stops repeated binds and unbinds of an unbound
     * connection.
     */
    private volatile boolean isServiceConnection;
    /**
     * Null until connected and again after releaseDeathRecipient, which is why each forwarding
     * method checks it first.
     */
    private IIntercomPlayVoice mIntercomPlayVoiceBinder;
    private IBinder.DeathRecipient mDeathRecipient;
    /**
     * Created on the first add and set to null once releaseDeathRecipient unlinks the binder, so
     * listeners added before an unbind are dropped.
     */
    private List<IntercomPlayVoiceListener> mPlayVoiceListenerLinkedList;
    /**
     * Updated even when no binder is connected; it decides whether closing the function switch
     * shows a toast.
     */
    private boolean isEnterFrontIntercom;

    private IntercomPlayVoiceImpl() {
    }

    public static IntercomPlayVoiceImpl getInstance() {
        if (instance == null) {
            synchronized (IntercomPlayVoiceImpl.class) {
                if (instance == null) {
                    instance = new IntercomPlayVoiceImpl();
                }
            }
        }
        return instance;
    }

    public boolean isServiceConnection() {
        return isServiceConnection;
    }

    /**
     * Repeated calls while connected return early. The binder becomes usable only later, when
     * onServiceConnected runs, not when this method returns.
     */
    public void bindPlayVoiceService() {
        Context context = WeiChatApp.getAppContext();
        if (isServiceConnection) {
            LogUtil.i(TAG, "bindPlayVoiceService: isServiceConnection");
            return;
        }
        final Intent intent = new Intent(context, IntercomPlayVoiceService.class);
        // On binder death it unbinds with false, so the content observer stays registered. It then
        // rebinds with the same intent and connection object without going through
        // bindPlayVoiceService.
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                unBindPlayVoiceService(false);
                context.bindService(intent, mIntercomConnection, Context.BIND_AUTO_CREATE);
            }
        };

        mIntercomConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, "onServiceConnected");
                isServiceConnection = true;
                try {
                    // Linked before the type check, so a binder of the wrong type is still watched
                    // even though it is never stored.
                    service.linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "linkToDeath error :", e);
                }
                if (!(service instanceof IIntercomPlayVoice)) {
                    LogUtil.e(TAG, "类型异常 onServiceConnected : name = [" + name + "], service = [" + service + "]");
                    return;
                }
                mIntercomPlayVoiceBinder = (IIntercomPlayVoice) service;
                // A single listener on the service binder hands each event to the private fan-out
                // methods, so callers register here and never touch the binder.
                mIntercomPlayVoiceBinder.addIntercomPlayVoiceListener(new IntercomPlayVoiceListener() {
                    @Override
                    public void onStartPlay(VoiceMsg voiceMsg) {
                        onStartPlayCall(voiceMsg);
                    }

                    @Override
                    public void onStopPlay(VoiceMsg voiceMsg) {
                        onStopPlayCall(voiceMsg);
                    }

                    @Override
                    public void completePlay(boolean isAutoPlayNext, VoiceMsg voiceMsg) {
                        completePlayCall(isAutoPlayNext, voiceMsg);
                    }

                    @Override
                    public void playError(VoiceMsg voiceMsg, String errorTip) {
                        playErrorCall(voiceMsg, errorTip);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears only the flag; the binder reference stays until releaseDeathRecipient
                // runs.
                isServiceConnection = false;
                LogUtil.i(TAG, "onServiceDisconnected: " + "ComponentName: " + name);
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the result is only logged, and the
        // observer below is registered whatever it is.
        boolean bindResult = context.bindService(intent, mIntercomConnection, Context.BIND_AUTO_CREATE);
        LogUtil.i(TAG, "bindResult: " + bindResult);
        registerFunSwitchListener();
    }



    /**
     * 解绑语音播放服务
     *
     * @param unregisterFunSwitchListener 是否注销开关监听
     */
    public void unBindPlayVoiceService(boolean unregisterFunSwitchListener) {
        try {
            // Any exception here is logged and swallowed, so a failed unbind never reaches
            // callers; the observer can still be unregistered when nothing was bound.
            if (mIntercomConnection != null && isServiceConnection) {
                releaseDeathRecipient(mDeathRecipient);
                WeiChatApp.getAppContext().unbindService(mIntercomConnection);
                isServiceConnection = false;
                LogUtil.i(TAG, "unBindPlayVoiceService ");
            } else {
                LogUtil.i(TAG, "unBindPlayVoiceService but mIntercomConnection is null ");
            }
            // binderDied passes false so the observer survives a service restart; true also stops
            // reacting to the function switch.
            if (unregisterFunSwitchListener) {
                unregisterFunSwitchListener();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "unBindPlayVoiceService fail", e);
        }
    }

    /**
     * Detaches from the service binder, then unlinks the death recipient and clears the binder and
     * listener list. If the recipient or binder is null it returns after the detach and leaves
     * both fields unchanged. The cast holds because the binder arrived as an IBinder.
     */
    public void releaseDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        if (mIntercomPlayVoiceBinder != null) {
            mIntercomPlayVoiceBinder.removeIntercomPlayVoiceListener(null);
        }
        LogUtil.i(TAG, "releaseDeathRecipient = " + deathRecipient);
        if (deathRecipient == null || mIntercomPlayVoiceBinder == null) {
            LogUtil.d(TAG, "releaseDeathRecipient : deathRecipient or mMsgBinder is null");
            return;
        }
        try {
            ((IBinder) mIntercomPlayVoiceBinder).unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "unlinkToDeath error = ", e);
        } finally {
            // Cleared in finally so a failed unlink leaves no stale binder or listeners.
            mIntercomPlayVoiceBinder = null;
            mPlayVoiceListenerLinkedList = null;
        }
    }

    /**
     * true also observes descendants of the content URI, so a change to any switch under it
     * triggers a check.
     */
    private void registerFunSwitchListener() {
        if (intercomGroupFunSwitchCallback != null) {
            LogUtil.d(TAG, "registerFunSwitchListener");
            WeiChatApp.getAppContext().getContentResolver().registerContentObserver((FunSwitchConstant.CONTENT_URI), true, intercomGroupFunSwitchCallback);
        }
    }

    private void unregisterFunSwitchListener() {
        if (intercomGroupFunSwitchCallback != null) {
            LogUtil.d(TAG, "unregisterFunSwitchListener");
            WeiChatApp.getAppContext().getContentResolver().unregisterContentObserver(intercomGroupFunSwitchCallback);
        }
    }

    /**
     * The main-looper handler delivers onChange on the main thread; dealIntercomGroupFunSwitch
     * moves the lookup to a background thread.
     */
    ContentObserver intercomGroupFunSwitchCallback = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            dealIntercomGroupFunSwitch();
        }

    };

    private void dealIntercomGroupFunSwitch() {
        HandlerUtil.runOnBackground(() -> {
            Context context = WeiChatApp.getAppContext();
            // When the "com.brirevan.voiceGroup" switch reads as closed, with true passed as the
            // third argument, the user leaves the group through selfExitGroup(3).
            if (!WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.voiceGroup",  true)) {
                // The toast is shown only while the intercom screen is in front; from the
                // background the exit is silent.
                if (isEnterFrontIntercom) {
                    ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                }
                LogUtil.d(TAG, "isIntercomFunClose");
                IntercomGroupManager.getInstance().selfExitGroup(3);
            }

        });
    }

    /**
     * Null listeners are ignored and duplicates are not added, so each listener gets each event
     * once.
     */
    @Override
    public void addIntercomPlayVoiceListener(IntercomPlayVoiceListener listener) {
        if (listener == null) {
            return;
        }
        if (mPlayVoiceListenerLinkedList == null) {
            mPlayVoiceListenerLinkedList = new ArrayList<>();
        }
        if (!mPlayVoiceListenerLinkedList.contains(listener)) {
            mPlayVoiceListenerLinkedList.add(listener);
        }
    }

    @Override
    public void removeIntercomPlayVoiceListener(IntercomPlayVoiceListener listener) {
        if (listener == null) {
            return;
        }
        if (mPlayVoiceListenerLinkedList != null && mPlayVoiceListenerLinkedList.contains(listener)) {
            mPlayVoiceListenerLinkedList.remove(listener);
        }
    }

    /**
     * Drops the message when called before onServiceConnected or after an unbind.
     */
    @Override
    public void dealPlayVoiceMsg(VoiceMsg voiceMsg) {
        if (mIntercomPlayVoiceBinder == null) {
            return;
        }
        mIntercomPlayVoiceBinder.dealPlayVoiceMsg(voiceMsg);
    }

    @Override
    public VoiceMsg getPlayIngVoiceMsg() {
        if (mIntercomPlayVoiceBinder == null) {
            return null;
        }
        return mIntercomPlayVoiceBinder.getPlayIngVoiceMsg();
    }

    /**
     * The flag is stored before the binder check, so it is current even when the service is not
     * yet told.
     */
    @Override
    public void enterFrontIntercom() {
        isEnterFrontIntercom = true;
        if (mIntercomPlayVoiceBinder == null) {
            LogUtil.d(TAG, "enterFrontIntercom: mIntercomPlayVoiceBinder null");
            return;
        }
        mIntercomPlayVoiceBinder.enterFrontIntercom();
    }

    @Override
    public void enterBackgroundIntercom() {
        isEnterFrontIntercom = false;
        if (mIntercomPlayVoiceBinder == null) {
            LogUtil.d(TAG, "enterFrontIntercom: mIntercomPlayVoiceBinder null");
            return;
        }
        mIntercomPlayVoiceBinder.enterBackgroundIntercom();
    }

    @Override
    public void refreshConversationData(DbChatConversation dbChatConversation) {
        if (mIntercomPlayVoiceBinder == null) {
            LogUtil.d(TAG, "refreshConversationData: mIntercomPlayVoiceBinder is null");
            return;
        }
        LogUtil.d(TAG, "refreshConversationData");
        mIntercomPlayVoiceBinder.refreshConversationData(dbChatConversation);
    }

    @Override
    public boolean isPlaying() {
        if (mIntercomPlayVoiceBinder == null) {
            return false;
        }
        return mIntercomPlayVoiceBinder.isPlaying();
    }

    @Override
    public void stopIfPlaying() {
        if (mIntercomPlayVoiceBinder == null) {
            return;
        }
        mIntercomPlayVoiceBinder.stopIfPlaying();
    }

    @Override
    public void stopPlay() {
        if (mIntercomPlayVoiceBinder == null) {
            return;
        }
        mIntercomPlayVoiceBinder.stopPlay();
    }

    /**
     * Returns when no listener was added or the list was cleared; null entries are skipped.
     */
    private void onStartPlayCall(VoiceMsg voiceMsg) {
        if (mPlayVoiceListenerLinkedList == null) {
            return;
        }
        for (IntercomPlayVoiceListener playVoiceListener : mPlayVoiceListenerLinkedList) {
            if (playVoiceListener == null) {
                continue;
            }
            playVoiceListener.onStartPlay(voiceMsg);
        }
    }

    private void onStopPlayCall(VoiceMsg voiceMsg) {

        if (mPlayVoiceListenerLinkedList == null) {
            return;
        }
        for (IntercomPlayVoiceListener playVoiceListener : mPlayVoiceListenerLinkedList) {
            if (playVoiceListener == null) {
                continue;
            }
            playVoiceListener.onStopPlay(voiceMsg);
        }
    }

    /**
     * isAutoPlayNext is passed to every listener unchanged.
     */
    private void completePlayCall(boolean isAutoPlayNext, VoiceMsg voiceMsg) {
        if (mPlayVoiceListenerLinkedList == null) {
            return;
        }
        for (IntercomPlayVoiceListener playVoiceListener : mPlayVoiceListenerLinkedList) {
            if (playVoiceListener == null) {
                continue;
            }
            playVoiceListener.completePlay(isAutoPlayNext, voiceMsg);
        }
    }

    private void playErrorCall(VoiceMsg voiceMsg, String errorTip) {
        if (mPlayVoiceListenerLinkedList == null) {
            return;
        }
        for (IntercomPlayVoiceListener playVoiceListener : mPlayVoiceListenerLinkedList) {
            if (playVoiceListener == null) {
                continue;
            }
            playVoiceListener.playError(voiceMsg, errorTip);
        }
    }

    /**
     * Reflects the last front or background call; false before either has been made.
     */
    public boolean isEnterFrontIntercom() {
        return isEnterFrontIntercom;
    }
}
