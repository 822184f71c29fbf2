package com.brirevan.weichat.module;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.brirevan.weichat.WatchTest;
import java.util.List;
import org.junit.Test;

/** Job 1: the launcher icon opens the conversation list with the seeded friends. */
public class ConversationListTest extends WatchTest {

    @Test
    public void showsTheSeededConversations() throws Exception {
        WeiChatActivity activity = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ben"));
        assertTrue(shown.toString(), shown.contains("Amy"));
    }
}
