package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.util.AudioFileUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.StateMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import java.util.List;

/**
 * 聊天消息适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {
    public static final String TAG = "ChatAdapter";

    /**
     * Time of the last accepted navigation click, from SystemClock.elapsedRealtime(). It starts at
     * 0, so the first click always passes the 2000 ms check.
     */
    private long goToNaviTime;

    /**
     * Cleared whenever a voice message starts playing from this adapter.
     */
    private boolean isStopPlay;
    /**
     * Set when a voice message is played, unless its status is 6.
     */
    private boolean isRead;
    private OnChatViewClickListener onChatViewClickListener;
    /**
     * Last voice message played from this adapter. A click on this same message while it plays
     * stops it; a click on any other message switches playback.
     */
    private ChatMsg oldVoiceMsg;
    private List<ChatMsg> chatMsgList;
    private Context mContext;

    /**
     * One holder handles clicks for every message layout and dispatches on the clicked view's id.
     * chatMsg is the message bound to this row and is replaced when the row is recycled.
     */
    public class WeiChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, BubbleFrameLayout.OnBubblePressListener {
        private ChatMsg chatMsg;

        /**
         * Each branch runs its own fast-click guard, so rapid clicks on different views are not
         * throttled against each other. Long-running work such as routing and sharing is posted to
         * a background thread.
         */
        @Override public void onClick(View v) {
            // Only the emoji branch uses this conversation, but it is fetched on every click.
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            LogUtil.i(TAG, "onclick the message ");
            if (v.getId() == R.id.chat_msg_item_send_status_iv) {
                if (!ClickUtils.isNotFastClick()) {
                    LogUtil.w(TAG, "send_status_iv click too fast");
                    return;
                }

                if (null == chatMsg) {
                    LogUtil.e(TAG, "chatMsg == null");
                    return;
                }

                // -1 means the bound message is no longer in the list, for example after the list
                // was replaced, so there is nothing to resend.
                final int index = chatMsgList.indexOf(chatMsg);
                if (index == -1) {
                    LogUtil.d(TAG, "chatMsgList don't include chatMsg, cannot handle this msg." + "index == -1");
                    return;
                }

                if (!NetworkUtil.isConnected(mContext)) {
                    LogUtil.d(TAG, "network is not connected");
                    ToastUtil.showShort(mContext, mContext.getString(R.string.network_exception));
                    return;
                }

                // 3：发送失败
                if (chatMsg.getMsgStatus() == 3) {
                    // A failed send to a conversation whose friend was deleted shows the tip
                    // dialog instead of retrying. Otherwise status 3 becomes 1 and the message is
                    // sent again.
                    if (DeleteFriendManager.dealDeleteFriendPush2(chatMsg.getConversationId())) {
                        showDeleteFriendTipDialog();
                        return;
                    } else {
                        chatMsg.setMsgStatus(1);
                    }
                } else if (chatMsg.getMsgStatus() == 5) {
                    // Status 5 is reset to 4, which the location-share branch treats as receiving,
                    // so the receive is retried.
                    chatMsg.setMsgStatus(4);
                }

                // The status is changed before the listener call, so the listener and setMsgStatus
                // both see the new state.
                chatMsgList.set(index, chatMsg);

                if (onChatViewClickListener != null) {
                    onChatViewClickListener.sendOrReceiverMsg(chatMsg);
                }
                setMsgStatus(chatMsg);
            } else if (v.getId() == R.id.chat_msg_item_voice_rl) {// 语音消息
                // If this same message is the one playing now, the click stops it. Otherwise the
                // old message is stopped and the new one starts 50 ms later.
                if (MsgPresenter.isPlay() && oldVoiceMsg != null) {
                    if (!TextUtils.isEmpty(oldVoiceMsg.getMsgId()) && oldVoiceMsg.getMsgId().equals(chatMsg.getMsgId()) && chatMsg.getMsgId().equals(MsgPresenter.getPlayingMsgId())) {
                        LogUtil.i(TAG, "onClick: user stop current voice。");
                        if (onChatViewClickListener != null) {
                            onChatViewClickListener.stopVoice(chatMsg);
                        }
                        return;
                    } else {
                        onChatViewClickListener.stopVoice(oldVoiceMsg);
                        // Captured because the holder's chatMsg can be rebound to another row
                        // before the delayed runnable runs.
                        final ChatMsg currChatMsg = chatMsg;
                        HandlerUtil.runOnUIThreadDelay(new Runnable() {
                            @Override public void run() {
                                // The listener is checked again because it may be cleared during
                                // the 50 ms delay.
                                if (onChatViewClickListener != null) {
                                    // Status 6 messages are played without setting isRead.
                                    if (currChatMsg.getMsgStatus() != 6) {
                                        isRead = true;
                                    }
                                    isStopPlay = false;

                                    if (isFastClickPlayVoice()) {
                                        return;
                                    }

                                    setOldVoiceMsg(currChatMsg);
                                    onChatViewClickListener.playVoice(currChatMsg, false);
                                }

                            }
                        }, 50L);
                        return;
                    }
                }

                if (isFastClickPlayVoice()) {
                    return;
                }
                LogUtil.i(TAG, "click voice msg chatMsg:" + chatMsg.getMsgId());
                setOldVoiceMsg(chatMsg);
                if (onChatViewClickListener != null) {
                    if (chatMsg.getMsgStatus() != 6) {
                        isRead = true;
                    }
                    isStopPlay = false;
                    onChatViewClickListener.playVoice(chatMsg, false);
                }
            } else if (v.getId() == R.id.chat_msg_item_navi_rl) {// 导航消息
                // Navigation clicks within 2000 ms of the last accepted one are ignored.
                // elapsedRealtime is used so changes to the wall clock do not affect the interval.
                if ((SystemClock.elapsedRealtime() - goToNaviTime) < 2000L) {
                    LogUtil.i(TAG, "last time goToNaviTime=" + goToNaviTime);
                    return;
                }
                goToNaviTime = SystemClock.elapsedRealtime();
                // This view is only expected on navigation rows; any other message type here
                // throws ClassCastException. The cast also gives the lambda an effectively final
                // copy.
                NaviMsg msg = (NaviMsg) chatMsg;

                HandlerUtil.runOnBackground(() -> onNaviMsgClick(msg));
            } else if (v.getId() == R.id.chat_msg_item_dui_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                LogUtil.d(TAG, "表情特效：点击\"怼\"按钮");

                HandlerUtil.runOnBackground(new Runnable() {
                    @Override public void run() {
                        XtcRouter.builder("/Emoji/EmojiLibActivity").withBoolean("EmojiDui", true)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                        bahaviorMethod("click_dui_btn");
                    }
                });
            } else if (v.getId() == R.id.chat_msg_item_video_iv) {// 视频消息
                LogUtil.d(TAG, "video clicked");
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                // Shared videos, and devices without scroll-picture support, play the video
                // directly. Otherwise the picture viewer opens from the clicked view's on-screen
                // bounds.
                if (chatMsg instanceof ShareVideoMsg || !FuncUtil.supportScrollPicture()) {
                    HandlerUtil.runOnBackground(() -> playVideo((VideoMsg) chatMsg));
                } else {
                    Rect bound = getBound(v);
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.onPictureClick(chatMsg, bound);
                    }
                }

                // Runs after either path above, so the listener is told about every video click
                // that gets past the double-click guard.
                if (onChatViewClickListener != null) {
                    onChatViewClickListener.playVideo(chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_photo_iv) {// 照片消息
                LogUtil.d(TAG, "photoView clicked");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "item_photo_iv too fast");
                    return;
                }
                // LivePhotoMsg is tested first so live photos always get the live preview, not the
                // plain photo preview.
                if (chatMsg instanceof LivePhotoMsg) {
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.previewLivePhoto((LivePhotoMsg) chatMsg);
                    }
                } else if (chatMsg instanceof ShareImageMsg || !FuncUtil.supportScrollPicture()) {
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.previewPhoto((PhotoMsg) chatMsg);
                    }
                } else {
                    Rect bound = getBound(v);
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.onPictureClick(chatMsg, bound);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_emoji_iv || v.getId() == R.id.send_me_video_rl) {// 表情消息
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if (chatMsg instanceof EmojiMsg) {
                    // All four conditions must hold to open recording. This means a big-face
                    // emoji, view type 5, entry 74 shown, and isDisSend() true.
                    if (EmojiUtil.isBigFaceType(((EmojiMsg) chatMsg).getExtendType())
                            && MsgUtil.getMsgViewType(chatMsg) == 5
                            && ChatVideoUtil.isEntryDisplayByInt(mContext, 74)
                            && isDisSend()) {
                        LogUtil.i(TAG, "onClick: click send me video left.");
                        startToRecordActivity(conversation);
                    } else {
                        if (FuncUtil.supportScrollPicture()) {
                            LogUtil.d(TAG, "on click other emoji");

                            Rect bound = getBound(v);
                            if (onChatViewClickListener != null) {
                                onChatViewClickListener.onPictureClick(chatMsg, bound);
                            }
                        } else {
                            // Without scroll-picture support, big-face emojis ignore the click.
                            // Only other emoji types reach EmojiClick.
                            if (!EmojiUtil.isBigFaceType(((EmojiMsg) chatMsg).getExtendType())) {
                                HandlerUtil.runOnBackground(new Runnable() {
                                    @Override public void run() {
                                        if (onChatViewClickListener != null) {
                                            onChatViewClickListener.EmojiClick(chatMsg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_red_envelope_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.i(TAG, "red envelope msg click too fast. ");
                    return;
                }
                if (chatMsg instanceof RedEnvelopeMsg) {
                    LogUtil.i(TAG, "onClick: red envelope clicked. redEnvelope Id = " + ((RedEnvelopeMsg) chatMsg).getRedPacketId());
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.redEnvelopeClick((RedEnvelopeMsg) chatMsg);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_red_envelope_pocket_money_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.i(TAG, "red envelope pocket money msg click too fast. ");
                    return;
                }
                if (chatMsg instanceof RedEnvelopePocketMoneyMsg) {
                    LogUtil.i(TAG, "onClick: RedEnvelopePocketMoney clicked. RedEnvelopePocketMoneyMsg Id = "
                            + ((RedEnvelopePocketMoneyMsg) chatMsg).getRedEnvelopeId());
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.redEnvelopePocketMoneyClick((RedEnvelopePocketMoneyMsg) chatMsg);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_share_app) {
                if (!SystemUtil.isFastDoubleClick()) {
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override public void run() {
                            // A ShareAppMsg is handed to the share service and returns, so the
                            // ShareSocialVideoMsg check below is only reached for other types.
                            if (chatMsg instanceof ShareAppMsg) {
                                XtcRouter.builder("/Share/ShareService")
                                        .withParams(new Object[]{
                                            mContext,
                                            JSONUtil.toJSON(chatMsg)
                                        })
                                        .invoke(4);
                                return;
                            }
                            if (chatMsg instanceof ShareSocialVideoMsg) {
                                jump2PubStateActivity((ShareSocialVideoMsg) chatMsg);
                            }
                        }
                    });
                } else {
                    LogUtil.d(TAG, "start share app fast double click!");
                }
            } else if (v.getId() == R.id.chat_msg_item_share_web) { // 分享网页
                LogUtil.i(TAG, "on click share web message");
                if (chatMsg instanceof ShareWebMsg) {
                    HandlerUtil.runOnBackground(() -> {
                        XtcRouter.builder("/Share/ShareService")
                                .withParams(new Object[]{
                                        mContext,
                                        JSONUtil.toJSON(chatMsg)
                                })
                                .invoke(5);
                    });
                }
            } else if (v.getId() == R.id.chat_msg_item_enter_group_invite) {
                LogUtil.i(TAG, "onClick: click enter group invite msg.");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                LogUtil.i(TAG, "onClick: click enter group invite msg.");
                if (onChatViewClickListener != null && chatMsg instanceof EnterGroupInviteMsg) {
                    onChatViewClickListener.enterGroupInviteClick((EnterGroupInviteMsg) chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_group_owner_vote) {  //进入班长竞选投票
                LogUtil.i(TAG, "onClick: click apply classGroupOwner vote");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof GroupOwnerVoteMsg) {
                    onChatViewClickListener.enterClassGroupOwnerVote((GroupOwnerVoteMsg) chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_class_vote_hint_tv) {
                LogUtil.i(TAG, "onClick: click classmate vote hint msg");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof ClassVoteHintMsg) {
                    onChatViewClickListener.clickToClassGroupOwnerVote((ClassVoteHintMsg)chatMsg);
                }
            }  else if (v.getId() == R.id.ll_chat_item_dynamic_visual) {
                LogUtil.i(TAG, "onClick: click classmate vote hint msg");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof DynamicVisualMsg) {
                    onChatViewClickListener.onDynamicVisualClick(chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_text_msg_rl) {// 位置共享信息/文本信息
                // Only location-share messages react to a click on this view; plain text rows
                // ignore it.
                if (chatMsg instanceof LocationShareMsg) {
                    LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
                    int chatMsgStatus = chatMsg.getMsgStatus();
                    // No action while the message is receiving (4) or sending (1), or after a
                    // failed send (3).
                    if (chatMsgStatus == 4 || chatMsgStatus == 1) {
                        LogUtil.d(TAG, "onClick() returned: RECEIVING or  SENDING; chatMsg = " + chatMsg);
                        return;
                    } else if (chatMsgStatus == 3) {
                        LogUtil.d(TAG, "onClick() returned: SEND_FAIL ; chatMsg = " + chatMsg);
                        return;
                    }

                    // A share that has already ended only shows the ended hint.
                    if (!locationShareMsg.isSharing()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.string_share_over_hint));
                        return;
                    }

                    // Unlike the other branches, a fast repeat click here shows a toast instead of
                    // being ignored silently.
                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }

                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.requestLocationPermission();
                    }
                }

            } else if (v.getId() == R.id.bf_voice_record) {// 录音
                if (onChatViewClickListener != null && ClickUtils.isNotFastClick()) {
                    LogUtil.i(TAG, "voice record click");
                    onChatViewClickListener.onVoiceRecordClick();
                }
            } else if (v.getId() == R.id.chat_msg_item_state_tv) {
                if (chatMsg instanceof StateMsg) {
                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.goToPersonalCenterToLookState(chatMsg);
                    }
                }
            } else if (v.getId() == R.id.ll_aduio_file_content) {
                if (chatMsg instanceof AudioMsg) {
                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }
                    // 跳转到音频文件页面
                    AudioFileUtil.startAudioFileActivity(mContext, (AudioMsg) chatMsg);
                }
            }
        }

        /**
         * True when the message does not need illegal-content handling, or when the record manager
         * is disabled. Either one allows the send-me-video recording entry.
         */
        private boolean isDisSend() {
            return !IllegalMessageHandler.getInstance(mContext).isNeedDeal(mContext, chatMsg)
                    || !IllegalMessageHandler.getInstance(mContext).getRecordManager().isEnabled();
        }

    }
}
