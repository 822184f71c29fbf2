/*
 * Builds and shows full-screen share previews for text, chat-app cards, web links, one or many
 * images and videos, then runs a loading animation and a success animation once sending completes.
 * Each show method inflates a layout, fills it, wires a cancel and send button pair through
 * initListener and hands the result to showDialog, which keeps the current Dialog in a field.
 * Pressing send swaps in the loading view and calls the share callback. The caller then calls
 * shareSuccess, which stops the loading loop so its end listener starts the success animation, and
 * that animation's end reports the result. Images are decoded and cropped on an Rx io thread and
 * handed to Glide on the main thread, and loading that is still repeating after a minute is paused
 * and reported as a timeout.
 */
package com.brirevan.share.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.common.util.BitmapUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.share.R;
import com.brirevan.share.callback.IShareCallback;
import com.brirevan.share.model.bean.VideoModuleSwitchExtra;
import com.brirevan.share.view.playvideo.PlayShareVideoDialog;
import com.brirevan.share.view.playvideo.PlayShareVideoPresenter;
import com.brirevan.share.widget.coverflow.FlowCustomAlphaParam;
import com.brirevan.share.widget.coverflow.RecyclerCoverFlow;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.shareapi.share.bean.MessageBitmapArgs;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.utils.ui.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance per share callback. It carries the dialog, the loading view and the success flag
 * from one preview to the next, so its methods are meant to be called on the main thread that owns
 * those views.
 */
public class ShareDialogManager {

    private String TAG = "ShareDialogManager";
    private final LottieAnimationView animLoading;
    private final LottieAnimationView animSuccess;

    /**
     * Set by shareSuccess and consumed by the loading animation's end listener, which plays the
     * success animation only while this is true and then clears it.
     */
    private boolean success;
    private final TextView tvSuccess;
    private final TextView mTvCanViewedInWechat;
    /**
     * Elapsed-realtime milliseconds when the loading animation last started. It is reset to 0 when
     * loading ends or times out, and the repeat listener measures the timeout against it.
     */
    private long startLoadingTime = 0;
    /**
     * One minute in milliseconds, compared against the time since showLoadingDial on each loop of
     * the loading animation.
     */
    private static final int TIME_OUT = 60 * 1000;
    /**
     * Filled by getModuleSwitchExtraDuration from the server config string, or set to the
     * 30-second default when the config is empty or cannot be parsed.
     */
    private long videoMaxDuration;
    private static final long VIDEO_MAX_DURATION = 30 * 1000L;

    /**
     * Null until the first showDialog(View) creates it. showDialog(Dialog) replaces it with a
     * caller-built dialog such as the video player dialog.
     */
    private Dialog dialog;
    private final Context context;

    /**
     * Receives every outcome: cancelShare, sendShare, sendSuccessResult and the timeout error.
     */
    public final IShareCallback shareCallback;

    /**
     * Millisecond conversion factors. All play durations handled here are in milliseconds.
     */
    public static final int TO_MINUTE = 60 * 1000;
    public static final int TO_SECOND = 1000;

    /**
     * Inflated once and reused on every showLoadingDial. It holds both Lottie views and the two
     * success texts that the listeners toggle.
     */
    private final View loadingView;

    ShareDialogManager(Context context, IShareCallback shareCallback) {
        this.context = context;
        this.shareCallback = shareCallback;
        // Inflated with no parent, so it can later be set as a window's content view.
        loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_share_loading, null, false);
        animLoading = loadingView.findViewById(R.id.anim_loading);
        animSuccess = loadingView.findViewById(R.id.anim_success);
        // Hardware acceleration for both animations is turned on only when SystemUtil reports a
        // high-end device.
        boolean highMachine = SystemUtil.isHighMachine();
        if (highMachine) {
            animLoading.useHardwareAcceleration();
            animSuccess.useHardwareAcceleration();
        }
        tvSuccess = loadingView.findViewById(R.id.tv_success);
        mTvCanViewedInWechat = loadingView.findViewById(R.id.tv_canViewedInWechat);


