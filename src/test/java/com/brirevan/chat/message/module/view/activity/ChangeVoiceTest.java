package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.chat.message.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Microphone;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

/** From a friend's chat, the voice changer records, changes the voice and sends it to the IM core. */
public class ChangeVoiceTest extends WatchTest {

    @Test
    public void recordsChangesAndSendsAVoice() throws Exception {
        Microphone.set(440, 8000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return Microphone.read(audioData, offsetInBytes, sizeInBytes);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        ViewPager pages = chat.findViewById(R.id.chat_vp);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            WatchSystem.settle();
            if (chat.findViewById(R.id.rv_content) != null && chat.findViewById(R.id.rv_content).isShown()) {
                break;
            }
        }
        RecyclerView tiles = chat.findViewById(R.id.rv_content);
        click(clickable(find(tiles, chat.getString(R.string.change_voice))));
        Activity activity = next();
        assertTrue(String.valueOf(activity), activity instanceof ChangeVoiceActivity);
        later(500);

        // hold the record button for about a second of the microphone's tone
        View recordView = activity.findViewById(R.id.change_record_record_crv);
        View button = activity.findViewById(R.id.change_record_record_btn);
        float x = button.getX() + button.getWidth() / 2f;
        float y = button.getY() + button.getHeight() / 2f;
        recordView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        later(250);
        Thread.sleep(1000);
        later(1500);
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        WatchSystem.settle();

        // the recording is written out as WAV; Robolectric's MediaMetadataRetriever reads no files, so it is
        // told the changed file's length: the raw recording's, as the first role keeps the speed
        File dir = new File(ChatFileManager.getVoiceDir());
        for (int i = 0; i < 20 && rawLength(dir) <= 44; i++) {
            Thread.sleep(100);
        }
        File[] changed = dir.listFiles((d, n) -> n.endsWith(".cwf"));
        assertEquals(1, changed.length);
        ShadowMediaMetadataRetriever.addMetadata(changed[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf((rawLength(dir) - 44) * 1000 / 16000));
        later(500);

        // the first role (pitch up 7 semitones) was chosen and its voice written
        assertTrue(changed[0].length() > 44);
        assertTrue(activity.findViewById(R.id.change_role_view).isShown());

        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(((DoubleFlatButton) activity.findViewById(R.id.change_record_voice_dfb)).getRightArea());
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            later(500);
        }
        later(1000);

        // the changed voice went to the cloud as AMR and reached Amy through the IM core; the page closed
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertTrue("nothing reached the IM core", sent.size() > before);
        ImCoreStandIn.SentMessage last = sent.get(sent.size() - 1);
        assertEquals(5000002L, last.targetId);
        Matcher key = Pattern.compile("chat-[0-9]+\\.amr").matcher(new String(last.content, "ISO-8859-1"));
        assertTrue(key.find());
        byte[] stored = CloudServer.getInstance().getFile(key.group());
        assertEquals("#!AMR\n", new String(stored, 0, 6, "ISO-8859-1"));
        assertTrue(activity.isFinishing());
    }

    private static long rawLength(File dir) {
        File[] raw = dir.listFiles((d, n) -> n.endsWith(".rwf"));
        return raw == null || raw.length == 0 ? 0 : raw[0].length();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
