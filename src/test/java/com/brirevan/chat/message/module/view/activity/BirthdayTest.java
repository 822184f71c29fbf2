package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.brirevan.bean.util.ChatFileManager;
import java.io.File;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.baidu.speech.EventManagerFactory;
import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.BirthdayNoticeHttpProxy;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.webkit.WebView;
import com.brirevan.hosts.CloudServer;
import com.brirevan.media.voice.toword.VoiceToWordServe;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

/**
 * The birthday entrance asks the cloud for the birthday info and opens the birthday greeting page; once the
 * birthday activity is started, it shows the native tip, starts the wish and records a voice wish, which is sent to the
 * cloud.
 */
public class BirthdayTest extends WatchTest {

    @Test
    public void birthdayEntranceOpensTheGreetingPage() throws Exception {
        launch(BirH5OrNativeActivity.class, new Intent());
        assertTrue(CloudServer.getInstance().getRequestedPaths().toString(), CloudServer.getInstance().getRequestedPaths()
                .contains("POST /operation-service/birthdayActivity/birthdayRemind"));
        Activity web = next();
        assertEquals(20, web.getIntent().getIntExtra("web_type", -1));
        WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals(CloudServer.getInstance().getBaseUrl() + "h5/20", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void startedBirthdayRecordsAVoiceWish() throws Exception {
        new BirthdayNoticeHttpProxy(app).startBirEvent(new WatchParam(WeiChatApp.getWatchId())).toBlocking().first();
        BirH5OrNativeActivity birthday = launch(BirH5OrNativeActivity.class, new Intent());
        List<String> shown = texts(birthday.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.get(0).endsWith(app.getString(R.string.is_your_birthday)));
        click(birthday.findViewById(R.id.btn_open_birthday));
        Dialog wish = ShadowDialog.getLatestDialog();
        click(wish.findViewById(R.id.btn_start_to_wish));
        BirVoiceActivity voice = (BirVoiceActivity) next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View speak = voice.findViewById(R.id.ll_speak_to_wish);
        float x = speak.getX() + speak.getWidth() / 2f;
        float y = speak.getY() + speak.getHeight() / 2f;
        List<File> before = Arrays.asList(new File(ChatFileManager.getVoiceDir()).listFiles());
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WatchSystem.settle();
        // the watch's decoder reads the recording's length (1.5 s)
        List<File> recorded = new ArrayList<>(Arrays.asList(new File(ChatFileManager.getVoiceDir()).listFiles()));
        recorded.removeAll(before);
        assertEquals(3, recorded.size()); // amr, pcm and wav
        for (File f : recorded) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(f.getPath())),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        }
        EventManagerFactory.hear("Happy birthday to me");
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WatchSystem.settle();
        // the recording's words and its upload passed the cloud's check: the wish is ready to send
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_bir_send).getVisibility());
        click(((DoubleFlatButton) voice.findViewById(R.id.change_record_voice_dfb)).getRightArea());
        WatchSystem.settle();
        Activity sent = next();
        assertEquals(21, sent.getIntent().getIntExtra("web_type", -1));
        BirthdayInfoBean info = new BirthdayNoticeHttpProxy(app).getBirthdayNotice(new WatchParam(WeiChatApp.getWatchId()))
                .toBlocking().first();
        assertEquals("Happy birthday to me", info.getWishName());
        assertTrue(info.getWishVoice(), CloudServer.getInstance().getFile(info.getWishVoice()) != null);
    }

    @Test
    public void aWishWhoseRecordingIsGoneLetsTheNextOneBeRead() throws Exception {
        VoiceToWordServe serve = new VoiceToWordServe(app);
        final List<String> heard = new ArrayList<>();
        for (final String wish : new String[] {"first", "second"}) {
            serve.startVoiceToWord(ChatFileManager.getVoiceDir() + wish + "-gone.amr", new VoiceToWordServe.VoiceToWordListener() {
                public void voiceToWordFinish(String result) { heard.add(wish + " words"); }
                public void voiceToWordPartialResult(String partialResult) { }
                public void voiceToWordError(String errMsg) { heard.add(wish + " error"); }
                public void transcoderError(String errMsg) { }
                public void transcoderFinsh() { }
                public void voiceToWordExit() { heard.add(wish + " exit"); }
            });
        }
        for (int i = 0; i < 20 && !heard.contains("second exit"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            WatchSystem.settle();
        }
        // the first recording can't be transcoded: it ends with an error, and the second is taken up after it
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("first error", "first exit", "second error", "second exit")));
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
