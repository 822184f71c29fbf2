package com.brirevan.emoji.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.emoji.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.util.List;
import org.junit.Test;

/**
 * In a chat, the collection page leads to the emoji store, which lists the cloud's series; its detail
 * page downloads the pack, which is collected and shows on the collection page, and one of its emojis is sent
 * from there. The collection page also leads to the emoji library.
 */
public class EmojiTest extends WatchTest {

    /** The example's watch as an I28 (watch.innerModel), the model whose function list this job needs. */
    protected static final String SEED = "src/test/resources/seed/i28.json";

    @Test
    public void downloadsAPackFromTheStoreAndSendsOne() throws Exception {
        RecyclerView collection = collectionPage(openChat("Amy"));
        click(clickable(find(collection, "Emoji store")));
        Activity store = next();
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

        // the pack follows the store's and More emoji's entrances on the collection page
        relayout(collection);
        click(collection.getChildAt(2));
        Activity pack = next();
        assertTrue(String.valueOf(pack), pack instanceof NormalEmojiActivity);
        RecyclerView packEmojis = pack.findViewById(R.id.rv_content);
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(((View) find(packEmojis, "Box cat").getParent()).findViewById(R.id.iv_emoji));
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(5000002L, sent.get(before).targetId);
        // the emoji's address, from the pack's description
        assertTrue(new String(sent.get(before).content, "UTF-8").contains(CloudServer.getInstance().getBaseUrl() + "files/cat02_watch"));
    }

    /**
     * On a watch with more emoji, the collection page's "More emoji" opens the cloud's emoji library, its home page
     * and then the page asked for by id, each visit again; the emoji tapped there is collected, follows the entrances
     * on the collection page and is sent from there.
     */
    @Test
    public void collectsAnEmojiFromTheLibraryAndSendsIt() throws Exception {
        RecyclerView collection = collectionPage(openChat("Amy"));
        click(clickable(find(collection, "More emoji")));
        Activity library = next();
        assertTrue(String.valueOf(library), library instanceof EmojiLibActivity);
        RecyclerView emojis = loadLibrary(library);
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("POST /expression/excess/getExpressiones"));
        // the two emojis (the list starts over once it has paged through) and the list's footer
        assertTrue(String.valueOf(emojis.getAdapter().getItemCount()), emojis.getAdapter().getItemCount() >= 3);
        // left at once and visited again: the home page as it opens, then the page asked for
        library.onBackPressed();
        click(clickable(find(collection, "More emoji")));
        library = next();
        emojis = library.findViewById(R.id.emoji_lib_list_rv);
        assertTrue(String.valueOf(emojis.getAdapter().getItemCount()), emojis.getAdapter().getItemCount() >= 2);
        assertTrue(loadLibrary(library).getAdapter().getItemCount() >= 3);
        click(emojis.getChildAt(0).findViewById(R.id.emoji_lib_item_iv));
        assertTrue(library.isFinishing());
        assertNotNull(DbEmojiServeImpl.getInstance(app).getCollectEmojiByTag("dog01_watch"));

        // the first collected emoji follows the entrances
        relayout(collection);
        View collected = null;
        for (int i = 0; collected == null && i < collection.getChildCount(); i++) {
            collected = collection.getChildAt(i).findViewById(R.id.collect_emoji_iv);
        }
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        click(collected);
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(5000002L, sent.get(before).targetId);
        assertTrue(new String(sent.get(before).content, "UTF-8").contains("dog01"));
    }

    /** From the collection page, tapping an emoji of the library that is already collected takes it out again. */
    @Test
    public void tappingACollectedEmojiInTheLibraryUncollectsIt() throws Exception {
        RecyclerView collection = collectionPage(openChat("Amy"));
        click(clickable(find(collection, "More emoji")));
        Activity library = next();
        RecyclerView emojis = loadLibrary(library);
        click(emojis.getChildAt(0).findViewById(R.id.emoji_lib_item_iv));
        assertNotNull(DbEmojiServeImpl.getInstance(app).getCollectEmojiByTag("dog01_watch"));

        click(clickable(find(collection, "More emoji")));
        library = next();
        emojis = loadLibrary(library);
        click(emojis.getChildAt(0).findViewById(R.id.emoji_lib_item_iv));
        assertNull(DbEmojiServeImpl.getInstance(app).getCollectEmojiByTag("dog01_watch"));
        assertFalse(library.isFinishing());
    }

    /** With no camera emoticons taken, their page shows its blank view in place of the grid. */
    @Test
    public void cameraEmoticonsPageWithNoneShowsOnlyTheBlankView() throws Exception {
        CameraEmoticonActivity page = launch(CameraEmoticonActivity.class, new Intent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emoticon_blank).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.camera_emoticon_list_rv).getVisibility());
    }

    /** The library's list once it holds the home page and the page asked for by id (or after 6 rounds of 600 ms). */
    private static RecyclerView loadLibrary(Activity library) throws Exception {
        RecyclerView list = library.findViewById(R.id.emoji_lib_list_rv);
        for (int i = 0; i < 6 && list.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            WatchSystem.settle();
        }
        return list;
    }

    /** The chat's collection page, the page after the messages, once it shows the cloud's entrances. */
    private static RecyclerView collectionPage(Activity chat) throws Exception {
        ((ViewPager) chat.findViewById(com.brirevan.chat.message.R.id.chat_vp)).setCurrentItem(1, false);
        WatchSystem.settle();
        RecyclerView page = chat.findViewById(R.id.collect_emoji_recycleview);
        for (int i = 0; i < 10 && find(page, "Emoji store") == null; i++) {
            relayout(page);
            WatchSystem.settle();
        }
        return page;
    }

    private static void relayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private Activity openChat(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        WatchSystem.settle();
        RecyclerView rows = list.findViewById(com.brirevan.weichat.R.id.rv_child_wei_chat);
        View item = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && item == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            relayout(rows);
            item = find(rows, name);
        }
        assertNotNull(texts(list.getWindow().getDecorView()).toString(), item);
        click(clickable(item));
        Activity chat = next();
        assertNotNull(chat);
        return chat;
    }
}
