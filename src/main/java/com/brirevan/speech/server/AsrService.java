/*
 * Bound Android service that offers speech recognition to other processes through the
 * IAsrInterface binder. onCreate obtains BaiDuVoiceStrategy, registers its listener and installs a
 * ResultCallback that relays each result, exit and error to every client in callbackList, while
 * init success or failure is only logged. Client binder calls are forwarded one to one to the
 * strategy. Android runs onCreate before onBind, so voiceStrategy is set before any binder call
 * arrives.
 */
package com.brirevan.speech.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.brirevan.log.LogUtil;
import com.brirevan.speech.IAsrInterface;
import com.brirevan.speech.ICallbackResultListener;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.strategy.BaiDuVoiceStrategy;

public class AsrService extends Service {
    private static final String TAG = "asr - AsrService";

    private Context appContext;

    /**
     * Assigned only in onCreate, directly and not through StrategyUtil, so this service always
     * drives the BaiDuVoiceStrategy instance.
     */
    private BaiDuVoiceStrategy voiceStrategy;

    /**
     * Holds the remote client listeners; RemoteCallbackList drops a listener when its process
     * dies, so no cleanup on death is done here.
     */
    private final RemoteCallbackList<ICallbackResultListener> callbackList = new RemoteCallbackList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        appContext = getApplicationContext();
        voiceStrategy = BaiDuVoiceStrategy.getInstance(appContext);
        voiceStrategy.registerListener();
        voiceStrategy.setResultCallback(new ResultCallback() {
            @Override
            public void onPartialResult(String result) {
                // beginBroadcast snapshots the current clients and must be paired with
                // finishBroadcast. Calling it again before that throws, so these callbacks must
                // not run nested or at the same time. A RemoteException from one client is caught
                // per item, so the remaining clients still get the result.
                int N = callbackList.beginBroadcast();
                for (int i = 0; i < N; i ++){
                    try {
                        callbackList.getBroadcastItem(i).onPartialResult(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbackList.finishBroadcast();
            }

            @Override
            public void onFinalResult(String result) {
                int N = callbackList.beginBroadcast();
                for (int i = 0; i < N; i ++){
                    try {
                        callbackList.getBroadcastItem(i).onFinalResult(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbackList.finishBroadcast();
            }

            @Override
            public void onExit() {
                // The exit event reaches clients through their onStart method.
                int N = callbackList.beginBroadcast();
                for (int i = 0; i < N; i ++){
                    try {
                        callbackList.getBroadcastItem(i).onStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbackList.finishBroadcast();
            }

            @Override
            public void onAsrFinishError(int type, int errorNum, String msg, RecogResult bestResult) {
                int N = callbackList.beginBroadcast();
                for (int i = 0; i < N; i ++){
                    try {
                        callbackList.getBroadcastItem(i).onRecognized(type, errorNum, msg, bestResult);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbackList.finishBroadcast();
            }

            @Override
            public void onInitSdkSuccess() {
                LogUtil.i(TAG, "onInitSdkSuccess");
            }

            @Override
            public void onInitSdkFailed(String msg) {
                LogUtil.i(TAG, "onInitSdkFailed, reson = "+msg);
            }
        });
    }

    /**
     * Created once with the service and returned for every bind, so all clients share one stub and
     * one strategy.
     */
    private final IAsrInterface.Stub binder = new IAsrInterface.Stub() {

        @Override
        public void startRecognition() throws RemoteException {
            LogUtil.d(TAG, "asrStart");
            voiceStrategy.startAsr();
        }

        @Override
        public void setParameter(String pcmPath) throws RemoteException {
            LogUtil.d(TAG, "asrStartWithPath");
            // The argument is handed to startFromFile as the PCM path.
            voiceStrategy.startFromFile(pcmPath);
        }

        @Override
        public void setEnabled(boolean isCancel) throws RemoteException {
            voiceStrategy.cancelAsr(isCancel);
        }

        @Override
        public void stopRecognition() throws RemoteException {
            voiceStrategy.stopAsr();
        }

        @Override
        public String getVersion() throws RemoteException {
            return voiceStrategy.getResultText();
        }

        @Override
        public void cancelRecognition() throws RemoteException {
            voiceStrategy.clearResult();
        }

        @Override
        public void registerCallback(ICallbackResultListener listener) throws RemoteException {
            // Null listeners are ignored, so the broadcast loops never see null; registering the
            // same listener twice keeps a single entry in RemoteCallbackList.
            if (listener ==null){
                return;
            }
            callbackList.register(listener);
        }

        @Override
        public void unregisterCallback(ICallbackResultListener listener) throws RemoteException {
            if (listener ==null){
                return;
            }
            callbackList.unregister(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
