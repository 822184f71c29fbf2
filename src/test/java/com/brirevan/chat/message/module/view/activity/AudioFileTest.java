package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.chat.message.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A friend sends an audio file; a click on it opens AudioFileActivity, which downloads and plays it. */
public class AudioFileTest extends WatchTest {

    @Test
    public void downloadsAndPlaysAReceivedAudioFile() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        JsonObject audio = new JsonObject();
        audio.addProperty("textMsgType", 48);
        audio.addProperty("msgNewType", 48);
        audio.addProperty("key", "story.mp3");
        audio.addProperty("fileName", "Bedtime story.mp3");
        audio.addProperty("fileFormat", "mp3");
        audio.addProperty("time", 3000);
        audio.addProperty("audioSize", 12010);
        audio.addProperty("remoteUrl", CloudServer.getInstance().getBaseUrl() + "files/story.mp3");
        audio.addProperty("deadline", System.currentTimeMillis() + 86400000L);
        Hosts.receive(app, "w100002", null, audio, System.currentTimeMillis());
        WatchSystem.settle();

        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        later(1000);
        View message = chat.findViewById(R.id.ll_aduio_file_content);
        assertNotNull(texts(chat.getWindow().getDecorView()).toString(), message);
        assertTrue(texts(message).contains("Bedtime story.mp3"));
        click(message);
        later(500);
        Activity activity = next();
        assertTrue(String.valueOf(activity), activity instanceof AudioFileActivity);
        for (int i = 0; i < 20 && !activity.findViewById(R.id.rl_audio_play_root).isShown(); i++) {
            later(500);
        }

        // the file came from the cloud into the voice folder under the message's id, and the player plays it
        assertTrue(activity.findViewById(R.id.rl_audio_play_root).isShown());
        assertTrue(CloudServer.getInstance().getRequestedPaths().toString(),
                CloudServer.getInstance().getRequestedPaths().contains("GET /files/story.mp3"));
        MediaPlayer player = players.get(players.size() - 1);
        File downloaded = null;
        for (File f : new File(ChatFileManager.getVoiceDir()).listFiles()) {
            if (Arrays.equals(CloudServer.getInstance().getFile("story.mp3"), Files.readAllBytes(f.toPath()))) {
                downloaded = f;
            }
        }
        assertNotNull(downloaded);
        assertEquals(DataSource.toDataSource(downloaded.getPath()), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals("Bedtime story.mp3", ((TextView) activity.findViewById(R.id.tv_activity_audio_file_name)).getText().toString());
        // the screen shows it playing; a tap on its button pauses the player
        View button = activity.findViewById(R.id.iv_audio_file_play_state);
        assertEquals(R.drawable.ic_audio_stop, button.getTag());
        click(button);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.ic_audio_play, button.getTag());
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
