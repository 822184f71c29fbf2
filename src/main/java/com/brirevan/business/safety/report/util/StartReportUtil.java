/*
 * Decides whether a chat message may be reported and opens the report screen through an implicit
 * intent action. startReport runs the support check and the sender account lookup off the main
 * thread with RxJava. Back on the main thread it either fires the intent with the account JSON or
 * shows a not-supported toast. startReportMsg skips the check and sends whatever account JSON the
 * caller supplies.
 */
package com.brirevan.business.safety.report.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.safety.R;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StartReportUtil {
    /**
     * Both launch paths use this implicit action, so the screen that opens is whichever component
     * declares it.
     */
    private static final String reportAction = "com.brirevan.weichat.report.action";
    /**
     * 跳转到举报入口页面
     *
     * @param msg 聊天信息
     */
    public static void startReport(final Context context, final ChatMsg msg) {
        rx.Observable.fromCallable(new Callable<Pair<Boolean, String>>() {
            @Override
            public Pair<Boolean, String> call() throws Exception {
                boolean supportReport = isSupportReport(context, msg);
                // Looks up the sender's account, keyed by the sender IM account id, and serializes
                // it here so only a string crosses threads.
                DbChatAccount account = getConversationAccount(context,msg.getSenderImAccountId());
                String jconversationAccount = com.brirevan.utils.encode.JSONUtil.toJSON(account);
                return new Pair<>(supportReport, jconversationAccount);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Boolean, String>>() {
            @Override
            public void call(Pair<Boolean, String> booleanStringPair) {
                Boolean supportReport = booleanStringPair.first;
                String dbChatAccount = booleanStringPair.second;
                if (supportReport) {
                    Intent intent = new Intent();
                    intent.setAction(reportAction);
                    intent.putExtra("dbChatAccount", dbChatAccount);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showShortCover(context, context.getString(R.string.string_not_support_report));
                }
            }
        });
    }

    /**
     * 消息是否支持举报
     */
    public static boolean isSupportReport(final Context context, final ChatMsg msg) {
        if (context == null || msg == null) {
            return false;
        }

        // The stored conversation for the message's id and type comes first. Only when none is
        // found does the manager's current conversation stand in. With neither, the message is not
        // reportable.
        DbChatConversation conversation = DBServeImpl.getInstance(context.getApplicationContext()).queryConversation(msg.getConversationId(), msg.getConversationType());
        if (conversation == null) {
            conversation = ConversationManager.getInstance().getConversation();
        }
        if (conversation == null) {
            return false;
        }

        int msgConversationType = msg.getConversationType();
        int conversationType = conversation.getAccountType();
        // A module switch gates the whole feature; when it reads closed, every message is rejected
        // before any type rule is checked.
        boolean suported = ModuleSwitchUtil.isSwitchOpen(context, 3356, true);
        if(!suported) {
            return false;
        }
        if (msgConversationType == 3 && conversationType == 0) {
            return false;
        }
        // The checks run in order and the first match rejects. For example, a type 4 message with
        // a sender watch id, in a conversation of group type 5, passes this check and the family
        // check, then fails at the next one.
        if (msgConversationType == 4 && TextUtils.isEmpty(msg.getSenderWatchId())) {
            return false;
        }
        if (msg.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
            return false;
        }
        if (msgConversationType == 4 && conversation.getGroupType() == 5) {
            return false;
        }
        if (msgConversationType == 4 && conversation.getGroupType() == 7) {
            return false;
        }
        // Messages sent by the local user are never reportable, and neither are emoji, emoticon or
        // red envelope messages.
        if (msg.isSendMsg()) {
            return false;
        }
        if (msg instanceof EmojiMsg) {
            return false;
        }
        if (msg instanceof EmoticonsMsg) {
            return false;
        }
        if (msg instanceof RedEnvelopeMsg) {
            return false;
        }

        IllegalMessageHandler messageHandler = IllegalMessageHandler.getInstance(context);
        // Last gate: the illegal-message handler's report state can forbid reporting even when
        // every earlier check passed.
        boolean shouldForbiddenReport = messageHandler.getReportState().isForbidReport();
        return !shouldForbiddenReport;
    }

    public static DbChatAccount getConversationAccount(final Context context, long id) {
        return DBServeImpl.getInstance(context.getApplicationContext()).queryConversationAccount(id);
    }

    public static void startReportMsg(Context context, String dbChatAccount) {
        // A null context returns silently. Unlike startReport, this path runs no support check.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(reportAction);
        intent.putExtra("dbChatAccount", dbChatAccount);
        context.startActivity(intent);
    }
}
