package com.brirevan.emoji.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.emoji.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7: in a chat, the emoji store lists the cloud's series; its detail page downloads the pack, which is
 * collected, and one of its emojis is sent.
 */
public class EmojiTest extends WatchTest {

    @Test
    public void downloadsAPackFromTheStoreAndSendsOne() throws Exception {
        openChat("Amy");
        EmojiStoreActivity store = launch(EmojiStoreActivity.class, new Intent());
        RecyclerView list = store.findViewById(R.id.recyclerView);
        assertTrue(texts(list).toString(), texts(list).contains("Cats"));
        click(list.getChildAt(1).findViewById(R.id.fl_emoji_preview_image));
        Activity detail = next();
        RecyclerView emojis = detail.findViewById(R.id.rv_emoji_list);
        assertTrue(texts(emojis).toString(), texts(emojis).contains("Cats for every mood"));

        click(emojis.getChildAt(0).findViewById(R.id.dpb_btn_click_area));
        List<String> asked = CloudServer.getInstance().getRequestedPaths();
        assertTrue(asked.toString(), asked.contains("GET /files/emoji-cats.zip"));
        assertTrue(asked.toString(), asked.contains("POST /social-service/seriesCollect/add"));
        DbCollectEmojiEntrance collected = DbEmojiServeImpl.getInstance(app).getCollectEntrance("cats");
        assertNotNull(collected);
        assertEquals(2, collected.getInitState());

        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(emojis.getChildAt(1).findViewById(R.id.iv_emoji));
        Dialog preview = ShadowDialog.getLatestDialog();
        click(withText(preview.getWindow().getDecorView(), detail.getString(R.string.send)));
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(5000002L, sent.get(before).targetId);
        assertTrue(new String(sent.get(before).content, "UTF-8").contains("cat01"));
    }

    private void openChat(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        com.brirevan.weichat.WatchSystem.settle();
        RecyclerView rows = list.findViewById(com.brirevan.weichat.R.id.rv_child_wei_chat);
        View item = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && item == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            item = withText(rows, name);
        }
        assertNotNull(texts(list.getWindow().getDecorView()).toString(), item);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        click(item);
        assertNotNull(next());
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
