/*
 * Binds a text pushed from another app into a bubble that shows the app's icon, the app's name and
 * the text, with a background chosen by direction. Messages of any other type get only the sender
 * name and time from the base holder. Every share view is either set or reset on each bind,
 * because rows are recycled.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.library.GlideApp;
import com.brirevan.msg.bean.ShareTextMsg;

/**
 * describe: 第三应用推送文本
 */
public class MessageShareTextHolder extends AbsBaseMessageHolder{
    private final ImageView iconView;
    private final TextView appNameView;
    private final TextView descView;
    private final RelativeLayout textLayout;

    public MessageShareTextHolder(View itemView, Context context) {
        super(itemView, context);
        iconView = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appNameView = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
        descView = (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
        textLayout = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof ShareTextMsg) {
            ShareTextMsg shareAppMsg = (ShareTextMsg) chatMsg;
            // A null description returns before any share view is bound, so those views are
            // cleared first.
            if (shareAppMsg.getDesc() == null) {
                GlideApp.with(context).clear(iconView);
                appNameView.setText(null);
                descView.setText(null);
                // Resource id 0 removes the background.
                textLayout.setBackgroundResource(0);
                return;
            }
            byte[] icons = shareAppMsg.getIcon();
            if (icons != null) {
                // The icon cache key uses the array's identity hash, so only the same byte array
                // instance is reused from cache.
                GlideApp.with(context).load(icons).signature(new ObjectKey(String.valueOf(icons.hashCode()))).into(iconView);
            } else {
                GlideApp.with(context).clear(iconView);
            }
            appNameView.setText(shareAppMsg.getAppName());
            descView.setText(shareAppMsg.getDesc());
            // Sent and received texts share this colour; only the background differs.
            descView.setTextColor(context.getResources().getColor(R.color.msg_share_text_right_text_color));
            if (chatMsg.isSendMsg()) {
                // Sent messages use the right-hand bar and received messages the left-hand one.
                textLayout.setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                textLayout.setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }
    }
}
