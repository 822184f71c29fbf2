/*
 * Binds a video shared from another app: the app's name and icon, and a rounded thumbnail that
 * Glide loads from the message's local thumbnail path. The read status and default video icon
 * views are hidden once at construction, and this class never shows them again. On success the
 * request listener sets the thumbnail itself; on failure it lets Glide show the error picture.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.common.widget.GlideRoundImageView;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareVideoMsg;

/**
 * describe: 分享视频
 */
public class MessageShareVideoHolder extends AbsBaseMessageHolder {

    private final ImageView videoView;
    private final View videoIconView;
    private final View videoDefIconView;
    private final ImageView readStatusView;
    private final ImageView iconView;
    private final TextView appNameView;

    public MessageShareVideoHolder(View itemView, Context context) {
        super(itemView, context);
        videoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_video_iv);
        videoIconView = itemView.findViewById(R.id.video_icon);
        videoDefIconView = itemView.findViewById(R.id.video_def_icon);
        readStatusView = (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
        iconView = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appNameView = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
        // Both views must exist in the layout, or the constructor throws.
        readStatusView.setVisibility(View.GONE);
        videoDefIconView.setVisibility(View.GONE);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (chatMsg instanceof ShareVideoMsg) {

            ShareVideoMsg shareVideoMsg = (ShareVideoMsg) chatMsg;
            // Cleared first so a recycled row does not show the previous video's thumbnail while
            // the new one loads.
            videoView.setImageDrawable(null);
            appNameView.setText(shareVideoMsg.getAppName());
            byte[] icons = shareVideoMsg.getIcons();
            if (icons != null) {
                GlideApp.with(context).load(icons).signature(new ObjectKey(String.valueOf(icons.hashCode()))).into(iconView);
            } else {
                GlideApp.with(context).clear(iconView);
                // Also removes any drawable that was set on the view outside Glide.
                iconView.setImageDrawable(null);
            }
            // The override size is read at bind time, so a view not yet laid out passes 0 by 0.
            // The random signature gives every bind a new cache key, so an earlier result is never
            // reused from the memory cache.
            RequestOptions glideOptions = new RequestOptions()
                    .error(R.drawable.ic_selfie_album_default)
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(videoView.getWidth(), videoView.getHeight())
                    .transform(new GlideRoundImageView(context, 4, 0))
                    .dontAnimate().signature(new ObjectKey(String.valueOf(Math.random())));
            GlideApp.with(context).load(shareVideoMsg.getLocalThumbnailPath())
                    .apply(glideOptions)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false lets Glide put the error drawable into the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.i(TAG, "setVideoData onResourceReady");
                            videoView.setImageDrawable((Drawable) resource);
                            // Returning true tells Glide the listener has handled the result, so
                            // the drawable set on the line above is what appears.
                            return true;
                        }
                    }).into(videoView);
        }
    }
}
