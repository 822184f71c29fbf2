package com.brirevan.conversation.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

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
}
