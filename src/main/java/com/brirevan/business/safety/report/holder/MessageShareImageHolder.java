/*
 * Binds an image pushed from another app. Share images and shared live photos go through the same
 * steps: the app icon, the app name, an optional caption, and then the picture through the
 * parent's setPhotoData. The caption view may be missing from the layout. When it is present, its
 * size from construction is reapplied if the message has text and set to zero if it has none, so a
 * recycled row never keeps the previous row's caption size.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.library.GlideApp;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;

/**
  *@ClassName MessageShareImageHolder
  *@Description 第三方应用推送图片
  */
public class MessageShareImageHolder extends MessageImageHolder {


    private final ImageView iconView;
    private final TextView appNameView;
    private final TextView photoTextView;
    private final int captionWidth;
    /**
     * The caption's layout size read at construction, or 0 when the layout has no caption view.
     */
    private final int captionHeight;

    public MessageShareImageHolder(View itemView, Context context) {
        super(itemView, context);
        iconView = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appNameView = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
        photoTextView = (TextView) itemView.findViewById(R.id.chat_msg_item_photo_tv);
        captionWidth = photoTextView != null ? photoTextView.getLayoutParams().width : 0;
        captionHeight = photoTextView != null ? photoTextView.getLayoutParams().height : 0;
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof ShareImageMsg) {
            ShareImageMsg shareImageMsg = (ShareImageMsg) chatMsg;
            byte[] icons = shareImageMsg.getIcon();
            // The cache key comes from the array's identity hash, so only the same array instance
            // reuses a cached icon.
            if (icons != null) {
                GlideApp.with(context).load(icons).signature(new ObjectKey(String.valueOf(icons.hashCode()))).into(iconView);
            } else {
                // Clears any icon still loading or shown from the message this row held before.
                GlideApp.with(context).clear(iconView);
            }
            appNameView.setText(shareImageMsg.getAppName());
            if (photoTextView != null) {
                photoTextView.setText(shareImageMsg.getTextMsg());
                if (TextUtils.isEmpty(shareImageMsg.getTextMsg())) {
                    // A null or empty caption collapses the view to zero size instead of changing
                    // its visibility.
                    photoTextView.getLayoutParams().width = 0;
                    photoTextView.getLayoutParams().height = 0;
                } else {
                    photoTextView.getLayoutParams().width = captionWidth;
                    photoTextView.getLayoutParams().height = captionHeight;
                }
            }
            // As a ShareImageMsg, this picture can take the crop-arg branch in loadPhoto.
            setPhotoData(shareImageMsg);
        } else if (chatMsg instanceof ShareLivePhotoMsg) {
            ShareLivePhotoMsg shareLivePhotoMsg = (ShareLivePhotoMsg) chatMsg;
            byte[] icons = shareLivePhotoMsg.getIcon();
            if (icons != null) {
                GlideApp.with(context).load(icons).signature(new ObjectKey(String.valueOf(icons.hashCode()))).into(iconView);
            } else {
                GlideApp.with(context).clear(iconView);
            }
            appNameView.setText(shareLivePhotoMsg.getAppName());
            if (photoTextView != null) {
                photoTextView.setText(shareLivePhotoMsg.getTextMsg());
                if (TextUtils.isEmpty(shareLivePhotoMsg.getTextMsg())) {
                    photoTextView.getLayoutParams().width = 0;
                    photoTextView.getLayoutParams().height = 0;
                } else {
                    photoTextView.getLayoutParams().width = captionWidth;
                    photoTextView.getLayoutParams().height = captionHeight;
                }
            }
            // An expired url is refreshed through the live photo strategy only if the message is a
            // LivePhotoMsg.
            setPhotoData(shareLivePhotoMsg);

        }
    }

}
