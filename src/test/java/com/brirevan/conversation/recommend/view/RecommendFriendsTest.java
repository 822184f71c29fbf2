package com.brirevan.conversation.recommend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import com.brirevan.business.common.widget.AgreeFriendsDialog;
import com.brirevan.chat.group.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recommendations list shows a classmate; applying to be friends reaches the cloud. A classmate's
 * application, pushed through the IM core, heads the list and agreeing to it makes her a friend in the cloud, who
 * tells the watch: she joins the conversation list.
 */
public class RecommendFriendsTest extends WatchTest {

    @Test
    public void appliesToARecommendedClassmate() throws Exception {
        RecommendFriendsActivity activity = launch(RecommendFriendsActivity.class, new Intent());
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cleo"));

        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rv_friends_recommend);
        click(list.getChildAt(0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        click(((DoubleFlatButton) popup.getContentView().findViewById(R.id.flb_friends_recommend_add)).getRightButton());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog remark = ShadowDialog.getLatestDialog();
        click(((DoubleFlatButton) remark.findViewById(R.id.dft_remark)).getRightButton());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> result = texts(shadowOf(app).getLatestPopupWindow().getContentView());
        assertTrue(result.toString(), result.contains(activity.getString(R.string.application_sent)));
        JsonObject sent = CloudServer.getInstance().getApplications().get(0).getAsJsonObject();
        assertEquals("w100001", sent.get("from").getAsString());
        assertEquals("w100004", sent.get("to").getAsString());
    }

    @Test
    public void agreesToAClassmatesApplication() throws Exception {
        JsonObject apply = new JsonObject();
        apply.addProperty("friendId", "w100004");
        apply.addProperty("watchId", "w100001");
        apply.addProperty("name", "Cleo");
        apply.addProperty("verification", "I sit behind you");
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 19001);
        msg.addProperty("content", apply.toString());
        PushMessage push = new PushMessage();
        push.setMsgId("apply-w100004");
        push.setMsgType(1);
        push.setContentType(2);
        push.setCreateTime(System.currentTimeMillis());
        push.setMsg(msg.toString().getBytes(StandardCharsets.UTF_8));
        ImCoreStandIn.getInstance().deliver(app, push);
        WatchSystem.settle();

        RecommendFriendsActivity activity = launch(RecommendFriendsActivity.class, new Intent());
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rv_friends_recommend);
        click(list.getChildAt(0));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup).toString(), texts(popup).contains("I sit behind you"));
        click(((DoubleFlatButton) popup.findViewById(R.id.flb_friends_recommend_add)).getRightButton());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof AgreeFriendsDialog);
        assertTrue(CloudServer.getInstance().getFriends().toString().contains("\"w100004\""));

        // the cloud tells the watch and its contacts app: she has a row in the conversation list
        WeiChatActivity chats = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<List<String>> all = rows(chats.findViewById(com.brirevan.weichat.R.id.rv_child_wei_chat));
        assertTrue(all.toString(), all.toString().contains("Cleo"));
    }
}
