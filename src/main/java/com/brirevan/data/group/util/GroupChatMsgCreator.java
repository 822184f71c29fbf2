/*
 * Builds local hint messages for a group conversation and stores them through the group database
 * singleton. These are short system texts saying that members were invited, joined, left, or that
 * the group was dismissed. The save methods turn account lists into text with buildHintText, wrap
 * that text in a DbChatMessage via createHintMessage, and pass it to saveMessage, whose boolean is
 * the insert result. The wording comes from the Context's string resources, plus
 * WeiChatApp.getName() for the invite prefix.
 */
package com.brirevan.data.group.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.group.R;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMsgCreator {

    /**
     * Both fields are fixed at construction: context supplies the string resources for every hint
     * text, and groupDb performs every insert.
     */
    private Context context;
    private GroupDbImpl groupDb;

    public GroupChatMsgCreator(Context context) {
        this.context = context;
        this.groupDb = GroupDbImpl.getInstance(context);
    }

    /**
     * 插入一条群聊天相关提示消息(表示的意思包括:群聊成员邀请，管理员踢出成员，成员退出群聊) Creates a saveHint message save databases.
     */
    public boolean saveHint(List<String> accountId, int type/*1:邀请入群2:申请入群3:成员退群*/, long clientCid) {
        // type goes straight to buildHintText, so any value outside 1 to 4 yields an empty text
        // that is still wrapped and saved as a message.
        String text = buildHintText(accountId, type);
        LogUtil.d(GroupStringConstant.TAG, "update hint1:" + text);
        DbChatMessage message = createHintMessage(text, clientCid);
        return saveMessage(message);
    }

    /**
     * 申请加入群时，插入一条群聊天提示消息
     */
    public boolean saveJoinGroupMsg(String accountId, long clientCid) {
        List<String> accountIds = new ArrayList<>();
        accountIds.add(accountId);
        // The invite list is null, so saveUpdateHintMsg takes its single-list branch and saves one
        // message for this account.
        return saveUpdateHintMsg(null, accountIds, 2, clientCid);
    }

    /**
     * 更新一条群聊天提示消息
     */
    public boolean saveUpdateHintMsg(List<String> inviteAccoutIds, List<String> kickAccountIds, int type/*1:邀请入群2:申请入群3:成员退群*/, long clientCid) {
        StringBuilder updateHint = new StringBuilder();
        String inviteMsg = null;
        String kickMsg = null;
        // The type parameter is not read here; invite ids are always rendered with buildHintText
        // type 2, which has no inviter prefix, and kick ids with type 3.
        if (inviteAccoutIds != null && inviteAccoutIds.size() > 0) {
            inviteMsg = buildHintText(inviteAccoutIds, 2);
        }
        if (kickAccountIds != null && kickAccountIds.size() > 0) {
            kickMsg = buildHintText(kickAccountIds, 3);
        }
        // Only one of the two texts is present, so it is saved alone as its own message.
        if (TextUtils.isEmpty(inviteMsg) && !TextUtils.isEmpty(kickMsg)) {
            return saveMessage(createHintMessage(kickMsg, clientCid));
        }
        if (TextUtils.isEmpty(kickMsg) && !TextUtils.isEmpty(inviteMsg)) {
            return saveMessage(createHintMessage(inviteMsg, clientCid));
        }
        // Neither list produced text because both were null or empty, so nothing is written and
        // false is returned.
        if (TextUtils.isEmpty(inviteMsg) && TextUtils.isEmpty(kickMsg)) {
            return false;
        }
        // Both texts are present: the invite text comes first, then a plain comma, then the kick
        // text, and all of it is saved as one hint message.
        updateHint.append(inviteMsg).append(",").append(kickMsg);
        String result = String.valueOf(updateHint);
        LogUtil.d(GroupStringConstant.TAG, "update hint:" + result);
        return saveMessage(createHintMessage(result, clientCid));
    }

    /**
     * 保存提示消息
     */
    public boolean saveHintMsg(String text, long clientCid) {
        return saveMessage(createHintMessage(text, clientCid));
    }

    /**
     * Builds a hint in the group chat text
     * <p>
     * type 1: 邀请入群,2：申请入群,3:退群,4:解散群
     */
    public String buildHintText(List<String> accountIds, int type) {
        StringBuilder sb = new StringBuilder();
        // The cases differ only in their fixed fragments. Type 1 puts WeiChatApp.getName() and the
        // invite fragment before the list. Types 2 and 3 append the join and quit suffixes, and
        // type 4 appends the quit_group resource. An unknown type leaves the builder empty.
        switch (type) {
            case 1://邀请入群
                sb.append(WeiChatApp.getName())
                        .append(context.getString(R.string.string_invite));
                // Ids are joined with the ideographic enumeration comma, with none after the last,
                // so [a, b, c] becomes a、b、c. An empty list adds nothing, leaving only the fixed
                // fragments.
                for (int i = 0; i < accountIds.size(); i++) {
                    if (i == accountIds.size() - 1) {
                        sb.append(accountIds.get(i));
                    } else {
                        sb.append(accountIds.get(i)).append("、");
                    }
                }
                sb.append(context.getString(R.string.string_join_group));
                break;
            case 2://申请入群
                for (int i = 0; i < accountIds.size(); i++) {
                    if (i == accountIds.size() - 1) {
                        sb.append(accountIds.get(i));
                    } else {
                        sb.append(accountIds.get(i)).append("、");
                    }
                }
                sb.append(context.getString(R.string.string_join_group));
                break;
            case 3://3:成员退群
                for (int i = 0; i < accountIds.size(); i++) {
                    if (i == accountIds.size() - 1) {
                        sb.append(accountIds.get(i));
                    } else {
                        sb.append(accountIds.get(i)).append("、");
                    }
                }
                sb.append(context.getString(R.string.string_quit_group));
                break;
            case 4://4:解散群
                for (int i = 0; i < accountIds.size(); i++) {
                    if (i == accountIds.size() - 1) {
                        sb.append(accountIds.get(i));
                    } else {
                        sb.append(accountIds.get(i)).append("、");
                    }
                }
                sb.append(context.getString(R.string.quit_group));
                break;
        }
        return new String(sb);
    }

    /**
     * Creates a hint chat message.
     *
     * @param hint The hint text.
     * @return The DbChatMessage instance.
     */
    public DbChatMessage createHintMessage(String hint, long clientCid) {
        DbChatMessage message = new DbChatMessage();
        // Each call gets a fresh UUID, so saving the same hint twice stores two distinct messages.
        message.setMsgId(UUIDUtil.getUUID());
        message.setConversationId(clientCid);
        // The conversation type, message type and status constants match those in
        // createHintMessageAt, so both kinds of hint are stored alike.
        message.setConversationType(4);
        // Create time and receive time read the clock in two separate calls and can differ
        // slightly.
        message.setCreateTime(SystemDateUtil.getCurrentTime());
        message.setMsgType(103);
        message.setReceiveTime(SystemDateUtil.getCurrentTime());
        message.setStatus(6);
        ImTextMsg textMessage = new ImTextMsg();
        textMessage.setTextMsgType(2);
        textMessage.setContent(hint);
        // The payload is the ImTextMsg serialized to JSON and stored as bytes in the platform
        // default charset.
        message.setMsg(JSONUtil.toJSON(textMessage).getBytes());

        return message;
    }

    /**
     * Creates a hint chat message with the given create time.
     *
     * @param hint The hint text.
     * @return The DbChatMessage instance.
     */
    public DbChatMessage createHintMessageAt(String hint, long clientCid, long crateTime) {
        // Differs from createHintMessage only in taking createTime from the caller; receive time
        // is still read from the current clock.
        DbChatMessage message = new DbChatMessage();
        message.setMsgId(UUIDUtil.getUUID());
        message.setConversationId(clientCid);
        message.setConversationType(4);
        message.setCreateTime(crateTime);
        message.setMsgType(103);
        message.setReceiveTime(SystemDateUtil.getCurrentTime());
        message.setStatus(6);
        ImTextMsg textMessage = new ImTextMsg();
        textMessage.setTextMsgType(2);
        textMessage.setContent(hint);
        message.setMsg(JSONUtil.toJSON(textMessage).getBytes());

        return message;
    }

    public boolean saveMessage(DbChatMessage message) {
        // Returns whatever the group database insert reports; this class neither retries nor logs
        // a failed insert.
        return groupDb.insertGroupHintMessage(message);
    }
}
