package com.brirevan.chat.group.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.chat.group.R;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A classmate (Cleo, w100004) stands for class owner; her vote message reaches the class's chat, the watch
 * taps it and the vote opens with the election's detail from the cloud, agrees, and the cloud counts the vote; a
 * second vote is refused as already cast.
 */
public class ClassOwnerVoteTest extends WatchTest {

    @Test
    public void votesForTheApplicantOnce() throws Exception {
        JsonObject election = new JsonObject();
        election.addProperty("applyId", "w100004");
        election.addProperty("groupType", 1);
        election.addProperty("imDialogId", 7300001L);
        election.addProperty("electionId", "election-301");
        JsonObject content = new JsonObject();
        content.addProperty("textMsgType", 2);
        content.addProperty("msgNewType", 10);
        content.addProperty("msgNewContent", election.toString());
        Hosts.receive(app, "w100004", "7300001", content, System.currentTimeMillis());
        WatchSystem.settle();

        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        RecyclerView rows = list.findViewById(R.id.rv_child_wei_chat);
        for (int i = 0; i < 50 && find(rows, "Grade 2 Class 3") == null; i++) {
            rows.scrollToPosition(i % Math.max(1, rows.getAdapter().getItemCount()));
            WatchSystem.settle();
        }
        click(clickable(find(rows, "Grade 2 Class 3")));
        Activity chat = next();
        View voteMsg = null;
        for (int i = 0; i < 50 && voteMsg == null; i++) {
            WatchSystem.settle();
            voteMsg = chat.findViewById(R.id.chat_msg_item_group_owner_vote);
        }
        click(voteMsg);
        Activity vote = next();
        assertTrue(String.valueOf(vote), vote instanceof ClassOwnerVoteActivity);
        assertTrue(texts(vote.getWindow().getDecorView()).contains("Cleo"));
        assertEquals("1", ((TextView) vote.findViewById(R.id.tv_vote_agree_num)).getText().toString());

        click(vote.findViewById(R.id.btn_positive));
        String success = vote.getString(R.string.class_owner_vote_success);
        for (int i = 0; i < 20 && !texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains(success); i++) {
            WatchSystem.settle();
        }
        assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains(success));
        JsonObject votes = CloudServer.getInstance().getElections().getAsJsonObject("election-301").getAsJsonObject("votes");
        assertEquals(1, votes.get("w100001").getAsInt());

        click(vote.findViewById(R.id.btn_negative));
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            WatchSystem.settle();
        }
        assertEquals(vote.getString(R.string.vote_class_group_already), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CloudServer.getInstance().getElections().getAsJsonObject("election-301").getAsJsonObject("votes").size());
    }

    @Test
    public void keepsTheOwnerSetForAClassWhoseChatIsNotOnTheWatch() throws Exception {
        // the cloud's push 528: Amy is made owner of a class whose chat the watch has not stored
        ImCoreStandIn.getInstance().push(528,
                "{\"groupType\":1,\"imDialogId\":7300002,\"operateType\":2,\"manager\":\"w100002\",\"applyName\":\"Amy\"}");
        WatchSystem.settle();
        assertTrue(ClassOwnerShareUtil.getNoticeVoteResult(app));
        assertEquals(2, ClassOwnerShareUtil.getClassOwnerVoteResult(app));
    }
}
