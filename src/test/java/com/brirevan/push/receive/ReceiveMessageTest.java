package com.brirevan.push.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.router.NotificationService;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** A message from a friend arrives from the IM core; the watch notifies and the list counts it unread. */
public class ReceiveMessageTest extends WatchTest {

    @Test
    public void notifiesAndCountsTheMessageUnread() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        Hosts.receive(app, "w100003", "Are you at home?");
        later(500);
        // messages within 2 s of the last notification are merged and shown 2 s later
        later(2500);

        List<String> notified = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            notified.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(notified.toString(), notified.contains(app.getString(com.brirevan.deal.message.R.string.msg_notification_without_count, "Ben", "Are you at home?")));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("Ben") + 1));
    }

    /** A message from Ben while Ben's chat is on top shows there and is read: neither notified nor counted unread. */
    @Test
    public void aMessageToTheOpenChatShowsThereUnnotifiedAndRead() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        click(clickable(find(list.getWindow().getDecorView(), "Ben")));
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);
        int before = DBServeImpl.getInstance(app).queryConversation(5000003L, 3).getUnreadCount();
        Hosts.receive(app, "w100003", "Can you come out?");
        later(500);
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Can you come out?"));
        later(2500);

        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            assertFalse(text, text.contains("Can you come out?"));
        }
        // a count below 0 means none
        int unread = DBServeImpl.getInstance(app).queryConversation(5000003L, 3).getUnreadCount();
        assertTrue(before + " -> " + unread, unread <= Math.max(before, 0));
    }

    /**
     * Amy's message (the seed's) is read once her chat opens from the list's row: her count is 0 in the database,
     * her notification and the list's badge are gone, and the unread number the app broadcasts drops by one.
     */
    @Test
    public void openingAChatFromTheListReadsIt() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(3000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(5000002));
        int unread = unreadNumber();
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);

        assertEquals(0, DBServeImpl.getInstance(app).queryConversation(5000002L, 3).getUnreadCount());
        assertNull(shadowOf(notifications).getNotification(5000002));
        assertEquals(unread - 1, unreadNumber());
        List<String> row = texts(clickable(find(list.getWindow().getDecorView(), "Amy")));
        assertFalse(row.toString(), row.contains("1"));
    }

    /** Two messages that arrive while Ben's chat is scrolled up both count on its new-message badge. */
    @Test
    public void messagesArrivingWhileScrolledUpAddUpOnTheBadge() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        click(clickable(find(list.getWindow().getDecorView(), "Ben")));
        Activity chat = next();
        later(1000);
        for (int i = 1; i <= 12; i++) {
            Hosts.receive(app, "w100003", "Message " + i);
            later(300);
        }
        RecyclerView messages = chat.findViewById(com.brirevan.chat.message.R.id.rv_msg);
        messages.scrollToPosition(0);
        later(500);

        Hosts.receive(app, "w100003", "Are you there?");
        later(500);
        Hosts.receive(app, "w100003", "Hello?");
        later(500);
        TextView badge = chat.findViewById(com.brirevan.chat.message.R.id.tv_unread_count);
        assertTrue(badge.isShown());
        assertEquals(chat.getString(com.brirevan.chat.message.R.string.unread_msg_count, 2), badge.getText().toString());
    }

    /** An audio file from Mum in the family chat, its kind given by msgNewType alone (text type 0), is stored as an audio file (142). */
    @Test
    public void anAudioFileNamedByItsNewTypeIsStoredAsOne() throws Exception {
        later(1000);
        JsonObject audio = new JsonObject();
        audio.addProperty("textMsgType", 0);
        audio.addProperty("msgNewType", 48);
        audio.addProperty("key", "story.mp3");
        audio.addProperty("fileName", "Bedtime story.mp3");
        audio.addProperty("fileFormat", "mp3");
        audio.addProperty("time", 3000);
        audio.addProperty("audioSize", 12010);
        Hosts.receive(app, "m-mum", "family", audio, System.currentTimeMillis());
        DbChatMessage stored = null;
        for (int i = 0; i < 20 && stored == null; i++) {
            later(500);
            for (DbChatMessage message : DBServeImpl.getInstance(app).queryConversationMsgForPages(7000001L, 4, 0L, 100L)) {
                stored = new String(message.getMsg()).contains("Bedtime story.mp3") ? message : stored;
            }
        }
        assertNotNull(stored);
        assertEquals(142, stored.getMsgType());
    }

    /** The unread number that the app broadcast last. */
    private int unreadNumber() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (NotificationService.ACTION_UNREAD_NUMBER.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(NotificationService.EXTRA_UNREAD_NUMBER, -1);
            }
        }
        throw new AssertionError("no unread number broadcast");
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
