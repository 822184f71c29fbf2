package com.brirevan.chat.group.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.business.common.utils.PageLoadMaskUtil;
import com.brirevan.chat.group.R;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * From a group chat's group page, the manager opens a member's card, invites a friend and removes a member;
 * a member quits a group that a friend manages.
 */
public class ManageGroupTest extends WatchTest {

    private static final long PARK_TEAM = 7200001;

    @Test
    public void invitesRemovesAndOpensAMembersCard() throws Exception {
        Activity chat = openGroupPage("Park team");

        // a member's card
        click(memberIcon(chat, "Amy"));
        Activity card = next();
        assertEquals("AccountInfoActivity", card.getClass().getSimpleName());
        assertTrue(card.getIntent().getStringExtra("db_account"), card.getIntent().getStringExtra("db_account").contains("w100002"));
        card.finish();

        // invite Ben
        click(groupButton(chat, R.id.ll_invite_group_member));
        Activity invite = next();
        assertTrue(String.valueOf(invite), invite instanceof InviteFriendActivity);
        click(clickable(waitFor(invite.findViewById(R.id.rv_invite_friend_activity), "Ben")));
        click(((com.brirevan.ui.widget.button.DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.dfb_invite)).getRightArea());
        assertTrue(members().toString(), members().contains("w100003"));
        assertTrue(localMembers().toString(), localMembers().contains("w100003"));

        // remove Amy, from the group chat that the app opens again once the invite is shown done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chat = groupPage(next());
        click(groupButton(chat, R.id.ll_delete_group_member));
        Activity remove = next();
        assertTrue(String.valueOf(remove), remove instanceof DeleteFriendActivity);
        click(clickable(waitFor(remove.findViewById(R.id.rv_delete_friend_activity), "Amy")));
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.findViewById(com.brirevan.ui.widget.R.id.ui_widget_dialog_right_icon));
        assertFalse(members().toString(), members().contains("w100002"));
        assertFalse(localMembers().toString(), localMembers().contains("w100002"));
        assertEquals(2, members().size());
    }

    @Test
    public void quitsAGroupThatAFriendManages() throws Exception {
        Activity chat = openGroupPage("Drawing club");
        click(groupButton(chat, R.id.ll_dissolve_group));
        click(ShadowDialog.getLatestDialog().findViewById(com.brirevan.ui.widget.R.id.ui_widget_dialog_right_icon));

        // the cloud's group goes on without the watch, and the watch forgets the group
        assertEquals("[w100002]", members(7200002).toString());
        assertEquals(null, GroupDbImpl.getInstance(app).queryGroupConversation(7200002));
    }

    /** The group page shown first, straight from the chat, has its view made after it was shown: it loads all the same. */
    @Test
    public void groupPageShownStraightFromTheChatLoadsItsMembers() throws Exception {
        // as in a process that has shown no group page yet, whichever test ran before
        Field shown = PageLoadMaskUtil.class.getDeclaredField("lastShownTimes");
        shown.setAccessible(true);
        ((Map<?, ?>) shown.get(null)).clear();
        Activity chat = openChat("Park team");
        ViewPager pages = chat.findViewById(com.brirevan.chat.message.R.id.chat_vp);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = chat.findViewById(R.id.group_member_rv);
        for (int i = 0; i < 20 && members.getAdapter().getItemCount() < 2; i++) {
            WatchSystem.settle();
        }
        assertTrue(members.getAdapter().getItemCount() > 1);
    }

    private Activity openGroupPage(String name) throws Exception {
        return groupPage(openChat(name));
    }

    private Activity openChat(String name) throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View row = waitFor(list.getWindow().getDecorView(), "Amy");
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
        click(clickable(find(rows, name)));
        return next();
    }

    private static Activity groupPage(Activity chat) throws Exception {
        ViewPager pages = chat.findViewById(com.brirevan.chat.message.R.id.chat_vp);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (chat.findViewById(R.id.group_member_rv) != null && chat.findViewById(R.id.group_member_rv).isShown()) {
                break;
            }
        }
        waitFor(chat.findViewById(R.id.group_member_rv), "Amy");
        return chat;
    }

    private static View memberIcon(Activity chat, String name) throws Exception {
        View item = waitFor(chat.findViewById(R.id.group_member_rv), name);
        while (item.findViewById(R.id.member_icon) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(R.id.member_icon);
    }

    private static View groupButton(Activity chat, int id) throws Exception {
        RecyclerView members = chat.findViewById(R.id.group_member_rv);
        members.scrollToPosition(members.getAdapter().getItemCount() - 1);
        WatchSystem.settle();
        return members.findViewById(id);
    }

    /** The cloud's members of the group. */
    private static List<String> members() {
        return members(PARK_TEAM);
    }

    private static List<String> members(long imDialogId) {
        List<String> out = new ArrayList<>();
        for (JsonElement g : CloudServer.getInstance().getGroups()) {
            if (((JsonObject) g).get("imDialogId").getAsLong() == imDialogId) {
                for (JsonElement m : ((JsonObject) g).getAsJsonArray("members")) {
                    out.add(m.getAsString());
                }
            }
        }
        return out;
    }

    /** The group's members in the watch's database. */
    private List<String> localMembers() {
        List<String> out = new ArrayList<>();
        for (DbChatAccount account : GroupDbImpl.getInstance(app).queryAccountsOfConversation(PARK_TEAM)) {
            out.add(account.getAccountId());
        }
        return out;
    }

    private static View waitFor(View root, String text) throws Exception {
        View found = find(root, text);
        for (int i = 0; i < 20 && found == null; i++) {
            WatchSystem.settle();
            found = find(root, text);
        }
        return found;
    }
}