        animLoading.setScaleX(0.9f);
        animLoading.setScaleY(0.9f);

        animSuccess.setScaleY(0.9f);
        animSuccess.setScaleX(0.9f);
        // The listeners are attached here, before any composition is set, so they are already in
        // place when playback first starts.
        initAnimListener();
        // Asset parsing runs on a background handler so the constructor does not block on reading
        // the two JSON files.
        HandlerUtil.runOnBackground(() -> parseLottieAssetFile(context));
    }

    /**
     * 解析 lottie 动画，由构造方法放到子线程调用
     */
    private void parseLottieAssetFile(Context context) {
        // The loading animation loops until shareSuccess turns looping off. Its repeat events
        // drive the timeout check, and its end event drives the success animation.
        LottieComposition.Factory.fromAssetFileName(context, "bigloading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (animLoading == null) {
                    return;
                }
                animLoading.setComposition(composition);
                animLoading.loop(true);
            }
        });
        // The success animation plays once without looping, so its end fires the listener that
        // reports sendSuccessResult.
        LottieComposition.Factory.fromAssetFileName(context, "succeed.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (animSuccess == null) {
                    return;
                }
                animSuccess.setComposition(composition);
                animSuccess.loop(false);
            }
        });
    }

    void showTextShareDialog(String title, String content) {
        showDialog(createTextSharePreview(title, content));
    }

    /**
     * imageData must not be null, because the preview builds its Glide signature from
     * imageData.hashCode().
     */
    void showChatAppShareDialog(String content, byte[] imageData) {
        showDialog(createChatAppSharePreview(content, imageData));
    }

    void showWebShareDialog(String content, byte[] imageData) {
        showDialog(createWebSharePreview(content, imageData));
    }

    /**
     * The preview prefers the in-memory bytes and decodes imagePath only when imageData is null or
     * empty.
     */
    void showImageShareDialog(String title, byte[] imageData, String imagePath, DialogBitmapArgs dialogBitmapArgs
            , MessageBitmapArgs messageBitmapArgs) {
        showDialog(createImageSharePreview(title, imageData, imagePath, dialogBitmapArgs, messageBitmapArgs));
    }

    /**
     * 显示多张图片分享的页面
     */
    void showMultiImageShareDialog(String title, List<String> paths) {
        showDialog(createMultiImageSharePreview(title, paths));
    }

    /**
     * The video dialog is itself a Dialog, so the Dialog overload of showDialog replaces the
     * stored dialog. The presenter is taken from that dialog and handed back to the caller.
     */
    PlayShareVideoPresenter showVideoShareDialog(Context context, String title, DbChatConversation group,
                                                 String fileDrawUrl, long playDuration, String fileUrl) {
        PlayShareVideoDialog videoDialog =
                new PlayShareVideoDialog(context, this, title, fileDrawUrl, playDuration, fileUrl, group);
        showDialog(videoDialog);
        return videoDialog.getPresenter();
    }

    /**
     * The preview builder returns a two-element array. Index 0 is the view to show, and index 1 is
     * the callback the activity uses to pause, resume and release playback.
     */
    ShareToChatActivity.VideoPreviewCallback showSocialVideoShareDialog(String title, DbChatConversation group,
                                                                        String fileDrawUrl, long playDuration, String fileUrl) {
        Object[] objects = createSocialVideoSharePreview(title, group, fileDrawUrl, playDuration, fileUrl);
        showDialog((View) objects[0]);
        return (ShareToChatActivity.VideoPreviewCallback) objects[1];
    }

    /**
     * 取消分享对话框
     *
     */
    void cancelDialog() {
        // Cancelling keeps the Dialog object in the field, so a later showDialog(View) puts new
        // content into the same dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * 分享成功 展示成功的动画
     *
     */
    void shareSuccess() {
        // The flag is set before looping stops. When the current loop cycle finishes, the end
        // listener sees it and starts the success animation.
        success = true;
        animLoading.loop(false);
    }

    /**
     * 用户添加加载动画以及分享结果动画的监听
     *
     */
    private void initAnimListener() {

        animSuccess.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The two texts appear once the success animation has played for 300 ms. Later
                // frames set them visible again, which changes nothing.
                if (animation.getCurrentPlayTime() >= 300) {
                    tvSuccess.setVisibility(View.VISIBLE);
                    mTvCanViewedInWechat.setVisibility(View.VISIBLE);
                }
            }
        });

        // The success result is reported only after the success animation finishes, so the caller
        // hears about it after the user has seen the animation.
        animSuccess.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                shareCallback.sendSuccessResult();
            }
        });

        animLoading.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "onAnimationEnd() called with: animation = [" + animation + "]");
                // Loading is over, so the timestamp is cleared.
                startLoadingTime = 0;
                // The flag is cleared right after use, so a later loading run that ends without a
                // new shareSuccess does not replay the success animation.
                if (success) {
                    animSuccess.playAnimation();
                    success = false;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "onAnimationCancel");
                super.onAnimationCancel(animation);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // The timeout is only checked when the animation repeats, so it is noticed at the
                // first loop boundary after the limit. For example, a start at 1,000 and a repeat
                // at 62,000 gives 61,000, which is more than 60,000 and triggers the timeout.
                long takeDuration = SystemClock.elapsedRealtime() - startLoadingTime;
                LogUtil.d(TAG, "onAnimationRepeat() called with: duration = [" + takeDuration + "]");
                if (takeDuration > TIME_OUT) {
                    //超时后停止加载动画并回调超时错误
                    animLoading.pauseAnimation();
                    startLoadingTime = 0;
                    shareCallback.sendOtherResponse(new Throwable("time out"));
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                LogUtil.d(TAG, "onAnimationPause");
            }
        });
    }

    /**
     * 显示加载动画的 dial
     *
     */
    public void showLoadingDial() {
        LogUtil.i(TAG, "show loading dial");
        // Both success texts are hidden again so that, on a repeated share, they reappear only
        // through the 300 ms update listener.
        tvSuccess.setVisibility(View.GONE);
        mTvCanViewedInWechat.setVisibility(View.GONE);
        // The loading view replaces the preview as content of the same dialog window.
        showDialog(loadingView);
        animLoading.playAnimation();
        // The start time is recorded right after playback begins, so it is always set before the
        // first repeat event compares against it.
        startLoadingTime = SystemClock.elapsedRealtime();
    }


    public void setSuccessText(String resText) {
        if (tvSuccess != null) {
            tvSuccess.setText(resText);
        }
    }


    /**
     * inflate 分享文本内容的页面
     */
    private View createTextSharePreview(String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_text, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Adds the cancel and send handlers; send goes through sendShare with a null group.
        initListener(view);
        return view;
    }

    /**
     * inflate 分享图片的页面
     */
    @SuppressLint("SetTextI18n")
    private View createImageSharePreview(String title, byte[] imageData, String imagePath
            , DialogBitmapArgs dialogBitmapArgs, MessageBitmapArgs messageBitmapArgs) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_image, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        ImageView ivContentBg = view.findViewById(R.id.iv_content_bg);

        tvTitle.setText(title);
        // The bytes are used when present, otherwise the file path is decoded. The dialog crop
        // arguments apply in both cases, and only the file path branch also uses
        // messageBitmapArgs.
        if (imageData != null && imageData.length > 0) {
            glideWithInto(ivContent, ivContentBg, imageData, dialogBitmapArgs);
        } else {
            loadPreviewImage(imagePath, ivContent, ivContentBg, dialogBitmapArgs, messageBitmapArgs);
        }
        initListener(view);
        return view;
    }

    /**
     * inflate 分享多张图片的页面
     */
    private View createMultiImageSharePreview(String title, List<String> paths) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_multi_share_image, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        RecyclerCoverFlow recyclerCoverFlow = view.findViewById(R.id.recyclerCoverFlow);
        FlowCustomAlphaParam flowCustomAlphaParam = new FlowCustomAlphaParam(R.id.v_cover, 1.6f);
        recyclerCoverFlow.setFlowCustomAlphaParam(flowCustomAlphaParam);
        recyclerCoverFlow.setIntervalDistance(DimenUtil.dp2px(context, 83.0f));
        recyclerCoverFlow.setIntervalRatio(0.45f);

        MultiImageShareAdapter adapter = new MultiImageShareAdapter(context, paths);
        recyclerCoverFlow.setAdapter(adapter);
        // With two or more images, the cover flow starts at the second item instead of the first.
        if (recyclerCoverFlow.getAdapter().getItemCount() > 1) {
            recyclerCoverFlow.scrollToPosition(1);
        }
        // The send label gets the image count appended. For example, three paths give the send
        // text followed by "(3)".
        initListener(view).getRightButton().setText(context.getString(R.string.send) + "(" + paths.size() + ")");
        return view;
    }

    /**
     * inflate 分享视频内容的页面
     */
    @SuppressLint("DefaultLocale")
    private View createVideoSharePreview(String title, DbChatConversation group,
                                         String fileDrawUrl, long playDuration, String fileUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_video, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        TextView tvTime = view.findViewById(R.id.share_video_duration);
        tvTitle.setText(title);
        // Refreshes videoMaxDuration from the config before the preview is built.
        getModuleSwitchExtraDuration();
        // For example, playDuration 95400 gives round(95.4) = 95 seconds, so min = 1 and sec = 35,
        // shown as "01:35". Seconds are rounded, not truncated, before the minutes are taken.
        long min = Math.round((double) playDuration / TO_SECOND) / 60;
        long sec = Math.round((double) playDuration / TO_SECOND) % 60;
        DecimalFormat df = new DecimalFormat("00");

        tvTime.setText(
                String.format(context.getString(R.string.dialog_share_video_duration), df.format(min), df.format(sec)));
        // An empty cover URL makes the loader build a thumbnail from the video file instead.
        loadPreviewImage(fileDrawUrl, ivContent, fileUrl);

        // The group overload passes the conversation to sendShare when send is pressed.
        initListener(view, group);
        return view;
    }

    /**
     * 创建视频预览页面
     *
     * @return index[0]:view   index[1]:callback
     */
    public Object[] createSocialVideoSharePreview(String title, DbChatConversation group, String fileDrawUrl, long playDuration, String fileUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_social_video, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        TextView tv_time = view.findViewById(R.id.share_video_duration);
        View play_btn = view.findViewById(R.id.iv_play_button);
        VideoView videoView = view.findViewById(R.id.video_view);

        // Playback starts as soon as the preview is built. The play button is only shown after
        // onPause and resumes playback when tapped.
        videoView.setVideoPath(fileUrl);
        videoView.start();
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.resume();
                play_btn.setVisibility(View.GONE);
            }
        });
        // A one-slot array lets the anonymous listeners share the MediaPlayer received in
        // onPrepared, because a captured local variable cannot be reassigned.
        MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer[0] = mp;
                // Once prepared, the player is started and set to loop, so the preview repeats
                // until it is paused or released.
                mp.start();
                mp.setLooping(true);
            }
        });
        tvTitle.setText(title);
        ShareToChatActivity.VideoPreviewCallback callback = new ShareToChatActivity.VideoPreviewCallback() {
            @Override
            public void onPause() {
                // The play button is shown only when the view reports it can pause, so the button
                // matches an actual paused state.
                if (videoView.canPause()) {
                    videoView.pause();
                    play_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResume() {
                videoView.resume();
                play_btn.setVisibility(View.GONE);
            }

            @Override
            public void onRelease() {
                // The player exists only after onPrepared has run. Until then the slot holds null.
                if (mediaPlayer[0] != null) {
                    mediaPlayer[0].release();
                }
            }
        };

        // Same rounding as the other video preview. For example, 59,600 ms rounds to 60 s, giving
        // min 1 and sec 0, shown as "01:00".
        long min = Math.round((double) playDuration / TO_SECOND) / 60;
        long sec = Math.round((double) playDuration / TO_SECOND) % 60;
        DecimalFormat df = new DecimalFormat("00");

        tv_time.setText(String.format(context.getString(R.string.dialog_share_video_duration),
                df.format(min), df.format(sec)));
        loadPreviewImage(fileDrawUrl, ivContent, fileUrl);
        initListener(view, group);
        // Keep this order in step with showSocialVideoShareDialog, which casts index 0 to View and
        // index 1 to the callback.
        return new Object[]{view, callback};
    }

    /**
     * 获取配置服务的参数
     */
    private void getModuleSwitchExtraDuration() {
        String videoString = GroupStringConstant.getVideoTimeStringExtra(context);
        // A null or empty config string falls back to the 30-second default.
        if (!TextUtils.isEmpty(videoString)) {
            // A string that parses to null also falls back to the default. A parsed value is used
            // as it stands, zero included.
            VideoModuleSwitchExtra videoSwitchExtra = JSONUtil.fromJson(videoString, VideoModuleSwitchExtra.class);
            if (videoSwitchExtra != null) {
                videoMaxDuration = videoSwitchExtra.getVideoMaxDuration();
            } else {
                videoMaxDuration = VIDEO_MAX_DURATION;
            }
        } else {
            videoMaxDuration = VIDEO_MAX_DURATION;
        }
        LogUtil.d(TAG, "extra: " + videoString + " videoMaxDuration: " + videoMaxDuration);
    }

    /**
     * glide 加载图片数据，按 dialogBitmapArgs 裁剪并以渐变效果显示
     */
    @SuppressLint("CheckResult")
    public void glideWithInto(ImageView ivContent, ImageView ivContentBg, byte[] imageData,
            DialogBitmapArgs dialogBitmapArgs) {
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Decoding and cropping run on the io thread. The crop takes cropWidth by
                // cropHeight pixels starting at cutStart and cutTop. Bitmap.createBitmap throws if
                // that rectangle falls outside the decoded image, and the error reaches the
                // logging lambda below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (dialogBitmapArgs != null) {
                    bitmap = Bitmap
                            .createBitmap(bitmap, dialogBitmapArgs.getCutStart(), dialogBitmapArgs.getCutTop(),
                                    dialogBitmapArgs.getCropWidth(), dialogBitmapArgs.getCropHeight(), null, false);
                    LogUtil.d("ShareDialogManager",
                            "messageBitmaps" + dialogBitmapArgs.getWidth() + "," + dialogBitmapArgs.getHeight());
                    ivContent.getLayoutParams().height = dialogBitmapArgs.getHeight();
                    ivContent.getLayoutParams().width = dialogBitmapArgs.getWidth();
                    ivContentBg.getLayoutParams().height = dialogBitmapArgs.getHeight();
                    ivContentBg.getLayoutParams().width = dialogBitmapArgs.getWidth();
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // There is no disk caching, since the source is an in-memory bitmap that
                        // only this preview uses.
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        // Cross-fades the image in over 300 ms. setCrossFadeEnabled makes the old
                        // drawable fade out while the new one fades in.
                        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory
                                .Builder(300).setCrossFadeEnabled(true).build();
                        GlideApp.with(context)
                                .load(bitmap)
                                .transition(DrawableTransitionOptions.withCrossFade(factory))
                                .apply(options)
                                .into(ivContent);
                    }
                }, e -> {
                    LogUtil.e(TAG, "glideWithInto error : ", e);
                });
    }

    /**
     * rx createBitmap
     */
    private void showCreateBitmap(final String videoPath, final RequestOptions options, final ImageView image) {
        // Thumbnail extraction and scaling run on the io thread, and only the Glide load runs on
        // the main thread.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return createBitmap(videoPath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Both a missing thumbnail and one that was already recycled come back as
                        // null and leave the image view as it was.
                        if (bitmap == null) {
                            LogUtil.w(TAG, "showCreateBitmap but thumbnail is null return");
                            return;
                        }
                        GlideApp.with(context).load(bitmap).apply(options).into(image);
                    }
                }, e -> {
                    LogUtil.e(TAG, "showCreateBitmap but error = " + e.getMessage());
                });
    }

    /**
     * the bitmap create with video path
     */
    protected Bitmap createBitmap(String videoPath) {
        Bitmap thumbnail = ChatVideoUtil.getVideoThumbnail(videoPath);
        if (thumbnail != null && !thumbnail.isRecycled()) {
            int w = thumbnail.getWidth();
            int h = thumbnail.getHeight();
            // The sample size compares the thumbnail with the screen size.
            int sampleSize = BitmapUtil
                    .calculateInSampleSize(thumbnail.getWidth(), thumbnail.getHeight(),
                            ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            LogUtil.d(TAG, "max scale = " + sampleSize + ", width = " + w + ", height = " + h);
            // A positive sample size divides both sides with integer division; for example, 2
            // turns 1920x1080 into 960x540. Zero or less returns the thumbnail unscaled.
            if (sampleSize > 0) {
                return ImageUtils.scaleBitmap(thumbnail, w / sampleSize, h / sampleSize);
            } else {
                return thumbnail;
            }
        } else {
            LogUtil.w(TAG, "loadPreviewImage bitmap is null or bitmap is recycled");
        }
        return null;
    }


    /**
     * 加载视频预览图，没有封面地址时从视频生成缩略图
     */
    private void loadPreviewImage(String path, ImageView ivContent, String videoUrl) {
        // The disk cache is skipped for both branches below.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        // With no cover path, a thumbnail is built from the video file. With neither a cover path
        // nor a video, nothing is loaded and the view keeps its layout default.
        if (TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(videoUrl)) {
                LogUtil.w(TAG, "loadPreviewImage but videoPath is null return");
                return;
            }

            showCreateBitmap(videoUrl, options, ivContent);

        } else {
            GlideApp.with(context)
                    .load(path)
                    .apply(options)
                    .into(ivContent);
        }
    }

    /**
     * load preview image
     */
    @SuppressLint("CheckResult")
    private void loadPreviewImage(String path, ImageView ivContent, ImageView ivContentBg,
            DialogBitmapArgs dialogBitmapArgs, MessageBitmapArgs messageBitmapArgs) {

        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // The file is decoded on the io thread and cropped here with the same rectangle
                // rules as glideWithInto.
                Bitmap fileBitmap = BitmapFactory.decodeFile(path);
                if (dialogBitmapArgs != null) {
                    LogUtil.d(TAG, "dialogBitmapArgs is not null");
                    fileBitmap = Bitmap
                            .createBitmap(fileBitmap, dialogBitmapArgs.getCutStart(), dialogBitmapArgs.getCutTop(),
                                    dialogBitmapArgs.getCropWidth(), dialogBitmapArgs.getCropHeight(), null, false);
                }
                return fileBitmap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Message sizes are applied first. When dialogBitmapArgs is also given,
                        // the block below overwrites width and height, so the dialog sizes win for
                        // both views.
                        if (messageBitmapArgs != null) {
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) ivContent.getLayoutParams();
                            layoutParams.width = messageBitmapArgs.getWidth();
                            layoutParams.height = messageBitmapArgs.getHeight();
                            ivContent.setLayoutParams(layoutParams);
                            RelativeLayout.LayoutParams layoutParams1 =
                                    (RelativeLayout.LayoutParams) ivContentBg.getLayoutParams();
                            layoutParams1.width = messageBitmapArgs.getWidth();
                            layoutParams1.height = messageBitmapArgs.getHeight();
                            ivContentBg.setLayoutParams(layoutParams1);
                        }
                        if (dialogBitmapArgs != null) {
                            LogUtil.d(TAG, "dialogBitmapArgs is not null");
                            ivContent.getLayoutParams().height = dialogBitmapArgs.getHeight();
                            ivContent.getLayoutParams().width = dialogBitmapArgs.getWidth();
                            ivContentBg.getLayoutParams().height = dialogBitmapArgs.getHeight();
                            ivContentBg.getLayoutParams().width = dialogBitmapArgs.getWidth();
                        }
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        GlideApp.with(context).load(bitmap).apply(options).into(ivContent);
                    }
                }, e -> {
                    LogUtil.e(TAG, "glideWithInto error : ", e);
                });
    }

    /**
     * 创建聊天应用信息分享 页面
     */
    @SuppressLint("SetTextI18n")
    private View createChatAppSharePreview(String content, byte[] imageData) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_share_app, null, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivContent = view.findViewById(R.id.iv_content);

        tvContent.setText(content);
        // The signature uses the array object's identity hash, not its contents, so each new byte
        // array gets its own Glide cache key.
        GlideApp.with(context)
                .load(imageData)
                .signature(new ObjectKey(String.valueOf(imageData.hashCode())))
                .into(ivContent);

        initListener(view);
        return view;
    }

    /**
     * 创建web网页分享的 页面
     */
    @SuppressLint("SetTextI18n")
    private View createWebSharePreview(String content, byte[] imageData) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_web, null, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        tvContent.setText(content);
        GlideApp.with(context)
                .load(imageData)
                .signature(new ObjectKey(String.valueOf(imageData.hashCode())))
                .into(ivContent);
        initListener(view);
        return view;
    }

    /**
     * 显示分享的 预览对话框
     *
     * @param dialog 一个对话框
     */
    private void showDialog(Dialog dialog) {
        // The current dialog is cancelled first, so only the new one is showing. A null argument
        // clears the field and shows nothing.
        cancelDialog();
        this.dialog = dialog;
        if (dialog == null) {
            return;
        }
        dialog.cancel();
        Window window = dialog.getWindow();
        // The dialog is only shown when it has a window to size to full screen.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
            dialog.show();
        }
    }

    /**
     * 显示分享的 预览对话框
     *
     * @param view 分享的view
     */
    private void showDialog(View view) {
        // The first call creates the dialog with the share style. Later calls cancel it and reuse
        // it with new content.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog_share_style);
        } else {
            dialog.cancel();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Setting the content view replaces whatever the previous preview or loading view put
            // in this window.
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
            dialog.show();
        }
    }

    /**
     * 添加取消和 发送点击事件的监听
     *
     * @param view 添加监听器的view
     */
    private DoubleFlatButton initListener(View view) {
        // Every layout passed here must contain dfb_share_text, because the lookup result is used
        // without a null check.
        DoubleFlatButton dfb = view.findViewById(R.id.dfb_share_text);
        dfb.setLeftBgColorIdArray(new int[]{R.color.color_3f4d61, R.color.color_222c3b});
        dfb.setRightBgColorIdArray(new int[]{R.color.color_2bdbff, R.color.color_1794fa});
        TextView btnCancel = dfb.getLeftButton();
        TextView btnSend = dfb.getRightButton();

        btnCancel.setText(R.string.cancel);
        btnSend.setText(R.string.send);
        btnCancel.setTextSize(17.0f);
        btnSend.setTextSize(17.0f);
        // Cancel notifies the callback before closing the dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.cancelShare();
                cancelDialog();
            }
        });
        View rightArea = dfb.getRightArea();
        // The whole right area takes the click, not only the send text.
        rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown and timed before sendShare runs, so startLoadingTime
                // is already set when any result comes back.
                showLoadingDial();
                shareCallback.sendShare(null);
            }
        });
        // The button is returned so callers can change its labels, as the multi-image preview does
        // with its count.
        return dfb;
    }

    /**
     * 添加取消和 发送点击事件的监听
     *
     * @param view  添加监听器的view
     * @param group 视频分享时候包装的group
     */
    private void initListener(View view, DbChatConversation group) {
        DoubleFlatButton dfb = view.findViewById(R.id.dfb_share_text);
        TextView btnCancel = dfb.getLeftButton();
        TextView btnSend = dfb.getRightButton();

        btnCancel.setText(R.string.cancel);
        btnSend.setText(R.string.send);
        btnCancel.setTextSize(17.0f);
        btnSend.setTextSize(17.0f);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.cancelShare();
                cancelDialog();
            }
        });
        View rightArea = dfb.getRightArea();
        rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDial();
                shareCallback.sendShare(group);
            }
        });
    }

}
