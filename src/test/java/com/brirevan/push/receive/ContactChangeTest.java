package com.brirevan.push.receive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.time.Duration;
import org.junit.Test;

/** Background: the contacts app says Amy was removed; her chat is marked as a deleted friend. */
public class ContactChangeTest extends WatchTest {

    private static final long AMY = 5000002L;

    @Test
    public void removedContactMarksTheFriendDeleted() throws Exception {
        DBServeImpl db = DBServeImpl.getInstance(app);
        for (int i = 0; i < 20 && db.queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        assertFalse(db.queryConversation(AMY, 3).isDeleteFriend());
        app.sendBroadcast(new Intent("com.brirevan.contact.action.CONTACT_REMOVE")
                .putExtra("contact_json", "{\"friendWatchId\":\"w100002\",\"name\":\"Amy\"}"));
        WatchSystem.settle();
        // the app handles a removal half a second later: the watch's clock runs on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WatchSystem.settle();
        assertNotNull(db.queryConversation(AMY, 3));
        assertTrue(db.queryConversation(AMY, 3).isDeleteFriend());
        assertFalse(db.queryConversation(5000003L, 3).isDeleteFriend());
    }
}
