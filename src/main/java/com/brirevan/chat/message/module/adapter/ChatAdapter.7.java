package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.utils.CropTransform;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.ImgLoadFailedIdentify;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.LivePhotoUploadStrategy;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Chat list adapter. It chains text-to-speech across consecutive text bubbles, loads photo
 * messages with URL refresh on expiry or failure, restarts corner SVGA dress animations on
 * reattach, and binds the class push hint and notice rows.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    /**
     * 滚动到指定位置 然后自动连续播报
     */
    private Timer      timer;

    private Context                                   mContext;
    private OnChatViewClickListener onChatViewClickListener;

    private ImgLoadFailedIdentify imgLoadFailedIdentify;
    private boolean               isNeedStopPlayBubble;
    private List<ChatMsg> chatMsgList; //数据List对象

    /**
     * 继续语音播报下一条文字消息
     * 在界面正常显示
     */
    public void continueTts(final RecyclerView recyclerView, final ChatMsg textMsg) {
        if (textMsg == null) {
            return;
        }
        // At most one item is emitted. When no following message qualifies, only onCompleted
        // fires, so nothing is scrolled or spoken.
        Observable.a(new Observable.OnSubscribe<ChatMsg>() {
            @Override
            public void call(Subscriber<? super ChatMsg> subscriber) {
                final TextMsg nextTextTts = getNextTextTts(textMsg);
                if (nextTextTts != null) {
                    subscriber.onNext(nextTextTts);
                }
                subscriber.onCompleted();
            }
        }).d(Schedulers.e()).a(AndroidSchedulers.a())
                .subscribe(new Observer<ChatMsg>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        LogUtil.e("weichat_tts_adapter", "onError", e);
                    }

                    public void onNext(final ChatMsg chatMsg) {
                        // The message came from getNextTextTts, which reads it out of chatMsgList,
                        // so the index is found in the same list.
                        int indexOf = chatMsgList.indexOf(chatMsg);
                        recyclerView.scrollToPosition(indexOf);
                        // Blocks the current thread for 10 ms before the timer is replaced.
                        SystemClock.sleep(10);
                        // Only one auto-speak task is pending at a time. Cancelling the old timer
                        // drops its unrun task, so a quick second call replaces the first.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        timer = new Timer();
                        // autoTts runs on the Timer's own thread 200 ms later, not on the main
                        // thread. The listener is read when the task fires, so clearing it in the
                        // meantime skips the call.
                        timer.schedule(new TimerTask() {
                            public void run() {
                                if (onChatViewClickListener != null) {
                                    onChatViewClickListener.autoTts(chatMsg);
                                }
                            }
                        }, 200);
                    }
                });
    }

    /**
     * 获取邻近的未语音播报的下条语音文字消息
     *
     * @param chatMsg 起始消息
     */
    public TextMsg getNextTextTts(ChatMsg chatMsg) {
        int indexOf = chatMsgList.indexOf(chatMsg);
        // With getItemCount() of 10, a start index of 8 or 9 yields null, so the furthest message
        // ever checked is index 8.
        if (indexOf >= getItemCount() - 2) {
            LogUtil.d("weichat_tts_adapter", "已经到底了");
            return null;
        } else {
            ChatMsg nextMsg = chatMsgList.get(indexOf + 1);
            int msgType = nextMsg.getMsgType();
            String senderWatchId = nextMsg.getSenderWatchId();
            String senderWatchId2 = chatMsg.getSenderWatchId();
            LogUtil.d("weichat_tts_adapter", "chatMsg:" + nextMsg);
            // Chaining stops at the first message that breaks the run. The next message must be
            // one of the two accepted types, come from the same sender watch id (two null ids
            // count as equal), have no time header above it, and be a TextMsg.
            if ((msgType == 101 || msgType == 120)
                    && Objects.equals(senderWatchId, senderWatchId2)
                    && !isShowTime(indexOf + 1)
                    && (nextMsg instanceof TextMsg)) {
                // Only these four statuses continue the chain. Any other status, or a message
                // whose speech is already finished, returns null.
                if (nextMsg.getMsgStatus() == 2 ||
                        nextMsg.getMsgStatus() == 6 ||
                        nextMsg.getMsgStatus() == 7 ||
                        nextMsg.getMsgStatus() == 8) {
                    TextMsg nextTextMsg = (TextMsg) nextMsg;
                    if (nextTextMsg.isFinishTtsStatus()) {
                        return null;
                    } else {
                        return nextTextMsg;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    /**
     * 展示网络图片
     */
    private void displayNetPhoto(PhotoMsg photoMsg, ImageView photoView) {
        // The small picture is preferred over the full source. If neither exists, the deadline is
        // Long.MAX_VALUE, so it never counts as expired, and the null URL falls through to the
        // default image.
        String mKey;
        long urlDeadline;
        String url = null;
        SmallPicSouce smallPic = photoMsg.getSmallPic();//小图
        CloudFileResource cloudFileResource = photoMsg.getSource();//大图
        if (smallPic != null) {
            urlDeadline = smallPic.getUrlDeadline();
            url = smallPic.getDownloadUrl();
            mKey = smallPic.getKey();
        } else {
            if (cloudFileResource != null) {
                urlDeadline = cloudFileResource.getUrlDeadline();
                url = cloudFileResource.getDownloadUrl();
                mKey = cloudFileResource.getKey();
            } else {
                mKey = null;
                urlDeadline = Long.MAX_VALUE;
            }
        }
        // The deadline is compared in epoch milliseconds. Once it has passed, a fresh URL is
        // requested instead of loading the old one.
        if (System.currentTimeMillis() > urlDeadline) {
            pullNewUrl(photoMsg, photoView, mKey);
        } else {
            if (!TextUtils.isEmpty(url)) {
                glideWithInto(photoMsg, photoView, url);
            } else {
                showDefaultImg(photoView);
            }
        }
    }

    private void showDefaultImg(ImageView photoView) {
        if(photoView == null)return;

        RequestOptions options = new RequestOptions()
                .b(new MultiTransformation(new CenterCrop(),
                        new RoundedCorners(10))
                )
                .diskCacheStrategy(DiskCacheStrategy.e)
                ;
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        GlideApp.with(mContext)
                .load(R.drawable.ic_selfie_album_default)
                .apply(options)
                .transition(DrawableTransitionOptions.a(factory))
                .into(photoView);
    }

    private void pullNewUrl(final PhotoMsg photoMsg, final ImageView photoView, final String mKey) {
        int retryTimes = photoMsg.getRetryCount();
        LogUtil.d("ChatAdapter", "pullNewUrl: "+photoMsg.getMsgId());
        // The count is checked before it is raised. Counts 0, 1 and 2 pass, so one message object
        // gets at most three refresh requests. Live photos return before the count is raised, so
        // this cap does not count them.
        if(retryTimes > 2){
            LogUtil.d("ChatAdapter", "pullNewUrl: 已经重试过两次了 不做重试操作！" + photoMsg.getMsgId());
            return;
        }
        if (photoMsg instanceof LivePhotoMsg) {
            getLivePhotoUrl(photoMsg, photoView);
            return;
        }
        photoMsg.setRetryCount(++retryTimes);
        IChatPhotoServe iChatPhotoServe = new ChatPhotoServeImpl(mContext.getApplicationContext());
        FileUrlParam fileUrlParam = new FileUrlParam(mKey, photoMsg.getType());
        // A message without a type is requested as type "1".
        if (fileUrlParam.getType() == null) {
            fileUrlParam.setType("1");
        }
        iChatPhotoServe.getDownloadUrl(fileUrlParam, photoMsg)
                .d(Schedulers.e())
                .a(AndroidSchedulers.a())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        if (photoView != null) {
                            photoView.setImageResource(R.drawable.ic_selfie_album_default);
                        }
                        LogUtil.e("ChatAdapter", "displayNetPhoto onHttpError: " + e);
                    }

                    @Override
                    public void onNext(String url) {
                        super.onNext(url);
                        // An empty URL from the server leaves the view as it is.
                        if (!TextUtils.isEmpty(url)) {
                            glideWithInto(photoMsg, photoView, url);
                        }
                    }
                });
    }

    private void getLivePhotoUrl(final PhotoMsg photoMsg, final ImageView photoView) {
        LogUtil.i("ChatAdapter", "start getLivePhotoUrl msgId = " + photoMsg.getMsgId());
        Observable<LivePhotoMsg> observable =
                new LivePhotoUploadStrategy(mContext).getDownloadUrl((LivePhotoMsg) photoMsg);
        // A null observable means there is nothing to fetch, and the view keeps what it showed.
        if (observable == null) {
            return;
        }
        observable.a(AndroidSchedulers.a())
                .subscribe(new Action1<LivePhotoMsg>() {
                    @Override
                    public void call(LivePhotoMsg livePhotoMsg) {
                        // Only the small picture URL of the refreshed live photo is loaded.
                        if (livePhotoMsg != null && livePhotoMsg.getSmallPic() != null) {
                            glideWithInto(photoMsg, photoView, livePhotoMsg.getSmallPic().getDownloadUrl());
                        }
                        LogUtil.i("ChatAdapter", "getLivePhotoUrl finish msg = "+ livePhotoMsg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (photoView != null) {
                            photoView.setImageResource(R.drawable.ic_selfie_album_default);
                        }
                        LogUtil.e("ChatAdapter", "displayNetPhoto fail: " , throwable);
                    }
                });
    }

    public void glideWithInto(final PhotoMsg photoMsg, final ImageView imageView, final String url) {
        LogUtil.d("ChatAdapter", "glideWithInto: url = ["+url+"]");
        final RequestOptions options = new RequestOptions()
                .b(new MultiTransformation(new CenterCrop(),
                        new RoundedCorners(10))
                )
                .c(getAlbumDefaultDrawable())
                .diskCacheStrategy(DiskCacheStrategy.e);
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        if (photoMsg instanceof ShareImageMsg) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ShareImageMsg chatMsg = (ShareImageMsg) photoMsg;
            if (chatMsg.getDialogBitmapArgs() != null && chatMsg.getMessageBitmapArgs() != null) {
                DialogBitmapArgs dialogBitmapArgs = chatMsg.getDialogBitmapArgs();
                RequestOptions options2 = new RequestOptions()
                        .b(new RoundedCorners(10))
                        .f(R.drawable.ic_selfie_album_default_custom)
                        .diskCacheStrategy(DiskCacheStrategy.e).b(new CropTransform(dialogBitmapArgs.getCropWidth(),
                                dialogBitmapArgs.getCropHeight(),
                                dialogBitmapArgs.getCutStart(),
                                dialogBitmapArgs.getCutTop())
                        );
                GlideApp.with(mContext)
                        .load(url)
                        .b(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Only failures judged retryable trigger a URL refresh and a
                                // failure report. The refresh calls back into glideWithInto, so
                                // the retry count in pullNewUrl is what ends this loop. Returning
                                // false leaves the failure to Glide's normal handling on the
                                // target.
                                if (!imgLoadFailedIdentify.judgeRetry(e)) {
                                    return false;
                                }
                                pullNewUrl(photoMsg, imageView, ChatPhotoServeImpl.getPhotoMsgKey(photoMsg));
                                imgLoadFailedIdentify.uploadImgLoadFail(url, e, photoMsg);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    // Animated GIFs play twice and then stop.
                                    gifDrawable.setLoopCount(2);
                                    gifDrawable.start();
                                }
                                return false;
                            }
                        })
                        .apply(options2)
                        .transition(DrawableTransitionOptions.a(factory))
                        .into(imageView);
                return;
            }
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(mContext)
                .load(url)
                .b(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (!imgLoadFailedIdentify.judgeRetry(e)) {
                            return false;
                        }
                        pullNewUrl(photoMsg, imageView, ChatPhotoServeImpl.getPhotoMsgKey(photoMsg));
                        imgLoadFailedIdentify.uploadImgLoadFail(url, e, photoMsg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .transition(DrawableTransitionOptions.a(factory))
                .into(imageView);
    }

    /**
     * 头饰动画重新执行动画
     */
    @Override
    public void onViewAttachedToWindow(final WeiChatViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A recycled bubble root can come back with reduced alpha, so it is reset to fully opaque
        // on every attach.
        if (holder.flBubbleRoot != null && holder.flBubbleRoot.getAlpha() != 1.0f) {
            holder.flBubbleRoot.setAlpha(1.0f);
        }
        final SVGAImageView leftTop = holder.ivSvgDressLeftTop;
        final SVGAImageView rightTop = holder.ivSvgDressRightTop;
        final SVGAImageView leftBottom = holder.ivSvgDressLeftBottom;
        final SVGAImageView rightBottom = holder.ivSvgDressRightBottom;

        // All four corner views must exist. If any one is missing, none of them is rerun.
        if (holder == null || leftTop == null || rightTop == null
                || leftBottom == null || rightBottom == null) {
            return;
        }
        rerunSvgAnimation(leftTop);
        rerunSvgAnimation(rightTop);
        rerunSvgAnimation(leftBottom);
        rerunSvgAnimation(rightBottom);
    }

    private void rerunSvgAnimation(SVGAImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Only views currently holding an SVGADrawable are touched. isNeedStopPlayBubble chooses
        // between the two calls.
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof SVGADrawable) {
            if (isNeedStopPlayBubble) {
                imageView.c();
            } else {

                LogUtil.i("ChatAdapter", "holder have svg headDress,startAnim");
                imageView.b();
            }
        }
    }


    private void setClassPushHint(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        //设置班级消息 提醒内容
        LogUtil.i("C_ACT_ChatAdapter", "onBindViewHolder , setClassPushHint = " + chatMsg);
        // A null holder or message rebinds the whole list instead of this row.
        if (holder == null || chatMsg == null) {
            notifyDataSetChanged();
        } else {
            // A wrong message type (ClassCastException) or a malformed color string
            // (IllegalArgumentException from Color.parseColor) is caught and logged, so one bad
            // hint cannot break binding.
            try {
                refreshClassPushHintTv(holder.tvClassHint, (ClassPushHintMsg) chatMsg);
            } catch (Exception e) {
                LogUtil.e("C_ACT_ChatAdapter", "refreshClassPushHintTv error = " + e);
                e.printStackTrace();
            }

        }
    }


    private void refreshClassPushHintTv(TextView textView, final ClassPushHintMsg chatMsg) {
        boolean isF1Empty = TextUtils.isEmpty(chatMsg.getFirstContent());
        boolean isF2Empty = TextUtils.isEmpty(chatMsg.getSecondContent());
        LogUtil.d("C_ACT_ChatAdapter", "firstEmpty = " + isF1Empty + " , secondEmpty = " + isF2Empty);
        // If both parts are empty, the row is hidden. Otherwise it is made visible again, because
        // the view may have been hidden by an earlier binding.
        if (isF1Empty && isF2Empty) {
            LogUtil.w("C_ACT_ChatAdapter", "error , all hint content are empty , gone !");
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // Defaults when the message leaves them null: text size 12, no extra line spacing, at most
        // 2 lines.
        textView.setTextSize(chatMsg.getTextSize() == null ? 12 : chatMsg.getTextSize());
        textView.setLineSpacing(chatMsg.getLineSpaceExtra() == null ? 0 : chatMsg.getLineSpaceExtra(), 1.0f);
        textView.setMaxLines(chatMsg.getMaxLines() == null ? 2 : chatMsg.getMaxLines());
        if (chatMsg.getEllipsizeInt() != null) {
            // Code 1 maps to START, 2 to MIDDLE and 4 to MARQUEE. Every other code, 3 included,
            // maps to END.
            switch (chatMsg.getEllipsizeInt()) {
                case 1:
                    textView.setEllipsize(TextUtils.TruncateAt.START);
                    //头部剪辑
                    break;
                case 2:
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    //中部剪辑
                    break;
                case 4:
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    //跑马灯
                    break;
                default:
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    //尾部剪辑
                    break;
            }
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        String str = isF1Empty ? "" : chatMsg.getFirstContent();
        str += isF2Empty ? "" : chatMsg.getSecondContent();

        //第二段文字的开始位置
        int start = isF1Empty ? 0 : chatMsg.getFirstContent().length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        Resources resources = mContext.getResources();

        //显示Span 第一段
        if (!isF1Empty) {
            int colorInt = chatMsg.getFirstColorId() == null ?
                    resources.getColor(R.color.color_888888)
                    :
                    Color.parseColor(chatMsg.getFirstColorId());
            spannable.setSpan(new ForegroundColorSpan(colorInt),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!isF2Empty) {
            //显示Span 第二段 -- 加点击事件
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getGroupChatService()
                            .startClassPushBaseActivity(mContext, chatMsg);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The underline is dropped here. The link color comes from the separate
                    // ForegroundColorSpan below.
                    ds.setUnderlineText(false);//去除下划线
                }
            }, start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int colorInt = chatMsg.getSecondColorId() == null ?
                    resources.getColor(R.color.color_1eadfc)
                    :
                    Color.parseColor(chatMsg.getSecondColorId());

            spannable.setSpan(new ForegroundColorSpan(colorInt),
                    start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //监听
            textView.setOnTouchListener(new LinkMovementMethodOverride());
        } else {
            textView.setOnTouchListener(null);
        }

        textView.setText(spannable);
        LogUtil.d("C_ACT_ChatAdapter", "refreshClassPushHintTv done ~");
    }

    private void setClassPushNoticeJustText(WeiChatViewHolder holder, final ChatMsg chatMsg) {
        //设置班级消息 提醒内容
        LogUtil.i("C_ACT_ChatAdapter", "onBindViewHolder , setClassPushNoticeJustText = " + chatMsg);
        if (holder == null || chatMsg == null) {
            notifyDataSetChanged();
        } else {
            try {
                refreshClassPushNoticeJustText(holder, (ClassPushJustTextMsg) chatMsg);
            } catch (Exception e) {
                LogUtil.e("C_ACT_ChatAdapter", "refreshClassPushNoticeJustText error = " + e);
                e.printStackTrace();
            }

        }
    }

    private void refreshClassPushNoticeJustText(WeiChatViewHolder holder, final ClassPushJustTextMsg chatMsg) {
        // An empty sender leaves whatever name the reused view already shows.
        if(!TextUtils.isEmpty(chatMsg.getSender())){
            holder.senderNameTv.setText(chatMsg.getSender());
        }

        //设置Content 显示
        holder.tvContentClassPushJustText.setText(chatMsg.getContent());
        // Defaults: content size 13, white text, extra line spacing 2. The button defaults to size
        // 15 and its own fallback color.
        holder.tvContentClassPushJustText.setTextSize(chatMsg.getContentTextSize() == null ? 13 : chatMsg.getContentTextSize());
        holder.tvContentClassPushJustText.setTextColor(
                Color.parseColor(chatMsg.getContentTextColorId() == null ? "#ffffff" : chatMsg.getContentTextColorId()));
        holder.tvContentClassPushJustText.setLineSpacing(chatMsg.getContentLineSpaceExtra() == null ? 2 : chatMsg.getContentLineSpaceExtra(), 1.0f);


        //设置Btn 显示
        holder.tvBtnClassPushJustText.setText(chatMsg.getBtnText());
        holder.tvBtnClassPushJustText.setTextSize(chatMsg.getBtnTextSize() == null ? 15 : chatMsg.getBtnTextSize());
        holder.tvBtnClassPushJustText.setTextColor(
                Color.parseColor(chatMsg.getBtnTextColorId() == null ? "#1eadfc" : chatMsg.getBtnTextColorId()));

        Resources resources = mContext.getResources();
        // Null colors fall back to resource colors. Any supplied string must parse with
        // Color.parseColor or the whole binding is abandoned in the catch above.
        int bgNormalInt = chatMsg.getBtnBgNormalColorId() == null ?
                resources.getColor(R.color.color_212121)
                :
                Color.parseColor(chatMsg.getBtnBgNormalColorId());
        int bgPressInt = chatMsg.getBtnBgPressedColorId() == null ?
                resources.getColor(R.color.color_1affffff)
                :
                Color.parseColor(chatMsg.getBtnBgPressedColorId());

        holder.tvBtnClassPushJustText.setBackground(
                UiBgUtil.getStateDrawable(getShapeDrawable(bgNormalInt), getShapeDrawable(bgPressInt)));

        // The button is clickable only when an activity name is set. Otherwise the listener is
        // cleared, so a reused view does not keep an old target.
        if (chatMsg.getActivityName() != null) {
            LogUtil.d("C_ACT_ChatAdapter", "has activity name , tvBtnClassPushJustText setOnClickListener");
            holder.tvBtnClassPushJustText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGroupChatService()
                            .startClassPushBaseActivity(mContext, chatMsg);
                }
            });
        } else {
            LogUtil.d("C_ACT_ChatAdapter", "tvBtnClassPushJustText setOnClickListener null !");
            holder.tvBtnClassPushJustText.setOnClickListener(null);
        }
        LogUtil.i("C_ACT_ChatAdapter", "refreshClassPushNoticeJustText done");
    }


    /**
     * Builds a filled rounded rectangle with a 6 dp radius on every corner. The eight values are
     * four x/y pairs, and there is no inner cutout.
     */
    private Drawable getShapeDrawable(int color) {
        float radius = UiCommonUtil.dp2Px(mContext, 6f);
        float[] outerR = new float[8];//外部矩形弧度
        outerR[0] = radius;
        outerR[1] = radius;
        outerR[2] = radius;
        outerR[3] = radius;
        outerR[4] = radius;
        outerR[5] = radius;
        outerR[6] = radius;
        outerR[7] = radius;
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

}
