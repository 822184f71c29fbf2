/*
 * Declares the contract between a chat message list and whatever drives it. It covers message
 * display and caching, recording and voice playback, picture preview, group invitations, red
 * envelopes, emoji and photo collection, and voice-to-text and text-to-speech. Most methods are
 * void calls into the view. Four read back from it: getConversation, getNextTextTts, getVoiceMsgId
 * and getBackgroundView. Callers therefore rely on the view for the current conversation and for
 * locating the next text message.
 */
package com.brirevan.chat.message.module.view.interfaces;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.group.bean.GroupDetail;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;

import java.util.List;

public interface MsgView extends MvpView {

    /**
     * Passes no data, so any reload draws only on what the implementer can reach itself.
     */
    void reloadChatData();

    /**
     * 展示本地消息数据
     *
     * @param list 消息列表
     */
    void showLocalData(List<ChatMsg> list, boolean isDesc);

    /**
     * 添加一条消息
     */
    void addChatMsg(ChatMsg msg);

    /**
     * 添加多条消息
     */
    void addChatMsg(List<ChatMsg> msgList);

    /**
     * 添加一条消息缓存
     */
    void addMsgCache(ChatMsg msg);

    /**
     * 添加多条消息缓存
     */
    void addMsgCache(List<ChatMsg> msgList);

    void removeChatMsg(ChatMsg msg);

    /**
     * The two booleans are independent, so all four combinations of isWrong and showResendBtn can
     * reach the implementer.
     */
    void updateChatMsg(ChatMsg msg, boolean isWrong, boolean showResendBtn);

    // 更新已读状态
    void updateReadStatus(ChatMsg msg, boolean isWrong);

    //延迟显示tag
    void delayShowTag();

    /**
     * 展示录音中的界面
     */
    void showRecording();

    /**
     * 录制超过最大时间
     */
    void arriveRecordMaxTime();

    /**
     * 开始录音出错
     */
    void showStartRecordError();

    /**
     * 展示取消录音
     */
    void showCancelRecord();

    /**
     * 重置录音面板
     */
    void showResetRecord();

    /**
     * 展示录音完成
     */
    void showCompleteRecord();

    /**
     * 展示录音倒计时
     */
    void showRecordCountDown(int seconds);

    /**
     * 更新录音时间
     */
    void updateRecordTime(int time);

    /**
     * Together with updatePlayProgress, this gives a total and a current time as ints. No unit is
     * fixed, so both calls must use the same one for the progress to compare.
     */
    void setPlayTotalLength(int time);

    void updatePlayProgress(int time);

    /**
     * 录音完成
     *
     * @param recordFilePath 录音文件路径
     */
    void showSimpleRecordComplete(String recordFilePath);

    /**
     * 发送已读回执
     */
    void sendReadReceipt(ChatMsg chatMsg);

    /**
     * This and classVoteDetailLoading are no-argument states for the class vote detail: one hides
     * it and one shows it loading.
     */
    void classVoteDetailHide();

    void classVoteDetailLoading();

    void playError(String route);

    /**
     * 预览图片
     */
    void previewPicture(List<PictureData> pictureData, Rect rect, int position, boolean listRead);

    // 显示加载中的界面
    void showWaitingView();

    /**
     * Takes a Bitmap to show with the loading dialog; hideLoadDialog is the matching call that
     * closes it.
     */
    void showLoadingDialog(Bitmap bitmap);

    void hideLoadDialog();

    void retractError(String errorMsg);

    void previewAfterMsgStatusChange(List<ChatMsg> msgList);

    // 群主投票不存在
    void showClassGroupOwnerVoteNoExist();

    // 红包不存在
    void showRedEnvelopeNoExist();

    /**
     * Unlike showRedEnvelopeNoExist, this carries a message string describing the limit.
     */
    void showRedLimit(String message);

    // 显示进群邀请弹窗
    void showEnterGroupDialog(EnterGroupInviteMsg enterGroupInviteMsg);

    /**
     * Receives the error text when agreeing to join a group fails; agreeEnterGroupSuccess below is
     * the success counterpart.
     */
    void agreeEnterGroupError(String errorMsg);

    /**
     * 获取聊天界面的会话
     *
     * @return 聊天界面的会话
     */
    DbChatConversation getConversation();

    void startVoiceMsgToWord(VoiceMsg voiceMsg);

    void showVoiceToWordLayout(VoiceMsg voiceMsg);

    /**
     * This overload receives both the old and the new conversation. The no-argument form below
     * leaves the implementer to work out the change itself.
     */
    void conversationChange(DbChatConversation oldConversation, DbChatConversation newConversation);

    void conversationChange();

    /**
     * 跳转到聊天界面
     *
     * @param dbChatConversation 新的会话
     */
    void startToChatActivity(DbChatConversation dbChatConversation);

