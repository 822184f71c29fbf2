package com.brirevan.chat.group.module.groupnotice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.baidu.speech.EventManagerFactory;
import com.brirevan.chat.group.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the group chat's notice page, a notice is said by voice, turned into words, given a theme, sent,
 * and read in the list.
 */
public class GroupNoticeTest extends WatchTest {

    private static final String SAID = "Bring your kites on Sunday";

    @Before
    public void allowNotices() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void addsANoticeByVoiceAndListsIt() throws Exception {
        Activity chat = openGroup("Park team");
        ViewPager pages = noticePage(chat);
        click(chat.findViewById(R.id.tv_send_notice));
        Activity add = next();
        assertTrue(String.valueOf(add), add instanceof AddNoticeActivity);

        // the content is said to the watch and turned into words
        say(add, SAID);

        // sending it puts the notice in the group, under the default theme
        click(add.findViewById(R.id.btn_send_notice));
        JsonArray notices = CloudServer.getInstance().getNotices();
        assertEquals(1, notices.size());
        JsonObject notice = notices.get(0).getAsJsonObject();
        assertEquals(SAID, notice.get("content").getAsString());
        assertEquals("7200001", notice.get("imDialogId").getAsString());
        assertEquals(1, notice.get("themeId").getAsInt());
        // the chat shows it among the messages, and the notice page lists it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            WatchSystem.settle();
            shown = find(chat.findViewById(com.brirevan.chat.message.R.id.rv_msg), SAID);
        }
        assertTrue(texts(chat.findViewById(com.brirevan.chat.message.R.id.rv_msg)).toString(), shown != null);
        assertTrue(listed(chat, pages, SAID) != null);
    }

    @Test
    public void addsANoticeUnderAChosenThemeAndReadsIt() throws Exception {
        Activity chat = openGroup("Park team");
        ViewPager pages = noticePage(chat);
        click(chat.findViewById(R.id.tv_send_notice));
        Activity add = next();

        // the theme is picked from the ones the cloud serves
        click(add.findViewById(R.id.ll_notice_theme));
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        Activity themes = next();
        assertTrue(String.valueOf(themes), themes instanceof SelectNoticeThemeActivity);
        click(clickable(find(themes.findViewById(R.id.rv_notice_type), "Outing")));
        assertTrue(themes.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("Outing", ((TextView) add.findViewById(R.id.tv_theme)).getText().toString());
        say(add, "Meet at the lake at nine");
        click(add.findViewById(R.id.btn_send_notice));

        // the group holds it under that theme, and its page reads it so
        JsonObject notice = CloudServer.getInstance().getNotices().get(0).getAsJsonObject();
        assertEquals("Meet at the lake at nine", notice.get("content").getAsString());
        assertEquals(2, notice.get("themeId").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View row = (View) listed(chat, pages, "Meet at the lake at nine").getParent();
        assertEquals("Outing", ((TextView) row.findViewById(R.id.tv_theme)).getText().toString());
    }

    /** Turns the group chat's pages to the one with the notices' send button. */
    private ViewPager noticePage(Activity chat) throws Exception {
        ViewPager pages = chat.findViewById(com.brirevan.chat.message.R.id.chat_vp);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (chat.findViewById(R.id.tv_send_notice) != null && chat.findViewById(R.id.tv_send_notice).isShown()) {
                break;
            }
        }
        WatchSystem.settle();
        return pages;
    }

    /** Says words on the voice-to-word screen that the notice's content opens, and sends them back. */
    private void say(Activity add, String words) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(add.findViewById(R.id.ll_notice_content));
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        Activity voice = next();
        assertTrue(String.valueOf(voice), voice instanceof VoiceToWordActivity);
        EventManagerFactory.hear(words);
        View record = voice.findViewById(R.id.chat_record_iv);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        WatchSystem.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        WatchSystem.settle();
        View send = ShadowDialog.getLatestDialog().findViewById(com.brirevan.business.common.R.id.tv_voice_to_word_dialog_send);
        click(send);
        assertTrue(voice.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertEquals(words, ((TextView) add.findViewById(R.id.tv_notice_content)).getText().toString());
    }

    /** The text on the notice page's list, turning the pages back to it, or null. */
    private View listed(Activity chat, ViewPager pages, String text) throws Exception {
        View listed = null;
        for (int i = pages.getAdapter().getCount() - 1; i >= 0 && listed == null; i--) {
            pages.setCurrentItem(i);
            WatchSystem.settle();
            listed = find(chat.findViewById(R.id.rv_notice_list), text);
        }
        return listed;
    }

    private Activity openGroup(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View row = null;
        for (int i = 0; i < 20 && row == null; i++) {
            WatchSystem.settle();
            row = find(list.getWindow().getDecorView(), "Amy");
        }
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView rows = (RecyclerView) row;
        for (int round = 0; round < 10 && find(rows, name) == null; round++) {
            WatchSystem.settle();
            for (int i = 0; i < rows.getAdapter().getItemCount() && find(rows, name) == null; i++) {
                rows.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View item = find(rows, name);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        click(item);
        return next();
    }
}
