package com.brirevan.chat.group.module.joinclassgroup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.activity.JoinClassGroupActivity;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * From the conversation list's class-group entry, the watch joins the class its account names, or asks
 * its admin to set the class chosen from the lists.
 */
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

    @Test
    public void asksDadToSetTheClassChosenFromTheLists() throws Exception {
        ClassGroupEntranceActivity entrance = launch(ClassGroupEntranceActivity.class,
                new Intent().putExtra("dbConversation", "{}").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        click(entrance.findViewById(R.id.bottom_btn));
        // "not my class": the watch's class is set anew, from the schools nearby and the grade and class lists
        click(next().findViewById(R.id.tv_not_your_own_class));
        Activity complete = next();
        assertTrue(String.valueOf(complete), complete instanceof CompleteInfoActivity);
        for (int row : new int[]{R.id.arl_school, R.id.arl_grade, R.id.arl_class, R.id.btn_send_to_admin}) {
            click(complete.findViewById(row));
            Activity chooser = next();
            if (row == R.id.btn_send_to_admin) {
                click(clickable(find(chooser.getWindow().getDecorView(), "Dad")));
            }
            click(chooser.findViewById(R.id.btn_confirm));
            shadowOf(complete).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            WatchSystem.settle();
        }
        assertEquals("[完善资料, 学校, Sunshine Primary School, 年级, 一年级, 班级, 1班, 发送给管理员]",
                texts(complete.findViewById(R.id.sv_content)).toString());
        JsonObject audit = CloudServer.getInstance().getAudits().get(0).getAsJsonObject();
        assertEquals("m-dad", audit.get("mobileId").getAsString());
        assertEquals("{\"classes\":1,\"grade\":2,\"describe\":\"Sunshine Primary School\",\"location\":{\"lat\":22.54,\"lng\":114.05}}",
                audit.get("babyInformation").toString());
        // the request goes to Dad as a page message, then his chat opens
        DbChatConversation dad = DBServeImpl.getInstance(app).queryConversationByAccountId("m-dad", 0);
        DbChatMessage sent = DBServeImpl.getInstance(app).queryTheLastMessage(dad.getConversationId(), dad.getConversationType());
        assertEquals(126, sent.getMsgType());
        assertTrue(new String(sent.getMsg(), "UTF-8").contains(audit.get("auditId").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.chat.message.module.view.activity.ChatActivity", chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("dbConversation").contains("m-dad"));
    }

    @Test
    public void tellsTheTriesLeftWhenTheClassIsToBeSetAnew() throws Exception {
        ClassGroupEntranceActivity entrance = launch(ClassGroupEntranceActivity.class,
                new Intent().putExtra("dbConversation", "{}").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        click(entrance.findViewById(R.id.bottom_btn));
        click(next().findViewById(R.id.tv_not_your_own_class));
        Activity complete = next();
        WatchSystem.settle();
        // the first time on this screen, the watch tells how many requests today still allows
        assertEquals(complete.getString(R.string.apply_left_times, 3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tellsTheWatchItWasTakenOutOfItsClass() throws Exception {
        // the cloud's push 519: the watch is no longer in Grade 2 Class 3
        ImCoreStandIn.getInstance().push(519, "{\"noticeMsg\":\"You left Grade 2 Class 3\",\"imDialogId\":7300001}");
        WatchSystem.settle();
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(shown.toString(), shown.contains("You left Grade 2 Class 3"));
    }
}
