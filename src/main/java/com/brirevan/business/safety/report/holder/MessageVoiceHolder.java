/*
 * Binds a voice chat message. It picks the wave icon, shows the length capped by the current
 * conversation's record time, sets a background by send direction and widens the bar by the
 * message length. Each bind first hides the read-status icon and the voice-to-text layout,
 * whatever the message type. Length, background and width need a conversation from
 * ConversationManager; without one only the wave icon changes. The getters expose the bar and wave
 * views to callers.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;

public class MessageVoiceHolder extends AbsBaseMessageHolder {

    private final TextView lengthText;
    private final WaveImageView waveImageView;
    private final LinearLayout voiceLayout;
    private final BubbleFrameLayout bubbleRoot;

    private final SVGAImageView topLeftDress;

    private final SVGAImageView bottomLeftDress;

    private final SVGAImageView topRightDress;

    private final SVGAImageView bottomRightDress;

    private final LinearLayout voiceToWordLayout;

    private final ImageView readStatusIcon;

    public MessageVoiceHolder(View itemView, Context context) {
        super(itemView, context);
        bubbleRoot = itemView.findViewById(R.id.fl_msg_item_bubble_root);
        voiceLayout = itemView.findViewById(R.id.chat_msg_item_voice_rl);
        waveImageView = itemView.findViewById(R.id.chat_msg_item_voice_wave_iv);
        lengthText = itemView.findViewById(R.id.chat_msg_item_length_tv);
        topLeftDress = itemView.findViewById(R.id.iv_svg_dress_left_top);
        bottomLeftDress = itemView.findViewById(R.id.iv_svg_dress_left_bottom);
        topRightDress = itemView.findViewById(R.id.iv_svg_dress_right_top);
        bottomRightDress = itemView.findViewById(R.id.iv_svg_dress_right_bottom);
        voiceToWordLayout = itemView.findViewById(R.id.ll_voice_to_word);
        readStatusIcon = itemView.findViewById(R.id.chat_msg_item_read_status_iv);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        // These are hidden before the type check, so a non-voice message also leaves them hidden.
        readStatusIcon.setVisibility(View.GONE);
        voiceToWordLayout.setVisibility(View.GONE);
        if (chatMsg instanceof VoiceMsg) {
            setVoiceData((VoiceMsg) chatMsg);
        }
    }

    /**
     * 设置语音消息
     */
    private void setVoiceData(ChatMsg chatMsg) {
        VoiceMsg msg = (VoiceMsg) chatMsg;
        setWaveIcon(msg.getVoiceType(), chatMsg.isSendMsg());
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.i("AbsBaseMessageHolder", "conversation is null");
            return;
        }
        int recordTime = conversation.getRecordTime();
        // The shown length is the smaller of the message length and the record time; for example,
        // a length of 75 with a record time of 60 shows 60 followed by a double quote.
        String length = Math.min(msg.getLength(), recordTime) + "\"";
        lengthText.setText(length);
        if (chatMsg.isSendMsg()) {
            voiceLayout.setBackgroundResource(R.drawable.bg_right_voice_bar);
        } else {
            voiceLayout.setBackgroundResource(R.drawable.bg_left_voice_bar);
        }
        // The width comes from the message's own length, not the capped value shown in the text.
        // The params are set back so the layout picks up the new width.
        int width = MsgUtil.getLengthByTime(context, msg.getLength());
        ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
        // With no layout params the width is left unchanged.
        if (layoutParams != null) {
            layoutParams.width = width;
            voiceLayout.setLayoutParams(layoutParams);
        }
    }

    void setWaveIcon(int voiceType, boolean isSend) {
        // A voice type of 0 picks the plain wave image and any other value picks the change
        // variant, each in its right or left form by send direction.
        if (voiceType == 0) {
            waveImageView.setImageResource(isSend ? (R.drawable.ic_right_voice_wave_3) :
                    (R.drawable.ic_left_voice_wave_3));
        } else {
            waveImageView.setImageResource(isSend ? (R.drawable.ic_right_voice_wave_change_3) :
                    (R.drawable.ic_left_voice_wave_change_3));
        }
    }

    public LinearLayout getVoiceLayout() {
        return voiceLayout;
    }

    public WaveImageView getWaveImageView() {
        return waveImageView;
    }
}