    /**
     * Reports a state change for one TextMsg; finishing is reported through textToSpeechFinishPlay
     * and failure through textToSpeechError.
     */
    void textToSpeechStateUpdate(TextMsg textMsg);

    void textToSpeechFinishPlay(TextMsg textMsg, boolean autoSend);

    /**
     * Voice-to-text results arrive per VoiceMsg: partial text while converting, then either event
     * data on finish or an error string.
     */
    void voiceMsgToWordFinish(VoiceMsg voiceMsg, String eventData);

    void voiceMsgToWordPartialResult(VoiceMsg voiceMsg, String partialResult);

    void voiceMsgToWordError(VoiceMsg voiceMsg, String errorResult);

    /**
     * Counterparts for chat-level conversion; they carry only strings because no VoiceMsg is
     * attached.
     */
    void onChatToWordPartialResult(String partialResult);

    void onChatToWordFinalResult(String finalResult);

    void onChatToWordExit();

    void packUpVoiceMsgToWord(VoiceMsg voiceMsg);

    void voiceMsgToWordExit(VoiceMsg voiceMsg);

    /**
     * Unlike the other text-to-speech callbacks it takes no TextMsg, so it does not say which
     * message failed.
     */
    void textToSpeechError();

    void showNetworkErrorToast(String errorToast);

    /**
     * Given a message, returns a TextMsg from the view, which lets the caller chain speech from
     * one message to the next.
     */
    TextMsg getNextTextTts(ChatMsg chatMsg);

    String getVoiceMsgId();

    void chatFinish();

    void screenLockByOtherPage();

    /**
     * The int position here, and in agreeEnterGroupSuccess and showGroupDetailView, lets the
     * implementer target one invitation entry.
     */
    void showEnterGroupLoadingWindow(int position);

    /**
     * Same signature as getBackgroundView in SendRedEnvelopeView.
     */
    View getBackgroundView();

    void agreeEnterGroupSuccess(DbChatConversation dbChatConversation, int position);

    void showGroupDetailView(EnterGroupInviteMsg enterGroupInviteMsg, GroupDetail groupDetail, int position);

    void startToInitActivity();

    void startToBindActivity();

    void completePlay();

    void dealSendApplyView(GroupDetail groupDetail, EnterGroupInviteMsg enterGroupInviteMsg);

    /**
     * Emoji and photo collection report the same way: the collected DbCollectEmoji plus a success
     * flag. Cancelling reports a flag plus an error string.
     */
    void collectEmojiResult(DbCollectEmoji dbCollectEmoji, boolean success);

    void cancelCollectEmojiResult(boolean success, String errorMsg);

    void collectPhotoResult(DbCollectEmoji dbCollectPhoto, boolean success);

    void cancelCollectPhotoResult(boolean success, String errorMsg);

    void emojiIsNotShelves();

    void remarkChangeSuccess(String remark);

    void remarkChangeFailed(boolean toastRemark);

    /**
     * Same signature as relayMessage in IScrollPictureView.
     */
    void relayMessage(SendMessageToXTC.Request request);

    void startToClassOwnerVoteActivity(String chatUid);

    void startToRedEnvelopeActivity(String chatUid, int messageId, RedEnvelopeMsg redEnvelopeMsg, RedEnvelopeDetail redEnvelopeDetail);

    void startToRedEnvelopePocketMoneyActivity(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg);

    /**
     * errorMsg travels with the message id and RedEnvelopeMsg, so the result can be tied to one
     * message.
     */
    void dealGrabRedEnvelopeResult(String errorMsg, int messageId, RedEnvelopeMsg redEnvelopeMsg);

    void dismissGroupDetailDialog();

    /**
     * 更新未读数显示
     */
    void dealUnReadCountView(int count);

    /**
     * 跳转到最上面的未读消息
     */
    void jumpToTopUnReadMsg(List<ChatMsg> datas, int unReadCount);

    /**
     * The boolean tells whether voice playback has reached its end.
     */
    void showPlayVoiceEnd(boolean isEnd);

    /**
     * 关闭语音播放的动画
     */
    void stopPlayVoiceAnimation();

    /**
     * 开始语音播放的动画
     */
    void startPlayVoiceAnimation();

    /**
     * 停止上一条语音转文字
     *
     * @param voiceMsg 语音消息
     */
    void stopPreVoiceMsgToWord(VoiceMsg voiceMsg);

    /**
     * 播放动画
     *
     * @param pathAndTimbre  动画文件的路径
     */
    void playEggAnimation(Pair<String, String> pathAndTimbre);

    /**
     * 取消动画
     */
    void cancelEggAnimation();

    /**
     * 播放动态视觉动画
     *
     * @param dynamicVisualMsg 动态视觉消息
     */
    void playDynamicVisualAnimation(DynamicVisualMsg dynamicVisualMsg);
}
