package com.brirevan.conversation.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.message.router.NotificationService;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

/** Background: class mode, official disabled or the launcher's mode change refresh the list and the unread count. */
public class ClassModeTest extends WatchTest {

    private Intent last(String action, int from) {
        Intent found = null;
        java.util.List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = from; i < all.size(); i++) {
            if (action.equals(all.get(i).getAction())) {
                found = all.get(i);
            }
        }
        return found;
    }

    @Test
    public void modeChangesRefreshTheListAndTheUnreadCount() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(5000002L, 3) == null; i++) {
            WatchSystem.settle();
        }
        Hosts.receive(app, "w100002", "Shall we play?");
        WatchSystem.settle();
        int unread = 0;
        for (DbChatConversation c : DBServeImpl.getInstance(app).getAllConversation()) {
            unread += Math.max(0, c.getUnreadCount());
        }
        assertTrue(unread > 0);
        for (String action : new String[]{"com.brirevan.setting.action.CLASS.ACTION",
                "com.brirevan.setting.action.OFFICIAL_DISABLED", "com.brirevan.launcher.mode.changed"}) {
            int from = shadowOf(app).getBroadcastIntents().size();
            app.sendBroadcast(new Intent(action));
            WatchSystem.settle();
            Intent list = last("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST", from);
            assertNotNull(action, list);
            assertTrue(list.getBooleanExtra("com.brirevan.weichat.ACTION_IMMEDIATE_UPDATE_DIALOG_LIST", false));
            Intent count = last(NotificationService.ACTION_UNREAD_NUMBER, from);
            assertNotNull(action, count);
            assertEquals(unread, count.getIntExtra(NotificationService.EXTRA_UNREAD_NUMBER, -1));
        }
    }
}
