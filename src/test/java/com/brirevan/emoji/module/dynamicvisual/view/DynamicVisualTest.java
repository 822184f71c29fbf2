package com.brirevan.emoji.module.dynamicvisual.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.emoji.module.dynamicvisual.receiver.DynamicSelfChangeReceiver;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;

/**
 * On a watch model with the virtual-self emoji and the virtual-self app installed, Amy's chat offers
 * "Virtual self emoji"; its page lists the cloud's animations that the user's character can play, and
 * tapping one sends it to Amy and shows it in the chat. When the virtual-self app changes the character, the app
 * loads it again.
 */
public class DynamicVisualTest extends WatchTest {

    /** The example's watch as an I28 (watch.innerModel), the model whose function list this job needs. */
    protected static final String SEED = "src/test/resources/seed/i28.json";

    private static final String USER_STOCK = "POST /watch-game-service/talentshow/getUserStock";

    @Test
    public void sendsAnAnimationOfTheUsersCharacter() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(list.getWindow().getDecorView(), "Amy"));
        Activity chat = next();
        ViewPager pages = (ViewPager) chat.findViewById(com.brirevan.chat.message.R.id.chat_vp);
        String entryName = app.getString(com.brirevan.chat.message.R.string.virtual_self_emoji);
        View entry = null;
        for (int i = 0; i < pages.getAdapter().getCount() && entry == null; i++) {
            pages.setCurrentItem(i, false);
            WatchSystem.settle();
            entry = clickable(chat.getWindow().getDecorView(), entryName);
        }
        assertNotNull(texts(chat.getWindow().getDecorView()).toString(), entry);
        click(entry);
        Activity page = next();
        assertTrue(String.valueOf(page), page instanceof DynamicVisualActivity);
        RecyclerView grid = page.findViewById(com.brirevan.emoji.R.id.rv_content);
        for (int i = 0; i < 20 && grid.getChildCount() == 0; i++) {
            WatchSystem.settle();
        }
        List<String> offered = texts(grid);
        // the cloud's "Fly" is not in the character's skeleton
        assertTrue(offered.toString(), offered.contains("Wave") && offered.contains("Jump") && !offered.contains("Fly"));
        List<String> asked = CloudServer.getInstance().getRequestedPaths();
        assertTrue(asked.toString(), asked.contains(USER_STOCK));

        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(clickable(grid, "Wave"));
        assertTrue(page.isFinishing());
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            WatchSystem.settle();
        }
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(5000002L, sent.get(before).targetId);
        String content = new String(sent.get(before).content, StandardCharsets.UTF_8);
        assertTrue(content, content.contains("wave") && content.contains("student.json"));

        // the chat gets the page's result and turns back to its messages
        shadowOf(chat).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        WatchSystem.settle();
        assertEquals(0, pages.getCurrentItem());
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Wave"));

        // the virtual-self app tells of a new character: the app forgets the one it has and asks the cloud again
        int stockAsked = count(CloudServer.getInstance().getRequestedPaths(), USER_STOCK);
        app.sendBroadcast(new Intent(DynamicSelfChangeReceiver.DYNAMIC_SELF_CHANGE_ACTION));
        for (int i = 0; i < 20 && count(CloudServer.getInstance().getRequestedPaths(), USER_STOCK) == stockAsked; i++) {
            WatchSystem.settle();
        }
        assertEquals(stockAsked + 1, count(CloudServer.getInstance().getRequestedPaths(), USER_STOCK));
    }

    /** Two character changes in a row, while the first reload is still asked of the cloud, ask it once. */
    @Test
    public void asksTheCloudOnceForTwoChangesInARow() throws Exception {
        launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        WatchSystem.settle();
        int stockAsked = count(CloudServer.getInstance().getRequestedPaths(), USER_STOCK);
        app.sendBroadcast(new Intent(DynamicSelfChangeReceiver.DYNAMIC_SELF_CHANGE_ACTION));
        app.sendBroadcast(new Intent(DynamicSelfChangeReceiver.DYNAMIC_SELF_CHANGE_ACTION));
        WatchSystem.settle();
        assertEquals(stockAsked + 1, count(CloudServer.getInstance().getRequestedPaths(), USER_STOCK));
    }

    private static int count(List<String> paths, String path) {
        int n = 0;
        for (String p : paths) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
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
