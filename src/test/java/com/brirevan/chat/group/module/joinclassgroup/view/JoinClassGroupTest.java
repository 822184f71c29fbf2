package com.brirevan.chat.group.module.joinclassgroup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.activity.JoinClassGroupActivity;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

/** Job 15: from the conversation list's class-group entry, the watch joins the class its account names. */
public class JoinClassGroupTest extends WatchTest {

    @Test
    public void joinsTheClassTheAccountNames() throws Exception {
        ClassGroupEntranceActivity entrance = launch(ClassGroupEntranceActivity.class,
                new Intent().putExtra("dbConversation", "{}").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        click(entrance.findViewById(R.id.bottom_btn));
        Activity join = next();
        assertTrue(String.valueOf(join), join instanceof JoinClassGroupActivity);
        List<String> shown = texts(join.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Sunshine Primary School"));

        click(((DoubleFlatButton) join.findViewById(R.id.dfb_join)).getRightArea());
        JsonObject joined = null;
        for (JsonElement e : CloudServer.getInstance().getClasses()) {
            if (e.getAsJsonObject().get("classes").getAsInt() == 4) {
                joined = e.getAsJsonObject();
            }
        }
        assertNotNull(joined);
        assertEquals("[\"w100001\"]", joined.get("members").toString());
        assertNotNull(GroupDbImpl.getInstance(app).queryGroupConversation(joined.get("imDialogId").getAsLong()));
        // the success animation ends, then the class chat opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.chat.message.module.view.activity.ChatActivity", chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("dbConversation").contains(joined.get("imDialogId").getAsString()));
    }
}
