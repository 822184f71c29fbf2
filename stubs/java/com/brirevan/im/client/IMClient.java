// Stand-in for the watch maker's IM client library (com.brirevan.im.client.IMClient): the app's
// bridge to the IM core. Here the core is the in-process ImCoreStandIn: sends are stored there and
// acknowledged through the listener, a network round trip later, with the sync key they were given,
// voice slices are collected by group id, and HTTP fetches that the core makes for the app run over OkHttp.
package com.brirevan.im.client;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IMClient {

    private static final String TAG = "IMClient";

    /** Function 1: sends that carry the sensitive-content flag. */
    private static final int FUNCTION_INSENSITIVE_SEND = 1;
    private static final int MSG_TYPE_VOICE_DESC = 2;
    private static final int MSG_TYPE_VOICE_SLICE = 100;

    private static final long ROUND_TRIP_MS = 200;
    private static final ScheduledExecutorService ACKS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "im-core");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile IMClient sInstance;

    private final Context mContext;
    private final ImCoreStandIn mCore = ImCoreStandIn.getInstance();
    private OkHttpClient mHttpClient;

    public static IMClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IMClient.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new IMClient(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    private IMClient(Context context) {
        mContext = context;
    }

    public void bindBridgeService() {
        LogUtil.i(TAG, "bindBridgeService");
        mCore.setBound(mContext, true);
    }

    public void unbindBridgeService() {
        LogUtil.i(TAG, "unbindBridgeService");
        mCore.setBound(mContext, false);
    }

    public void reconnectIM() {
        LogUtil.i(TAG, "reconnectIM");
        mCore.setBound(mContext, true);
    }

    public boolean isSupportFunction(int function) {
        return function == FUNCTION_INSENSITIVE_SEND;
    }

    public void sendSyncTrigger() {
        mCore.dispatchUndelivered(mContext);
    }

    public void dispatchCacheMessage(String resourceId) {
        LogUtil.i(TAG, "dispatchCacheMessage: " + resourceId);
        mCore.dispatchUndelivered(mContext);
    }

    public void sendSingleMessage(long targetId, int msgType, String msgId, byte[] content, int contentType,
                                  IMessageListener listener) {
        send(targetId, false, msgType, msgId, content, contentType, false, listener);
    }

    public void sendGroupMessage(long targetId, int msgType, String msgId, byte[] content, int contentType,
                                 IMessageListener listener) {
        send(targetId, true, msgType, msgId, content, contentType, false, listener);
    }

    public void sendInsensitiveSingleMessage(long targetId, int msgType, String msgId, byte[] content, int contentType,
                                             boolean sensitive, IMessageListener listener) {
        send(targetId, false, msgType, msgId, content, contentType, sensitive, listener);
    }

    public void sendInsensitiveGroupMessage(long targetId, int msgType, String msgId, byte[] content, int contentType,
                                            boolean sensitive, IMessageListener listener) {
        send(targetId, true, msgType, msgId, content, contentType, sensitive, listener);
    }

    public void sendGroupVoiceDesc(long targetId, String msgId, VoiceDescEntity voiceDesc, int contentType,
                                   IMessageListener listener) {
        send(targetId, true, MSG_TYPE_VOICE_DESC, msgId, TLVObjectUtil.parseByteArray(voiceDesc), contentType, false,
                listener);
    }

    private void send(long targetId, boolean group, int msgType, String msgId, byte[] content, int contentType,
                      boolean sensitive, IMessageListener listener) {
        long syncKey = mCore.send(targetId, group, msgType, msgId, content, contentType, sensitive);
        LogUtil.d(TAG, "send: target=" + targetId + ", group=" + group + ", msgId=" + msgId + ", syncKey=" + syncKey);
        if (listener == null) {
            return;
        }
        // The core's answer comes back from the server after a network round trip, on the core's own thread.
        ACKS.schedule(() -> {
            try {
                listener.onReceive(false, true, 0, syncKey, "");
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    public ISliceSender createSingleSliceSender(long targetId, OnFinishListener listener) {
        return new SliceSender(targetId, false, listener);
    }

    public ISliceSender createGroupSliceSender(long targetId, OnFinishListener listener) {
        return new SliceSender(targetId, true, listener);
    }

    public byte[] buildFullVoice(String groupId, int lastIndex) {
        return mCore.getVoice(groupId);
    }

    /**
     * Fetches a URL for the app. Method 1 is GET; any other sends the body with POST.
     */
    public void transpondHttp(final String url, final int method, final Map<String, String> headers, final byte[] body,
                              final ITranspondCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder().url(url);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
                if (method != 1) {
                    builder.post(RequestBody.create(MediaType.parse("application/octet-stream"),
                            body == null ? new byte[0] : body));
                }
                try {
                    try (Response response = httpClient().newCall(builder.build()).execute()) {
                        byte[] bytes = response.body() == null ? null : response.body().bytes();
                        callback.onSuccess(bytes, response.code());
                    } catch (IOException | IllegalArgumentException e) {
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }, "im-transpond").start();
    }

    private synchronized OkHttpClient httpClient() {
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();
        }
        return mHttpClient;
    }

    private class SliceSender implements ISliceSender {
        private final long targetId;
        private final boolean group;
        private final OnFinishListener listener;
        private final String groupId = UUID.randomUUID().toString();

        SliceSender(long targetId, boolean group, OnFinishListener listener) {
            this.targetId = targetId;
            this.group = group;
            this.listener = listener;
        }

        @Override
        public String getGroupId() {
            return groupId;
        }

        @Override
        public void sendRequest(int chatType, byte[] data, int msgType, boolean isLast, String extra) throws RemoteException {
            mCore.addVoiceSlice(groupId, data);
            if (!isLast) {
                return;
            }
            long syncKey = mCore.send(targetId, group, MSG_TYPE_VOICE_SLICE, groupId, mCore.getVoice(groupId), chatType, false);
            if (listener != null) {
                ACKS.schedule(() -> {
                    try {
                        listener.onSuccess(syncKey, groupId);
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, e);
                    }
                }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
