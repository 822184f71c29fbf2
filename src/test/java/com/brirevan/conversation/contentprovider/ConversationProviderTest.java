package com.brirevan.conversation.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.view.AnnouncementActivity;
import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.osweichat.manager.ProviderManager;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

/** Background: the launcher plug-in's queries through the conversation provider. */
public class ConversationProviderTest extends WatchTest {

    private static final String AUTHORITY = "content://com.brirevan.weichat.conversationContentProvider/";
    private static final long AMY = 5000002L;

    private static String first(Cursor cursor) {
        assertNotNull(cursor);
        try {
            assertTrue(cursor.moveToNext());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void pluginReadsTheConversationsAndClearsAnUnreadCount() throws Exception {
        DBServeImpl db = DBServeImpl.getInstance(app);
        for (int i = 0; i < 20 && db.queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        Hosts.receive(app, "w100002", "Shall we play?");
        WatchSystem.settle();
        ContentResolver resolver = app.getContentResolver();
        String all = first(resolver.query(Uri.parse(AUTHORITY + "allConversation"), null, null, null, null));
        assertTrue(all, all.contains("Amy") && all.contains("Ben"));
        String amy = first(resolver.query(Uri.parse(AUTHORITY + "querySingleConversation"), null, null,
                new String[]{"w100002", "3"}, null));
        assertTrue(amy, amy.contains("Amy") && !amy.contains("Ben"));

        assertTrue(db.queryConversation(AMY, 3).getUnreadCount() > 0);
        ContentValues values = new ContentValues();
        values.put("conversationId", AMY);
        values.put("conversationType", 3);
        resolver.update(Uri.parse(AUTHORITY + "clearConversationUnreadCount"), values, null, null);
        assertEquals(0, db.queryConversation(AMY, 3).getUnreadCount());
    }

    @Test
    public void pluginReadsMessagesMembersActivitiesAndTheBirthdayTitle() throws Exception {
        DBServeImpl db = DBServeImpl.getInstance(app);
        Hosts.receive(app, "w100002", null, "Did you draw the cat?", System.currentTimeMillis() - 24 * 3600 * 1000L);
        Hosts.receive(app, "w100002", "Shall we play?");
        WatchSystem.settle();
        ProviderManager plugin = ProviderManager.getInstance(app);
        DbChatMessage last = plugin.queryTheLastMessage(AMY, 3);
        assertEquals(db.queryTheLastMessage(AMY, 3).getMsgId(), last.getMsgId());
        assertTrue(new String(last.getMsg()).contains("Shall we play?"));
        assertEquals(db.queryConversationMsgCount(AMY, 3) - 1, plugin.queryMessagesToday(AMY));
        List<String> members = new ArrayList<>();
        for (DbChatAccount member : plugin.queryGroupMember(7200001L)) {
            members.add(member.getAccountId());
        }
        assertEquals("[w100001, w100002]", members.toString());

        // the user has opened the announcements and the birthday page: the app keeps the cloud's activities and birthday info
        launch(AnnouncementActivity.class, new Intent());
        launch(BirH5OrNativeActivity.class, new Intent());
        List<String> titles = new ArrayList<>();
        for (DbNearByActivity activity : plugin.getNearByActivities()) {
            titles.add(activity.getTitle());
        }
        assertEquals("[Plant a tree]", titles.toString());
        assertEquals(app.getString(R.string.friend_birthday), plugin.getBirPrevTitle());
    }

    @Test
    public void pluginWritesASettingAndDropsTheActivityConversation() throws Exception {
        ProviderManager plugin = ProviderManager.getInstance(app);
        assertTrue(plugin.queryIsFirstUse("sp_weichat_first_use_class_group"));
        plugin.updateBooleanSP("sp_weichat_first_use_class_group", false);
        WatchSystem.settle();
        assertFalse(plugin.queryIsFirstUse("sp_weichat_first_use_class_group"));

        assertTrue(AnnounceUtil.isNeedShowNearbyActivity(app));
        // the list's nearby-activity row (type 103, made without an id) is deleted from the plug-in
        plugin.deleteActivity(0L, 103);
        WatchSystem.settle();
        assertFalse(AnnounceUtil.isNeedShowNearbyActivity(app));
    }

    @Test
    public void pluginAsksTheAppForItsDataAndNewRecommendations() throws Exception {
        ProviderManager plugin = ProviderManager.getInstance(app);
        // the app asks the cloud for its base data at most once in 5 s: the watch's start has just asked
        Thread.sleep(5000);
        int asked = CloudServer.getInstance().getRequestedPaths().size();
        plugin.initWeiChatData();
        plugin.syncNewRecommendFriend();
        WatchSystem.settle();
        String paths = CloudServer.getInstance().getRequestedPaths().subList(asked,
                CloudServer.getInstance().getRequestedPaths().size()).toString();
        assertTrue(paths, paths.contains("/watchfriend/watchinfo/int4Boolean"));
        assertTrue(paths, paths.contains("POST /smartwatch/watchfriend/recommendClassmate"));
        List<Uri> notified = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri uri : shadowOf(app.getContentResolver()).getNotifiedUris()) {
            notified.add(uri.uri);
        }
        assertTrue(notified.toString(), notified.contains(Uri.parse(AUTHORITY + "recommendFriendNew")));
    }
}
