package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.R;
import com.brirevan.deal.message.constants.RedEnvelopeConstant;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;

/**
 * Binds each chat message type to its row views. Every setXxxData casts the ChatMsg to one
 * concrete type, so callers must pass the matching subtype. Only some of them check it first.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private OnChatViewClickListener onChatViewClickListener;
    private Context mContext;

    private void setPhotoData(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        // The caller gets a full refresh instead of a bind when no holder is available.
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        // Cleared before any load starts so a recycled row never shows the previous message's
        // photo while this one loads.
        holder.photoView.setImageDrawable(null);
        final PhotoMsg photoMsg = (PhotoMsg) chatMsg;
        LogUtil.i("ChatAdapter", "setPhotoData: " + photoMsg.getLocalPath());
        if (!TextUtils.isEmpty(photoMsg.getLocalPath())) {
            if (!photoMsg.isLocalFileExit()) {
                LogUtil.i("ChatAdapter", "setPhotoData: file is not exist.");
                displayNetPhoto(photoMsg, holder.photoView);
                return;
            }
            int cornerDp = 10;
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerDp)))
                    .placeholder(getAlbumDefaultDrawable()).diskCacheStrategy(DiskCacheStrategy.e);
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300)
                    .setCrossFadeEnabled(true).build();
            String localPath = photoMsg.getLocalPath();
            GlideApp.with(mContext).load(localPath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o,
                                            Target<Drawable> target, boolean b) {
                    // A local path that exists but cannot be decoded falls back to fetching a
                    // fresh URL for the same photo key. Returning false still lets Glide show its
                    // failure state on the target.
                    pullNewUrl(photoMsg, holder.photoView, ChatPhotoServeImpl.getPhotoMsgKey(photoMsg));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        // Animated images play twice and then stop, instead of looping forever in
                        // the list.
                        gifDrawable.setLoopCount(2);
                        gifDrawable.start();
                    }
                    // False keeps Glide's normal behaviour of placing the resource into the target
                    // after this hook.
                    return false;
                }
            }).apply(requestOptions).transition(DrawableTransitionOptions.with(factory)).into(new DrawableImageViewTarget(holder.photoView));
        } else {
            displayNetPhoto(photoMsg, holder.photoView);
        }

        // The receipt is reported right after the load is started, on every path, whether or not
        // the image has loaded yet.
        if (checkReceipt(photoMsg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(photoMsg);
            }
        }
    }

    private void setRedEnvelopePocketMoneyData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg = (RedEnvelopePocketMoneyMsg) chatMsg;
        LogUtil.d("ChatAdapter", "redEnvelopePocketMoneyMsg = " + redEnvelopePocketMoneyMsg.getRedEnvelopeId());
        if (redEnvelopePocketMoneyMsg.isHasRead()) {
            holder.redEnvelopePocketMoneyTv.setTextColor(Color.parseColor("#ffebd5"));
            holder.redEnvelopePocketMoneyStatusTv.setText(mContext.getString(R.string.red_envelope_pocket_money_msg_has_read));
            holder.redEnvelopePocketMoneyStatusTv.setVisibility(View.VISIBLE);
            holder.redEnvelopePocketMoneyIv.setImageResource(R.drawable.ic_red_envelope_msg_pocket_money_left_other);
        } else {
            holder.redEnvelopePocketMoneyTv.setTextColor(Color.parseColor("#ffffff"));
            holder.redEnvelopePocketMoneyStatusTv.setVisibility(View.GONE);
            holder.redEnvelopePocketMoneyIv.setImageResource(R.drawable.ic_red_envelope_msg_pocket_money_left_default);
        }
    }

    private void setRedEnvelopeData(final WeiChatViewHolder holder, ChatMsg chatMsg) {
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        RedEnvelopeMsg redEnvelopeMsg = (RedEnvelopeMsg) chatMsg;
        //设置红包状态
        switch (redEnvelopeMsg.getRedEnvelopeStatus()) {
            case 0:
                holder.redEnvelopeStatusTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.redEnvelopeStatusTv.setText(mContext.getString(R.string.red_envelope_msg_has_receive));
                holder.redEnvelopeStatusTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.redEnvelopeStatusTv.setText(mContext.getString(R.string.red_envelope_msg_out_of_date));
                holder.redEnvelopeStatusTv.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtil.i("ChatAdapter", "setRedEnvelopeData: red envelope msg status error.");
                holder.redEnvelopeStatusTv.setVisibility(View.GONE);
                break;
        }
        String code = redEnvelopeMsg.getCode();
        // The text is hidden only when a code exists and the watch region is CN. In every other
        // case it stays visible.
        if (!TextUtils.isEmpty(code) && WatchModelUtil.isRegion("CN")) {
            holder.redEnvelopeTv.setVisibility(View.GONE);
        } else {
            holder.redEnvelopeTv.setVisibility(View.VISIBLE);
        }
        final String imagePath = redEnvelopeMsg.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            LogUtil.d("ChatAdapter", "setRedEnvelopeData imageUri");
            // The path string is the cache signature, so new content written to the same path is
            // served from cache.
            GlideApp.with(mContext).load(new File(imagePath))
                    .signature(new ObjectKey(String.valueOf(imagePath)))
                    .into(holder.redEnvelopeIv);
        } else {
            LogUtil.i("ChatAdapter", "setRedEnvelopeData: use default resource. code: " + code);
            // Forces the text visible even if the CN rule above hid it, because the default image
            // path always shows a wish or a default word.
            holder.redEnvelopeTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(redEnvelopeMsg.getWish())) {
                holder.redEnvelopeTv.setText(redEnvelopeMsg.getWish());
            } else {
                Integer wordMessage;
                // Looks up a default word for this code, falling back to DEFAULT_RES_ID when the
                // code has no entry.
                if (RedEnvelopeConstant.DefaultRedEnvelope.sWord.get(code) != null) {
                    wordMessage = RedEnvelopeConstant.DefaultRedEnvelope.sWord.get(code);
                } else {
                    wordMessage = RedEnvelopeConstant.DefaultRedEnvelope.DEFAULT_RES_ID;
                }
                holder.redEnvelopeTv.setText(mContext.getString(wordMessage));
            }
            Integer redImagePath = getRedEnvelopeMsgResId(redEnvelopeMsg);
            // getIdentifier returns 0 when no drawable has that name. In that case the image view
            // keeps whatever it already showed.
            if (redImagePath != 0) {
                LogUtil.w("ChatAdapter", "load red res code = " + redEnvelopeMsg.getCode());
                GlideApp.with(mContext).load(redImagePath)
                        .signature(new ObjectKey(String.valueOf(redImagePath)))
                        .into(holder.redEnvelopeIv);
            } else {
                LogUtil.w("ChatAdapter", "setNumIv: getIdentifier return 0, num:" + redEnvelopeMsg.getWish());
            }
        }
        if (checkReceipt(redEnvelopeMsg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(redEnvelopeMsg);
            }
        }
    }

    /**
     * Picks a drawable by name. Right means sent and left means received; status 0 means default
     * and any other status means "other". In region CN the name comes from the code's map entry.
     * Elsewhere, or when the code has no entry, a generic name is used. The four branches cover
     * every combination, so a name is always set before the lookup.
     */
    private int getRedEnvelopeMsgResId(RedEnvelopeMsg redEnvelopeMsg) {
        String drawableStr = null;
        if (WatchModelUtil.isRegion("CN")) {
            if (redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() == 0) {
                drawableStr = RedEnvelopeConstant.DrawableConstant.sRightDefault.get(redEnvelopeMsg.getCode());
            } else if (redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() != 0) {
                drawableStr = RedEnvelopeConstant.DrawableConstant.sRightOther.get(redEnvelopeMsg.getCode());
            } else if (!redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() == 0) {
                drawableStr = RedEnvelopeConstant.DrawableConstant.sLeftDefault.get(redEnvelopeMsg.getCode());
            } else if (!redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() != 0) {
                drawableStr = RedEnvelopeConstant.DrawableConstant.sLeftOther.get(redEnvelopeMsg.getCode());
            }
        }
        if (drawableStr == null || TextUtils.isEmpty(drawableStr)) {
            if (redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() == 0) {
                drawableStr = "ic_red_envelope_msg_right_default";
            } else if (redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() != 0) {
                drawableStr = "ic_red_envelope_msg_right_other";
            } else if (!redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() == 0) {
                drawableStr = "ic_red_envelope_msg_left_default";
            } else if (!redEnvelopeMsg.isSendMsg() && redEnvelopeMsg.getRedEnvelopeStatus() != 0) {
                drawableStr = "ic_red_envelope_msg_left_other";
            }
        }
        // Looks up by name at run time, so these drawables must exist under exactly these names. A
        // missing one yields 0.
        return mContext.getResources().getIdentifier(drawableStr, "drawable", mContext.getPackageName());
    }

    private void setShareTextData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        LogUtil.d("ChatAdapter", "setShareTextData");
        ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
        holder.textMsgTv.setText(shareTextMsg.getDesc());
        byte[] iconBuff = shareTextMsg.getIcon();
        if (iconBuff != null) {
            // The cache key is the array's hashCode, which is identity-based for Java arrays. Two
            // arrays with equal bytes get different keys, and the same array instance always
            // reuses its cached icon.
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareTextMsg.getAppName());
    }

    private void setShareImageData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        // Any other message type is logged and ignored, leaving the row unchanged.
        if (!(chatMsg instanceof ShareImageMsg)) {
            LogUtil.d("ChatAdapter", "setShareImageData() called with: chatMsg = [" + chatMsg + "]");
            return;
        }
        LogUtil.d("ChatAdapter", "setShareImageData");
        ShareImageMsg shareImageMsg = (ShareImageMsg) chatMsg;
        byte[] iconBuff = shareImageMsg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareImageMsg.getAppName());
        if (holder.tvShareImage != null) {
            holder.tvShareImage.setText(shareImageMsg.getTextMsg());
            if (TextUtils.isEmpty(shareImageMsg.getTextMsg())) {
                // An empty caption collapses its view to zero size so it takes no space next to
                // the image.
                holder.tvShareImage.getLayoutParams().width = 0;
                holder.tvShareImage.getLayoutParams().height = 0;
            }
        }

        if (holder.photoView != null) {
            // The message's own bitmap size wins. Otherwise the size comes from dimension
            // resources, whose pixel value is truncated to int.
            if (shareImageMsg.getMessageBitmapArgs() != null) {
                LogUtil.d("ChatAdapter", "messageBitmaps" + shareImageMsg.getMessageBitmapArgs().getWidth() + "," + shareImageMsg.getMessageBitmapArgs().getHeight());
                holder.photoView.getLayoutParams().width = shareImageMsg.getMessageBitmapArgs().getWidth();
                holder.photoView.getLayoutParams().height = shareImageMsg.getMessageBitmapArgs().getHeight();
            } else {
                holder.photoView.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.share_image_width);
                holder.photoView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.share_image_height);
            }
        }

        // The local file is used only when the path is set and the file exists; every other case
        // loads from the network.
        if (!TextUtils.isEmpty(shareImageMsg.getLocalPath())) {
            if (shareImageMsg.isLocalFileExit()) {
                glideWithInto(shareImageMsg, holder.photoView, shareImageMsg.getLocalPath());
            } else {
                displayNetPhoto(shareImageMsg, holder.photoView);
            }
        } else {
            displayNetPhoto(shareImageMsg, holder.photoView);
        }


    }

    private void setShareLivePhotoData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        ShareLivePhotoMsg msg = (ShareLivePhotoMsg) chatMsg;
        byte[] iconBuff = msg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(msg.getAppName());
        if (holder.tvShareImage != null) {
            holder.tvShareImage.setText(msg.getTextMsg());
            if (TextUtils.isEmpty(msg.getTextMsg())) {
                holder.tvShareImage.getLayoutParams().width = 0;
                holder.tvShareImage.getLayoutParams().height = 0;
            }
        }

        if (holder.photoView != null) {
            if (msg.getMessageBitmapArgs() != null) {
                LogUtil.d("ChatAdapter", "messageBitmaps" + msg.getMessageBitmapArgs().getWidth()
                        + "," + msg.getMessageBitmapArgs().getHeight());
                holder.photoView.getLayoutParams().width = msg.getMessageBitmapArgs().getWidth();
                holder.photoView.getLayoutParams().height = msg.getMessageBitmapArgs().getHeight();
            } else {
                holder.photoView.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.share_image_width);
                holder.photoView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.share_image_height);
            }
        }

        if (!TextUtils.isEmpty(msg.getLocalPath())) {
            if (msg.isLocalFileExit()) {
                //加载本地图片
                glideWithInto(msg, holder.photoView, msg.getLocalPath());
            } else {
                displayNetPhoto(msg, holder.photoView);
            }
        } else {
            displayNetPhoto(msg, holder.photoView);
        }
    }

    private void setLocationShareData(WeiChatViewHolder holder, ChatMsg chatMsg) {

        if (holder == null || chatMsg == null || !(chatMsg instanceof ChatMsg)) {
            return;
        }

        LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
        LogUtil.i("ChatAdapter", "setLocationShareData");
        if (locationShareMsg.isSharing()) {
            holder.ivLocationShareIcon
                    .setImageResource(R.drawable.ic_shared_location);
            holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_gray_hint));
        } else {
            holder.ivLocationShareIcon.setImageResource(R.drawable.ic_shared_location_dis);
            holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
        // Statuses 5, 4, 1 and 3 hide the notice. INVISIBLE keeps its space, so the bubble size
        // does not jump between states.
        if (chatMsg.getMsgStatus() == 5 || chatMsg
                .getMsgStatus() == 4 || chatMsg
                .getMsgStatus() == 1 || chatMsg
                .getMsgStatus() == 3) {
            holder.textMsgTv.setVisibility(View.INVISIBLE);
            holder.textMsgTv.setText("");
        } else {
            holder.textMsgTv.setVisibility(View.VISIBLE);
            holder.textMsgTv
                    .setText(mContext.getResources().getString(R.string.location_share_notify));
        }
    }

    private void setEmoticonData(WeiChatViewHolder holder, ChatMsg chatMsg) {

        if (holder == null || chatMsg == null || !(chatMsg instanceof EmoticonsMsg)) {
            return;
        }

        EmoticonsMsg emoticonsMsg = (EmoticonsMsg) chatMsg;
        LogUtil.i("ChatAdapter", "setEmoticonData");

        // A prepared emoticon builder is preferred over the raw content string.
        if (emoticonsMsg.getEmoticonsBuilder() != null) {
            holder.textMsgTv.setText(emoticonsMsg.getEmoticonsBuilder());
        } else {
            holder.textMsgTv.setText(emoticonsMsg.getContent());
        }
    }

    private void setShareWebData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        ShareWebMsg shareWebMsg = (ShareWebMsg) chatMsg;
        holder.textMsgTv.setText(shareWebMsg.getDesc());
        byte[] iconBuff = shareWebMsg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareWebMsg.getAppName());
        // Web and app shares always load their preview from the network; no local file is checked.
        displayNetPhoto(shareWebMsg, holder.photoView);
    }

    private void setShareAppData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        ShareAppMsg shareAppMsg = (ShareAppMsg) chatMsg;
        holder.textMsgTv.setText(shareAppMsg.getDesc());
        byte[] iconBuff = shareAppMsg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareAppMsg.getAppName());
        displayNetPhoto(shareAppMsg, holder.photoView);
    }

    private void setShareSocialVideoData(final WeiChatViewHolder holder, ChatMsg chatMsg) {
        if (holder == null) {
            LogUtil.d("ChatAdapter", "holder is null");
            return;
        }
        final ShareSocialVideoMsg msg = (ShareSocialVideoMsg) chatMsg;
        holder.textMsgTv.setText(mContext.getString(R.string.help_me_share_social_video));
        holder.tvAppName.setText(msg.getAppName());
        byte[] avarater = msg.getIcons();
        if (avarater != null) {
            GlideApp.with(mContext).load(avarater).signature(new ObjectKey(String.valueOf(avarater.hashCode()))).into(holder.ivAppIcon);
        }

        // A downloaded thumbnail that fails to decode triggers a new download instead of leaving
        // the view blank.
        if (msg.getThumnailHasDownload()) {
            GlideApp.with(mContext).load(msg.getLocalThumbnailPath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target,
                                                    boolean b) {
                            LogUtil.e("ChatAdapter", "onLoadFailed: ", e);
                            tryDownloadVideoThumnail(msg);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    holder.photoView.setImageDrawable(resource);
                }
            });
            return;
        } else {//尝试去下载视频缩略图
            // A download is attempted only when the icon carries a non-empty URL. Otherwise the
            // thumbnail stays empty.
            if (msg.getIcon() != null && !TextUtils.isEmpty(msg.getIcon().getDownloadUrl())) {
                tryDownloadVideoThumnail(msg);
            }
        }
    }

    private void setShareVideoData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        if (holder == null) {
            LogUtil.d("ChatAdapter", "holder is null");
            return;
        }
        LogUtil.d("ChatAdapter", "setShareVideoData");

        final ShareVideoMsg msg = (ShareVideoMsg) chatMsg;

        // Reset to the placeholder state first. A recycled holder would otherwise show the
        // previous video's thumbnail and play icon until the new thumbnail arrives or fails.
        holder.videoIcon.setVisibility(View.GONE);
        holder.videoView.setImageDrawable(null);
        holder.videoDefIcon.setVisibility(View.VISIBLE);

        // Refreshes the download URL before the thumbnail branch, which may start a download.
        updateVideoDownloadUrl(msg);

        if (msg.getThumnailHasDownload()) {
            setVideoViewPic(holder, msg.getLocalThumbnailPath(), msg);
        } else {//尝试去下载视频缩略图
            if (msg.getIcon() != null && !TextUtils.isEmpty(msg.getIcon().getDownloadUrl())) {
                tryDownloadVideoThumnail(msg);
            }
        }
        byte[] avarater = msg.getIcons();
        if (avarater != null) {
            GlideApp.with(mContext).load(avarater).signature(new ObjectKey(String.valueOf(avarater.hashCode())))
                    .into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(msg.getAppName());

        // The read marker is hidden for statuses 7 and 8 and for messages this side sent.
        if (7 == msg.getMsgStatus() ||
                8 == msg.getMsgStatus() || chatMsg.isSendMsg()) {
            holder.readStatusIv.setVisibility(View.GONE);
        } else {
            holder.readStatusIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置视频缩略图
     */
    private void setVideoViewPic(final WeiChatViewHolder holder, final String localThumbnailPath, final VideoMsg videoMsg) {
        // Records which thumbnail this view is waiting for. It must be set before the load,
        // because the callback compares against it.
        holder.videoView.setTag(R.id.imageloader_uri_1, localThumbnailPath);
        GlideApp.with(mContext).load(localThumbnailPath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o,
                                        Target<Drawable> target, boolean b) {
                LogUtil.e("ChatAdapter", "onLoadFailed: ", e);
                tryDownloadVideoThumnail(videoMsg);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The tag was set to this path before the load started. If the holder has since
                // been rebound to another thumbnail, the tag differs and the late result is
                // dropped. SimpleTarget is not tied to the view, so Glide does not cancel this
                // load when the row is reused; this check is the only guard.
                if (holder.videoView.getTag(R.id.imageloader_uri_1) != null) {
                    if (localThumbnailPath.equals(holder.videoView.getTag(R.id.imageloader_uri_1))) {
                        holder.videoView.setImageDrawable(resource);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        holder.videoDefIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.videoView.setImageDrawable(resource);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.videoDefIcon.setVisibility(View.GONE);
                }
            }
        });

    }
}
