/*
 * Shows a message shared from another app: a description, the app's icon and name, a background
 * chosen by direction, and a picture that the parent holder loads through setPhotoData. The
 * caption view is optional in the layout. When it is present, the size it had at construction is
 * restored whenever a description exists and set to zero when there is none, so recycled rows do
 * not keep each other's size.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.library.GlideApp;
import com.brirevan.msg.bean.ShareAppMsg;

/**
 * describe: 应用分享消息
 */
public class MessageShareAppHolder extends MessageImageHolder{
    private final RelativeLayout shareAppLayout;
    private final TextView descView;
    private final TextView photoTextView;
    private final ImageView iconView;
    private final TextView appNameView;
    /**
     * The caption's original layout size, kept so it can be restored after a row without a
     * description collapsed it. Both are 0 when the layout has no caption view.
     */
    private final int photoTextWidth;
    private final int photoTextHeight;

    public MessageShareAppHolder(View itemView, Context context) {
        super(itemView, context);
        shareAppLayout = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_share_app);
        descView = (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
        photoTextView = (TextView) itemView.findViewById(R.id.chat_msg_item_photo_tv);
        iconView = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appNameView = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
        photoTextWidth = photoTextView != null ? photoTextView.getLayoutParams().width : 0;
        photoTextHeight = photoTextView != null ? photoTextView.getLayoutParams().height : 0;
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof ShareAppMsg) {
            ShareAppMsg shareAppMsg = (ShareAppMsg) chatMsg;
            // A null description leaves the text empty; the icon, app name and picture are still set
            // for this message.
            descView.setText(shareAppMsg.getDesc());
            descView.setTextColor(context.getResources().getColor(R.color.msg_share_text_right_text_color));
            // Sent messages use the right-hand bar background and received messages the left-hand
            // one.
            if (chatMsg.isSendMsg()) {
                shareAppLayout.setBackgroundResource(R.drawable.bg_right_share_bar);
            } else {
                shareAppLayout.setBackgroundResource(R.drawable.bg_left_share_bar);
            }
            byte[] icons = shareAppMsg.getIcon();
            if (icons != null) {
                // Arrays use identity hash codes, so the cache key matches only the same byte
                // array instance, not another array with equal bytes.
                GlideApp.with(context).load(icons).signature(new ObjectKey(String.valueOf(icons.hashCode()))).into(iconView);
            } else {
                // Clearing cancels any icon load left from the message this row showed before.
                GlideApp.with(context).clear(iconView);
            }
            appNameView.setText(shareAppMsg.getAppName());
            if (photoTextView != null) {
                photoTextView.setText(shareAppMsg.getDesc());
                if (TextUtils.isEmpty(shareAppMsg.getDesc())) {
                    // A zero size hides the caption without changing its visibility.
                    photoTextView.getLayoutParams().width = 0;
                    photoTextView.getLayoutParams().height = 0;
                } else {
                    photoTextView.getLayoutParams().width = photoTextWidth;
                    photoTextView.getLayoutParams().height = photoTextHeight;
                }
            }
            setPhotoData(shareAppMsg);
        }
    }
}
