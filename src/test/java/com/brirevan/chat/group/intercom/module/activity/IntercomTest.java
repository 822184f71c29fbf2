package com.brirevan.chat.group.intercom.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.hosts.CloudServer;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the intercom: a match started with Bluetooth off, then the group opened from it. */
public class IntercomTest extends WatchTest {

    @Test
    public void matchesAndOpensAnIntercomGroup() throws Exception {
        IntercomMainActivity main = launch(IntercomMainActivity.class, new Intent());
        later(1000);
        // first use: the introduction, then the main screen
        click(main.findViewById(R.id.btn_bottom_with_title));
        later(1000);
        click(main.findViewById(R.id.btn_start_scan));
        later(500);
        // the system's answer once the app has turned Bluetooth on
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        later(2000);
        Activity match = next();
        assertTrue(String.valueOf(match), match instanceof IntercomMatchActivity);
        List<String> paths = CloudServer.getInstance().getRequestedPaths();
        assertTrue(paths.toString(), paths.contains("POST /group-chat/voiceGroup/matchQueue/init"));

        // nobody found yet: finish the scan and open the group anyway
        click(match.findViewById(R.id.btn_finish_scan));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(((DoubleFlatBtnWithTitleDialog) confirm).getBottomBtn().getRightButton());
        later(2000);
        Activity group = next();
        assertTrue(String.valueOf(group), group instanceof IntercomGroupActivity);
        later(1000);
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("POST /group-chat/voiceGroup/create"));
        DbChatConversation conversation = IntercomGroupManager.getInstance().getDbChatConversation();
        assertNotNull(conversation);
        DbChatConversation stored = DBServeImpl.getInstance(app)
                .queryConversation(conversation.getConversationId(), conversation.getConversationType());
        assertNotNull(stored);
        assertEquals(IntercomGroupManager.getInstance().getGroupInfo().getImDialogId(), stored.getConversationId());
        assertTrue(texts(group.getWindow().getDecorView()).contains(group.getString(R.string.intercom_press_to_speak)));
    }

    private static void later(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        WatchSystem.settle();
    }
}
