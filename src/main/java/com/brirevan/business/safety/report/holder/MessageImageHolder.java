/*
 * Binds a photo message into one image view and picks the source in order: the local file if its
 * path is set and the file exists, else the remote url from the small picture or the cloud source.
 * An expired url is first refreshed, through the live photo strategy for live photos and the chat
 * photo service for others. The picture is then loaded with Glide using center crop and rounded
 * corners. boundMsg records which message the recycled holder shows now, so async results that
 * arrive after the row was rebound are dropped.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.utils.CropTransform;
import com.brirevan.business.safety.R;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.LivePhotoUploadStrategy;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * describe: 带有图片内容的 view。
 */
public class MessageImageHolder extends AbsBaseMessageHolder {

    final protected ImageView photoView;
    /**
     * Radius given to RoundedCorners, which Glide reads in pixels.
     */
    private final int roundCornerRadius = 10;

    /**
     * The message currently bound to this holder.
     */
    private ChatMsg boundMsg;

    public MessageImageHolder(View itemView, Context context) {
        super(itemView, context);
        photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
    }

    @Override
    public void setChatMsgData(ChatMsg chatMsg) {
        super.setChatMsgData(chatMsg);
        // Set before any load starts so the callbacks below compare against the current message.
        // It also changes for non-photo messages, which makes pending photo callbacks drop their
        // results.
        boundMsg = chatMsg;
        if (chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            setPhotoData(photoMsg);
        }
    }

