package com.brirevan.location.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * In Amy's chat the more-functions page opens "Send location"; the places near the watch that the
 * location service pushes (IM push 548) are listed, and sending one puts a navigation message to Amy through
 * the IM core; tapping the sent message in the chat previews the place.
 */
public class SendLocationTest extends WatchTest {

    private Activity chat;

    /** Opens Amy's chat from the list and, from its pages, the send-location screen. */
    private Activity openSendLocation() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(list.getWindow().getDecorView(), "Amy"));
        chat = next();
        ViewPager pages = (ViewPager) chat.findViewById(com.brirevan.chat.message.R.id.chat_vp);
        String sendLocation = app.getString(com.brirevan.location.R.string.send_location);
        View entry = null;
        for (int i = 0; i < pages.getAdapter().getCount() && entry == null; i++) {
            pages.setCurrentItem(i, false);
            WatchSystem.settle();
            entry = clickable(chat.getWindow().getDecorView(), sendLocation);
        }
        click(entry);
        return next();
    }

    @Test
    public void sendsAPlaceToTheFriend() throws Exception {
        Activity send = openSendLocation();
        assertTrue(String.valueOf(send), send instanceof SendLocationActivity);
        send.onWindowFocusChanged(true);
        WatchSystem.settle();

        // the watch's location service answers with the seed's places near the watch, nearest first
        List<String> listed = texts(send.getWindow().getDecorView());
        assertTrue(listed.toString(), listed.indexOf("City Park") >= 0 && listed.indexOf("City Park") < listed.indexOf("Central Library"));
        assertFalse(listed.toString(), listed.contains("Airport"));
        click(clickable(send.getWindow().getDecorView(), "City Park"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("City Park"));

        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(((DoubleFlatButton) dialog.findViewById(com.brirevan.location.R.id.dfb_remind)).getRightArea());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 10 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            WatchSystem.settle();
        }
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        ImCoreStandIn.SentMessage navi = sent.get(sent.size() - 1);
        assertEquals(5000002L, navi.targetId);
        String content = new String(navi.content, StandardCharsets.UTF_8);
        assertTrue(content, content.contains("City Park") && content.contains("22.545") && content.contains("114.058"));

        // The sent message in the chat opens the place's preview (this model has no navigation, nor a map app).
        click(clickable(find(chat.getWindow().getDecorView(), "City Park")));
        Activity preview = next();
        assertTrue(String.valueOf(preview), preview instanceof LocationPreviewActivity);
        assertTrue(texts(preview.getWindow().getDecorView()).contains("City Park"));
        String picUrl = preview.getIntent().getStringExtra("picUrl");
        assertTrue(picUrl, picUrl != null && content.contains(picUrl));
    }

    @Test
    public void tellsWhenTheSendFails() throws Exception {
        Activity send = openSendLocation();
        send.onWindowFocusChanged(true);
        WatchSystem.settle();
        click(clickable(send.getWindow().getDecorView(), "City Park"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // the cloud can't be reached when the watch sends the place: the sending window says it failed
        CloudServer.getInstance().stop();
        click(((DoubleFlatButton) dialog.findViewById(com.brirevan.location.R.id.dfb_remind)).getRightArea());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String failed = app.getString(com.brirevan.location.R.string.send_msg_fail);
        for (int i = 0; i < 10 && !texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains(failed); i++) {
            WatchSystem.settle();
        }
        CloudServer.getInstance().start();
        assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains(failed));
    }

    private static View clickable(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
