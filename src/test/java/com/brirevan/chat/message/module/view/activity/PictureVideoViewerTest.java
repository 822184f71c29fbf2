package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.ChatAdapter;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.google.gson.JsonObject;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A friend's picture and video in the chat open in the picture viewer, a shared video in the video player, all from the cloud. */
public class PictureVideoViewerTest extends WatchTest {

    @Test
    public void showsAReceivedPictureAndPlaysAVideo() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        JsonObject photo = new JsonObject();
        photo.addProperty("type", "png");
        photo.add("source", resource("park.png"));
        receive(6, photo);
        JsonObject video = new JsonObject();
        video.addProperty("type", "mp4");
        video.add("source", resource("zoo.mp4"));
        video.add("transfer", resource("zoo.mp4"));
        video.add("icon", resource("park.png"));
        video.addProperty("videoLength", 4f);
        receive(5, video);
        receive(27, video);

        Activity chat = openChatWithAmy();
        click(thumbnail(chat, VideoMsg.class, R.id.chat_msg_item_video_iv));
        later(500);
        Activity viewer = next();
        assertTrue(String.valueOf(viewer), viewer instanceof ScrollPictureActivity);
        later(2000);

        // the viewer pages through both; it opens on the video, which plays from the cloud
        ViewPager pages = viewer.findViewById(R.id.vp_picture_preview);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(CloudServer.getInstance().getBaseUrl() + "files/zoo.mp4"),
                shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // a swipe back shows the picture, fetched from the cloud at its size
        pages.setCurrentItem(0);
        later(1000);
        ImageView picture = pages.findViewWithTag(0).findViewById(R.id.pv_small_pic);
        assertEquals(120, picture.getDrawable().getIntrinsicWidth());
        assertEquals(90, picture.getDrawable().getIntrinsicHeight());
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("GET /files/park.png"));

        // a video shared from another app plays in the video player instead
        viewer.finish();
        later(500);
        click(thumbnail(chat, ShareVideoMsg.class, R.id.chat_msg_item_video_iv));
        later(500);
        Activity videoPlayer = next();
        assertTrue(String.valueOf(videoPlayer), videoPlayer instanceof PlayVideoActivity);
        later(1000);
        player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(CloudServer.getInstance().getBaseUrl() + "files/zoo.mp4"),
                shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void previewsASharedPictureAndPlaysALivePhoto() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        JsonObject shared = new JsonObject();
        shared.addProperty("type", "png");
        shared.add("source", resource("park.png"));
        receive(21, shared);
        JsonObject video = new JsonObject();
        video.addProperty("type", "mp4");
        video.add("source", resource("zoo.mp4"));
        video.add("transfer", resource("zoo.mp4"));
        video.add("icon", resource("park.png"));
        video.addProperty("videoLength", 4f);
        JsonObject live = new JsonObject();
        live.addProperty("type", "png");
        live.add("source", resource("park.png"));
        live.add("videoMsg", video);
        receive(37, live);

        // a picture shared from another app opens in the photo preview, fetched from the cloud
        Activity chat = openChatWithAmy();
        click(thumbnail(chat, ShareImageMsg.class, R.id.chat_msg_item_photo_iv));
        later(500);
        Activity preview = next();
        assertTrue(String.valueOf(preview), preview instanceof PhotoPreviewActivity);
        later(2000);
        ImageView picture = preview.findViewById(R.id.pv_small_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(120, picture.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, preview.findViewById(R.id.iv_preview_loading).getVisibility());
        preview.finish();
        later(500);

        // a live photo downloads its video to the cache and pre-plays it under its picture; holding the button plays it
        click(thumbnail(chat, LivePhotoMsg.class, R.id.chat_msg_item_photo_iv));
        later(500);
        Activity viewer = next();
        assertTrue(String.valueOf(viewer), viewer instanceof PlayLivePhotoActivity);
        later(2000);
        ImageView mask = viewer.findViewById(R.id.iv_video_first_mask);
        assertEquals(120, mask.getDrawable().getIntrinsicWidth());
        View button = viewer.findViewById(R.id.iv_live_photo);
        assertEquals(View.VISIBLE, button.getVisibility());
        File downloaded = new File(ChatFileManager.getLivePhotoCachePath() + "zoo.mp4");
        assertEquals(new File("src/test/resources/seed/videos/zoo.mp4").length(), downloaded.length());
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(downloaded.getPath()), shadowOf(players.get(0)).getDataSource());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        later(500);
        assertEquals(2, players.size());
        MediaPlayer player = players.get(1);
        assertEquals(DataSource.toDataSource(downloaded.getPath()), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    /** A shared video that fails is played once more as it was asked for, once through, not over and over. */
    @Test
    public void aSharedVideoThatFailsIsPlayedAgainWithoutLooping() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        JsonObject video = new JsonObject();
        video.addProperty("type", "mp4");
        video.add("source", resource("zoo.mp4"));
        video.add("transfer", resource("zoo.mp4"));
        video.add("icon", resource("park.png"));
        video.addProperty("videoLength", 4f);
        receive(27, video);

        Activity chat = openChatWithAmy();
        click(thumbnail(chat, ShareVideoMsg.class, R.id.chat_msg_item_video_iv));
        later(500);
        assertTrue(next() instanceof PlayVideoActivity);
        later(1000);
        MediaPlayer player = players.get(players.size() - 1);
        assertFalse(player.isLooping());
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        later(1000);
        MediaPlayer retry = players.get(players.size() - 1);
        assertTrue(retry != player);
        assertFalse(retry.isLooping());
    }

    private void receive(int msgNewType, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("msgNewType", msgNewType);
        message.addProperty("msgNewContent", content.toString());
        Hosts.receive(app, "w100002", null, message, System.currentTimeMillis());
    }

    private static JsonObject resource(String key) {
        JsonObject source = new JsonObject();
        source.addProperty("key", key);
        source.addProperty("downloadUrl", CloudServer.getInstance().getBaseUrl() + "files/" + key);
        source.addProperty("urlDeadline", System.currentTimeMillis() + 86400000L);
        return source;
    }

    private Activity openChatWithAmy() throws Exception {
        WatchSystem.settle();
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        later(1000);
        return chat;
    }

    /** The thumbnail (view id) of the chat's first message of exactly this type, scrolled into view. */
    private static View thumbnail(Activity chat, Class<?> type, int id) throws Exception {
        RecyclerView messages = chat.findViewById(R.id.rv_msg);
        List<ChatMsg> list = ((ChatAdapter) messages.getAdapter()).getChatMsgList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass() == type) {
                messages.scrollToPosition(i);
                later(500);
                View thumbnail = messages.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
                assertNotNull(thumbnail);
                return thumbnail;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + list);
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
