package com.brirevan.chat.message.module.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.R;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.msg.bean.VoiceMsg;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private OnChatViewClickListener onChatViewClickListener;

    public class WeiChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, BubbleFrameLayout.OnBubblePressListener {
        private ChatMsg chatMsg;
        private BubbleFrameLayout flBubbleRoot;

        public SVGAImageView ivSvgDressLeftTop;
        public SVGAImageView ivSvgDressRightTop;
        public SVGAImageView ivSvgDressLeftBottom;
        public SVGAImageView ivSvgDressRightBottom;

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so no click follows. Any path that doesn't
            // hand the message to the listener returns false and leaves the press unconsumed.
            if (v.getId() == R.id.chat_msg_item_root_ll
                    || v.getId() == R.id.chat_msg_item_voice_rl
                    || v.getId() == R.id.chat_msg_item_emoji_iv
                    || v.getId() == R.id.send_me_video_rl
                    || v.getId() == R.id.chat_msg_item_video_iv
                    || v.getId() == R.id.chat_msg_item_photo_iv
                    || v.getId() == R.id.chat_msg_item_navi_rl
                    || v.getId() == R.id.chat_msg_item_red_envelope_iv
                    || v.getId() == R.id.chat_msg_item_enter_group_invite
                    || v.getId() == R.id.chat_msg_item_group_owner_vote
                    || v.getId() == R.id.chat_msg_item_share_app
                    || v.getId() == R.id.chat_msg_item_share_web
                    || v.getId() == R.id.chat_msg_item_text_msg_rl
                    || v.getId() == R.id.ll_aduio_file_content
                    || v.getId() == R.id.ll_chat_item_dynamic_visual) {
                // These message types are not deleted by a long press
                if (chatMsg.getMsgType() == 103
                        || chatMsg.getMsgType() == 131
                        || chatMsg.getMsgType() == 134
                        || chatMsg.getMsgType() == 106) {
                    return false;
                }
                // With no listener set, the long press is not consumed, even for a deletable
                // message.
                if (onChatViewClickListener != null) {
                    onChatViewClickListener.deleteItem(chatMsg);
                    return true;
                }
            } else if (v.getId() == R.id.ll_voice_to_word) {
                // The voice-to-word view only reacts when the bound message is a VoiceMsg; for any
                // other message it falls through to false.
                if (onChatViewClickListener != null && chatMsg instanceof VoiceMsg) {
                    onChatViewClickListener.longClickVoiceToWordView((VoiceMsg) chatMsg);
                    return true;
                }
            }
            return false;
        }

        /**
         * All four corner views must exist, or the holder never counts as dynamic. If they do, one
         * SVGADrawable in any corner is enough.
         */
        private boolean checkIsDynamicBubbleHolder() {
            if (ivSvgDressLeftBottom != null && ivSvgDressRightBottom != null && ivSvgDressLeftTop != null && ivSvgDressRightTop != null) {
                Drawable left = ivSvgDressLeftBottom.getDrawable();
                Drawable right = ivSvgDressRightBottom.getDrawable();
                Drawable leftTop = ivSvgDressLeftTop.getDrawable();
                Drawable rightTop = ivSvgDressRightTop.getDrawable();
                if (left instanceof SVGADrawable) {
                    return true;
                }
                if (right instanceof SVGADrawable) {
                    return true;
                }
                if (leftTop instanceof SVGADrawable) {
                    return true;
                }
                if (rightTop instanceof SVGADrawable) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onBubblePress(boolean press) {
            // Only bubbles with an SVGA corner decoration are dimmed. Other bubbles keep their
            // alpha unchanged on press.
            if (!checkIsDynamicBubbleHolder()) {
                return;
            }
            // A release restores full opacity, so each press must be followed by press == false to
            // undo the 0.65 dimming.
            flBubbleRoot.setAlpha(press ? 0.65f : 1f);
        }
    }
}
