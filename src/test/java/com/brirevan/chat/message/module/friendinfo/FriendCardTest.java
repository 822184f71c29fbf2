package com.brirevan.chat.message.module.friendinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.hosts.CloudServer;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Amy's card in her chat: a like and a remark reach the cloud and the screen, her moments are asked of the
 * moments app; deleting her ends the friendship and her chat.
 */
public class FriendCardTest extends WatchTest {

    /** Amy's chat, turned to her card, its last page. */
    private ChatActivity openCard() throws Exception {
        ChatActivity chat = openChat("Amy");
        ViewPager pages = first(chat.getWindow().getDecorView(), ViewPager.class);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        later(1000);
        return chat;
    }

    @Test
    public void likesRemarksAndDeletesAFriend() throws Exception {
        ChatActivity chat = openCard();
        View card = chat.getWindow().getDecorView();
        TextView likes = first(card.findViewById(R.id.praiseView), TextView.class);
        assertTrue(texts(card).toString(), texts(card).contains("I like drawing"));
        assertEquals("5", likes.getText().toString());

        click(card.findViewById(R.id.praiseView));
        later(500);
        assertEquals("6", likes.getText().toString());
        assertEquals(6, friend("w100002").get("likes").getAsInt());

        click(card.findViewById(R.id.lsb_remark_friend));
        InputHelper remark = card.findViewById(R.id.et_remark);
        remark.setText("AmyBear");
        remark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        later(1000);
        assertEquals("AmyBear", friend("w100002").get("remark").getAsString());
        assertEquals("AmyBear", DBServeImpl.getInstance(app).queryConversation(5000002L, 3).getTitle());
        assertEquals("AmyBear", ((TextView) card.findViewById(R.id.tv_info_nick_name)).getText().toString());

        // her moments: with no moments app to show them, the moments app is asked to start
        click(card.findViewById(R.id.item_moment));
        Intent moments = null;
        for (int i = 0; i < 20 && moments == null; i++) {
            WatchSystem.settle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                moments = "com.brirevan.share.start.app".equals(sent.getAction()) ? sent : moments;
            }
        }
        assertNotNull(moments);
        assertTrue(moments.getStringExtra("com.brirevan.share.start.app.info").contains("com.brirevan.moment.module.main.MomentActivity"));

        click(card.findViewById(R.id.lsb_delete_friend));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(((DoubleFlatBtnDialog) confirm).getBottomBtn().getRightButton());
        later(3000);
        assertNull(friend("w100002"));
        assertTrue(chat.isFinishing());
        // the watch's contacts app drops her, and the chat with her leaves the list
        later(1000);
        assertNull(DBServeImpl.getInstance(app).queryConversation(5000002L, 3));
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), !shown.contains("AmyBear") && !shown.contains("Amy") && shown.contains("Ben"));
    }

    /** A like the cloud turns down, the day's likes having gone to Ben meanwhile: the card keeps the cloud's count. */
    @Test
    public void aLikeTheCloudRefusesIsNotCounted() throws Exception {
        ChatActivity chat = openCard();
        View card = chat.getWindow().getDecorView();
        TextView likes = first(card.findViewById(R.id.praiseView), TextView.class);
        assertEquals("5", likes.getText().toString());

        JsonObject like = new JsonObject();
        like.addProperty("watchId", "w100001");
        like.addProperty("likeWatchId", "w100003");
        like.addProperty("count", 10);
        Request request = new Request.Builder().url(CloudServer.getInstance().getBaseUrl() + "social-service/personal/like")
                .post(RequestBody.create(MediaType.parse("application/json"), like.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String reply = response.body().string();
            assertEquals(reply, CloudServer.CODE_SUCCESS, new JsonParser().parse(reply).getAsJsonObject().get("code").getAsString());
        }

        click(card.findViewById(R.id.praiseView));
        later(500);
        assertEquals(5, friend("w100002").get("likes").getAsInt());
        assertEquals("5", likes.getText().toString());
    }

    /** The card of a class member, on its own screen as the group page's member tile opens it. */
    @Test
    public void showsAClassMembersCardOnItsOwnScreen() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        // the class chat is the one open, as the chat screen records it
        ConversationManager.getInstance().putConversation(list.getTaskId(),
                DBServeImpl.getInstance(app).queryConversation(7300001L, 4));
        DbChatAccount amy = DBServeImpl.getInstance(app).queryConversationAccount(7300001L, 4, 5000002L);
        AccountInfoActivity card = launch(AccountInfoActivity.class,
                new Intent().putExtra("db_account", JSONUtil.toJSON(amy)));
        later(1000);
        List<String> shown = texts(card.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("I like drawing"));
        assertTrue(shown.toString(), shown.contains(card.getString(R.string.start_to_chat)));
    }

    private static JsonObject friend(String watchId) {
        for (JsonElement f : CloudServer.getInstance().getFriends()) {
            if (watchId.equals(f.getAsJsonObject().get("watchId").getAsString())) {
                return f.getAsJsonObject();
            }
        }
        return null;
    }

    private ChatActivity openChat(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        later(1000);
        View item = withText(list.getWindow().getDecorView(), name);
        assertNotNull(texts(list.getWindow().getDecorView()).toString(), item);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        click(item);
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);
        return (ChatActivity) chat;
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
