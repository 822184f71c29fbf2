package com.brirevan.chat.group.intercom.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import com.brirevan.hosts.Microphone;
import com.brirevan.im.client.ImCoreStandIn;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.alarm.IntercomTimeOutAlarmReceive;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.hosts.CloudServer;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The intercom: a match started with Bluetooth off, then the group opened from it; a talk recorded a while
 * later (the cloud's speak lock timed by the watch's clock), sent in voice slices and played back, a member's card,
 * the group's time-out alarm ending the group, and the records screen showing it.
 */
public class IntercomTest extends WatchTest {

    @Test
    public void matchesAndOpensAnIntercomGroup() throws Exception {
        IntercomMainActivity main = launch(IntercomMainActivity.class, new Intent());
        later(1000);
        // first use: the introduction, then the main screen
        click(main.findViewById(R.id.btn_bottom_with_title));
        later(1000);
        click(main.findViewById(R.id.btn_start_scan));
        later(500);
        // the system's answer once the app has turned Bluetooth on
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        later(2000);
        Activity match = next();
        assertTrue(String.valueOf(match), match instanceof IntercomMatchActivity);
        List<String> paths = CloudServer.getInstance().getRequestedPaths();
        assertTrue(paths.toString(), paths.contains("POST /group-chat/voiceGroup/matchQueue/init"));

        // nobody found yet: finish the scan and open the group anyway
        click(match.findViewById(R.id.btn_finish_scan));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(((DoubleFlatBtnWithTitleDialog) confirm).getBottomBtn().getRightButton());
        later(2000);
        Activity group = next();
        assertTrue(String.valueOf(group), group instanceof IntercomGroupActivity);
        later(1000);
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("POST /group-chat/voiceGroup/create"));
        DbChatConversation conversation = IntercomGroupManager.getInstance().getDbChatConversation();
        assertNotNull(conversation);
        DbChatConversation stored = DBServeImpl.getInstance(app)
                .queryConversation(conversation.getConversationId(), conversation.getConversationType());
        assertNotNull(stored);
        assertEquals(IntercomGroupManager.getInstance().getGroupInfo().getImDialogId(), stored.getConversationId());
        assertTrue(texts(group.getWindow().getDecorView()).contains(group.getString(R.string.intercom_press_to_speak)));

        // the watch's time runs on, more than a speak lock's 30 s, before the talk
        later(40000);
        // talk: hold the speak button for about 1.5 s of the microphone's tone
        Microphone.set(440, 16000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return Microphone.read(audioData, offsetInBytes, sizeInBytes);
            }
        });
        int sentBefore = ImCoreStandIn.getInstance().getSentMessages().size();
        View speak = group.findViewById(R.id.iv_voice);
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, speak));
        later(250);
        Thread.sleep(1500);
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, speak));
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        for (int i = 0; i < 20 && sent.size() == sentBefore; i++) {
            later(200);
            sent = ImCoreStandIn.getInstance().getSentMessages();
        }
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("POST /group-chat/voiceGroup/speak/tryLock"));
        assertTrue("no voice reached the IM core", sent.size() > sentBefore);
        ImCoreStandIn.SentMessage voice = sent.get(sent.size() - 1);
        assertEquals(conversation.getConversationId(), voice.targetId);
        assertTrue(ImCoreStandIn.getInstance().getVoice(voice.msgId).length > 0);
        // the talk is played back, the watch's voice-chat audio mode on while it plays and off at its end
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < 20 && !"OFF".equals(shadowOf(audio).getParameter("WEICHAT")); i++) {
            later(500);
        }
        assertEquals("OFF", shadowOf(audio).getParameter("WEICHAT"));

        // the member's card
        RecyclerView members = group.findViewById(R.id.rv_member);
        click(members.getChildAt(0).findViewById(R.id.fl_item));
        Activity card = next();
        assertTrue(String.valueOf(card), card instanceof IntercomPersonalActivity);
        assertTrue(texts(card.getWindow().getDecorView()).contains(card.getString(R.string.str_self)));

        // the group's time is up: its alarm (set for the group's remaining time) fires and the watch leaves the group
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm timeOut = alarms.peekNextScheduledAlarm();
        assertNotNull(timeOut);
        assertEquals(IntercomTimeOutAlarmReceive.ACTION_TIMEOUT, shadowOf(timeOut.operation).getSavedIntent().getAction());
        long remaining = timeOut.triggerAtTime - SystemClock.elapsedRealtime();
        alarms.fireAlarm(timeOut);
        later(1000);
        assertEquals(null, IntercomGroupManager.getInstance().getGroupInfo());
        // the screen on top tells the time is up; its button closes the intercom screens
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof LongSolidBtnDialog && over.isShowing());
        click(((LongSolidBtnDialog) over).getBottomBtn());
        assertTrue(card.isFinishing() && group.isFinishing());

        // the records screen, from the intercom's main screen once the group's time has run out, shows the session
        later((int) Math.max(0, remaining));
        IntercomMainActivity again = launch(IntercomMainActivity.class, new Intent());
        later(1000);
        click(again.findViewById(R.id.ll_record));
        Activity records = next();
        assertTrue(String.valueOf(records), records instanceof IntercomRecordActivity);
        later(1000);
        RecyclerView list = records.findViewById(R.id.rv_content);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A touch at the view's centre, in screen coordinates as the watch's screen reports them. */
    private static MotionEvent touch(int action, View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        event.setLocation(v.getWidth() / 2f, v.getHeight() / 2f);
        return event;
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