    /**
     * Subclasses call this with their own message, which is why boundMsg is set again here.
     */
    protected void setPhotoData(PhotoMsg photoMsg) {
        boundMsg = photoMsg;
        // A null or empty local path goes straight to the remote url.
        if (TextUtils.isEmpty(photoMsg.getLocalPath())) {
            displayNetPhoto(photoMsg, photoView);
        } else {
            File file = new File(photoMsg.getLocalPath());
            // A local path whose file no longer exists falls back to the remote url as well.
            if (file.exists()) {
                RequestOptions options = new RequestOptions()
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundCornerRadius)))
                        .placeholder(R.drawable.ic_selfie_album_default)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // 300 ms cross-fade from the placeholder to the picture.
                DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                GlideApp.with(context)
                        .load(photoMsg.getLocalPath())
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(new DrawableImageViewTarget(photoView));
            } else {
                LogUtil.i(TAG, "setPhotoData: file is not exist.");
                displayNetPhoto(photoMsg, photoView);
            }
        }
    }

    private void displayNetPhoto(final PhotoMsg msg, final ImageView view) {
        LogUtil.i(TAG, "displayNetPhoto: " + msg);
        // Long.MAX_VALUE means the url never expires. A message with neither picture source
        // therefore skips the refresh and, with url still null, loads nothing.
        long expireTime = Long.MAX_VALUE;
        String url = null;
        String key = null;
        SmallPicSouce smallPicSouce = msg.getSmallPic();
        CloudFileResource cloudFileResource = msg.getSource();
        // The small picture wins over the full source when both are present.
        if (smallPicSouce != null) {
            expireTime = smallPicSouce.getUrlDeadline();
            url = smallPicSouce.getDownloadUrl();
            key = smallPicSouce.getKey();
        } else if (cloudFileResource != null) {
            expireTime = cloudFileResource.getUrlDeadline();
            url = cloudFileResource.getDownloadUrl();
            key = cloudFileResource.getKey();
        }

        // The deadline is read as epoch milliseconds. For example, a deadline of 1000 with the
        // clock at 2000 takes the refresh branch, and a deadline of 3000 loads the stored url.
        if (System.currentTimeMillis() > expireTime) {
            if (msg instanceof LivePhotoMsg) {
                displayLivePhoto(msg, view);
            } else {
                IChatPhotoServe api = new ChatPhotoServeImpl(context.getApplicationContext());
                FileUrlParam fileUrlParam = new FileUrlParam(key, msg.getType());
                // Type "1" is used when the message gives no type.
                if (fileUrlParam.getType() == null) {
                    fileUrlParam.setType("1");
                }
                // The url request runs on the io scheduler and its callbacks run on the main
                // thread, where views may be touched.
                api.getDownloadUrl(fileUrlParam, msg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object downloadUrl) {
                        // The generic subscriber passes the url as Object, so it is cast to String
                        // here.
                        onUrlReceived((String) downloadUrl);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        // Only a row still bound to this message gets the default picture, so a
                        // late failure never paints over another message's image.
                        if (view != null && boundMsg == msg) {
                            view.setImageResource(R.drawable.ic_selfie_album_default);
                        }
                        LogUtil.e(TAG, "displayNetPhoto onHttpError: " + e);
                    }

                    public void onUrlReceived(String downloadUrl) {
                        super.onNext(downloadUrl);
                        // An empty url, or a holder now bound to another message, leaves the view
                        // as it is.
                        if (!TextUtils.isEmpty(downloadUrl) && boundMsg == msg) {
                            loadPhoto(msg, view, downloadUrl);
                        }
                    }
                });
            }
        } else {
            // An unexpired but empty url loads nothing and leaves whatever the view showed before.
            if (!TextUtils.isEmpty(url)) {
                loadPhoto(msg, view, url);
            }
        }
    }

    /**
     * Each branch sets the scale type before loading, because a recycled view may still hold
     * FIT_XY from an earlier share image.
     */
    public void loadPhoto(PhotoMsg msg, ImageView view, String downloadUrl) {
        //设置图片圆角角度
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundCornerRadius)))
                .placeholder(R.drawable.ic_selfie_album_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        // A share image with both dialog and message bitmap args is cropped with the dialog args'
        // width, height and cut offsets and then rounded. If either arg is missing, the image gets
        // the normal center crop.
        if (msg instanceof ShareImageMsg) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ShareImageMsg shareImageMsg = (ShareImageMsg) msg;
            if (shareImageMsg.getDialogBitmapArgs() != null && shareImageMsg.getMessageBitmapArgs() != null) {
                DialogBitmapArgs dialogBitmapArgs = shareImageMsg.getDialogBitmapArgs();
                //按裁剪参数加载图片
                RequestOptions optionsCustom = new RequestOptions()
                        .transform(
                                new MultiTransformation(new CropTransform(dialogBitmapArgs.getCropWidth(), dialogBitmapArgs.getCropHeight(), dialogBitmapArgs.getCutStart(), dialogBitmapArgs.getCutTop()), new RoundedCorners(roundCornerRadius)))
                        .placeholder(R.drawable.ic_selfie_album_default_custom)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                GlideApp.with(context)
                        .load(downloadUrl)
                        .apply(optionsCustom)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(view);
            } else {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideApp.with(context)
                        .load(downloadUrl)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(view);
            }
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideApp.with(context)
                    .load(downloadUrl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(view);
        }

    }

    /**
     * Asks the live photo strategy for a fresh url. A null observable means no request is made and
     * the view stays as it is.
     */
    private void displayLivePhoto(final PhotoMsg photoMsg, final ImageView view) {
        LogUtil.i(TAG, "start getLivePhotoUrl msgId = " + photoMsg.getMsgId());
        // The cast holds because the only caller checks instanceof LivePhotoMsg first.
        Observable<LivePhotoMsg> observable = new LivePhotoUploadStrategy(context).getDownloadUrl((LivePhotoMsg) photoMsg);
        if (observable == null) {
            return;
        }
        // There is no subscribeOn here, so the observable's own scheduling decides where the
        // request runs; only the callbacks move to the main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LivePhotoMsg>() {
                    @Override
                    public void call(LivePhotoMsg msg) {
                        // The refreshed message supplies only the small picture url. Styling still
                        // follows photoMsg, and the load is skipped if the row was rebound.
                        if (msg != null && msg.getSmallPic() != null && boundMsg == photoMsg) {
                            loadPhoto(photoMsg, view, msg.getSmallPic().getDownloadUrl());
                        }
                        LogUtil.i(TAG, "getLivePhotoUrl finish msg = " + msg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (view != null && boundMsg == photoMsg) {
                            view.setImageResource(R.drawable.ic_selfie_album_default);
                        }
                        LogUtil.e(TAG, "displayNetPhoto fail: ", e);
                    }
                });
    }
}
