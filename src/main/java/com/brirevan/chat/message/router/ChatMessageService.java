package com.brirevan.chat.message.router;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.chat.message.bigdata.VideoBehavior;
import com.brirevan.chat.message.event.ChatActivityEvent;
import com.brirevan.chat.message.helper.FriendStateHelper;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.net.PersonInfoHttpProxy;
import com.brirevan.chat.message.util.ChatMessageLayoutUtil;
import com.brirevan.chat.message.widget.indicatorView.annotation.AnnotationViewManage;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Observable;

/**
 * 微聊消息模块的路由服务（/ChatMsg/ChatMessageService）
 */
public class ChatMessageService implements IChatMessageService {

    private static final String TAG = ChatMessageService.class.getSimpleName();

    /**
     * 变声录音中；BirVoicePresenter 和 ChangeVoicePresenter 写入
     */
    public static volatile boolean isChangeVoiceRecording = false;

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isVoiceMsgPlaying() {
        return MsgPresenter.isPlay();
    }

    @Override
    public boolean isMsgRecording() {
        return MsgPresenter.isRecording();
    }

    @Override
    public void setMsgRecording(boolean isMsgRecording) {
        MsgPresenter.setIsRecording(isMsgRecording);
    }

    @Override
    public void setChatActivityTab(Activity activity, boolean isBackgroundTab) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).setTab(isBackgroundTab);
        }
    }

    @Override
    public void postChatActivityEvent() {
        EventBus.getDefault().post(new ChatActivityEvent(true));
    }

    @Override
    public boolean isChangeVoiceRecording() {
        return isChangeVoiceRecording;
    }

    @Override
    public Intent getChatActivityIntent(Context context, Intent transparentIntent) {
        Intent intent = transparentIntent == null ? new Intent() : new Intent(transparentIntent);
        intent.setClass(context, ChatActivity.class);
        return intent;
    }

    @Override
    public String getChatActivityName() {
        return ChatActivity.class.getSimpleName();
    }

    @Override
    public List<AsyncInflaterResource> getPreHeatLayoutList() {
        return ChatMessageLayoutUtil.getPreHeatLayoutList(mContext);
    }

    @Override
    public void playVideoErrorBigData(Context context, int error) {
        VideoBehavior.playVideoError(context, error);
    }

    @Override
    public Observable<String> getSignatureAndLikeRule(String id) {
        return new PersonInfoHttpProxy(mContext).getSignatureAndLikeRule(id, 0)
                .map(response -> response == null ? null : response.getSignature());
    }

    @Override
    public void initChatIndicatorAnnotation(Context mContext) {
        AnnotationViewManage.getInstance().startScanAnnotationValue(mContext, ChatActivity.class);
    }

    @Override
    public void updateFriendState(String phoneNum) {
        new FriendStateHelper(mContext).setFriendState(phoneNum);
    }

    @Override
    public void updateFriendsState() {
        new FriendStateHelper(mContext).setFriendsState();
    }

    @Override
    public PendingIntent getChatActivityPendingIntent(DbChatConversation conversation) {
        LogUtil.d(TAG, "getChatActivityPendingIntent: " + conversation.getConversationId());
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("dbConversation", JSONUtil.toJSON(conversation));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mContext, (int) conversation.getConversationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
