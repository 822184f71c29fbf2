package com.brirevan.osweichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.hosts.Hosts;
import com.brirevan.osweichat.view.MainActivity;
import com.brirevan.osweichat.view.OsV2StateWeiChatView;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's messages to the plug-in: 16 shows or hides the view, 17 hands it an IM push. */
public class OSWeiChatPluginTest extends WatchTest {

    @Before
    @Override
    public void startWatch() throws Exception {
        WeiChatProcess.start(RuntimeEnvironment.getApplication());
        super.startWatch();
    }

    @Test
    public void aMessageWhileHiddenReachesTheListWhenShownAndAPushIsTaken() throws Exception {
        // MainActivity plays the launcher: creates the plug-in, registers the host's callback, adds its view, shows it.
        Robolectric.buildActivity(MainActivity.class).setup();
        WatchSystem.settle();
        OSWeiChatPlugin plugin = OSWeiChatPlugin.getOSWeiChatPlugin();
        OsV2StateWeiChatView view = plugin.getMainPluginView();
        String friend = Hosts.firstFriend();

        plugin.sendMessage(16, Boolean.FALSE);
        WatchSystem.settle();
        int unread = unread(view, friend);
        Hosts.receive(app, friend, "see you at school");
        WatchSystem.settle();
        assertEquals(unread, unread(view, friend));

        // A count below 0 means none: shown, the list counts the new message.
        plugin.sendMessage(16, Boolean.TRUE);
        WatchSystem.settle();
        int shown = unread(view, friend);
        assertTrue(shown + " after " + unread, shown >= Math.max(unread, 0) + 1);

        // The first commit's push receiver only parses the push: it is taken without a change to the list.
        assertNull(plugin.sendMessage(17, "{\"dialogId\":7100002,\"msgType\":1,"
                + "\"message\":{\"type\":1,\"content\":\"hi\",\"watchId\":\"" + friend + "\"}}"));
        WatchSystem.settle();
        assertEquals(shown, unread(view, friend));
    }

    /** The unread count of the friend's conversation in the view's list, or -1 when it has none. */
    private static int unread(OsV2StateWeiChatView view, String watchId) {
        for (ChatViewState state : view.getItemList()) {
            if (state != null && state.getConversation() != null && watchId.equals(state.getConversation().getWatchId())) {
                return state.getConversation().getUnreadCount();
            }
        }
        return -1;
    }
}
