package com.brirevan.osweichat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.conversation.recommend.view.RecommendFriendsActivity;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.hosts.Hosts;
import com.brirevan.osweichat.view.MainActivity;
import com.brirevan.osweichat.view.OsV2StateWeiChatView;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The plug-in starts the app's screens by action: a friend's row opens the chat with her, 找同学 the
 * recommended classmates; a group's row opens the group's chat on a low-end watch too.
 */
public class OSWeiChatScreensTest extends WatchTest {

    @Before
    @Override
    public void startWatch() throws Exception {
        WeiChatProcess.start(RuntimeEnvironment.getApplication());
        super.startWatch();
    }

    @Test
    public void aFriendsRowOpensTheChatAndFindClassmatesTheRecommendations() throws Exception {
        OsV2StateWeiChatView view = plugin();
        Activity chat = tap(view, Hosts.firstFriend());
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Amy") && shown.contains("Hi Tom, are you coming to the park?"));

        click(clickable(find(view, app.getString(com.brirevan.basics.conversation.R.string.find_classmates))));
        Activity recommend = opened();
        assertTrue(String.valueOf(recommend), recommend instanceof RecommendFriendsActivity);
        shown = texts(recommend.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cleo"));
    }

    /** The seed's model is low-end, so the rows have no preview: an ordinary group's row opens its chat all the same. */
    @Test
    public void aGroupsRowOpensItsChatOnALowEndWatch() throws Exception {
        assertTrue("the seed's model is low-end", FuncUtil.isLowMachine());
        Hosts.receive(app, "w100002", "7200001", "Kites at the park gate", System.currentTimeMillis());
        Activity chat = tap(plugin(), "Park team");
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Kites at the park gate"));
    }

    /** The launcher's screen with the plug-in's list, once the app's data is in. */
    private static OsV2StateWeiChatView plugin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // a message that came before its conversation is checked again 3 s and 12 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        WatchSystem.settle();
        return OSWeiChatPlugin.getOSWeiChatPlugin().getMainPluginView();
    }

    /** Taps the row of the friend (by watch id) or the group (by name), and starts the screen it asks for. */
    private Activity tap(OsV2StateWeiChatView view, String key) throws Exception {
        RecyclerView rows = view.findViewById(R.id.recycler_view_os);
        int position = position(view, key);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        click(rows.findViewHolderForAdapterPosition(position).itemView);
        Activity opened = opened();
        // the chat loads its messages; and the plug-in takes no second tap too soon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WatchSystem.settle();
        return opened;
    }

    /** The screen the plug-in asked for, found by its action in the app's manifest as Android finds it, started. */
    @SuppressWarnings("unchecked")
    private Activity opened() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(intent.toString(), info);
        return launch((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent);
    }

    /** The position of the conversation with the friend (by watch id) or the group (by name) in the view's list. */
    private static int position(OsV2StateWeiChatView view, String key) {
        List<ChatViewState> items = view.getItemList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getConversation() != null
                    && (key.equals(items.get(i).getConversation().getWatchId())
                    || key.equals(items.get(i).getConversation().getTitle()))) {
                return i;
            }
        }
        throw new AssertionError(key + " not in the list");
    }
}
