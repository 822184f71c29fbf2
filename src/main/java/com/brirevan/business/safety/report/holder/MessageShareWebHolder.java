/*
 * Binds a shared-web chat message onto a recycled item view, on top of the image holder's binding.
 * After the base bind it sets the description and text colour. Only when the share bar exists does
 * it go on to pick the bar's background by send direction, load or clear the app icon, set the app
 * name, size the caption and finish with setPhotoData. Optional views may be null and are checked
 * before use; textMsgView is used without a check.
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
import com.brirevan.msg.bean.ShareWebMsg;

public class MessageShareWebHolder extends MessageImageHolder {
    private final ImageView appIcon;

    private final TextView appName;

    private final TextView photoTv;

    private final int photoTvWidth;

    private final int photoTvHeight;

    private final RelativeLayout shareAppLayout;
    private final TextView textMsgView;

    public MessageShareWebHolder(View itemView, Context context) {
        super(itemView, context);
        appIcon = itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appName = itemView.findViewById(R.id.chat_msg_item_share_app_name);
        photoTv = itemView.findViewById(R.id.chat_msg_item_photo_tv);
        // The caption's size is read once from the inflated layout, before any bind can shrink it,
        // so later binds can restore it; a missing view or missing params gives 0.
        photoTvWidth = photoTv != null && photoTv.getLayoutParams() != null ? photoTv.getLayoutParams().width : 0;
        photoTvHeight = photoTv != null && photoTv.getLayoutParams() != null ? photoTv.getLayoutParams().height : 0;
        shareAppLayout = itemView.findViewById(R.id.chat_msg_item_share_app);
        textMsgView = itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof ShareWebMsg) {
            ShareWebMsg msg = (ShareWebMsg) chatMsg;
            // A null description leaves the text empty; the share bar, icon, name and picture are
            // still set for this message.
            textMsgView.setText(msg.getDesc());
            textMsgView.setTextColor(context.getResources().getColor(R.color.msg_share_text_right_text_color));
            // A layout without a share bar skips the icon, name, caption and setPhotoData.
            if (shareAppLayout == null) {
                return;
            }
            if (chatMsg.isSendMsg()) {
                shareAppLayout.setBackgroundResource(R.drawable.bg_right_share_bar);
            } else {
                shareAppLayout.setBackgroundResource(R.drawable.bg_left_share_bar);
            }
            byte[] appPic = msg.getIcon();
            if (appIcon != null && appPic != null) {
                // The cache key is the array's identity hash, so the same byte array reuses the
                // cached image, while a new array loads again even when its bytes are equal.
                GlideApp.with(context).load(appPic).signature(new ObjectKey(String.valueOf(appPic.hashCode()))).into(appIcon);
            } else if (appIcon != null) {
                // With no icon bytes the view is cleared, so a recycled row does not keep the
                // previous message's icon.
                GlideApp.with(context).clear(appIcon);
            }
            if (appName != null) {
                appName.setText(msg.getAppName());
            }
            if (photoTv != null) {
                photoTv.setText(msg.getDesc());
                // An empty description shrinks photoTv to 0x0 so it takes no space; a non-empty
                // one restores the size from the inflated layout.
                if (TextUtils.isEmpty(msg.getDesc())) {
                    photoTv.getLayoutParams().width = 0;
                    photoTv.getLayoutParams().height = 0;
                } else {
                    // Example: a layout size of 200x40 becomes 0x0 for an empty description, and a
                    // later non-empty one sets 200x40 back.
                    photoTv.getLayoutParams().width = photoTvWidth;
                    photoTv.getLayoutParams().height = photoTvHeight;
                }
            }
            setPhotoData(msg);
        }
    }
}
