package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

/** Job 2: chat with a friend; the message reaches the IM core and shows as sent. */
public class ChatSendTest extends WatchTest {

    private static final String ASSISTANT = "ai.dueros.device_interface.thirdparty.watch.assistant";

    /** The voice assistant's "send a wechat to Amy": the chat opens with the text in the edit box, send sends it. */
    @Test
    public void sendsTextDictatedToTheAssistant() throws Exception {
        String directive = "{\"header\":{\"namespace\":\"" + ASSISTANT + "\",\"name\":\"SendWechat\"},"
                + "\"payload\":{\"name\":\"Amy\",\"content\":\"See you at the park\"}}";
        launch(WeiChatActivity.class,
                new Intent("com.brirevan.assistantapi.directive").putExtra("assistantapi-directive", directive));
        later(1000);
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        later(1000);
        PopupWindow editBox = shadowOf(app).getLatestPopupWindow();
        assertNotNull(editBox);
        EditText input = first(editBox.getContentView(), EditText.class);
        assertEquals("See you at the park", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        later(500);

        ImCoreStandIn.SentMessage sent = lastSent();
        assertEquals(5000002L, sent.targetId);
        assertTrue(new String(sent.content, "UTF-8").contains("See you at the park"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("See you at the park"));
    }

    private static ImCoreStandIn.SentMessage lastSent() {
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertTrue("nothing reached the IM core", sent.size() > 0);
        return sent.get(sent.size() - 1);
    }

    /** Lets the watch's clock run on by ms (the app's delayed posts) and lets the work settle. */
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
}
