package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.ChatAdapter;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.constant.MsgStatus;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat with a friend or in a group: text, voice, emoji, photo and video reach the IM core and show as sent
 * in the chat's message list.
 */
public class ChatSendTest extends WatchTest {

    /** The example's watch as an I28 (watch.innerModel), the model whose function list this job needs. */
    protected static final String SEED = "src/test/resources/seed/i28.json";

    private static final String ASSISTANT = "ai.dueros.device_interface.thirdparty.watch.assistant";

    /** The voice assistant's "send a wechat to Amy": the chat opens with the text in the edit box, send sends it. */
    @Test
    public void sendsTextDictatedToTheAssistant() throws Exception {
        String directive = "{\"header\":{\"namespace\":\"" + ASSISTANT + "\",\"name\":\"SendWechat\"},"
                + "\"payload\":{\"name\":\"Amy\",\"content\":\"See you at the park\"}}";
        launch(WeiChatActivity.class,
                new Intent("com.brirevan.assistantapi.directive").putExtra("assistantapi-directive", directive));
        later(1000);
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);
        PopupWindow editBox = shadowOf(app).getLatestPopupWindow();
        assertNotNull(editBox);
        EditText input = first(editBox.getContentView(), EditText.class);
        assertEquals("See you at the park", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        later(500);

        ImCoreStandIn.SentMessage sent = lastSent();
        assertEquals(5000002L, sent.targetId);
        assertTrue(new String(sent.content, "UTF-8").contains("See you at the park"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("See you at the park"));
    }

    /** Holding the talk button records the microphone (a made-up tone) and sends it as an AMR voice message. */
    @Test
    public void sendsAVoiceMessageHeldOnTheTalkButton() throws Exception {
        ChatActivity chat = openChat("Amy");
        ImCoreStandIn.SentMessage sent = holdToTalk(chat);
        assertEquals(5000002L, sent.targetId);
        assertFalse(sent.group);
        assertTrue(new String(sent.content, "ISO-8859-1").startsWith("#!AMR\n"));
        VoiceMsg shown = (VoiceMsg) shownAsSent(chat, sent);
        assertTrue(String.valueOf(shown.getLength()), shown.getLength() > 1);
        assertTrue(new File(shown.getVoicePath()).length() > 6);
    }

    /** A press too short to talk: the microphone stops, nothing is sent and the voice sent before stays. */
    @Test
    public void sendsNothingOnATooShortPress() throws Exception {
        ChatActivity chat = openChat("Amy");
        ImCoreStandIn.SentMessage last = holdToTalk(chat);
        shownAsSent(chat, last);
        Tone microphone = new Tone();
        ShadowAudioRecord.setSource(microphone);
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        View talk = chat.findViewById(R.id.chat_record_iv);
        float y = app.getResources().getDimension(R.dimen.record_cancel_border) + 1;
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        Thread.sleep(100);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, y, 0));
        assertEquals(app.getString(R.string.record_time_too_short), ShadowToast.getTextOfLatestToast());
        later(1000);
        long read = microphone.sample;
        later(1000);
        assertEquals("the microphone is still read", read, microphone.sample);
        assertEquals(before, ImCoreStandIn.getInstance().getSentMessages().size());
        assertNotNull(DBServeImpl.getInstance(app).queryConversationMessage(last.msgId));
    }

    /** The same in the family group: the voice message goes to the group's IM dialog. */
    @Test
    public void sendsAVoiceMessageToTheFamilyGroup() throws Exception {
        ChatActivity chat = openChat(app.getString(com.brirevan.weichat.R.string.chat_family_chat));
        ImCoreStandIn.SentMessage sent = holdToTalk(chat);
        assertEquals(7000001L, sent.targetId);
        assertTrue(sent.group);
        shownAsSent(chat, sent);
    }

    /** Ben's watch shows the built-in emoji set on the more-functions page; tapping one sends it. */
    @Test
    public void sendsABuiltInEmoji() throws Exception {
        ChatActivity chat = openChat("Ben");
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(tile(chat, "Smile"));
        ImCoreStandIn.SentMessage sent = awaitSent(before);
        assertEquals(5000003L, sent.targetId);
        assertTrue(new String(sent.content, "UTF-8"), new String(sent.content, "UTF-8").contains("watch_base_2_001"));
        shownAsSent(chat, sent);
    }

    /**
     * The seed's watch has a camera, so the more-functions page shows the photo tile; the camera's picture comes
     * back to it and goes out as a photo message.
     */
    @Test
    public void sendsAPhotoTakenWithTheCamera() throws Exception {
        ChatActivity chat = openChat("Amy");
        click(tile(chat, app.getString(R.string.photo_chat)));
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(app.getExternalFilesDir(null), "camera/IMG_0001.png");
        write(photo, png(picture()));
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, photo.getAbsolutePath()));
        ImCoreStandIn.SentMessage sent = awaitSent(before);
        assertEquals(5000002L, sent.targetId);
        assertTrue(new String(sent.content, "UTF-8").contains("\\\"width\\\":64,\\\"height\\\":48"));
        shownAsSent(chat, sent);
    }

    /** Small video barred for Amy's model (switch 2257) leaves the photo tile: the bar is on video alone. */
    @Test
    public void photoTileStaysWhenSmallVideoIsBarredForTheFriendsModel() throws Exception {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        values.put("extra", "{\"model\":[\"Z6\"]}");
        app.getContentResolver().update(WatchAccountBase.MODULE_SWITCH_URI, values, "id=?", new String[]{"2257"});
        app.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));
        for (int i = 0; i < 20 && !ModuleSwitchUtil.isSwitchOpen(app, 2257, false); i++) {
            WatchSystem.settle();
        }
        assertTrue(ModuleSwitchUtil.isSwitchOpen(app, 2257, false));
        ChatActivity chat = openChat("Amy");
        assertNotNull(tile(chat, app.getString(R.string.photo_chat)));
    }

    /** A video picked in the album (off Wi-Fi, confirmed) goes out as a video message with its first frame. */
    @Test
    public void sendsAVideoPickedInTheAlbum() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "DCIM/Video/VID_0001.mp4");
        write(video, new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, picture());
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ChatActivity chat = openChat("Amy");
        click(tile(chat, app.getString(R.string.album)));
        later(500);
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra(MediaStore.EXTRA_OUTPUT, video.getAbsolutePath()).putExtra("com.brirevan.camera.EXTRA_PHOTO_TYPE", 1));
        WatchSystem.settle();
        click(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DoubleFlatButton.class).getRightArea());
        ImCoreStandIn.SentMessage sent = awaitSent(before);
        assertEquals(5000002L, sent.targetId);
        VideoMsg shown = (VideoMsg) shownAsSent(chat, sent);
        assertTrue(shown.getVideoLength() > 0);
        assertFalse(shown.getSource().getKey(), shown.getSource().getKey().contains(".."));
        assertTrue(new File(shown.getLocalThumbnailPath()).isFile());
    }

    /** Holds the talk button for about two seconds, as long as the microphone gives the tone, and lets go. */
    private ImCoreStandIn.SentMessage holdToTalk(Activity chat) throws Exception {
        ShadowAudioRecord.setSource(new Tone());
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        View talk = chat.findViewById(R.id.chat_record_iv);
        float y = app.getResources().getDimension(R.dimen.record_cancel_border) + 1;
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        WatchSystem.settle();
        WatchSystem.settle();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, y, 0));
        return awaitSent(before);
    }

    /** The chat's message list holds the sent message, marked as sent. */
    private static ChatMsg shownAsSent(ChatActivity chat, ImCoreStandIn.SentMessage sent) throws Exception {
        RecyclerView list = chat.findViewById(R.id.rv_msg);
        ChatMsg shown = null;
        for (int i = 0; i < 20 && (shown == null || shown.getMsgStatus() != MsgStatus.SENDED); i++) {
            later(200);
            shown = null;
            for (ChatMsg msg : ((ChatAdapter) list.getAdapter()).getChatMsgList()) {
                shown = sent.msgId.equals(msg.getMsgId()) ? msg : shown;
            }
        }
        assertNotNull(sent.msgId + " not in the chat", shown);
        assertTrue(shown.isSendMsg());
        assertEquals(String.valueOf(shown), MsgStatus.SENDED, shown.getMsgStatus());
        return shown;
    }

    private ChatActivity openChat(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        RecyclerView rows = list.findViewById(com.brirevan.weichat.R.id.rv_child_wei_chat);
        View row = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && row == null; i++) {
            rows.scrollToPosition(i);
            WatchSystem.settle();
            row = withText(rows, name);
        }
        assertNotNull(name + " in " + texts(list.getWindow().getDecorView()), row);
        click(row);
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);
        return (ChatActivity) chat;
    }

    /** The more-functions page's tile with this text, the page turned to first. */
    private static View tile(Activity chat, String text) throws Exception {
        ViewPager pages = (ViewPager) chat.findViewById(R.id.chat_vp);
        View found = null;
        for (int i = 0; i < pages.getAdapter().getCount() && found == null; i++) {
            pages.setCurrentItem(i, false);
            WatchSystem.settle();
            found = withText(chat.getWindow().getDecorView(), text);
        }
        assertNotNull(text + " in " + texts(chat.getWindow().getDecorView()), found);
        return found;
    }

    private static ImCoreStandIn.SentMessage awaitSent(int before) throws Exception {
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            later(500);
        }
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        return sent.get(before);
    }

    /** A clickable view holding the text. */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    /** The picture as the camera saves it. */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The microphone: a 440 Hz tone, 20 ms of it a read, at the pace a microphone gives it. */
    private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        private volatile long sample;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i + 1 < size; i += 2) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000.0));
                buffer[offset + i] = (byte) v;
                buffer[offset + i + 1] = (byte) (v >> 8);
            }
            return size;
        }
    }

    private static ImCoreStandIn.SentMessage lastSent() {
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertTrue("nothing reached the IM core", sent.size() > 0);
        return sent.get(sent.size() - 1);
    }

    /** Lets the watch's clock run on by ms (the app's delayed posts) and lets the work settle. */
    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
