// Stand-in for the watch's IM core service (the process that IMClient's bridge binds to). It runs
// in-process: every message sent is stored and acknowledged with a new sync key, voice slices are
// kept by group id, and messages for the watch go out as the IM core's broadcasts
// (com.brirevan.im.core.sync_response with the PushMessage as "data"), the cloud stand-in's pushes
// among them (push). Tests read what was sent
// from getSentMessages().
package com.brirevan.im.client;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.app.bean.PushMessage;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ImCoreStandIn {

    public static final String ACTION_SYNC_RESPONSE = "com.brirevan.im.core.sync_response";
    public static final String ACTION_PUSH_INFO_CHANGED = "com.brirevan.im.core.push_info_changed";
    public static final int PUSH_STATUS_LOGIN_SUCCESS = 6;

    private static final ImCoreStandIn INSTANCE = new ImCoreStandIn();

    private final AtomicLong syncKey = new AtomicLong(System.currentTimeMillis());
    private final List<SentMessage> sentMessages = new ArrayList<>();
    private final Map<String, ByteArrayOutputStream> voiceSlices = new HashMap<>();
    private final List<PushMessage> undelivered = new ArrayList<>();
    private volatile boolean bound;
    private volatile Context context;

    public static ImCoreStandIn getInstance() {
        return INSTANCE;
    }

    public static class SentMessage {
        public final long targetId;
        public final boolean group;
        public final int msgType;
        public final String msgId;
        public final byte[] content;
        public final int contentType;
        public final boolean sensitive;
        public final long syncKey;

        SentMessage(long targetId, boolean group, int msgType, String msgId, byte[] content, int contentType,
                    boolean sensitive, long syncKey) {
            this.targetId = targetId;
            this.group = group;
            this.msgType = msgType;
            this.msgId = msgId;
            this.content = content;
            this.contentType = contentType;
            this.sensitive = sensitive;
            this.syncKey = syncKey;
        }
    }

    /**
     * Stores one message and returns the sync key it was given.
     */
    public synchronized long send(long targetId, boolean group, int msgType, String msgId, byte[] content,
                                  int contentType, boolean sensitive) {
        long key = syncKey.incrementAndGet();
        sentMessages.add(new SentMessage(targetId, group, msgType, msgId, content, contentType, sensitive, key));
        return key;
    }

    public synchronized void addVoiceSlice(String groupId, byte[] data) {
        ByteArrayOutputStream voice = voiceSlices.get(groupId);
        if (voice == null) {
            voice = new ByteArrayOutputStream();
            voiceSlices.put(groupId, voice);
        }
        if (data != null) {
            voice.write(data, 0, data.length);
        }
    }

    public synchronized byte[] getVoice(String groupId) {
        ByteArrayOutputStream voice = voiceSlices.get(groupId);
        return voice == null ? null : voice.toByteArray();
    }

    public synchronized List<SentMessage> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    /**
     * Hands a message to the app as the IM core does. While no bridge is bound it waits until a
     * bridge binds or the app asks for its cached messages.
     */
    public void deliver(Context context, PushMessage message) {
        synchronized (this) {
            if (!bound) {
                undelivered.add(message);
                return;
            }
        }
        broadcast(context, message);
    }

    void setBound(Context context, boolean bound) {
        this.bound = bound;
        if (bound) {
            this.context = context;
            sendPushStatus(context, PUSH_STATUS_LOGIN_SUCCESS);
            dispatchUndelivered(context);
        }
    }

    /** A push of the cloud to the watch (its ImMessage type and content), handed on as the core does. */
    public void push(int type, String content) {
        PushMessage message = new PushMessage();
        message.setMsgId(UUID.randomUUID().toString());
        message.setMsgType(1);
        message.setContentType(2);
        message.setSyncKey(syncKey.incrementAndGet());
        message.setCreateTime(System.currentTimeMillis());
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("content", content);
        message.setMsg(msg.toString().getBytes(StandardCharsets.UTF_8));
        deliver(context, message);
    }

    void dispatchUndelivered(Context context) {
        List<PushMessage> messages;
        synchronized (this) {
            messages = new ArrayList<>(undelivered);
            undelivered.clear();
        }
        for (PushMessage message : messages) {
            broadcast(context, message);
        }
    }

    void sendPushStatus(Context context, int status) {
        Intent intent = new Intent(ACTION_PUSH_INFO_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_status", status);
        context.sendBroadcast(intent);
    }

    private void broadcast(Context context, PushMessage message) {
        Intent intent = new Intent(ACTION_SYNC_RESPONSE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", message);
        context.sendBroadcast(intent);
    }
}
