package com.brirevan.conversation.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.hosts.Hosts;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.module.AutoReplySettingActivity;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

/** In class mode the chosen auto-reply answers a friend's message; "None" answers nothing. */
public class AutoReplyTest extends WatchTest {

    @After
    public void leaveClassMode() {
        ShadowSystemProperties.override("persist.sys.modestatus", "");
    }

    @Test
    public void chosenReplyIsSentToTheFriend() throws Exception {
        ShadowSystemProperties.override("persist.sys.modestatus", "class");
        AutoReplySettingActivity setting = launch(AutoReplySettingActivity.class, new Intent());
        View root = setting.getWindow().getDecorView();
        String none = app.getString(com.brirevan.conversation.R.string.none);
        String classReply = app.getResources().getStringArray(com.brirevan.deal.message.R.array.class_array)[0];

        click(row(root, none));
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        long last = DBServeImpl.getInstance(app).queryConversation(5000002L, 3).getLastMsgTime();
        Hosts.receive(app, "w100002", "Are you there?");
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(5000002L, 3).getLastMsgTime() == last; i++) {
            WatchSystem.settle();
        }

        click(row(root, classReply));
        Hosts.receive(app, "w100002", "Hello?");
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            WatchSystem.settle();
        }
        WatchSystem.settle();
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        ImCoreStandIn.SentMessage reply = sent.get(sent.size() - 1);
        assertEquals(5000002L, reply.targetId);
        String text = new JsonParser().parse(new String(reply.content, StandardCharsets.UTF_8))
                .getAsJsonObject().get("text").getAsString();
        assertTrue(text, text.endsWith("]" + classReply));
    }

    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
