package com.brirevan.weichat.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.brirevan.weichat.R;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The launcher icon opens the conversation list with the seeded friends, the family and, once they come
 * from the cloud, the groups; the seeded messages are counted unread. Its 交好友 starts the add-friend app.
 */
public class ConversationListTest extends WatchTest {

    @Test
    public void showsTheSeededConversations() throws Exception {
        WeiChatActivity activity = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ben"));
        assertTrue(shown.toString(), shown.contains("Amy"));

        // the rows below, as the list is scrolled down once the groups have come from the cloud
        RecyclerView rows = activity.findViewById(R.id.rv_child_wei_chat);
        List<List<String>> all = new ArrayList<>();
        for (int round = 0; round < 10 && !all.toString().contains("Park team"); round++) {
            WatchSystem.settle();
            all = rows(rows);
        }
        String family = app.getString(com.brirevan.conversation.R.string.chat_family_chat);
        for (String name : new String[]{"Ben", "Park team", "Drawing club"}) {
            assertTrue(name + " in " + all, all.contains(Arrays.asList(name)));
        }
        // the seeded messages, each counted unread on its conversation
        assertTrue(all.toString(), all.contains(Arrays.asList("Amy", "1")));
        assertTrue(all.toString(), all.contains(Arrays.asList(family, "1")));

        // 交好友 starts the watch's add-friend app through the settings' start broadcast
        String makeFriend = app.getString(com.brirevan.conversation.R.string.chat_make_friend);
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            at = all.get(i).contains(makeFriend) ? i : at;
        }
        rows.scrollToPosition(at);
        WatchSystem.settle();
        click(clickable(find(rows, makeFriend)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent start = sent.get(sent.size() - 1);
        assertEquals("com.brirevan.setting.start.app", start.getAction());
        assertEquals("com.brirevan.bleaddfriend", start.getStringExtra("packageName"));
        assertEquals("com.brirevan.bleaddfriend.ui.AddFriendMainActivity", start.getStringExtra("targetActivity"));
    }
}
