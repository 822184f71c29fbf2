package com.brirevan.chat.message.module.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.message.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;

/** From a friend's chat, the red envelope tile opens SendRedEnvelopeActivity; sending pays it into the chat. */
public class RedEnvelopeTest extends WatchTest {

    @Test
    public void sendsARedEnvelopeToAFriend() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        ViewPager pages = chat.findViewById(R.id.chat_vp);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            WatchSystem.settle();
            if (chat.findViewById(R.id.rv_content) != null && chat.findViewById(R.id.rv_content).isShown()) {
                break;
            }
        }
        RecyclerView tiles = chat.findViewById(R.id.rv_content);
        for (int i = 0; i < tiles.getAdapter().getItemCount() && find(tiles, chat.getString(R.string.red_envelope)) == null; i++) {
            tiles.scrollToPosition(i);
            WatchSystem.settle();
        }
        click(clickable(find(tiles, chat.getString(R.string.red_envelope))));
        Activity send = next();
        assertTrue(String.valueOf(send), send instanceof SendRedEnvelopeActivity);
        click(send.findViewById(R.id.btn_send_red_envelope));

        // the cloud holds one envelope of 1 point from the watch to Amy
        JsonObject packets = CloudServer.getInstance().getRedPackets();
        assertEquals(1, packets.size());
        JsonObject packet = packets.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("w100001", packet.get("sendId").getAsString());
        assertEquals("w100002", packet.get("receiveId").getAsString());
        assertEquals(1, packet.get("integral").getAsInt());
        // the chat's database holds it as a message of Amy's conversation
        List<DbChatMessage> messages = DBServeImpl.getInstance(app).queryConversationMsgForCount(5000002, 3, 0, 10);
        boolean stored = false;
        for (DbChatMessage message : messages) {
            stored |= new String(message.getMsg()).contains(packet.get("redPacketId").getAsString());
        }
        assertTrue(String.valueOf(messages), stored);
        // and the chat shows the message page again, with the envelope in it
        assertEquals(0, pages.getCurrentItem());
        List<String> shown = texts(chat.findViewById(R.id.rv_msg));
        assertTrue(shown.toString(), shown.contains(chat.getString(R.string.red_envelope_title_detail)));

        // the watch's own envelope, the newest, opens on its send detail, with no grab
        RecyclerView rows = chat.findViewById(R.id.rv_msg);
        View own = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View envelope = rows.getChildAt(i).findViewById(R.id.chat_msg_item_red_envelope_iv);
            own = envelope == null ? own : envelope;
        }
        click(own);
        Activity detail = next();
        assertTrue(String.valueOf(detail), detail instanceof RedEnvelopeActivity);
        assertShown(detail, detail.getString(R.string.red_envelope_detail_wait_sender_hint));
        List<String> asked = CloudServer.getInstance().getRequestedPaths();
        asked = asked.subList(asked.lastIndexOf("POST /red-packet-service/redPacket/send"), asked.size());
        assertTrue(asked.toString(), asked.contains("POST /red-packet-service/redPacket/detail")
                && !asked.contains("POST /red-packet-service/redPacket/grab"));
    }

    @Test
    public void opensAReceivedRedEnvelopeOnce() throws Exception {
        // Amy's watch sends Tom an envelope of 5 points through the cloud; the IM core hands its message to the app
        JsonObject send = new JsonObject();
        send.addProperty("watchId", "w100002");
        send.addProperty("dialogId", "d-w100002");
        send.addProperty("receiveId", "w100001");
        send.addProperty("count", 1);
        send.addProperty("integral", 5);
        send.addProperty("wish", "For your new book");
        JsonObject packet = post("red-packet-service/redPacket/send", send).getAsJsonObject("redPacketSend");
        JsonObject content = new JsonObject();
        content.addProperty("textMsgType", 2);
        content.addProperty("msgNewType", 8);
        content.addProperty("text", "Red envelope");
        content.addProperty("msgNewContent", packet.toString());
        Hosts.receive(app, "w100002", null, content, System.currentTimeMillis());
        WatchSystem.settle();

        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(find(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        for (int round = 0; round < 2; round++) {
            RecyclerView messages = chat.findViewById(R.id.rv_msg);
            View envelope = null;
            for (int i = 0; i < 50 && envelope == null; i++) {
                WatchSystem.settle();
                envelope = messages.findViewById(R.id.chat_msg_item_red_envelope_iv);
            }
            click(envelope);
            Activity open = next();
            assertTrue(String.valueOf(open), open instanceof RedEnvelopeActivity);
            if (round == 0) {
                click(open.findViewById(R.id.anim_red_envelope_activity_coin));
                // the opened envelope shows Amy's wish
                assertShown(open, "For your new book");
            } else {
                // grabbed already (3): the detail, not the coin
                assertEquals(View.GONE, open.findViewById(R.id.open_view_red_envelope_activity_open).getVisibility());
                // with who took it and its points
                for (String text : new String[]{open.getString(R.string.red_envelope_msg_has_receive), "Tom", "5"}) {
                    assertShown(open, text);
                }
            }
            open.finish();
        }

        // the cloud paid it once, to Tom
        JsonObject opened = CloudServer.getInstance().getRedPackets().getAsJsonObject(packet.get("redPacketId").getAsString());
        assertEquals(0, opened.get("remainCount").getAsInt());
        assertEquals(1, opened.getAsJsonArray("members").size());
        assertEquals("w100001", opened.getAsJsonArray("members").get(0).getAsJsonObject().get("watchId").getAsString());
        // the stored message is marked as opened, and the chat says so
        boolean marked = false;
        for (DbChatMessage message : DBServeImpl.getInstance(app).queryConversationMsgForCount(5000002, 3, 0, 10)) {
            String msg = new String(message.getMsg());
            marked |= msg.contains(packet.get("redPacketId").getAsString()) && msg.contains("\\\"status\\\":1");
        }
        assertTrue(marked);
        List<String> shown = texts(chat.findViewById(R.id.rv_msg));
        assertTrue(shown.toString(), shown.contains(chat.getString(R.string.red_envelope_msg_has_receive)));
    }

    /** The text is on the screen: a visible view of some size within the window. */
    private static void assertShown(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        Rect on = new Rect();
        assertTrue(text + " in " + texts(activity.getWindow().getDecorView()),
                view != null && view.getGlobalVisibleRect(on) && on.width() > 0 && on.height() > 0);
    }

    /** A request as another watch makes it to the cloud; returns the reply's data. */
    private static JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(CloudServer.getInstance().getBaseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), CloudServer.CODE_SUCCESS, reply.get("code").getAsString());
            return reply.getAsJsonObject("data");
        }
    }
}
