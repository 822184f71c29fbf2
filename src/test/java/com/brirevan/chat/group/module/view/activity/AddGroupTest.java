package com.brirevan.chat.group.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.chat.group.R;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The "new group" entry opens AddGroupActivity; ticking two friends and confirming creates the group. */
public class AddGroupTest extends WatchTest {

    @Test
    public void createsAGroupWithTheTickedFriends() throws Exception {
        AddGroupActivity activity = launch(AddGroupActivity.class,
                new Intent("com.brirevan.weichat.module.view.activity.AddGroupActivity").putExtra("dbConversation", "{}"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Amy") && shown.contains("Ben"));

        tickAllAndCreate(activity);

        // the cloud holds the group with the watch and both friends
        JsonArray all = CloudServer.getInstance().getGroups();
        JsonObject group = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("w100001", group.get("manager").getAsString());
        assertEquals(3, group.getAsJsonArray("members").size());
        // named after the watch, as the account app names it
        assertTrue(group.toString(), group.get("name").getAsString().startsWith("Tom"));
        // the database holds its conversation
        boolean stored = false;
        for (DbChatConversation conversation : GroupDbImpl.getInstance(app).getGroupConversationsForWatch()) {
            stored |= conversation.getConversationId() == group.get("imDialogId").getAsLong();
        }
        assertTrue(stored);
        // and the group's chat opens
        Activity chat = next();
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        assertTrue(chat.getIntent().getStringExtra("dbConversation"), chat.getIntent().getStringExtra("dbConversation")
                .contains(group.get("dialogId").getAsString()));
    }

    /** Amy's parents audit her invitations: taking her out would leave Ben alone, so no group is made. */
    @Test
    public void filteringOutAuditedFriendsCreatesNoGroupOfOne() throws Exception {
        AddGroupActivity activity = launch(AddGroupActivity.class,
                new Intent("com.brirevan.weichat.module.view.activity.AddGroupActivity").putExtra("dbConversation", "{}"));
        DbChatAccount amy = GroupDbImpl.getInstance(app).queryAccountByWatchId("w100002");
        amy.setAuditSwitch(1);
        GroupDbImpl.getInstance(app).updateAccount(amy);
        activity.initData(new FriendSupportBean());
        WatchSystem.settle();

        tickAllAndCreate(activity);
        int groups = CloudServer.getInstance().getGroups().size();
        click(activity.findViewById(R.id.lhb_filter_friends));
        assertEquals(groups, CloudServer.getInstance().getGroups().size());
    }

    private void tickAllAndCreate(AddGroupActivity activity) throws Exception {
        List<CheckBox> boxes = new ArrayList<>();
        checkBoxes(activity.getWindow().getDecorView(), boxes);
        assertEquals(2, boxes.size());
        for (CheckBox box : boxes) {
            click(box);
        }
        click(activity.findViewById(R.id.create_group_btn));
    }

    private static void checkBoxes(View v, List<CheckBox> out) {
        if (v instanceof CheckBox && v.getVisibility() == View.VISIBLE) {
            out.add((CheckBox) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkBoxes(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
