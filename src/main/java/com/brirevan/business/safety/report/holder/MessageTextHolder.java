/*
 * Binds a plain text chat message into a recycled item view after the base holder's bind. It sets
 * the text, a fixed text colour and a bar background chosen by whether the message was sent or
 * received. Other message types get only the base bind.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.msg.bean.TextMsg;

public class MessageTextHolder extends AbsBaseMessageHolder {

    private final TextView textMsgView;
    private final LinearLayout voiceBarLayout;

    private final BubbleFrameLayout bubbleRoot;

    private final SVGAImageView topLeftDress;

    private final SVGAImageView bottomLeftDress;

    private final SVGAImageView topRightDress;

    private final SVGAImageView bottomRightDress;

    /**
     * The text view and the bar layout found here must exist in the inflated layout, since
     * setChatMsgData uses them without null checks.
     */
    public MessageTextHolder(View itemView, Context context) {
        super(itemView, context);
        textMsgView = itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
        voiceBarLayout = itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
        bubbleRoot = itemView.findViewById(R.id.fl_msg_item_bubble_root);
        topLeftDress = itemView.findViewById(R.id.iv_svg_dress_left_top);
        bottomLeftDress = itemView.findViewById(R.id.iv_svg_dress_left_bottom);
        topRightDress = itemView.findViewById(R.id.iv_svg_dress_right_top);
        bottomRightDress = itemView.findViewById(R.id.iv_svg_dress_right_bottom);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof TextMsg) {
            TextMsg msg = (TextMsg) chatMsg;
            // A null text is shown as empty, so nothing from the message this view showed
            // before is left behind.
            if (msg.getText() == null) {
                textMsgView.setText("");
            } else {
                textMsgView.setText(msg.getText());
            }
            // The same colour resource is used for both directions.
            textMsgView.setTextColor(context.getResources().getColor(R.color.msg_share_text_right_text_color));
            // Sent messages take the right-side bar and received ones the left-side bar; both
            // branches set a background, so a recycled view never keeps the other side's.
            if (chatMsg.isSendMsg()) {
                voiceBarLayout.setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                voiceBarLayout.setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }
    }
}
