package com.brirevan.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.hosts.Hosts;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.space.clean.view.SpaceCleanupActivity;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The system's space manager asks for the chats' sizes and deletes chosen records; the clean-up page. */
public class ChatStorageTest extends WatchTest {

    private static final long AMY = 5000002L;
    private static final long FAMILY = 7000001L;

    /** Waits until the app has its conversations from the cloud, then Amy and Mum write. */
    private void receiveTexts() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        Hosts.receive(app, "w100002", "Shall we play?");
        Hosts.receive(app, "m-mum", "family", "Dinner at six.", System.currentTimeMillis());
        // the seed's messages and these two are all stored before the test goes on
        for (int i = 0; i < 20 && (messages(AMY, 3).size() < 2 || messages(FAMILY, 4).size() < 2); i++) {
            WatchSystem.settle();
        }
    }

    /** A 100 KB voice message from Amy, its sound handed over by the IM core as the watch gets it. */
    private void receiveVoiceFromAmy() throws Exception {
        String id = UUID.randomUUID().toString();
        ImCoreStandIn.getInstance().addVoiceSlice(id, new byte[100 * 1024]);
        PushMessage message = new PushMessage();
        message.setMsgId(id);
        message.setMsgType(2);
        message.setContentType(3);
        message.setImAccountId(5000002L);
        message.setDialogId(7100002L);
        message.setSyncKey(System.currentTimeMillis());
        message.setCreateTime(System.currentTimeMillis());
        VoiceDescEntity voice = new VoiceDescEntity();
        voice.setGroupId(id);
        voice.setLastIndex(1);
        voice.setVocTime(3);
        message.setMsg(TLVObjectUtil.parseByteArray(voice));
        ImCoreStandIn.getInstance().deliver(app, message);
        WatchSystem.settle();
        for (int i = 0; i < 10 && !stored(id); i++) {
            WatchSystem.settle();
        }
        WatchSystem.settle();
    }

    private boolean stored(String msgId) {
        for (DbChatMessage message : messages(7100002L, 3)) {
            if (msgId.equals(message.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    /** The messages of before that are still stored (a message that arrives later is new content). */
    private List<DbChatMessage> kept(List<DbChatMessage> before) {
        List<String> ids = new ArrayList<>();
        for (DbChatMessage message : before) {
            ids.add(message.getMsgId());
        }
        List<DbChatMessage> kept = new ArrayList<>();
        for (DbChatMessage message : messages(AMY, 3)) {
            if (ids.contains(message.getMsgId())) {
                kept.add(message);
            }
        }
        return kept;
    }

    private List<DbChatMessage> messages(long conversationId, int type) {
        return DBServeImpl.getInstance(app).queryConversationMsgForPages(conversationId, type, 0L, 100L);
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void recordSizeAskedBySystemIsAnswered() throws Exception {
        launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        receiveTexts();
        receiveVoiceFromAmy();
        app.sendBroadcast(new Intent("com.brirevan.action.WEICHAT_RECORD_SIZE"));
        for (int i = 0; i < 10 && lastBroadcast("com.brirevan.action.GET_RECORD_SIZE") == null; i++) {
            WatchSystem.settle();
        }
        Intent reply = lastBroadcast("com.brirevan.action.GET_RECORD_SIZE");
        assertNotNull(reply);
        assertEquals(100 * 1024L, reply.getLongExtra("single_chat", -1));
        assertEquals(0L, reply.getLongExtra("family_group", -1));
    }

    @Test
    public void deleteAskedBySystemClearsOnlyTheChosenChats() throws Exception {
        receiveTexts();
        List<DbChatMessage> before = messages(AMY, 3);
        assertFalse(before.isEmpty());
        app.sendBroadcast(new Intent("com.brirevan.action.DELETE_RECORD_SIZE").putExtra("single_chat", true));
        for (int i = 0; i < 10 && lastBroadcast("com.brirevan.action.DELETE_RECORD_RECEIPT") == null; i++) {
            WatchSystem.settle();
        }
        assertTrue(kept(before).isEmpty());
        assertFalse(messages(FAMILY, 4).isEmpty());
        Intent receipt = lastBroadcast("com.brirevan.action.DELETE_RECORD_RECEIPT");
        assertNotNull(receipt);
        assertTrue(receipt.getBooleanExtra("single_chat", false));
        assertFalse(receipt.hasExtra("family_group"));
    }

    @Test
    public void deleteAskedBySystemRemovesAReceivedLivePhotoAndItsVideo() throws Exception {
        receiveTexts();
        File video = new File(app.getFilesDir(), "live.mp4");
        Files.write(video.toPath(), new byte[1024]);
        JsonObject videoMsg = new JsonObject();
        videoMsg.addProperty("type", "mp4");
        videoMsg.addProperty("localVideoPath", video.getPath());
        JsonObject live = new JsonObject();
        live.addProperty("type", "png");
        live.add("videoMsg", videoMsg);
        JsonObject message = new JsonObject();
        message.addProperty("msgNewType", 37);
        message.addProperty("msgNewContent", live.toString());
        Hosts.receive(app, "w100002", null, message, System.currentTimeMillis());
        for (int i = 0; i < 10 && messages(AMY, 3).stream().noneMatch(m -> m.getMsgType() == 132); i++) {
            WatchSystem.settle();
        }
        List<DbChatMessage> before = messages(AMY, 3);
        assertTrue(before.stream().anyMatch(m -> m.getMsgType() == 132));

        app.sendBroadcast(new Intent("com.brirevan.action.DELETE_RECORD_SIZE").putExtra("single_chat", true));
        for (int i = 0; i < 10 && lastBroadcast("com.brirevan.action.DELETE_RECORD_RECEIPT") == null; i++) {
            WatchSystem.settle();
        }
        assertTrue(kept(before).isEmpty());
        assertFalse(video.exists());
    }

    @Test
    public void cleanupPageShowsSizesAndClearsTheCheckedRecords() throws Exception {
        launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        receiveTexts();
        receiveVoiceFromAmy();
        List<DbChatMessage> before = messages(AMY, 3);
        SpaceCleanupActivity page = launch(SpaceCleanupActivity.class, new Intent());
        List<String> shown = texts(page.getWindow().getDecorView());
        int friend = shown.indexOf(app.getString(R.string.friend_record_string));
        assertTrue(shown.toString(), friend >= 0);
        assertEquals("0.10MB", shown.get(friend + 1));

        View item = page.findViewById(R.id.srv_delete_group);
        for (View v = find((ViewGroup) item, app.getString(R.string.friend_record_string)); v != null; v = (View) v.getParent()) {
            if (v.getParent() == item) {
                click(v);
                break;
            }
        }
        click(page.findViewById(R.id.ll_clean_btn));
        DoubleFlatBtnDialog confirm = (DoubleFlatBtnDialog) ShadowDialog.getLatestDialog();
        click(confirm.getBottomBtn().getRightButton());
        for (int i = 0; i < 10 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            WatchSystem.settle();
        }

        assertTrue(kept(before).isEmpty());
        assertFalse(messages(FAMILY, 4).isEmpty());
        assertEquals(app.getString(R.string.release_space) + "0.10MB", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
