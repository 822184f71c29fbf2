package com.brirevan.chat.message.module.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.message.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;

/** Job 11: from a friend's chat, the red envelope tile opens SendRedEnvelopeActivity; sending pays it into the chat. */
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
        for (int i = 0; i < tiles.getAdapter().getItemCount() && find(tiles, "Red envelope") == null; i++) {
            tiles.scrollToPosition(i);
            WatchSystem.settle();
        }
        click(clickable(find(tiles, "Red envelope")));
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
    }

    private static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
