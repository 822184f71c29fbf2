/*
 * Binds a video chat message by loading its local thumbnail with Glide into a rounded image view.
 * The constructor hides the read-status and default-video icons once. Each bind clears the old
 * thumbnail, builds the request options and attaches a listener that puts the loaded drawable into
 * the view itself. Non-video messages get only the base bind.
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
import com.brirevan.msg.bean.VideoMsg;

public class MessageVideoHolder extends AbsBaseMessageHolder {
    private final ImageView videoThumb;
    private final View videoIcon;

    private final View videoDefIcon;

    private final ImageView readStatusIcon;

    private final ImageView appIcon;

    private final TextView appName;

    public MessageVideoHolder(View itemView, Context context) {
        super(itemView, context);
        videoThumb = itemView.findViewById(R.id.chat_msg_item_video_iv);
        videoIcon = itemView.findViewById(R.id.video_icon);
        videoDefIcon = itemView.findViewById(R.id.video_def_icon);
        readStatusIcon = itemView.findViewById(R.id.chat_msg_item_read_status_iv);
        appIcon = itemView.findViewById(R.id.chat_msg_item_share_app_icon);
        appName = itemView.findViewById(R.id.chat_msg_item_share_app_name);
        // Both views must exist in the layout; they are hidden once here, not on every bind.
        readStatusIcon.setVisibility(View.GONE);
        videoDefIcon.setVisibility(View.GONE);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        if (!(chatMsg instanceof VideoMsg)) {
            return;
        }
        VideoMsg msg = (VideoMsg) chatMsg;
        // Clearing first keeps a recycled row from showing the previous message's thumbnail while
        // the new one loads.
        videoThumb.setImageDrawable(null);
        // The request is sized to the view's current width and height. A new random signature on
        // each bind gives every request its own cache key, so an earlier result for the same path
        // is not reused.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_selfie_album_default)
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.DATA).override(videoThumb.getWidth(),
                        videoThumb.getHeight()).transform(new GlideRoundImageView(context, 4, 0))
                .dontAnimate().signature(new ObjectKey(String.valueOf(Math.random())));
        GlideApp.with(context).load(msg.getLocalThumbnailPath())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil.i("AbsBaseMessageHolder", "setVideoData onResourceReady");
                        videoThumb.setImageDrawable(drawable);
                        // Returning true marks the result as handled, so Glide does not set it on
                        // the target; the line above does that instead.
                        return true;
                    }
                }).into(videoThumb);
    }
}
