package com.brirevan.chat.message.module.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.chat.message.R;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.resource.widget.CircularProgressView;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.ui.DimenUtil;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private UploadProgressManager uploadProgressManager;
    private boolean isDuiVisible;

    private Context mContext;

    public class WeiChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, BubbleFrameLayout.OnBubblePressListener {

        private ChatMsg chatMsg;

        private TextView createTimeTv;
        private TextView senderNameTv;

        private ImageView sendStatusIv;
        private CircularProgressView sendProgressView;

        public TextView textMsgTv;

        private WaveImageView voiceWaveIv;

        public void setChatMsg(ChatMsg chatMsg) {
            this.chatMsg = chatMsg;
        }

        public ChatMsg getChatMsg() {
            return chatMsg;
        }

        /**
         * GONE rather than INVISIBLE, so a hidden time takes no space in the row.
         */
        public void setShowTime(boolean show) {
            if (show) {
                createTimeTv.setVisibility(View.VISIBLE);
            } else {
                createTimeTv.setVisibility(View.GONE);
            }
        }

        public void setShowName(boolean show) {
            if (show) {
                senderNameTv.setVisibility(View.VISIBLE);
            } else {
                senderNameTv.setVisibility(View.GONE);
            }
        }

        /**
         * 根据消息状态显示提醒到对应消息item上
         *
         * @param msg
         */
        public void setMsgStatus(ChatMsg msg) {
            int msgStatus = msg.getMsgStatus();
            LogUtil.i("ChatAdapter", "setMsgStatus, status = " + msgStatus);
            // Holders are reused, so any loading animation left from an earlier message is dropped
            // before the new status is drawn.
            sendStatusIv.setBackground(null);
            if (msg instanceof TextMsg && msg.isSendMsg()) {
                LogUtil.i("ChatAdapter", "is self send TextMsg");
                // For a self-sent text, only status 3 shows the failure icon. It also narrows the
                // text from 153 to 100 while the icon is shown. Every other status hides the icon
                // and restores the wider limit.
                if (msgStatus != 3) {
                    if (textMsgTv != null) {
                        textMsgTv.setMaxWidth(DimenUtil.a(mContext, 153f));
                    }
                    sendStatusIv.setBackground(null);
                    sendStatusIv.setVisibility(View.GONE);
                    // Returning here skips the status switch, so self-sent text never gets a
                    // spinner or progress ring.
                    return;
                } else {
                    sendStatusIv.setVisibility(View.VISIBLE);
                    ViewUtils.c(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                    if (textMsgTv != null) {
                        textMsgTv.setMaxWidth(DimenUtil.a(mContext, 100f));
                    }
                }

            } else {
                switch (msgStatus) {
                    case 1:
                        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                        // The progress ring is used only for photo or video messages, and only
                        // when a current conversation and a ring view both exist. In every other
                        // status-1 case a spinner is shown instead.
                        if (sendProgressView != null && conversation != null && (msg instanceof VideoMsg || msg instanceof PhotoMsg)) {
                            sendStatusIv.setVisibility(View.GONE);
                            double percent = msg.getSendPercent();
                            // A percent of -1 means the message carries no progress of its own, so
                            // the upload manager is asked by message id instead.
                            if (percent == -1) {
                                // no percent on the message, take it from the upload manager
                                percent = uploadProgressManager.getUploadProgress(msg.getMsgId());
                            }
                            // Percent is a fraction of one, so 0.5 becomes 50 and the ring is set
                            // to 48. Any value below 0.01 truncates to 0 and the ring is set to 0.
                            int realPercent = (int) (percent * 100);
                            if (realPercent > 0) {
                                sendProgressView.setProgress(realPercent - 2);
                            } else {
                                sendProgressView.setProgress(0);
                            }
                            sendProgressView.setVisibility(View.VISIBLE);
                        } else {
                            if (sendProgressView != null) {
                                sendProgressView.setVisibility(View.GONE);
                                sendProgressView.setProgress(0);
                            }
                            sendStatusIv.setVisibility(View.VISIBLE);
                            // A new spinner drawable is built on every bind, using the application
                            // context.
                            LoadingAnim anim = new LoadingAnim(mContext.getApplicationContext());
                            AnimationDrawable animationDrawable = anim.createAnim(R.color.color_ffffff, 0.6f, 100);
                            sendStatusIv.setBackground(animationDrawable);
                            animationDrawable.start();
                        }
                        break;
                    case 4:
                        sendStatusIv.setVisibility(View.VISIBLE);
                        LoadingAnim anim = new LoadingAnim(mContext.getApplicationContext());
                        AnimationDrawable animationDrawable = anim.createAnim(R.color.color_ffffff, 0.6f, 100);
                        sendStatusIv.setBackground(animationDrawable);
                        animationDrawable.start();
                        break;
                    case 3:
                        if (sendProgressView != null) {
                            sendProgressView.setVisibility(View.GONE);
                            sendProgressView.setProgress(0);
                        }
                        sendStatusIv.setVisibility(View.VISIBLE);
                        // A running loading animation is stopped before the failure drawable is
                        // set, so it does not keep running underneath.
                        Drawable background = sendStatusIv.getBackground();
                        if (background instanceof AnimationDrawable) {
                            ((AnimationDrawable) background).stop();
                        }
                        ViewUtils.c(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                        break;
                    case 5:
                        sendStatusIv.setVisibility(View.VISIBLE);
                        Drawable bg = sendStatusIv.getBackground();
                        if (bg instanceof AnimationDrawable) {
                            ((AnimationDrawable) bg).stop();
                        }
                        ViewUtils.c(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                        break;
                    // Statuses other than 1, 3, 4 and 5 hide both the ring and the status icon.
                    // The ring is also reset to 0, so a reused holder starts empty.
                    default:
                        if (sendProgressView != null) {
                            sendProgressView.setVisibility(View.GONE);
                            sendProgressView.setProgress(0);
                        }

                        Drawable bgDw = sendStatusIv.getBackground();
                        if (bgDw instanceof AnimationDrawable) {
                            ((AnimationDrawable) bgDw).stop();
                            sendStatusIv.setBackground(null);
                        }
                        sendStatusIv.setVisibility(View.GONE);
                        break;
                }
            }
        }

        ImageView emojiDuiIv;

        void setEmojiDuiBtnVisibility(ChatMsg wechatMessage, int position) {
            // Layouts without this view skip the marker entirely.
            if (emojiDuiIv == null) {
                return;
            }
            // The marker fades in only for received messages whose isDiss flag is set, and only
            // while isDuiVisible() is true. Otherwise it is removed from layout.
            if(isDuiVisible() && !wechatMessage.isSendMsg() && wechatMessage.isDiss()){
                // Alpha goes from 0 to 1 over 200 ms. The view is made visible when the animation
                // starts, so it never appears at full opacity first.
                ValueAnimator duiValueAnimator = ValueAnimator.ofFloat(0f, 1.f);
                duiValueAnimator.setDuration(200);
                duiValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        emojiDuiIv.setVisibility(View.VISIBLE);
                    }
                });
                duiValueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate (ValueAnimator valueAnimator){
                        float curValue = (float) valueAnimator.getAnimatedValue ();
                        emojiDuiIv.setAlpha(curValue);
                    }
                });
                duiValueAnimator.start();
            } else{
                emojiDuiIv.setVisibility(View.GONE);
            }
        }

        // 语音消息status显示切换
        void showSendStatus() {
            // The send-status icon and the length/read row take turns in the same place. Nothing
            // changes unless both views exist.
            if (sendStatusIv != null && lengthStatusRl != null) {
                sendStatusIv.setVisibility(View.VISIBLE);
                lengthStatusRl.setVisibility(View.GONE);
            }
        }

        void showReadStatus() {
            if (sendStatusIv != null && lengthStatusRl != null) {
                sendStatusIv.setVisibility(View.GONE);
                lengthStatusRl.setVisibility(View.VISIBLE);
            }
        }


        private LinearLayout lengthStatusRl;

        void startPlayAnimation(int style, boolean isSendMsg, String descColor) {
            // Color.parseColor throws on text it cannot parse. A null color clears the filter so a
            // reused view drops its old tint.
            if (descColor != null) {
                voiceWaveIv.setColorFilter(Color.parseColor(descColor));
            } else {
                voiceWaveIv.clearColorFilter();
            }
            if (isSendMsg) {
                // Style 0 picks the plain wave; any other value picks the "change" variant.
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_play_wave);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_play_wave_change);
                }
            } else {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_play_wave);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_play_wave_change);
                }
            }

            voiceWaveIv.startAnimation();
        }

        void stopPlayAnimation(int style, boolean isSendMsg, String descColor) {
            if (descColor != null) {
                voiceWaveIv.setColorFilter(Color.parseColor(descColor));
            } else {
                voiceWaveIv.clearColorFilter();
            }
            // The animation is stopped before the still frame is set, so the running wave does not
            // override it.
            voiceWaveIv.stopAnimation();
            if (isSendMsg) {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_wave_3);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_wave_change_3);
                }
            } else {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_wave_3);

                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_wave_change_3);
                }
            }
        }

        //TTS播放动画
        void startPlayTtsAnimation(WaveImageView waveImageView, boolean isSendMsg) {
            if (isSendMsg) {
                waveImageView.setImageResource(R.drawable.ic_right_text_play_wave);
            } else {
                waveImageView.setImageResource(R.drawable.ic_left_text_play_wave);
            }
            waveImageView.startAnimation();
        }

        void stopPlayTtsAnimation(WaveImageView waveImageView) {
            waveImageView.stopAnimation();
        }
    }
}
