/*
 * Binds one conversation's ChatMsg list to RecyclerView rows, plus one footer row after the last
 * message. The list mutators keep it sorted, some drop duplicates, and most recompute the emoji
 * diss flag before notifying. onCreateViewHolder maps a view type to a layout, WeiChatViewHolder
 * finds that layout's views and turns taps into OnChatViewClickListener calls, and
 * onBindViewHolder dispatches on msgType to a setXxxData binder or, for a string payload, to a
 * partial refresh. Photos, emoji and video thumbnails load through Glide and renew expired or
 * failed cloud URLs under a per-message retry count. Voice and text-to-speech playback chain to
 * the next eligible row through the timer, oldVoiceMsg, isRead and isStopPlay fields.
 */
package com.brirevan.chat.message.module.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.basics.conversation.util.SortUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.utils.CropTransform;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.bigdata.ChatBehavior;
import com.brirevan.chat.message.module.bean.LocationInNavi;
import com.brirevan.chat.message.module.bean.Poi;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.activity.PlayVideoActivity;
import com.brirevan.chat.message.module.view.activity.SocialVideoPubStateActivity;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.chat.message.net.bean.SharedPoiInfo;
import com.brirevan.chat.message.util.AudioFileUtil;
import com.brirevan.chat.message.util.CommonImagespan;
import com.brirevan.chat.message.util.ImgLoadFailedIdentify;
import com.brirevan.chat.message.util.VideoUtil;
import com.brirevan.chat.message.widget.CustomLottieView;
import com.brirevan.chat.message.widget.LoadGifViewTarget;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.UnicodeBlockUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.data.group.bigdata.bean.WayToRecordVideoEntity;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.bigdata.MsgShowMonitorBigDataSender;
import com.brirevan.deal.message.constants.RedEnvelopeConstant;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.LivePhotoUploadStrategy;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.deal.message.serve.interfaces.IChatVideoServe;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.deal.message.util.CheckMsgFileUtil;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.strategy.ShowBubbleView;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.dress.util.HeadDressUtil;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.RemarkHintMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.StateMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.UnknownMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.bean.VoiceRecordMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.msg.resource.widget.CircularProgressView;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.CameraUtils;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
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
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * 聊天消息通用类
 * <p>
 * Binds each chat message type to its row views. Every setXxxData casts the ChatMsg to one
 * concrete type, so callers must pass the matching subtype. Only some of them check it first.
 * <p>
 * Binds chat messages to WeiChatViewHolder rows. Each set*Data method casts the ChatMsg to one
 * subtype, so the caller must pass a message of the matching class or the cast throws
 * ClassCastException.
 * <p>
 * Chat list adapter. It chains text-to-speech across consecutive text bubbles, loads photo
 * messages with URL refresh on expiry or failure, restarts corner SVGA dress animations on
 * reattach, and binds the class push hint and notice rows.
 * <p>
 * Adapter for the chat message list. Each view holder binds only the views that belong to its
 * message view type, so any field a type does not bind stays null.
 * <p>
 * 聊天消息适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {
    private static final String TAG = "ChatAdapter";

    private static final String TAG1 = "C_ACT_ChatAdapter";

    /**
     * Holds the same text as the package-name literal that setEmojiData compares against; a
     * message whose package name equals it takes its image path from the message's own
     * getWatchPath instead of from EmojiUtil.getWatchPath.
     */
    private static final String EMOJI_LIB = "EmojiLib";

    /**
     * Payload markers for partial rebinds. updateChatMsg passes one of these four to
     * notifyItemChanged, and the payload overload of onBindViewHolder matches them against the
     * same literal strings, so a changed value has to be changed in both places or the row gets no
     * partial refresh at all.
     */
    private static final String PART_REFRESH_VIDEO = "part_refresh_video";

    private static final String PART_REFRESH_PHOTO = "part_refresh_photo";

    private static final String PART_REFRESH_TTS = "part_refresh_tts";

    private static final String PART_REFRESH_KIND_REMINDER = "part_refresh_kind_reminder";

    /**
     * Equal to the literal 10 passed to RoundedCorners in setNaviData, showDefaultImg and
     * glideWithInto and to cornerDp in setPhotoData; changing this field alone does not change the
     * rounding of any of them.
     */
    private final int ROUND_RADIUS = 10;

    /**
     * Suffixes for the voice-to-text line. setVoiceData appends the same "..." literal while
     * recognition is still running (voice-to-word status 2) and the full-stop literal once it is
     * final (status 3), unless the text already ends in Chinese punctuation.
     */
    private final String RECOGNITIONING_HINT = "...";

    private final String RECOGNITIONED_HINT = "。";

    /*---------------------------------动态气泡相关配置---------------------------------*/
    private static final float DYNAMIC_BUBBLE_CLICK_ALPHA = 0.65F;
    /**
     * The pressed and default alpha pair for dressed bubbles. onBubblePress writes the same 0.65
     * and 1 values to flBubbleRoot, and onViewAttachedToWindow sets 1 again so a row detached
     * while pressed does not come back dimmed.
     */
    private static final float DYNAMIC_BUBBLE_DEFAULT_ALPHA = 1.0F;
    /*---------------------------------动态气泡相关配置---------------------------------*/

    private Context mContext;

    //当前的会话
    private DbChatConversation chatConversation;

    // 用来标记语音消息是否被读完后或点击后在没有被读完时在点别的语音列表会跳后停止语音播放
    private boolean isRead = false;

    // 正在播放的Voice
    private ChatMsg oldVoiceMsg;

    /**
     * Bubble dress definitions keyed by bubble id. setBubbles merges into it and addBubble adds
     * one on the main thread; setVoiceData and setTextData look up the message's bubble id here
     * and fall back to the plain left or right bar background when the id is missing or the
     * conversation is cached as a deleted friend.
     */
    private HashMap<String, DbBubble> mBubbles;

    /**
     * 文件下载上传管理类--
     */
    private UploadProgressManager uploadProgressManager;

    /**
     * Shared asynchronous inflater that onCreateViewHolder uses for the record, text, emoji,
     * video, photo, share-image and audio-file layouts and for the footer; the other view types
     * inflate synchronously through LayoutInflater with attachToRoot false.
     */
    private AsyncLayoutLoader layoutLoader;

    /**
     * Read on the io scheduler in changeFriendsRemark to fetch the contact for the current
     * conversation's watch id.
     */
    private final ContactManager mContactManager;

    //消息对象集合
    // 保存聊天记录的集合
    //数据List对象
    private List<ChatMsg> chatMsgList = new ArrayList<>();

    /**
     * Host callbacks for clicks, receipts, playback, deletes and remark edits. It stays null until
     * setOnChatViewClickListener runs; most call sites check it for null first and then simply
     * skip the callback.
     */
    private OnChatViewClickListener onChatViewClickListener;

    /**
     * Consulted in the Glide failure callbacks of glideWithInto: judgeRetry decides whether a
     * failed image load is worth a URL refresh, and uploadImgLoadFail reports the failure with its
     * URL and message.
     */
    private ImgLoadFailedIdentify imgLoadFailedIdentify;

    /**
     * Set by stopVoice and cleared whenever a new voice starts or voicePlayEnd finishes; while
     * true, voicePlayEnd ends playback instead of chaining to the next voice message.
     */
    private boolean isStopPlay = false;

    /**
     * 滚动到指定位置 然后自动连续播报
     */
    private Timer timer;

    /**
     * When true, setEmojiDuiBtnVisibility fades in the diss button on the received emoji row
     * carrying the diss flag; setDuiVisible changes it and can trigger a full rebind.
     */
    private boolean isDuiVisible = false;

    /**
     * Weak references to every holder created for view type 31, the class notice with picture.
     * tryRefreshPic walks them to find the row whose bound message matches a finished zip
     * download; entries are only added, and ones whose holder has been collected are skipped
     * during the walk.
     */
    private List<WeakReference<WeiChatViewHolder>> holderRef = new ArrayList<>();

    /**
     * Same 200 ms value as the literal delay that playNextVoice and continueTts give their Timer
     * before starting the next item.
     */
    public static final long PLAY_NEXT_DELAY = 200;

    /**
     * Same 10 ms value as the SystemClock.sleep between scroll steps in playNextVoice and
     * continueTts.
     */
    public static final long PLAY_NEXT_SCROLL_DELAY = 10;

    /**
     * Created lazily by getEmojiLoadingDrawable, either from the background task the constructor
     * posts or on the first emoji bind; volatile so a write made on the background thread is
     * visible to the main thread.
     */
    private volatile Drawable emojiLoadingDrawable;

    /**
     * Photo placeholder with the same lazy creation from either thread as emojiLoadingDrawable;
     * setPhotoData and glideWithInto both read it.
     */
    private volatile Drawable albumDefaultDrawable;

    /**
     * Same two-second window as the 2000L literal that onClick checks before opening a navigation
     * message again.
     */
    private static final long GO_TO_NAVI_TIME_MIN_INTERVAL = 2000;

    /**
     * elapsedRealtime of the last accepted navigation-message click; it starts at 0, so the first
     * click after start-up passes the two-second check.
     */
    private long goToNaviTime = 0;

    // 视频历史记录缩略图保存状态记录
    private final ConcurrentHashMap<String, Boolean> mSavingVideoThumbnailMap;

    /** 语音上一曲下一曲 */
    private VoicePlayEndCallBack voicePlayEndCallBack;

    private static final int REQUEST_TIME_SECONDS = 3;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same half-hour gap that isShowTime writes inline when
     * deciding whether a time separator appears between two messages.
     */
    private static final long TIME_PAGE = 30 * 60 * 1000; // 30分钟

    /**
     * Passed to setDressBubble as its showDynamic flag, and read by rerunSvgAnimation to decide
     * whether the corner dress animations of a reattached row stop or restart.
     */
    private boolean isNeedStopPlayBubble = false;

    /**
     * The drawable prefetch is posted to a background thread before any field is set; it touches
     * only the two volatile drawables and ContextUtils' context, so it does not depend on the
     * assignments below. chatConversation keeps the conversation returned here and is not re-read
     * later, while onBindViewHolder and several binders query ConversationManager again on each
     * call.
     */
    public ChatAdapter(Context context) {
        HandlerUtil.runOnBackground(this::initDrawable);
        mContext = context;
        this.mBubbles = new HashMap<>();
        chatConversation = ConversationManager.getInstance().getConversation();
        uploadProgressManager = UploadProgressManager.getInstance();
        layoutLoader = AsyncLayoutLoader.getInstance(mContext);
        mContactManager = ContactManager.getInstance(mContext);
        imgLoadFailedIdentify = ImgLoadFailedIdentify.getInstance(mContext);
        mSavingVideoThumbnailMap = new ConcurrentHashMap<>();
    }

    /**
     * Warms both lazily created drawables off the main thread so the first photo or emoji bind
     * does not have to load them.
     */
    private void initDrawable() {
        getEmojiLoadingDrawable();
        getAlbumDefaultDrawable();
    }

    /**
     * Loads through ContextUtils.getContext() rather than mContext; the result stays in the field,
     * so later calls return the same instance without touching resources again.
     */
    private Drawable getEmojiLoadingDrawable() {
        if (emojiLoadingDrawable == null) {
            LogUtil.d(TAG, "getEmojiLoadingDrawable");
            emojiLoadingDrawable = ContextCompat.getDrawable(ContextUtils.getContext(), R.drawable.loading);
        }
        return emojiLoadingDrawable;
    }

    /**
     * Same lazy pattern as getEmojiLoadingDrawable; this placeholder is shared by setPhotoData and
     * glideWithInto.
     */
    private Drawable getAlbumDefaultDrawable() {
        if (albumDefaultDrawable == null) {
            LogUtil.d(TAG, "getAlbumDefaultDrawable");
            albumDefaultDrawable = ContextCompat.getDrawable(ContextUtils.getContext(), R.drawable.ic_selfie_album_default);
        }
        return albumDefaultDrawable;
    }

    public void setOnChatViewClickListener(OnChatViewClickListener onChatViewClickListener) {
        this.onChatViewClickListener = onChatViewClickListener;
    }

    /**
     * 语音播放完毕，更新状态回调
     */
    public interface VoicePlayEndCallBack {
        void onVoicePlayEnd();
    }

    /**
     * Receives onVoicePlayEnd when playNextVoice finds nothing more to play, the match is not a
     * VoiceMsg, or the target row is not bound after scrolling.
     */
    public void setVoicePlayEndCallBack(VoicePlayEndCallBack voicePlayEndCallBack) {
        this.voicePlayEndCallBack = voicePlayEndCallBack;
    }

    /**
     * 标记气泡是否需要停止播放
     *
     * @param needStopPlayBubble 是否需要停止播放
     */
    public void setNeedStopPlayBubble(boolean needStopPlayBubble) {
        // Only stores the flag; it takes effect on the next bind and the next attach, and rows
        // already animating are not changed here.
        isNeedStopPlayBubble = needStopPlayBubble;
    }

    @Override
    public long getItemId(int position) {
        // Positions at or past chatMsgList.size() belong to the footer row, which falls back to
        // the base implementation; message rows use the message object's hashCode.
        if (position < chatMsgList.size()) {
            return chatMsgList.get(position).hashCode();
        }
        return super.getItemId(position);
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the argument
     * list do not affect the adapter. Sorting must come before checkDissMsg because the diss flag
     * goes to whichever received emoji is last in sorted order. No duplicate pass runs here.
     */
    public void setChatMsg(List<ChatMsg> chatMsgList) {
        LogUtil.i(TAG, "setChatMsg");
        this.chatMsgList.clear();
        this.chatMsgList.addAll(chatMsgList);
        SortUtil.sortChatMsgs(this.chatMsgList);
        checkDissMsg();

        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; a caller that changes it has to notify the
     * adapter itself, and checkDissMsg is not rerun for such changes.
     */
    public List<ChatMsg> getChatMsgList() {
        return chatMsgList;
    }

    /**
     * Runs CheckMsgFileUtil on the message before it is inserted. Unlike the list overload, no
     * HashSet pass is made, so a message already present is added again; the whole list is then
     * re-sorted, its diss flags recomputed and every row rebound.
     */
    public void addChatMsg(ChatMsg chatMsg) {
        CheckMsgFileUtil.checkMsgFile(chatMsg);
        LogUtil.d(TAG, "addChatMsg chatMsg:" + chatMsg.getMsgId());

        chatMsgList.add(chatMsg);

        SortUtil.sortChatMsgs(chatMsgList);

        checkDissMsg();
        notifyDataSetChanged();
    }

    /**
     * 消息是否已经存在于列表中
     *
     * @param chatMsgList 查找的消息列表
     * @param chatMsg     需要检查的消息
     */
    public boolean contains(List<ChatMsg> chatMsgList, ChatMsg chatMsg) {
        // Matches on msgId only. Entries with an empty id never match, and a chatMsg whose id is
        // null matches nothing because equals(null) is false. The scan is linear, so cost grows
        // with the list length.
        boolean isExist = false;
        for (ChatMsg msg : chatMsgList) {
            if (!TextUtils.isEmpty(msg.getMsgId()) && msg.getMsgId().equals(chatMsg.getMsgId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 返回新存储的List<ChatMsg>
     *
     * @param chatMsgList1 需要添加的消息chatMsgList1
     * @param chatMsgList  已经存在的消息
     */
    public List<ChatMsg> contains(List<ChatMsg> chatMsgList, List<ChatMsg> chatMsgList1) {
        // Returns the entries of chatMsgList1 whose msgId does not appear in chatMsgList, keeping
        // chatMsgList1's order. Existing ids [a, b] and incoming [b, c] give [c]. Each incoming
        // message scans the whole existing list, so n existing and m incoming messages cost up to
        // n*m comparisons.
        List<ChatMsg> result = new ArrayList<>();
        for (ChatMsg recentChatMsg : chatMsgList1) {
            if (!contains(chatMsgList, recentChatMsg)) {
                result.add(recentChatMsg);
            }
        }
        return result;
    }

    public void proposeChatMsg(List<ChatMsg> mChatMsgList) {
        LogUtil.i(TAG, "proposeChatMsg");
        // oldSize is taken before the merge so the inserted count reported at the end reflects
        // only rows that survive de-duplication.
        int oldSize = chatMsgList.size();
        chatMsgList.addAll(0, mChatMsgList);


        // The HashSet pass drops duplicates by ChatMsg's equals and hashCode and loses the order,
        // which is why the copy is sorted before it replaces the list contents.
        ArrayList<ChatMsg> singleChatListCache = new ArrayList<>(new HashSet<>(chatMsgList));
        SortUtil.sortChatMsgs(singleChatListCache);
        chatMsgList.clear();
        chatMsgList.addAll(singleChatListCache);
        checkDissMsg();
        // Reports the growth as an insert at position 0: with 20 rows already shown and 10
        // prepended of which 2 were duplicates, the list holds 28 and 8 rows are announced at the
        // top.
        notifyItemRangeInserted(0, chatMsgList.size() - oldSize);
    }

    public void addChatMsg(List<ChatMsg> chatMsgList) {
        // Appends, removes duplicates through a HashSet, then sorts; the HashSet step scrambles
        // the order, so the sort has to run after it and not before. Every row is rebound at the
        // end.
        LogUtil.i(TAG, "addChatMsg list");
        this.chatMsgList.addAll(chatMsgList);
        ArrayList<ChatMsg> singleChatListCache = new ArrayList<>(new HashSet<>(this.chatMsgList));
        this.chatMsgList.clear();
        this.chatMsgList.addAll(singleChatListCache);
        SortUtil.sortChatMsgs(this.chatMsgList);

        checkDissMsg();
        notifyDataSetChanged();
    }

    public void updateChatMsg(ChatMsg chatMsg) {
        LogUtil.i(TAG, "updateChatMsg:" + chatMsg);
        // Replaces the first message whose non-empty msgId equals the argument's. indexOf looks up
        // the same element again and, as it returns the first equal element, normally yields i.
        // Any holder still holding the old instance sees the new one only after it is rebound.
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                int itemPosition = this.chatMsgList.indexOf(itemChatMsg);
                this.chatMsgList.set(itemPosition, chatMsg);
                checkDissMsg();
                // An enter-group invite message is swapped in and the diss flags rerun, but no
                // notify call is made, so its row keeps what it showed until the next rebind.
                if(chatMsg instanceof EnterGroupInviteMsg){
                    return;
                }
                this.updateChatMsg(chatMsg, itemPosition);
                break;
            }
        }
    }

    public void updateVoiceToWordStatus(VoiceMsg voiceMsg) {
        LogUtil.i(TAG, "updateVoiceToWordStatus  voiceMsg:" + voiceMsg.getMsgStatus());
        // Mirrors a voice click for a message being converted to text: a status other than 6 sets
        // isRead so voicePlayEnd will not chain, isStopPlay is cleared, and the message becomes
        // oldVoiceMsg so playVoice, stopVoice and voicePlayEnd can find its row.
        if (voiceMsg.getMsgStatus() != 6) {
            isRead = true;
        }
        isStopPlay = false;
        this.setOldVoiceMsg(voiceMsg);
    }

    public void setOldVoiceMsg(ChatMsg oldVoiceMsg) {
        this.oldVoiceMsg = oldVoiceMsg;
    }

    private void updateChatMsg(ChatMsg chatMsg, int itemPosition) {
        // Chooses the cheapest rebind. A sent video (104) or sent photo (105) only refreshes
        // status and, for video, a missing thumbnail; text (101) and share text (120) from either
        // side refresh the TTS area; any other message with kind-reminder text refreshes status
        // and banner; everything else rebinds fully. A received 104 without reminder text
        // therefore gets a full rebind.
        if (chatMsg.getMsgType() == 104 && chatMsg.isSendMsg()) {
            notifyItemChanged(itemPosition, PART_REFRESH_VIDEO);
        } else if (chatMsg.getMsgType() == 105 && chatMsg.isSendMsg()) {
            notifyItemChanged(itemPosition, PART_REFRESH_PHOTO);
        } else if (chatMsg.getMsgType() == 101 || chatMsg.getMsgType() == 120) {
            notifyItemChanged(itemPosition, PART_REFRESH_TTS);
        } else if (!TextUtils.isEmpty(chatMsg.getKindReminder())) {
            notifyItemChanged(itemPosition, PART_REFRESH_KIND_REMINDER);
        } else {
            notifyItemChanged(itemPosition);

        }
    }

    public void removeChatMsg(ChatMsg chatMsg) {
        // Removes only the first message with a matching non-empty msgId and rebinds every row; if
        // nothing matches, the list and the view stay unchanged and no notify is sent.
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                chatMsgList.remove(itemChatMsg);
                checkDissMsg();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateChatMsgToLocal(ChatMsg chatMsg) {
        LogUtil.i(TAG, "chatMsg:" + chatMsg);

        // Swaps in the new object without notifying the adapter and without rerunning
        // checkDissMsg, so visible rows keep their old content until some later rebind reads the
        // new object.
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                int itemPosition = chatMsgList.indexOf(itemChatMsg);
                chatMsgList.set(itemPosition, chatMsg);
                break;
            }
        }
    }

    // Only the newest received EmojiMsg is marked as diss
    private void checkDissMsg(){
        // Walks from the newest end so the first received emoji seen is the newest. For [received
        // emoji A, text, received emoji B, sent emoji C] the walk sets C false, B true, the text
        // false and A false. Every message gets an explicit value, so a flag left from an earlier
        // order is cleared.
        boolean needDissMsg = true;
        for (int i = chatMsgList.size() - 1; i >= 0; i--) {
            ChatMsg chatMsg = chatMsgList.get(i);
            if (!(chatMsg instanceof EmojiMsg)) {
                chatMsg.setDiss(false);
            } else if(!chatMsg.isSendMsg()){
                if(needDissMsg){
                    needDissMsg = false;
                    chatMsg.setDiss(true);
                }else{
                    chatMsg.setDiss(false);
                }
            }else {
                chatMsg.setDiss(false);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The extra position reported by getItemCount is the footer; returning -1 sends it to the
        // footer layout in onCreateViewHolder, and the holder constructor finds no views for -1.
        if (position == getItemCount() - 1) {
            return -1;
        }
        return MsgUtil.getMsgViewType(chatMsgList.get(position));
    }

    @Override
    public WeiChatViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "VIEWTYPE : " + viewType);
        // The view-type numbers come from MsgUtil.getMsgViewType; this chain only maps each number
        // to a layout. The pairs are left and right variants, for example 1 and 2 for the record
        // layouts, and 42 and 43 reuse the share-image layouts of 22 and 23.
        if (viewType == 2) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_record_right, parent), viewType);
        } else if (viewType == 1) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_record_left, parent), viewType);
        } else if (viewType == 4) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_text_right, parent), viewType);
        } else if (viewType == 3) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_text_left, parent), viewType);
        } else if (viewType == 6) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_emoji_right, parent), viewType);
        } else if (viewType == 5) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_emoji_left, parent), viewType);
        } else if (viewType == 8) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_video_left, parent), viewType);
        } else if (viewType == 9) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_video_right, parent), viewType);
        } else if (viewType == 10) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_photo_left, parent), viewType);
        } else if (viewType == 11) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_photo_right, parent), viewType);
        } else if (viewType == 12) {
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_navi_left, parent, false), viewType);
            return holder;
        } else if (viewType == 13) {
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_navi_right, parent, false), viewType);
            return holder;
        } else if (viewType == 48) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_pocket_money_left, parent, false), viewType);
        } else if (viewType == 14) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_left, parent, false), viewType);
        } else if (viewType == 15) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_right, parent, false), viewType);
        } else if (viewType == 16) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_invite_left, parent, false), viewType);
        } else if (viewType == 20) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_text_left, parent, false), viewType);
        } else if (viewType == 21) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_text_right, parent, false), viewType);
        } else if (viewType == 22) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), viewType);
        } else if (viewType == 23) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), viewType);
        } else if (viewType == 24) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_app_left, parent, false), viewType);
        } else if (viewType == 25) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_app_right, parent, false), viewType);
        } else if (viewType == 33) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_web_left, parent, false), viewType);
        } else if (viewType == 32) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_web_right, parent, false), viewType);
        } else if (viewType == 34) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_video_left, parent, false), viewType);
        } else if (viewType == 35) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_video_right, parent, false), viewType);
        } else if (viewType == 7) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_hint, parent, false), viewType);
        } else if (viewType == 28) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_vote_clickable_hint, parent, false), viewType);
        } else if (viewType == 26) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_vote_left, parent, false), viewType);
        } else if (viewType == 27) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_vote_right, parent, false), viewType);
        } else if (viewType == 36) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_notice_msg, parent, false), viewType);
        } else if (viewType == 0) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_unknown, parent, false), viewType);
        } else if (viewType == 29) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_push_hint, parent, false), viewType);
        } else if (viewType == 30) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_notice_just_text, parent, false), viewType);
        } else if (viewType == 31) {
            // The weak reference registered below is how tryRefreshPic reaches this row later, so
            // a picture zip that finishes downloading after the bind can update the row without a
            // full adapter rebind.
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_notice_with_pic, parent, false), viewType);
            // Keep a weak reference to each holder created for this view type
            this.holderRef.add(new WeakReference<>(holder));
            LogUtil.i(TAG1, "holderRef add one when create --> " + holder);
            return holder;
        } else if (viewType == 37) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_visual_left, parent, false), viewType);
        } else if (viewType == 39) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_visual_right, parent, false), viewType);
        } else if (viewType == 41) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_live_photo_right, parent, false), viewType);
        } else if (viewType == 40) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_live_photo_left, parent, false), viewType);
        } else if (viewType == 43) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), viewType);
        } else if (viewType == 42) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), viewType);
        } else if (viewType == 7) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_hint, parent, false), viewType);
        } else if (viewType == 44) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_emoticons_left, parent, false), viewType);
        }else if(viewType == 45){
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_emoticons_right, parent, false), viewType);
        }else if (viewType == 46) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_location_share_left, parent, false), viewType);
        } else if (viewType == 47) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_location_share_right, parent, false), viewType);
        } else if (viewType == 50) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_voice_record_left, parent, false), viewType);
        } else if (viewType == 51) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_voice_record_right, parent, false), viewType);
        } else if (viewType == 49) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state_msg, parent, false), viewType);
        }else if (viewType == 52) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_audio_file_left, parent), viewType);
        } else {
            // Any view type not matched above, including the footer's -1, gets the footer layout;
            // the holder constructor returns early only for -1 and 29, and looks up the common
            // message views for every other type.
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.footer_msg_list, parent), viewType);
        }
    }

    @Override
    public void onBindViewHolder(WeiChatViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload is read and it is cast to String, so every payload sent to
            // this adapter has to be one of the PART_REFRESH strings. An unrecognised string still
            // updates the holder's message but refreshes no view.
            String payload = (String) payloads.get(0);
            //最后一项不绑定消息
            if (position < getItemCount() - 1) {
                final ChatMsg msg = chatMsgList.get(position);
                LogUtil.i("ChatAdapter", "onBindViewHolder: 局部刷新: " + msg + "payload: " + payload);
                // The holder's message is replaced before any partial refresh so its click
                // handlers act on the updated object, not the one bound last time.
                holder.setChatMsg(msg);
                if ("part_refresh_video".equals(payload)) {
                    dealVideoMsgPartRefresh(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_photo".equals(payload)) {
                    dealPhotoMsgPartRefresh(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_tts".equals(payload)) {
                    updateTtsUpdate(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_kind_reminder".equals(payload)) {
                    holder.setMsgStatus(msg);
                    dealKindReminder(holder, msg);
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(WeiChatViewHolder holder, final int position) {
        //最后一项不绑定消息
        if (position < getItemCount() - 1) {
            // beginTime is taken here and handed to the show monitor at the end, so the reported
            // time covers the whole bind including the type-specific binder.
            long beginTime = SystemClock.elapsedRealtime();
            //数据item为每条消息model
            final ChatMsg msg = chatMsgList.get(position);
            // Class push hints are bound by setClassPushHint alone; that holder finds only
            // tvClassHint, so the common name, time and status steps below must not run for it.
            if (msg.getMsgType() == 123) {
                setClassPushHint(holder, msg);
                return;
            }
            //设置昵称装扮
            holder.senderNameTv.getPaint().setShader(null);
            // The shader is cleared just above on every bind, so a recycled row drops the previous
            // sender's nickname dress; a conversation cached as a deleted friend keeps the plain
            // name.
            if (!DeleteFriendManager.isDeleteFriendCached(msg.getConversationId())) {
                HeadDressUtil.setNicknameShader(msg.getSenderWatchId(), holder.senderNameTv, position);
            }
            //清除一些会话提示消息的事件
            dealResetHintViewListener(holder);

            //设置消息对象
            holder.setChatMsg(msg);

            //设置是否显示消息时间
            holder.setShowTime(isShowTime(position));

            //设置是否显示发送者名称

            holder.setShowName(!msg.isSendMsg());

            //发送者名称
            holder.senderNameTv.setText(msg.getSenderName());
            // Re-read on every bind rather than taken from the chatConversation field, and reused
            // further down by setStateHint for the conversation title.
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            // 发送者是会话所属手表时显示标志
            if (conversation != null && conversation.getGroupType() == 2
                       && msg.getSenderWatchId() != null && msg.getSenderWatchId().equals(conversation.getWatchId())
                       && !msg.isSendMsg()) {
                // The logo marks a received message whose sender watch id equals the
                // conversation's own watch id in a group of type 2; every other case hides it,
                // which also clears the logo from a recycled row.
                holder.senderLogo.setVisibility(View.VISIBLE);
            } else {
                holder.senderLogo.setVisibility(View.GONE);
            }
            //设置消息的创建时间
            holder.createTimeTv.setText(msg.getShowTime());
            // Status is set before the type switch; setVoiceData and updateTtsUpdate refine or
            // repeat it for their own layouts.
            holder.setMsgStatus(msg);
            // Each case calls the binder whose cast matches msgType, so a wrong pairing throws
            // ClassCastException inside that binder. Hint-like cases also hide the sender name
            // that setShowName made visible above.
            switch (msg.getMsgType()) {
                case 100:
                    //语音消息
                    setVoiceData(holder, msg);
                    break;

                case 101:
                    //文字消息
                    setTextData(holder, msg);
                    break;

                case 102:
                    //表情消息
                    setEmojiData(holder, msg);
                    // Only emoji rows (102) run the diss-button helper; whether it shows depends
                    // on isDuiVisible and the message's own diss flag from checkDissMsg.
                    holder.setEmojiDuiBtnVisibility(msg, position);
                    break;

                case 103:
                    //提示消息
                    holder.senderNameTv.setVisibility(View.GONE);
                    setHintData(holder, msg);
                    break;

                case 104:
                    //视频消息
                    setVideoData(holder, msg);
                    break;

                case 105:
                    //图片消息
                    setPhotoData(holder, msg);
                    break;

                case 106://不支持的消息类型
                    holder.senderNameTv.setVisibility(View.GONE);
                    setUnknownData(holder, msg);
                    break;

                case 107:
                    setNaviData(holder, msg);
                    break;

                case 108:
                    setRedEnvelopeData(holder,msg);
                    break;
                case 109:
                    setEnterGroupInvite(holder,msg);
                    break;
                case 110:
                    setEnterClassGroupVote(holder,msg);
                    break;
                case 111:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setClassVoteHintData(holder,msg);
                    break;
                case 120:
                    setShareTextData(holder,msg);
                    break;
                case 121:
                    setShareImageData(holder,msg);
                    break;
                case 122:
                    setShareAppData(holder,msg);
                    break;
                case 124:
                    setClassPushNoticeJustText(holder,msg);
                    break;
                case 125:
                    setClassPushNoticeWithPic(holder,msg);
                    break;
                case 126:
                    setShareWebData(holder,msg);
                    break;
                case 127:
                    setShareVideoData(holder,msg);
                    break;
                case 128:
                    setNoticeData(holder,msg);
                    break;
                case 129:
                    setDynamicVisualData(holder,msg);
                    break;
                case 131:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setRetractHintData(holder,msg);
                    break;
                case 132:
                    LogUtil.i("ChatAdapter", "这是实况照片");
                    // Type 132 shares setPhotoData with 105, so it needs a holder that finds
                    // photoView, which view types 10, 11, 40 and 41 do.
                    setPhotoData(holder,msg); //实况 和 图片用同一ui
                    break;
                case 133:
                    setShareLivePhotoData(holder,msg);
                    break;
                case 134:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setRemarkNameHintData(holder, msg);
                    break;
                case 135:
                    setShareSocialVideoData(holder,msg);
                    break;
                case 136:
                    //自定义表情
                    setEmoticonData(holder, msg);
                    break;
                case 137:
                    setLocationShareData(holder, msg);
                    break;
                case 138:
                    setEnterAnimationTextData(holder, msg);
                    break;
                case 139://儿童零花钱消息
                    setRedEnvelopePocketMoneyData(holder,msg);
                    break;
                case 140://好友状态消息
                    setStateHint(holder,msg, conversation);
                    break;
                case 141:
                    setWeiChatVoiceData(holder, msg);
                    break;
                case 142:
                    setAudioFileData(holder, msg);
                    break;
                default:
                    holder.senderNameTv.setVisibility(View.GONE);
                    break;
            }
            // Runs after every type binder so the kind-reminder banner is shown or hidden last,
            // after the binder has reset the rest of the row.
            dealKindReminder(holder, msg);
            // Bind timing is uploaded only on devices SystemUtil reports as high-end; beginTime
            // was captured before the message was read from the list.
            if (SystemUtil.isHighMachine()) {
                MsgShowMonitorBigDataSender.uploadMsgShowCatonPoint(msg.getMsgType(), beginTime);
            }
        }
    }

    /**
     * Expects an AudioMsg; each view is null-checked because these fields are found only for view
     * type 52. The size label comes from AudioFileUtil's byte-to-KB-or-MB conversion.
     */
    private void setAudioFileData(WeiChatViewHolder holder, ChatMsg msg ) {
        if (holder == null) {
            return;
        }
        AudioMsg audioMsg = (AudioMsg) msg;
        if (audioMsg == null) {
            return;
        }
        if (holder.audioFileName != null) {
            holder.audioFileName.setText(audioMsg.getFileName());
        }
        if (holder.audioFileSize != null) {
            holder.audioFileSize.setText(AudioFileUtil.convertBytesToMBOrKB(audioMsg.getAudioSize()));
        }
        if (holder.audioFileDownLoadState != null) {
            // State codes follow the inline labels: 2 overdue, 1 failed, 3 downloading, 4
            // downloaded; any other value shows the waiting-to-download text.
            int state = audioMsg.getAudioFileState();
            switch (state) {
                case 2://已过期
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_file_overdue));
                    break;
                case 1://下载失败
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_down_load_error));
                    break;
                case 3://下载中
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_down_loading));
                    break;
                case 4://已下载
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_already_down));
                    break;
                default:
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_wait_down));
                    break;

            }
        }
    }
    /**
     * 处理消息类型提醒
     */
    private void dealKindReminder(final WeiChatViewHolder holder, final ChatMsg msg) {
        // With no reminder text the banner is hidden if it was ever inflated. Non-empty text is
        // shown only for the listed message types; for a type outside the list the banner keeps
        // whatever state it already had on this holder.
        if (TextUtils.isEmpty(msg.getKindReminder())) {
            if (holder.viewKindReminder != null) {
                holder.viewKindReminder.setVisibility(View.GONE);
            }
            return;
        }
        if (msg.getMsgType() == 101
                    || msg.getMsgType() == 100
                    || msg.getMsgType() == 104
                    || msg.getMsgType() == 105
                    || msg.getMsgType() == 120
                    || msg.getMsgType() == 121
                    || msg.getMsgType() == 127
                    || msg.getMsgType() == 132
                    || msg.getMsgType() == 133) {
            LogUtil.d("ChatAdapter", "dealKindReminder call chatMsg = " + msg);
            // A holder whose layout has no kind-reminder stub returns here without showing
            // anything.
            if (holder.vsKindReminder == null) {
                return;
            }
            dealKindReminderHolder(holder, msg);
        }
    }

    /**
     * Inflates the stub on first use and keeps its views on the holder; a ViewStub can inflate
     * only once, which is why the null check on viewKindReminder guards the inflate. Listeners,
     * clickability and focus are reset on each call because the holder may have shown another
     * message's banner.
     */
    private void dealKindReminderHolder(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        if (holder.viewKindReminder == null) {
            holder.vsKindReminder.setLayoutResource(R.layout.item_kind_reminder);
            holder.viewKindReminder = holder.vsKindReminder.inflate();
            holder.tvKindReminder = holder.viewKindReminder.findViewById(R.id.tv_kind_reminder);
            holder.ivToDetail = holder.viewKindReminder.findViewById(R.id.iv_jump_arrow);
        }
        holder.viewKindReminder.setOnLongClickListener(null);
        holder.viewKindReminder.setOnClickListener(null);
        holder.viewKindReminder.setClickable(false);
        holder.viewKindReminder.setFocusable(false);
        holder.viewKindReminder.setVisibility(View.VISIBLE);
        // The arrow and the click-through appear only when the message carries a jump URL; the URL
        // is read at click time from the message captured for this bind.
        if (!TextUtils.isEmpty(chatMsg.getJumpUrl())) {
            holder.ivToDetail.setVisibility(View.VISIBLE);
            holder.viewKindReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("ChatAdapter", "点击跳转：" + chatMsg.getJumpUrl());
                    WebActivity.startWebActivity(mContext, chatMsg.getJumpUrl());
                }
            });
        } else {
            holder.ivToDetail.setVisibility(View.GONE);
        }
        holder.tvKindReminder.setText(chatMsg.getKindReminder());
    }


    /**
     * 设置微聊语音信息
     */
    private void setWeiChatVoiceData(WeiChatViewHolder holder, ChatMsg msg) {
        // Casts to VoiceRecordMsg; the content text is set before the bubble check, so it updates
        // even when the message has no bubble id.
        if (holder == null) {
            return;
        }
        VoiceRecordMsg voiceRecordMsg = (VoiceRecordMsg) msg;
        if (voiceRecordMsg == null) {
            return;
        }
        if (holder.voiceRecordText != null) {
            holder.voiceRecordText.setText(voiceRecordMsg.getContent());
        }
        LogUtil.d("ChatAdapter", "setWeiChatVoiceData: " + voiceRecordMsg.getContent());
        // Without a bubble id the method returns before touching voiceBackGroundRoot, so the root
        // keeps whatever background it had from an earlier bind of this holder.
        if (TextUtils.isEmpty(voiceRecordMsg.getBubbleId())) {
            LogUtil.i("ChatAdapter", "voiceRecordMsg bubbleId is empty");
            return;
        }
        if (msg.isSendMsg()) {
            holder.voiceBackGroundRoot.setBackgroundResource(R.drawable.bg_right_voice_bar);
        } else {
            holder.voiceBackGroundRoot.setBackgroundResource(R.drawable.bg_left_voice_bar);
        }


    }

    /**
     * 设置状态消息
     */
    private void setStateHint(final WeiChatViewHolder holder, ChatMsg msg, DbChatConversation conversation) {
        // A non-null conversation is needed because its title fills the message template; without
        // one the row keeps the text of any earlier bind.
        if (holder == null || msg == null) {
            return;
        }
        if(conversation == null){
            return;
        }
        final StateMsg chatMsg = (StateMsg)msg;
        LogUtil.d("ChatAdapter","状态消息 chatMsg："+chatMsg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffc60a));
        // A trailing space is appended so the image span at the end has one character to replace.
        String contentStr = String.format(mContext.getResources().getString(R.string.friends_state_msg), conversation.getTitle(), chatMsg.getDesc()) + " ";
        final SpannableString spanText = new SpannableString(contentStr);
        // The colour span assumes the description ends the formatted text just before that space.
        // For "X is happy" plus the space the length is 11 and "happy" has length 5, so the span
        // runs from 11 - 1 - 5 = 5 to 10 and covers exactly "happy".
        spanText.setSpan(colorSpan,spanText.length() - 1 - chatMsg.getDesc().length(), spanText.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set only in onResourceReady, so the row shows nothing new until the status
        // image arrives, and a failed image load leaves tvState unchanged. Bounds of dp_30 by
        // dp_20 keep the image inline with the text.
        GlideApp.with(mContext)
                .asDrawable()
                .load(chatMsg.getUrl())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        resource.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_30),
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_20));
                        CommonImagespan commonImagespan = new CommonImagespan(resource);
                        spanText.setSpan(commonImagespan, spanText.length() - 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.tvState.setText(spanText);
                    }
                });
    }

    /**
     * 处理重置提示消息视图监听
     */
    private void dealResetHintViewListener(WeiChatViewHolder holder) {
        // Retract and remark hints attach click listeners to hintMsgTv, and hint holders are
        // reused across hint types, so the listener is cleared before every full bind.
        TextView tvHint = holder.hintMsgTv;
        if (tvHint != null) {
            tvHint.setOnClickListener(null);
        }
    }

    private void dealVideoMsgPartRefresh(WeiChatViewHolder holder, ChatMsg chatMsg) {
        holder.setMsgStatus(chatMsg);

        // The play icon becomes visible only after a thumbnail has been drawn, so a hidden icon
        // means no thumbnail yet; rebinding then retries the thumbnail without reloading rows that
        // already show one.
        if (holder.videoIcon.getVisibility() != View.VISIBLE) { //未显示ImageView时，设置图片
            if (chatMsg instanceof ShareVideoMsg) {
                setShareVideoData(holder, chatMsg);
            } else if (chatMsg instanceof ShareSocialVideoMsg) {
                setShareSocialVideoData(holder, chatMsg);
            } else {
                setVideoData(holder, chatMsg);
            }
        }
    }

    private void dealPhotoMsgPartRefresh(WeiChatViewHolder holder, ChatMsg chatMsg) {
        // Sent photos only need their status icon or upload progress updated, so the image itself
        // is left untouched during a partial refresh.
        holder.setMsgStatus(chatMsg);
    }

    /**
     * 是否显示时间
     */
    private boolean isShowTime(int position) {
        // The first message in the list always shows its time.
        if (position == 0) {
            return true;
        }
        // A separator shows unless both messages fall on the same formatted day and are at most 30
        // minutes apart. 10:00 then 10:20 is 1,200,000 ms apart and shows no time; 10:00 then
        // 10:31 shows it; 23:50 then 00:05 the next day shows it although only 15 minutes passed.
        ChatMsg msg_last = chatMsgList.get(position - 1);
        ChatMsg msg = chatMsgList.get(position);
        if (msg_last == null || msg == null) {
            return false;
        } else {
            //两个时间大于30分钟或者不在同一天，则显示
            return !(isDaySame(msg.getCreateTime(), msg_last.getCreateTime())
                             && msg.getCreateTime() - msg_last.getCreateTime() <= 30 * 60 * 1000);
        }
    }

    /**
     * 是否在同一天
     */
    private boolean isDaySame(long time1, long time2) {
        // Compares formatted strings, so two times count as the same day exactly when
        // DateUtil.simpleFormat prints the same text for both.
        String cur_time1 = DateUtil.simpleFormat.format(time1);
        String cur_time2 = DateUtil.simpleFormat.format(time2);
        return cur_time1.equals(cur_time2);
    }

    private void setClassVoteHintData(final WeiChatViewHolder holder, ChatMsg msg) {
        // A null holder triggers a full rebind instead of binding here; several other binders use
        // the same fallback.
        if(holder == null){
            notifyDataSetChanged();
            return;
        }
        ClassVoteHintMsg classVoteHintMsg = (ClassVoteHintMsg) msg;
        String hintTemp = classVoteHintMsg.getWatchName();
        final String hintNameFinal = TextUtils.isEmpty(hintTemp) ? "" : hintTemp;

        // Html.fromHtml runs on the io scheduler and the Spanned result is applied on the main
        // thread; a parse error is only logged and the hint keeps its earlier text.
        Observable.fromCallable(new Callable<Spanned>(){

            @Override
            public Spanned call() throws Exception {
                return Html.fromHtml(String.format(mContext.getResources().getString(R.string.who_join_vote), hintNameFinal,
                    "<font color='#12a1ff' size='13sp'>" + mContext.getResources().getString(R.string.who_join_vote_text) + "</font>"));
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(spanned -> {
                    holder.classVoteHintTv.setText(spanned);
            },error -> LogUtil.e("ChatAdapter", "setClassVoteHintData fromHtml error : ", error));


    }

    private void setEnterGroupInvite(final WeiChatViewHolder holder, ChatMsg msg) {
        if(holder == null){
            notifyDataSetChanged();
            return;
        }
        EnterGroupInviteMsg enterGroupInviteMsg = (EnterGroupInviteMsg)msg;
        LogUtil.d("ChatAdapter","EnterGroupInviteMsg = "+enterGroupInviteMsg.getType());
        holder.inviteHintTv.setText(enterGroupInviteMsg.getNoticeMsg1());
        holder.inviteGroupTypeTv.setText(enterGroupInviteMsg.getNoticeMsg2());
        // Type 0 and any unknown type get the normal-group artwork and green text, type 1 the
        // class-group artwork and white text. The top padding comes from a dimen resource read as
        // a string, parsed into a float and converted from dp to px.
        switch (enterGroupInviteMsg.getType()){
            case 0:
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_normal_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.group_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(mContext.getResources().getColor(R.color.color_dialog_invite_tv_color_00ff55));
                Float typeNormalDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_normal_group));
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeNormalDp),0,0);
                break;
            case 1:
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_class_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.class_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(Color.WHITE);
                Float typeClassDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_class_group));
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeClassDp),0,0);
                break;
            default:
                LogUtil.i("ChatAdapter", "setEnterGroupInvite: enter group invite type error. type value: " + enterGroupInviteMsg.getType());
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_normal_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.group_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(mContext.getResources().getColor(R.color.color_dialog_invite_tv_color_00ff55));
                Float typeErrorDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_normal_group));
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeErrorDp),0,0);
                break;
        }
        // Invite rows report a receipt from inside the binder; checkReceipt decides which messages
        // qualify, and the report repeats on every bind that passes it.
        if(checkReceipt(enterGroupInviteMsg)) {
            if(onChatViewClickListener != null){
                onChatViewClickListener.onReceipt(enterGroupInviteMsg);
            }
        }
    }

    private boolean checkReceipt(ChatMsg chatMsg){
        // True for status 6 on either side, or a received message at status 7, and only when the
        // sender account type is 0 or 2. A received status-7 message from account type 2
        // qualifies; a sent status-7 message does not, nor does status 6 from account type 1.
        return (chatMsg.getMsgStatus() == 6
                        || (!chatMsg.isSendMsg() && chatMsg.getMsgStatus() == 7)
        ) && (chatMsg.getSenderAccountType() == 0 || chatMsg.getSenderAccountType() == 2);
    }

    private void setEnterClassGroupVote(WeiChatViewHolder holder, ChatMsg msg) {
        // Group-owner vote rows show fixed layout content, so this binder only reports a receipt.
        if(holder == null || msg == null){
            notifyDataSetChanged();
            return;
        }
        GroupOwnerVoteMsg groupOwnerVoteMsg = (GroupOwnerVoteMsg)msg;
        LogUtil.d("ChatAdapter","groupOwnerVoteMsg");
        if(checkReceipt(groupOwnerVoteMsg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(groupOwnerVoteMsg);
            }
        }
    }

    private void setPhotoData(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        // Cleared first so a recycled row does not show the previous photo while the new load is
        // in flight.
        holder.photoView.setImageDrawable(null);
        final PhotoMsg photoMsg = (PhotoMsg) chatMsg;
        LogUtil.i("ChatAdapter", "setPhotoData: " + photoMsg.getLocalPath());
        if (!TextUtils.isEmpty(photoMsg.getLocalPath())) {
            // When a local path is recorded but the file is gone, the method returns right after
            // starting the network load, so this bind sends no receipt.
            if (!photoMsg.isLocalFileExit()) {
                LogUtil.i("ChatAdapter", "setPhotoData: file is not exist.");
                displayNetPhoto(photoMsg, holder.photoView);
                return;
            }
            int cornerDp = 10;
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerDp)))
                    .placeholder(getAlbumDefaultDrawable()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300)
                    .setCrossFadeEnabled(true).build();
            String localPath = photoMsg.getLocalPath();
            // A failed local load asks for a fresh cloud URL for the photo's key; pullNewUrl
            // counts it against the message's retry limit.
            GlideApp.with(mContext).load(localPath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o,
                                            Target<Drawable> target, boolean b) {
                    pullNewUrl(photoMsg, holder.photoView, ChatPhotoServeImpl.getPhotoMsgKey(photoMsg));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        // Animated GIFs play twice and then stop.
                        gifDrawable.setLoopCount(2);
                        gifDrawable.start();
                    }
                    return false;
                }
            }).apply(requestOptions).transition(DrawableTransitionOptions.with(factory)).into(new DrawableImageViewTarget(holder.photoView));
        } else {
            displayNetPhoto(photoMsg, holder.photoView);
        }

        // Reached after a local load and for messages without a local path; the receipt is
        // reported once per bind that gets this far.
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
        // Read pocket-money messages switch to the muted text colour and show the read label and
        // the other icon; unread ones hide the label. Both branches set every view because holders
        // are reused between read and unread messages.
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
        // Status 0 hides the status label, 1 and 2 show their texts, and any other value is logged
        // and also hides it.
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
        // With a code in the CN region the wish text is hidden here; when no custom image path
        // exists, the branch below shows it again.
        if (!TextUtils.isEmpty(code) && WatchModelUtil.isRegion("CN")) {
            holder.redEnvelopeTv.setVisibility(View.GONE);
        } else {
            holder.redEnvelopeTv.setVisibility(View.VISIBLE);
        }
        final String imagePath = redEnvelopeMsg.getImagePath();
        // A custom image is loaded from its file with the path as the cache signature, so a new
        // file at a new path is not served from an old cache entry.
        if (!TextUtils.isEmpty(imagePath)) {
            LogUtil.d("ChatAdapter", "setRedEnvelopeData imageUri");
            GlideApp.with(mContext).load(new File(imagePath))
                    .signature(new ObjectKey(String.valueOf(imagePath)))
                    .into(holder.redEnvelopeIv);
        } else {
            LogUtil.i("ChatAdapter", "setRedEnvelopeData: use default resource. code: " + code);
            holder.redEnvelopeTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(redEnvelopeMsg.getWish())) {
                holder.redEnvelopeTv.setText(redEnvelopeMsg.getWish());
            } else {
                // The wish text wins; otherwise the word resource mapped to the code, and the
                // default resource id when the code has no mapping.
                Integer wordMessage;
                if (RedEnvelopeConstant.DefaultRedEnvelope.sWord.get(code) != null) {
                    wordMessage = RedEnvelopeConstant.DefaultRedEnvelope.sWord.get(code);
                } else {
                    wordMessage = RedEnvelopeConstant.DefaultRedEnvelope.DEFAULT_RES_ID;
                }
                holder.redEnvelopeTv.setText(mContext.getString(wordMessage));
            }
            // 0 means getIdentifier found no drawable of that name, and the image view keeps
            // whatever it showed before.
            Integer redImagePath = getRedEnvelopeMsgResId(redEnvelopeMsg);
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

    private int getRedEnvelopeMsgResId(RedEnvelopeMsg redEnvelopeMsg) {
        String drawableStr = null;
        // In the CN region the code selects a drawable name from one of four maps chosen by side
        // and status; elsewhere, or when the map has no entry, a fixed name per side and status is
        // used. A received message with status 1 whose code is missing from sLeftOther ends at
        // ic_red_envelope_msg_left_other.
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
        // Covers both a map miss, which gives null, and an empty entry.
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
        // The name is resolved at runtime against this package's drawable resources; getIdentifier
        // returns 0 when no such drawable exists.
        return mContext.getResources().getIdentifier(drawableStr, "drawable", mContext.getPackageName());
    }

    /**
     * Shows the shared description, the source app name and its icon in the share-text layout.
     */
    private void setShareTextData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        LogUtil.d("ChatAdapter", "setShareTextData");
        ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
        holder.textMsgTv.setText(shareTextMsg.getDesc());
        byte[] iconBuff = shareTextMsg.getIcon();
        if (iconBuff != null) {
            // The icon bytes are keyed in Glide by the array object's identity hash, so the same
            // array reuses its cached image while a different array with equal bytes is decoded
            // again.
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareTextMsg.getAppName());
    }

    private void setShareImageData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        // Guards the cast; a message of another class is logged and the row is left as it was.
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
        // Layouts with a caption view keep its designed size, collapse it to 0 by 0 when the
        // caption is empty, and restore the kept size otherwise.
        if (holder.tvShareImage != null) {
            holder.tvShareImage.setText(shareImageMsg.getTextMsg());
            keepShareImageTextSize(holder);
            if (TextUtils.isEmpty(shareImageMsg.getTextMsg())) {
                holder.tvShareImage.getLayoutParams().width = 0;
                holder.tvShareImage.getLayoutParams().height = 0;
            } else {
                holder.tvShareImage.getLayoutParams().width = holder.shareImageTextWidth;
                holder.tvShareImage.getLayoutParams().height = holder.shareImageTextHeight;
                holder.tvShareImage.requestLayout();
            }
        }

        // The image area follows the message's bitmap size when one is given, otherwise the fixed
        // share_image dimens.
        if (holder.photoView != null) {
            if (shareImageMsg.getMessageBitmapArgs() != null) {
                LogUtil.d("ChatAdapter", "messageBitmaps" + shareImageMsg.getMessageBitmapArgs().getWidth() + "," + shareImageMsg.getMessageBitmapArgs().getHeight());
                holder.photoView.getLayoutParams().width = shareImageMsg.getMessageBitmapArgs().getWidth();
                holder.photoView.getLayoutParams().height = shareImageMsg.getMessageBitmapArgs().getHeight();
            } else {
                holder.photoView.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.share_image_width);
                holder.photoView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.share_image_height);
            }
        }

        // The local file is preferred; a missing file or path goes to displayNetPhoto, which also
        // renews expired URLs.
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
        // Same binding as setShareImageData for a live-photo share but without the instanceof
        // guard, so the caller has to pass a ShareLivePhotoMsg.
        ShareLivePhotoMsg msg = (ShareLivePhotoMsg) chatMsg;
        byte[] iconBuff = msg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(msg.getAppName());
        if (holder.tvShareImage != null) {
            holder.tvShareImage.setText(msg.getTextMsg());
            keepShareImageTextSize(holder);
            if (TextUtils.isEmpty(msg.getTextMsg())) {
                holder.tvShareImage.getLayoutParams().width = 0;
                holder.tvShareImage.getLayoutParams().height = 0;
            } else {
                holder.tvShareImage.getLayoutParams().width = holder.shareImageTextWidth;
                holder.tvShareImage.getLayoutParams().height = holder.shareImageTextHeight;
                holder.tvShareImage.requestLayout();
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

    private void keepShareImageTextSize(WeiChatViewHolder holder) {
        // The first call records the caption's size from the inflated layout. Later binds
        // overwrite those parameters with 0 for empty captions, so without the saved copy a
        // collapsed caption could never grow back.
        if (!holder.shareImageTextSizeKept) {
            holder.shareImageTextWidth = holder.tvShareImage.getLayoutParams().width;
            holder.shareImageTextHeight = holder.tvShareImage.getLayoutParams().height;
            holder.shareImageTextSizeKept = true;
        }
    }

    private void setLocationShareData(WeiChatViewHolder holder, ChatMsg chatMsg) {

        if (holder == null || chatMsg == null || !(chatMsg instanceof ChatMsg)) {
            return;
        }

        LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
        LogUtil.i("ChatAdapter", "setLocationShareData");
        // An active share shows the coloured icon and grey hint text; an ended share shows the
        // disabled icon and darker text.
        if (locationShareMsg.isSharing()) {
            holder.ivLocationShareIcon
                    .setImageResource(R.drawable.ic_shared_location);
            holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_gray_hint));
        } else {
            holder.ivLocationShareIcon.setImageResource(R.drawable.ic_shared_location_dis);
            holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
        // Statuses 5, 4, 1 and 3 hide the notice text while keeping its space; onClick treats 4
        // and 1 as sending or receiving and 3 as send failure, and ignores taps in those states.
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

        // A prepared builder on the message takes priority over its raw content.
        if (emoticonsMsg.getEmoticonsBuilder() != null) {
            holder.textMsgTv.setText(emoticonsMsg.getEmoticonsBuilder());
        } else {
            holder.textMsgTv.setText(emoticonsMsg.getContent());
        }
    }

    private void setShareWebData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        // Web shares are PhotoMsg subtypes, so the preview goes through displayNetPhoto with its
        // URL-expiry handling.
        ShareWebMsg shareWebMsg = (ShareWebMsg) chatMsg;
        holder.textMsgTv.setText(shareWebMsg.getDesc());
        byte[] iconBuff = shareWebMsg.getIcon();
        if (iconBuff != null) {
            GlideApp.with(mContext).load(iconBuff).signature(new ObjectKey(String.valueOf(iconBuff.hashCode()))).into(holder.ivAppIcon);
        }
        holder.tvAppName.setText(shareWebMsg.getAppName());
        displayNetPhoto(shareWebMsg, holder.photoView);
    }

    private void setShareAppData(WeiChatViewHolder holder, ChatMsg chatMsg) {
        // Same binding as setShareWebData; a tap on this layout goes to share service method 4
        // instead of 5.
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
        // Social video shares use a fixed text and load their thumbnail into photoView rather than
        // videoView; the message is a VideoMsg, since thumbnail downloads go through
        // tryDownloadVideoThumnail.
        final ShareSocialVideoMsg msg = (ShareSocialVideoMsg) chatMsg;
        holder.textMsgTv.setText(mContext.getString(R.string.help_me_share_social_video));
        holder.tvAppName.setText(msg.getAppName());
        byte[] avarater = msg.getIcons();
        if (avarater != null) {
            GlideApp.with(mContext).load(avarater).signature(new ObjectKey(String.valueOf(avarater.hashCode()))).into(holder.ivAppIcon);
        }

        // A recorded thumbnail that fails to load starts another download, limited by the
        // message's retry count.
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
            // Without a downloaded thumbnail a download starts only when the icon has a URL;
            // photoView is not cleared here, so it keeps its earlier content until then.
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

        // Reset before loading so a recycled row shows the placeholder icon rather than another
        // message's thumbnail.
        holder.videoIcon.setVisibility(View.GONE);
        holder.videoView.setImageDrawable(null);
        holder.videoDefIcon.setVisibility(View.VISIBLE);

        // Renews the video's own download URL in the background if it expired; the thumbnail code
        // below does not wait for it.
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

        // The unplayed marker is hidden for sent messages and for statuses 7 and 8, shown
        // otherwise.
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
        // The path is stored as a tag so the asynchronous result can check that the view still
        // wants this thumbnail.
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
                // The image is applied only if the tag still equals this path; a recycled view
                // tagged with another path ignores the late result. With no tag at all the image
                // is applied directly.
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

    private void setUnknownData(WeiChatViewHolder holder, ChatMsg msg) {
        // Casts to UnknownMsg; the layout shows only its text.
        UnknownMsg unKnowMsg = (UnknownMsg)msg;
        holder.unknownMsgTv.setText(unKnowMsg.getText());
    }

    private void setNoticeData(WeiChatViewHolder holder, ChatMsg msg) {
        GroupNoticeMsg noticeMsg = (GroupNoticeMsg) msg;
        int themeId = noticeMsg.getThemeId();
        // The group service is fetched from the router on every bind.
        IGroupChatService groupService = XtcRouter.getService(IGroupChatService.class);
        // With themes ready the notice's theme is looked up and a default theme built when it is
        // missing; the icon falls back to ic_inform on a load error.
        if (groupService.isCanUseNoticeTheme()) {
            DbNoticeTheme dbNoticeTheme = groupService.queryThemeById(themeId);
            if(dbNoticeTheme == null){
                // 没有数据时,设置默认的主题
                dbNoticeTheme = groupService.createDefaultNoticeTheme(mContext);
            }
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_inform);
            GlideApp.with(mContext).load(dbNoticeTheme.getIcon()).apply(requestOptions).into(holder.iv_theme);
            holder.tv_theme.setText(dbNoticeTheme.getThemeName());
            holder.tv_notice_content.setText(noticeMsg.getContent());
        } else {
            LogUtil.w("ChatAdapter", "公告主题还未初始化完成");
            // Until themes are ready the row keeps its old content; once loading completes the
            // whole adapter rebinds, which re-enters this method with themes available. A load
            // error is only logged.
            groupService.loadNoticeTheme(new OnLoadNoticeThemeListener() {
                @Override
                public void loadNoticesTheme(List<DbNoticeTheme> result) {
                    notifyDataSetChanged();
                }

                @Override
                public void loadNoticesThemeError(Throwable e) {
                    if(e != null){
                        LogUtil.i("ChatAdapter","error:" + e);
                    }
                }
            });
        }
    }

    private void setDynamicVisualData(WeiChatViewHolder holder, ChatMsg msg) {
        DynamicVisualMsg dynamicVisualMsg = (DynamicVisualMsg) msg;
        // The unplayed marker is hidden for sent messages and statuses 7 and 8, shown otherwise;
        // the text is the message's display name.
        if (dynamicVisualMsg.getMsgStatus() == 7 || dynamicVisualMsg.getMsgStatus() == 8
                || msg.isSendMsg()) {
            holder.readStatusIv.setVisibility(View.GONE);
        } else {
            holder.readStatusIv.setVisibility(View.VISIBLE);
        }
        holder.textMsgTv.setText(dynamicVisualMsg.getDisplayName());
    }

    //视频缩略图的显示
    private void setVideoData(WeiChatViewHolder holder, ChatMsg msg) {
        if (null == holder) {
            notifyDataSetChanged();
            return;
        }

        // Reset before loading so the placeholder icon shows while the thumbnail loads.
        holder.videoIcon.setVisibility(View.GONE);
        holder.videoView.setImageDrawable(null);
        holder.videoDefIcon.setVisibility(View.VISIBLE);
        final VideoMsg videoMsg = (VideoMsg) msg;

        // Renews the video download URL ahead of a tap; a request starts only when the stored URL
        // has expired.
        updateVideoDownloadUrl(videoMsg);

        LogUtil.i("ChatAdapter", "setVideoData getThumnailHasDownload: " + videoMsg.getThumnailHasDownload());
        // A recorded thumbnail is loaded from disk; without one, a download starts when the icon
        // has a URL.
        if (videoMsg.getThumnailHasDownload()) {
            String localThumbnailPath = videoMsg.getLocalThumbnailPath();
            setVideoViewPic(holder, localThumbnailPath, videoMsg);
        } else if(videoMsg.getIcon() != null && !TextUtils.isEmpty(videoMsg.getIcon().getDownloadUrl())){
            tryDownloadVideoThumnail(videoMsg);
        }
        if (videoMsg.getMsgStatus() == 7 || videoMsg.getMsgStatus() == 8
                || msg.isSendMsg()) {
            holder.readStatusIv.setVisibility(View.GONE);
        } else {
            holder.readStatusIv.setVisibility(View.VISIBLE);
        }
    }

    private void tryDownloadVideoThumnail(VideoMsg videoMsg) {
        String msgId = videoMsg.getMsgId();
        int retryCount = videoMsg.getRetryCount();
        LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail pullNewUrl: "+ msgId);
        // Attempts are counted on the message: counts 0, 1 and 2 proceed and raise the count, so
        // the fourth call sees 3 and returns here.
        if(retryCount > 2){
            LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail: 已经重试过两次了 不做重试操作！" + videoMsg.getMsgId());
            return;
        }
        CloudFileResource icon = videoMsg.getIcon();
        if(icon == null){
            LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail() icon is null ");
            return;
        }
        if(TextUtils.isEmpty(msgId)){
            LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail msgId is empty");
            return;
        }
        // One download per msgId at a time; the entry is removed on every failure path and when
        // the download finishes.
        if(mSavingVideoThumbnailMap.containsKey(msgId)){
            LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail msgId is loading");
            return;
        }
        // The retry count is raised and the in-flight mark set before any network work, so a
        // rebind during the request is turned away by the check above.
        videoMsg.setRetryCount(retryCount + 1);
        mSavingVideoThumbnailMap.put(msgId, true);
        // A URL whose deadline is still in the future is used directly; otherwise a new URL is
        // requested for the icon's key and type.
        if(icon != null && icon.getUrlDeadline() > System.currentTimeMillis()){
            downloadVideoThumnail(videoMsg);
            return;
        }
        FileUrlParam param = new FileUrlParam(icon.getKey(), videoMsg.getType());
        final IChatVideoServe chatVideoServe = ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext());
        chatVideoServe.getDownloadUrl(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<DownloadUrlVo>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        // Clearing the mark lets a later bind try again while the retry count
                        // allows.
                        mSavingVideoThumbnailMap.remove(msgId);
                        LogUtil.e("ChatAdapter", "updateVideoDownloadUrl onHttpError:" + e);
                    }

                    @Override
                    public void onNext(DownloadUrlVo downloadUrlVo) {
                        super.onNext(downloadUrlVo);
                        if (downloadUrlVo == null) {
                            LogUtil.e("ChatAdapter", "getDownloadUrl downloadUrlVo == null. videoMsg:" + String.valueOf(videoMsg));
                            mSavingVideoThumbnailMap.remove(msgId);
                            return;
                        }
                        List<CloudFileResource> urls = downloadUrlVo.getUrls();
                        if (urls != null && urls.size() > 0) {
                            CloudFileResource cloudFileResource = urls.get(0);
                            String downloadUrl = cloudFileResource.getDownloadUrl();
                            long urlDeadline = cloudFileResource.getUrlDeadline();
                            // The fresh URL and deadline are written to the message and the
                            // database before the download starts, so later binds skip the URL
                            // request until the deadline passes.
                            videoMsg.getIcon().setDownloadUrl(downloadUrl);
                            videoMsg.getIcon().setUrlDeadline(urlDeadline);
                            chatVideoServe.updateVideoMsgToDB(videoMsg);
                            downloadVideoThumnail(videoMsg);
                        } else {
                            mSavingVideoThumbnailMap.remove(msgId);
                        }
                    }
                });
    }

    private void updateVideoDownloadUrl(VideoMsg videoMsg) {
        // Only for videos not yet downloaded that have a source: fetches a fresh transfer URL and
        // stores it in the database without rebinding, so a later tap plays from a live URL.
        if (videoMsg != null && !videoMsg.getVideoHasDownload() && videoMsg.getSource() != null) {
            // Returns while the current transfer URL is still valid.
            if(videoMsg.getTransfer().getUrlDeadline() > System.currentTimeMillis()) {
                return;
            }
            // Videos ChatVideoUtil reports invalid are skipped.
            if (!ChatVideoUtil.isVideoValid(videoMsg)) {
                return;
            }
            FileUrlParam param = new FileUrlParam(videoMsg.getSource().getKey(), videoMsg.getType());
            final IChatVideoServe chatVideoServe = ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext());
            chatVideoServe.getDownloadUrl(param)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpSubscriber<DownloadUrlVo>() {
                        @Override
                        public void onHttpError(Throwable e) {
                            super.onHttpError(e);
                            LogUtil.e("ChatAdapter", "updateVideoDownloadUrl onHttpError:" + e);
                        }

                        @Override
                        public void onNext(DownloadUrlVo downloadUrlVo) {
                            super.onNext(downloadUrlVo);
                            if (downloadUrlVo == null) {
                                LogUtil.e("ChatAdapter", "updateVideoDownloadUrl getDownloadUrl downloadUrlVo == null. videoMsg:" + String.valueOf(videoMsg));
                                return;
                            }
                            List<CloudFileResource> urls = downloadUrlVo.getUrls();
                            if (urls != null && urls.size() > 0) {
                                CloudFileResource cloudFileResource = urls.get(0);
                                String downloadUrl = cloudFileResource.getDownloadUrl();
                                long urlDeadline = cloudFileResource.getUrlDeadline();
                                videoMsg.getTransfer().setDownloadUrl(downloadUrl);
                                videoMsg.getTransfer().setUrlDeadline(urlDeadline);
                                boolean b = chatVideoServe.updateVideoMsgToDB(videoMsg);
                                LogUtil.d("ChatAdapter", "result:" + b);
                            }

                        }
                    });
        }
    }

    private void downloadVideoThumnail(final VideoMsg videoMsg) {
        LogUtil.i("ChatAdapter", "downloadVideoThumnail: " + videoMsg);
        final String msgId = videoMsg.getMsgId();

        final CloudFileResource icon = videoMsg.getIcon();
        // Without an icon there is nothing to download, so the in-flight mark is dropped at once.
        if(icon == null){
            mSavingVideoThumbnailMap.remove(msgId);
            return;
        }

        final String videoThumnailDir = ChatFileManager.getVideoThumnailDir();
        // A random file name per download keeps one message's thumbnail from overwriting
        // another's.
        final String fileName = UUIDUtil.getUUID();

        ChatVideoUtil.saveThunmailAsync(mContext, icon.getDownloadUrl(), videoThumnailDir, fileName, new ICloudManager.OnDownLoadListener() {

            @Override
            public void onProgress(long progress, long totalSize) {
                // Progress is logged only once, when it equals the total size.
                if(progress != totalSize){
                    return;
                }
                LogUtil.d("ChatAdapter", "downLoadFile:onProgress:url=" + icon.getDownloadUrl());
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtil.w("ChatAdapter", "downloadVideoThumnail failed: " + errorDesc);
                mSavingVideoThumbnailMap.remove(msgId);
            }

            @Override
            public void onFinish(byte[] localFilePath) {
                // The saved path is rebuilt from the directory and file name chosen before the
                // download started.
                final String localPath = videoThumnailDir + fileName;
                LogUtil.i("ChatAdapter", "onFinish: localPath: " + localPath);
                mSavingVideoThumbnailMap.remove(msgId);
                if (TextUtils.isEmpty(localPath)) {
                    LogUtil.e("ChatAdapter", "downloadVideoThunmail failed.localPath is empty videoMsg:" + String.valueOf(videoMsg));
                    return;
                }
                if (!new File(localPath).exists()) {
                    LogUtil.e("ChatAdapter", "downloadVideoThunmail failed. videoMsg:" + String.valueOf(videoMsg));
                    return;
                }
                // Hands the path to the video service, which records it and updates the UI; the
                // adapter does not rebind the row itself here.
                ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                        .updateVideoThumbnailPathToDbAndUI(videoMsg.getMsgId(), localPath, true);
            }
        });
    }

    //设置语音
    private void setVoiceData(WeiChatViewHolder holder, ChatMsg msg) {
        // A null holder, for example when the row is off screen in playVoice or voicePlayEnd,
        // triggers a full rebind instead.
        if (null == holder) {
            notifyDataSetChanged();
            return;
        }
        if(msg == null){
            LogUtil.d("ChatAdapter", "chatMsg is null");
            return;
        }

        // Every view the voice layout needs must be present; holders of other view types return
        // here untouched.
        if(holder.readStatusIv == null || holder.lengthTv == null || holder.voiceRl == null || holder.llVoiceToWord == null || holder.flBubbleRoot == null || holder.ivSvgDressLeftTop == null){
            LogUtil.d("ChatAdapter","view is null");
            return;
        }


        LogUtil.d("ChatAdapter", "setVoiceData createTime : " + msg.getCreateTime());
        VoiceMsg voiceMsg = (VoiceMsg) msg;
        if(voiceMsg == null){
            LogUtil.d("ChatAdapter","voiceMsg is null");
            return;
        }

        // Statuses 5, 4, 1 and 3 show the send indicator instead of the length and unplayed
        // marker.
        if(voiceMsg.getMsgStatus() == 5 || voiceMsg.getMsgStatus() == 4
                || voiceMsg.getMsgStatus() == 1 || voiceMsg.getMsgStatus() == 3){
            holder.showSendStatus();
        } else {
            holder.showReadStatus();
            try {
                if (voiceMsg.getMsgStatus() == 7 || voiceMsg.getMsgStatus() == 8
                        || msg.isSendMsg()) {
                    holder.readStatusIv.setVisibility(View.GONE);
                } else {
                    holder.readStatusIv.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                LogUtil.e("ChatAdapter", "holder.readStatusIv is null", e);
            }
        }

        // The length is shown followed by a double quote mark, so a length of 12 reads as 12".
        String length = voiceMsg.getLength() + "\"";
        holder.lengthTv.setText(length);

        // A known bubble id dresses the voice bar; otherwise dress animations are cleared and the
        // plain side background set, so a recycled row loses an earlier dress.
        DbBubble dbBubble = mBubbles.get(voiceMsg.getBubbleId());
        if (dbBubble != null && !DeleteFriendManager.isDeleteFriendCached(msg.getConversationId())) {
            setDressBubble(mContext,dbBubble, holder, msg.isSendMsg(), msg.getMsgType(), isNeedStopPlayBubble);
        } else {
            clearDynamicEffect(holder);
            if(msg.isSendMsg()){
                holder.voiceRl.setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                holder.voiceRl.setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }
        //显示分享标签
        if(1 == voiceMsg.getShareType() && holder.voiceExtra != null){
            holder.voiceExtra.setVisibility(View.VISIBLE);
        } else {
            holder.voiceExtra.setVisibility(View.GONE);
        }

        // MsgUtil turns the length into a bar width; the same width is the minimum for the
        // voice-to-text panel so both line up.
        int width = MsgUtil.getLengthByTime(mContext,voiceMsg.getLength());
        ViewGroup.LayoutParams layoutParams = holder.voiceRl.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            holder.voiceRl.setLayoutParams(layoutParams);
        }
        holder.llVoiceToWord.setMinimumWidth(width);
        LogUtil.i("ChatAdapter", "setVoiceData#msgId:" + voiceMsg.getMsgId() + "  playingMsgId:" + MsgPresenter.getPlayingMsgId() + "  isPlay" + MsgPresenter.isPlay());
        // The wave animates only on the row whose non-empty msgId equals the presenter's playing
        // id while the presenter reports playing; every other row gets the still wave, which also
        // stops a recycled row.
        if (!TextUtils.isEmpty(voiceMsg.getMsgId()) && !TextUtils.isEmpty(MsgPresenter.getPlayingMsgId()) && MsgPresenter.isPlay() &&
                voiceMsg.getMsgId().equals(MsgPresenter.getPlayingMsgId())) {
            holder.startPlayAnimation(voiceMsg.getVoiceType(), msg.isSendMsg(), dbBubble != null ? dbBubble.getWaveStartColor() : null);
        } else {
            holder.stopPlayAnimation(voiceMsg.getVoiceType(), msg.isSendMsg(),dbBubble != null ? dbBubble.getWaveStopColor() : null);
        }
        //收据发送
        if (voiceMsg.getMsgStatus() == 7
                && !voiceMsg.isSendMsg()
                && (voiceMsg.getSenderAccountType() == 0 || voiceMsg.getSenderAccountType() == 2)) {
            // Voice receipts use a narrower rule than checkReceipt: received messages at status 7
            // from account type 0 or 2 only.
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(voiceMsg);
            }
        }

        // Voice-to-text states: 0 and 4 hide the panel, 1 shows the loading animation, 2 shows
        // partial text with "...", 3 shows the final text. The loading animation is stopped
        // whenever it is not needed so it does not keep running on a hidden view.
        int voiceToWordStatus = voiceMsg.getVoiceToWordStatus();
        if(voiceToWordStatus == 0 || voiceToWordStatus == 4){
            holder.llVoiceToWord.setVisibility(View.GONE);
            if(holder.animDrawable.isRunning()){
                holder.animDrawable.stop();
            }
        } else if(voiceToWordStatus == 1){
            LogUtil.i("ChatAdapter", "显示语音转文字布局");
            holder.llVoiceToWord.setVisibility(View.VISIBLE);
            holder.ivVoiceWordLoading.setVisibility(View.VISIBLE);
            holder.tvVoiceWordConetent.setVisibility(View.GONE);
            if(!holder.animDrawable.isRunning()){
                holder.animDrawable.start();
            }
        } else if(voiceToWordStatus == 2 || voiceToWordStatus == 3){
            holder.llVoiceToWord.setVisibility(View.VISIBLE);
            holder.ivVoiceWordLoading.setVisibility(View.GONE);
            holder.tvVoiceWordConetent.setVisibility(View.VISIBLE);
            if(holder.animDrawable.isRunning()){
                holder.animDrawable.stop();
            }

            if(voiceToWordStatus == 2){
                holder.tvVoiceWordConetent.setText(voiceMsg.getVoiceWordContent() + "...");
            } else {
                // The full stop is added only when the text does not already end in Chinese
                // punctuation: 你好 becomes 你好。 while 你好！ stays as is. Empty text counts as ending
                // in punctuation, so nothing is appended.
                if(!checkContainSemantic(voiceMsg.getVoiceWordContent())){
                    holder.tvVoiceWordConetent.setText(voiceMsg.getVoiceWordContent() + "。");
                } else {
                    holder.tvVoiceWordConetent.setText(voiceMsg.getVoiceWordContent());
                }
            }
        }
    }

    /**
     * 检测内容是否为空或以中文标点结尾
     */
    private boolean checkContainSemantic(String content){
        // True for empty input so callers append nothing to empty text.
        if(TextUtils.isEmpty(content)){
            return true;
        }
        char lastContent = content.charAt(content.length() - 1);
        LogUtil.i("ChatAdapter", "lastContent : " + lastContent);
        return UnicodeBlockUtil.isChinesePunctuation(lastContent);
    }

    private void setTextData(WeiChatViewHolder holder, ChatMsg msg) {
        // Text layouts only; holders without these views return unbound.
        if(holder == null || holder.textMsgTv == null || holder.textRl == null){
            return;
        }

        TextMsg textMsg = (TextMsg) msg;
        if(textMsg == null || textMsg.getText() == null) {
            return;
        }
        String text = textMsg.getText();
        LogUtil.d("ChatAdapter","setTextData: "+text);
        holder.textMsgTv.setText(text);
        DbBubble dbBubble = mBubbles.get(textMsg.getBubbleId());
        // Reset to the default colour on every bind, before any bubble dress is applied to
        // textMsgTv.
        holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.msg_share_text_right_text_color));
        if (dbBubble != null && !DeleteFriendManager.isDeleteFriendCached(msg.getConversationId())) {
            setDressBubble(mContext,dbBubble, holder, msg.isSendMsg(), msg.getMsgType(), isNeedStopPlayBubble);
        } else {
            clearDynamicEffect(holder);
            if(msg.isSendMsg()){
                holder.textRl.setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                holder.textRl.setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }

        if(checkReceipt(textMsg)){
            if(onChatViewClickListener != null){
                onChatViewClickListener.onReceipt(textMsg);
            }
        }

        // TTS state is applied last, after the bubble background; the TTS partial refresh also
        // calls it alone.
        updateTtsUpdate(holder, textMsg);
    }

    /**
     * textView语音合成状态更新
     */
    private void updateTtsUpdate(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        // Status is set here because the TTS partial refresh in onBindViewHolder reaches this
        // method without calling setMsgStatus itself.
        holder.setMsgStatus(chatMsg);
        final TextMsg textMsg = (TextMsg)chatMsg;
        int textToVoiceStatus = textMsg.getTextToVoiceStatus();
        final ViewStub ivProgressVS = holder.vsTts;
        // State 1 is synthesis: spinner shown, wave hidden. State 2 is playback: the wave animates
        // and a tap on it stops TTS. Any other state hides both, but only if the stub was ever
        // inflated.
        if (textToVoiceStatus == 1) {
            if(!isTtsInflate(holder)){
                initTtsInflate(ivProgressVS, holder);
            }
            // The rotation animation is loaded anew for each state-1 bind.
            Animation progressAnimation = AnimationUtils.loadAnimation(mContext, R.drawable.anim_progress_infinite);
            ivProgressVS.setVisibility(View.VISIBLE);
            //开始合成隐藏声波图
            holder.waveText.setVisibility(View.GONE);
            holder.ivTtsProgress.setVisibility(View.VISIBLE);
            holder.ivTtsProgress.startAnimation(progressAnimation);
        } else if (textToVoiceStatus == 2) {
            if(!isTtsInflate(holder)){
                initTtsInflate(ivProgressVS, holder);
            }
            ivProgressVS.setVisibility(View.VISIBLE);
            holder.ivTtsProgress.clearAnimation();
            holder.ivTtsProgress.setVisibility(View.GONE);
            holder.waveText.setVisibility(View.VISIBLE);
            holder.startPlayTtsAnimation(holder.waveText, textMsg.isSendMsg());
            // A tap on the wave area during playback only asks the host to stop TTS.
            holder.rvTextWave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(onChatViewClickListener!=null){
                        onChatViewClickListener.stopTts();
                    }
                }
            });

        } else {
            // Nothing to hide when the stub was never inflated.
            if(!isTtsInflate(holder)){
                return;
            }
            holder.ivTtsProgress.clearAnimation();
            holder.ivTtsProgress.setVisibility(View.GONE);
            holder.stopPlayTtsAnimation(holder.waveText);
            holder.waveText.setVisibility(View.GONE);
            ivProgressVS.setVisibility(View.GONE);
        }
    }

    private void initTtsInflate(ViewStub ivProgressVS, WeiChatViewHolder holder) {
        if(holder == null){
            return;
        }
        if(ivProgressVS == null){
            return;
        }
        // A ViewStub can inflate only once, so callers check isTtsInflate first; the three views
        // found here stay on the holder for later binds.
        View inflate = ivProgressVS.inflate();
        holder.ivTtsProgress = (ImageView) inflate.findViewById(R.id.iv_tts_progress);
        holder.waveText = (WaveImageView) inflate.findViewById(R.id.chat_msg_text_wave_iv);
        holder.rvTextWave = (RelativeLayout) inflate.findViewById(R.id.rv_text_wave);
    }

    private boolean isTtsInflate(WeiChatViewHolder holder) {
        if(holder == null){
            return false;
        }

        // All three views must be set; any one missing counts as not inflated.
        if(holder.waveText == null || holder.ivTtsProgress == null  || holder.rvTextWave == null){
            return false;
        }
        return true;
    }

    private void setEnterAnimationTextData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null || holder.textMsgTv == null) {
            return;
        }
        EnterAnimationMsg msg = (EnterAnimationMsg) data;
        if (msg == null) {
            return;
        }

        // Entrance-animation messages show only a bracketed fixed label and the plain side
        // background, with any bubble dress cleared.
        holder.textMsgTv.setText(String.format("[%s]", mContext.getResources().getString(R.string.enter_animation)));
        holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.msg_share_text_right_text_color));
        clearDynamicEffect(holder);
        if (data.isSendMsg()) {
            holder.textRl.setBackgroundResource(R.drawable.bg_right_voice_bar);
        } else {
            holder.textRl.setBackgroundResource(R.drawable.bg_left_voice_bar);
        }
    }

    private void setRetractHintData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        RetractHintMsg msg = (RetractHintMsg) data;
        LogUtil.d("ChatAdapter", "setRetractHintData: " + msg.getHint());
        // Action 0 shows the stored hint unchanged; any other action shows an illegal-content
        // notice that links to the sanction page.
        if (msg.getAction() == 0) {
            holder.hintMsgTv.setText(msg.getHint());
        } else {
            // The family, phone or group-type-5 wording is coloured from the placeholder position
            // to the end; other conversations colour the part before it and shrink the whole text
            // to 85%.
            if (isFamilyOrPhone(data) || chatConversation.getGroupType() == 5) {
                String content = mContext.getResources().getString(R.string.family_illegal_hint);
                String holderKey = "%s";
                // The %s position is taken before formatting with an empty string. For a template
                // ABC%sDE the index is 3, formatting gives ABCDE, and the colour span covers DE
                // from 3 to 5.
                int index = content.indexOf(holderKey);
                content = String.format(content, "");
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fc9836)), index, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.hintMsgTv.setText(spannableString);
            } else {
                String hintContent = mContext.getResources().getString(R.string.illegal_hint_friend);
                String holderKey = "%s";
                int index = hintContent.indexOf(holderKey);
                hintContent = String.format(hintContent, "");
                SpannableString spannableString = new SpannableString(hintContent);
                // With the same template ABC%sDE this colours ABC, positions 0 to 3.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fc9836)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.85f), 0, hintContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.hintMsgTv.setText(spannableString);
            }
            // The sanction URL is read from the handler when tapped, not at bind time.
            holder.hintMsgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IllegalMessageHandler handler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
                    IllegalSanctionConfig illegalSanctionConfig = handler.getSanctionConfig();
                    WebActivity.startWebActivity(mContext, illegalSanctionConfig.getSanctionUrl());
                }
            });
        }
        // Colour, background and padding are set for both actions so retract hints look like
        // ordinary hints.
        holder.hintMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
        holder.hintMsgTv.setBackgroundResource(R.drawable.bg_chat_msg_hint);
        holder.hintMsgTv.setPadding(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10), DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10));
        setHintMargin(holder, data);
    }

    boolean isFamilyOrPhone(ChatMsg data) {
        // && binds tighter than ||, so this is three alternatives: conversation type 3 with
        // account type 0, type 4 in a family group, or type 4 with group type 7.
        return data.getConversationType() == 3 && chatConversation.getAccountType() == 0 || data.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType()) || data.getConversationType() == 4 && 7 == chatConversation.getGroupType();
    }

    private void setHintMargin(WeiChatViewHolder holder, ChatMsg data) {
        RecyclerView.LayoutParams contentParams = (RecyclerView.LayoutParams) holder.contentLl.getLayoutParams();
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) holder.hintMsgTv.getLayoutParams();
        int topMargin;
        // Same alternatives as isFamilyOrPhone plus type 4 with group type 5. Those rows pull up
        // by 6 dp and align to the sender's side; other rows get a 12 dp top gap and are centered.
        if (data.getConversationType() == 3 && chatConversation.getAccountType() == 0 ||
                data.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType()) ||
                data.getConversationType() == 4 && chatConversation.getGroupType() == 5 ||
                data.getConversationType() == 4 && chatConversation.getGroupType() == 7){
            topMargin = DimenUtil.dp2px(mContext, -6);
            contentParams.setMargins(0, topMargin, 0, 0);
            textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setHintGravity(holder, data, true);
        } else {
            topMargin = DimenUtil.dp2px(mContext, 12);
            contentParams.setMargins(0, topMargin, 0, 0);
            textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setHintGravity(holder, data, false);
        }
        holder.contentLl.setLayoutParams(contentParams);
        holder.hintMsgTv.setLayoutParams(textParams);
    }

    private void setHintGravity(WeiChatViewHolder holder, ChatMsg data, boolean isGroup) {
        // isGroup false centers the hint; true puts sent messages at the end and received ones at
        // the start.
        if (!isGroup) {
            holder.contentLl.setGravity(Gravity.CENTER_HORIZONTAL);
            return;
        }
        if (data.isSendMsg()) {
            holder.contentLl.setGravity(Gravity.END);
        } else {
            holder.contentLl.setGravity(Gravity.START);
        }
    }

    private void setHintData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        HintMsg msg = (HintMsg) data;
        holder.hintMsgTv.setText(msg.getHint());
        // Borderless hints drop the background and vertical padding and use grey text; the other
        // branch restores all three, because hint holders are shared across messages.
        if (msg.isHideBackGround()) {
            holder.hintMsgTv.setBackground(null);
            holder.hintMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.hintMsgTv.setPadding(DimenUtil.dp2px(mContext, 5), 0, DimenUtil.dp2px(mContext, 5), 0);
        } else {
            holder.hintMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
            holder.hintMsgTv.setBackgroundResource(R.drawable.bg_chat_msg_hint);
            holder.hintMsgTv.setPadding(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10), DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10));
        }
        LogUtil.d("ChatAdapter", "setHintData: " + msg.getHint());
    }

    private void setRemarkNameHintData(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        if (holder == null) {
            return;
        }
        final RemarkHintMsg hintMsg = (RemarkHintMsg) chatMsg;
        LogUtil.d("ChatAdapter", "setRemarkNameHintData createTime : " + chatMsg.getCreateTime());
        // The hint is a format string with one %s; the highlighted remark font tag is substituted
        // and parsed off the main thread, and the result is set on the main thread.
        Observable.fromCallable(new Callable<Spanned>() {
            @Override
            public Spanned call() throws Exception {
                //把高亮的"备注"文字填入提示模板
                String remark = "<font color='#1E90FF' size='14sp'>" + mContext.getResources().getString(R.string.remark) + "</font>";
                String hint = hintMsg.getHint();
                String format = String.format(hint, remark);
                return Html.fromHtml(format);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Spanned>() {
            @Override
            public void call(Spanned spanned) {
                holder.hintMsgTv.setText(spanned);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.e("ChatAdapter", "setRemarkNameHintData fromHtml error : ", e);
            }
        });
        // A tap opens the inline remark editor only for an existing friend with a network
        // connection; otherwise a toast explains which condition failed.
        holder.hintMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeleteFriendManager.isDeleteFriendCached(chatMsg.getConversationId())) {
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.deleted_friend_tip));
                } else {
                    if (NetworkUtil.isConnected(mContext)) {
                        changeFriendsRemark(holder);
                    } else {
                        ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
                    }
                }
            }
        });
    }

    private void setEmojiData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        String emojiUrl;
        EmojiMsg msg = (EmojiMsg) data;
        // An emoji without a package name is left unbound, keeping any earlier image in the
        // recycled view.
        if (TextUtils.isEmpty(msg.getPackageName())) {
            LogUtil.w("ChatAdapter", "emoji pkgName is null");
            return;
        }
        // This local variable shadows the chatConversation field; the current conversation
        // supplies the watch model used below.
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            return;
        }
        // Big-face emoji show the send-me-video area next to the image.
        if (EmojiUtil.isBigFaceType(msg.getExtendType())) {
            holder.sendMeVideoView.setVisibility(View.VISIBLE);
        } else {
            holder.sendMeVideoView.setVisibility(View.GONE);
        }
        String model = chatConversation.getModel();
        LogUtil.d("ChatAdapter", "setEmojiData model:" + model + "package:" + msg.getPackageName());
        // For the two model strings checked here, base-package emoji use a model-specific remote
        // path even when a local file exists.
        if ("F3".equals(model) && "watch_base".equals(msg.getPackageName())) {
            emojiUrl = EmojiUtil.getWatchEmojiPath(msg.getUrl(), msg.getCode(), "F3");
            loadRemoteEmoji(emojiUrl, holder);
        } else  if ("F4".equals(model) && "watch_base".equals(msg.getPackageName())){
            emojiUrl = EmojiUtil.getWatchEmojiPath(msg.getUrl(), msg.getCode(), "F4");
            loadRemoteEmoji(emojiUrl, holder);
        } else if (msg.isEmojiFileExit()) {
            String emojiFileFullPath = msg.getEmojiFilePath();
            loadLocalEmoji(emojiFileFullPath, holder);
        } else {
            // Otherwise a local file is preferred; remote emoji from the emoji library use the
            // message's stored watch path, others build one from URL and code.
            if ("EmojiLib".equals(msg.getPackageName())) {
                emojiUrl = msg.getWatchPath();
            } else {
                emojiUrl = EmojiUtil.getWatchPath(msg.getUrl(), msg.getCode());
            }
            LogUtil.d("ChatAdapter", "emojiUrl:" + emojiUrl);
            if (msg.getWatchFormat() == 3) {
                loadRemoteEmoji(emojiUrl, holder);
            } else {
                loadRemoteEmoji(emojiUrl, holder);
            }
        }

        if (checkReceipt(msg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(msg);
            }
        }
    }

    private void setNaviData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        NaviMsg msg = (NaviMsg) data;
        LogUtil.i("ChatAdapter", "setNaviData: NaviMsg: " + msg);
        // Three presentations: with send-navigation support every message shows the map icon and
        // navigation label; with navigation-watch support only received messages get the
        // navigation icon and label; otherwise the map label.
        if (FuncUtil.supportSendLocationNavigation()) {
            //支持发送导航到手表
            LogUtil.d("ChatAdapter", "新版导航");
            holder.poiIconIv.setImageResource(R.drawable.ic_msg_map);
            holder.poiNowMsgTv.setText(R.string.msg_navi);
        } else if (FuncUtil.supportWeichatNavigationWatch() && !data.isSendMsg()) {
            //支持接收微聊导航
            LogUtil.d("ChatAdapter", "receive NaviMsg, and the model support navigation");
            holder.poiIconIv.setImageResource(R.drawable.ic_msg_navi);
            holder.poiNowMsgTv.setText(R.string.msg_navi);
        } else {
            //不支持接收微聊中的导航消息
            holder.poiIconIv.setImageResource(R.drawable.ic_msg_map);
            holder.poiNowMsgTv.setText(R.string.msg_map);
        }
        holder.poiMsgTv.setText(msg.getGoalPoi());
        String locationPicUrl = msg.getLocationPicUrl();
        if (!TextUtils.isEmpty(locationPicUrl)) {
            // The map preview is centre-cropped and rounded, the placeholder doubles as the error
            // image, and RESOURCE caches only the transformed result.
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new Transformation[]{new MultiTransformation(new CenterCrop(), new RoundedCorners(10))})
                    .placeholder(R.drawable.bg_msg_location_placeholder)
                    .error(R.drawable.bg_msg_location_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideApp.with(mContext).load(locationPicUrl).apply(requestOptions).into(holder.poiMsgIv);
        } else {
            // No preview URL loads the placeholder through Glide, so a pending request on this
            // recycled view is replaced.
            GlideApp.with(mContext).load(Integer.valueOf(R.drawable.bg_msg_location_placeholder)).into(holder.poiMsgIv);
        }
        if (checkReceipt(msg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(msg);
            }
        }
    }

    public void setChatConversation(String newTitle) {
        // Renames the conversation this adapter captured and, when the manager's current
        // conversation is equal to it, that one too.
        chatConversation.setTitle(newTitle);
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation != null && conversation.equals(chatConversation)) {
            conversation.setTitle(newTitle);
        }
        LogUtil.d("ChatAdapter", "setChatConversation: " + chatConversation);
    }

    private void changeFriendsRemark(final WeiChatViewHolder holder) {
        // Reads the contact on the io scheduler and opens the editor on the main thread. If no
        // conversation is current, the source emits nothing and does not complete, so the editor
        // does not open.
        Observable.create(new Observable.OnSubscribe<ContactBean>() {
            @Override
            public void call(Subscriber<? super ContactBean> subscriber) {
                DbChatConversation cur = ConversationManager.getInstance().getConversation();
                if (cur == null) {
                    LogUtil.e("ChatAdapter", "changeFriendsRemark conversation is null");
                    return;
                }
                ContactBean contactBean = mContactManager.getContactByWatchId(cur.getWatchId());
                subscriber.onNext(contactBean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContactBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final ContactBean contactBean) {
                // The conversation is read again on the main thread; the statistics call runs
                // before the null check.
                DbChatConversation cur = ConversationManager.getInstance().getConversation();
                ChatBehavior.inRemarkHint(mContext);
                if (cur == null) {
                    LogUtil.e("ChatAdapter", "changeFriendsRemark conversation is null");
                    return;
                }
                final String currentTitle = cur.getTitle();
                // Pre-fills the current title so the user edits it rather than retyping it.
                if (!TextUtils.isEmpty(currentTitle)) {
                    holder.etRemark.setCurrentText(currentTitle);
                }
                holder.etRemark.showInputMethod();
                holder.etRemark.setOnInputListener(new InputHelper.OnInputListener() {
                    @Override
                    public boolean onDone(CharSequence text) {
                        String remarkName = text.toString().trim();
                        // Empty input or an unchanged title is ignored; every path of onDone
                        // returns false.
                        if (TextUtils.isEmpty(remarkName) || TextUtils.equals(remarkName, currentTitle)) {
                            LogUtil.d("ChatAdapter", "ignore update friend remark, name = [" + remarkName + "]");
                            return false;
                        } else {
                            if (onChatViewClickListener != null) {
                                // Characters are filtered first and the result trimmed to display
                                // width; if nothing remains, no change is sent to the host.
                                String checkedRemarkName = RemarkFilterUtils.checkRemarkCharacters(mContext, remarkName);
                                checkedRemarkName = RemarkFilterUtils.truncateToDisplayWidth(checkedRemarkName);
                                if (TextUtils.isEmpty(checkedRemarkName)) {
                                    LogUtil.d("ChatAdapter", "输入备注名为空 remarkName is null");
                                    return false;
                                }
                                onChatViewClickListener.changeRemarkName(checkedRemarkName);
                            }
                            return false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d("ChatAdapter", "changeFriendsRemark#onCancel");
                    }
                });
            }
        });
    }

    private Observable<File> getCachePathFromNet(final String url) {
        // Blocking Glide download on the io scheduler that yields the cached file. An interruption
        // or execution failure goes to onError; success emits one file and does not call
        // onCompleted.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File resourceFile = GlideApp.with(mContext)
                            .load(url)
                            .downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL)
                            .get();
                    subscriber.onNext(resourceFile);
                } catch (InterruptedException | ExecutionException e) {
                    LogUtil.e("ChatAdapter", "getCachePathFromNet call: ", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 从Drawable 资源中加载
     */
    private void loadResourceEmoji(int resId, final WeiChatViewHolder holder) {
        // The resource id is stored as a string tag so the result check compares values of the
        // same form.
        final String tagResId = String.valueOf(resId);
        holder.emojiView.setTag(R.id.imageloader_uri_1, tagResId);
        RequestOptions requestOptions = new RequestOptions().placeholder(getEmojiLoadingDrawable());
        GlideApp.with(mContext)
                .load(Integer.valueOf(resId))
                .apply(requestOptions)
                .into(new LoadGifViewTarget<Drawable>(holder.emojiView) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> t) {
                        Object tag = holder.emojiView.getTag(R.id.imageloader_uri_1);
                        // A different non-null tag means the view was rebound to another emoji, so
                        // this result is dropped.
                        if (tag != null && !tagResId.equals(tag)) {
                            LogUtil.w("ChatAdapter", "当前view持有的TAG值与需加载的值不一致，不做加载  TAG value：" + tag + "  load value:" + tagResId);
                            return;
                        }

                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // Resource GIFs loop three times; local and remote ones loop twice.
                            gifDrawable.setLoopCount(3);
                            gifDrawable.start();
                            holder.emojiView.setImageDrawable(gifDrawable);
                        } else {
                            holder.emojiView.setImageDrawable(resource);
                        }
                    }
                });
    }

    /**
     * 从本地文件加载
     */
    private void loadLocalEmoji(final String emojiFilePath, final WeiChatViewHolder holder) {
        LogUtil.d("ChatAdapter", "loadLocalEmoji");
        // The tag holds the file path for the same recycled-view check.
        holder.emojiView.setTag(R.id.imageloader_uri_1, emojiFilePath);
        RequestOptions requestOptions = new RequestOptions().placeholder(getEmojiLoadingDrawable());
        GlideApp.with(mContext)
                .load(emojiFilePath)
                .apply(requestOptions)
                .into(new LoadGifViewTarget<Drawable>(holder.emojiView) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        Object tag = holder.emojiView.getTag(R.id.imageloader_uri_1);
                        if (tag != null && !emojiFilePath.equals(tag)) {
                            LogUtil.w("ChatAdapter", "当前view持有的TAG值与需加载的值不一致，不做加载  TAG value：" + tag + "  load value:" + emojiFilePath);
                            return;
                        }
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(2);
                            gifDrawable.start();
                            holder.emojiView.setImageDrawable(gifDrawable);
                        } else {
                            holder.emojiView.setImageDrawable(drawable);
                        }
                    }
                });
    }

    private void loadRemoteEmoji(String url, final WeiChatViewHolder holder) {
        // The first attempt allows one cache-clearing retry.
        loadRemoteEmoji(url, holder, true);
    }


    // 用于加载云端emoji
    private void loadRemoteEmoji(String url, WeiChatViewHolder holder, boolean retry) {
        // The URL is the tag for the recycled-view check in onResourceReady.
        holder.emojiView.setTag(R.id.imageloader_uri_1, url);
        RequestOptions options = new RequestOptions()
                .placeholder(getEmojiLoadingDrawable());

        GlideApp.with(mContext)
                .load(Uri.parse(url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtil.d("ChatAdapter", "onLoadFailed: e = " + e);
                        // The retry happens at most once: the second attempt passes false, and
                        // failures after it are only logged.
                        if (!retry) {
                            return false;
                        }
                        // Deletes the cached file for this URL, then loads again from the network.
                        deleteCacheAndLoadRemote(url, holder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = ((GifDrawable) resource);
                            gifDrawable.setLoopCount(2);
                            gifDrawable.start();
                        }
                        return false;
                    }
                })
                .apply(options)
                .into(new LoadGifViewTarget<Drawable>(holder.emojiView) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Object tag = holder.emojiView.getTag(R.id.imageloader_uri_1);
                        // A different non-null tag means the view now shows another emoji, so the
                        // late result is dropped.
                        if (tag != null && !url.equals(tag)) {
                            LogUtil.w("ChatAdapter", "当前view持有的TAG值与需加载的值不一致，不做加载  TAG value：" + tag + "  load value:" + url);
                            return;
                        }
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = ((GifDrawable) resource);
                            gifDrawable.setLoopCount(2);
                            gifDrawable.start();
                            holder.emojiView.setImageDrawable(gifDrawable);
                        } else {
                            holder.emojiView.setImageDrawable(resource);
                        }
                    }
                });
    }

    private void deleteCacheAndLoadRemote(String url, WeiChatViewHolder holder) {
        getCachePathFromNet(url)
                .map(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // Runs on the io scheduler after the download; deleting the cached file
                        // makes the next Glide load fetch again.
                        LogUtil.d("ChatAdapter", "onNext: file" + ((file == null || !file.exists()) ? "file not exist" : file.getAbsolutePath()));
                        if (file != null && file.exists()) {
                            FileUtils.deleteFile(file);
                        }
                        // The value is ignored; emitting it only signals that onNext should
                        // reload.
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("ChatAdapter", "onError: e = " + e);
                    }

                    @Override
                    public void onNext(Boolean integer) {
                        // Reloads on the main thread with retry off, so this chain cannot repeat.
                        loadRemoteEmoji(url, holder, false);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 5 messages give 6 items and position 5 is the footer.
        return chatMsgList.size() + 1;
    }

    public boolean isDuiVisible() {
        return isDuiVisible;
    }

    public void setDuiVisible(boolean duiVisible, boolean isNeedNoti) {
        isDuiVisible = duiVisible;
        // Rebinds only when asked and when there are messages to show.
        if (isNeedNoti && !chatMsgList.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setBubbles(HashMap<String, DbBubble> bubbles) {
        LogUtil.i("ChatAdapter", "setBubbles " + bubbles);
        // A null or empty map changes nothing and triggers no rebind; entries overwrite existing
        // ids.
        if (bubbles != null && !bubbles.isEmpty()) {
            mBubbles.putAll(bubbles);
            notifyDataSetChanged();
        }
    }

    public void addBubble(DbBubble bubble) {
        // Posted to the main thread because mBubbles is a plain HashMap read during binds.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("ChatAdapter", "addBubble " + bubble);
                if (bubble != null) {
                    mBubbles.put(bubble.getBubbleId(), bubble);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setNicknames(HashMap<String, DbNickname> nicknames) {
        LogUtil.i("ChatAdapter", "setNicknames " + nicknames);

        // Also posted to the main thread; the nickname cache lives in BubbleDressUtil, and the
        // full rebind reapplies nickname shaders.
        HandlerUtil.runOnUIThread(() -> {
            if (nicknames != null && !nicknames.isEmpty()) {
                BubbleDressUtil.updateNicknameCache(nicknames);
                notifyDataSetChanged();
            }
        });

    }

    public void addNickname(String watchId, DbNickname nickname) {
        LogUtil.i("ChatAdapter", "addNickname " + nickname);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (nickname != null) {
                    BubbleDressUtil.putNickname(watchId, nickname);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 语音快速点击限制
     *
     * @return true 快速点击
     */
    private boolean isFastClickPlayVoice() {
        // Throttles voice taps with SystemUtil's short double-click window.
        if (SystemUtil.isFastDoubleShortClick()) {
            LogUtil.i("ChatAdapter", "不响应快速连续响应播放语音");
            return true;
        }
        return false;
    }

    private void onNaviMsgClick(NaviMsg msg) {
        // Called from a background task in onClick. Received messages record a click statistic
        // first.
        boolean sendMsg = msg.isSendMsg();
        if (!sendMsg) {
            MessageBigDataSender.clickNaviMsg(mContext, WeiChatApp.getWatchId(),
                    SystemDateUtil.getCurrentTime());
        }

        // 新版本支持直接跳转地图预览页
        if (FuncUtil.supportSendLocationNavigation()) {
            // Priority: navigation preview when sending navigation is supported, then the
            // navigation app for received messages on supporting models, then a location preview
            // when the map app package is missing, else the map app through the share service.
            LogUtil.d("ChatAdapter", "新版导航跳转");
            startNavigationPreviewActivity(msg);
        } else if (FuncUtil.supportWeichatNavigationWatch() && !sendMsg) {
            LogUtil.d("ChatAdapter", "receive NaviMsg, and the module support navigation");
            startToNaviApplication(msg);
        } else if (!SystemUtil.isAppInstalled(mContext, "com.brirevan.baidumap")) {
            LogUtil.d("ChatAdapter", "baidumap is not installed");
            startToLocationPreActivity(msg);
        } else {
            LogUtil.d("ChatAdapter", "baidumap is installed, open baidumap");
            startToMapApplication(msg);
        }
    }

    private void startToNaviApplication(NaviMsg msg) {
        LocationInNavi locationInNavi = new LocationInNavi();
        // Goal latitude and longitude must be numeric strings; parseDouble throws otherwise.
        locationInNavi.setLongitude(Double.parseDouble(msg.getGoalLongitude()));
        locationInNavi.setLatitude(Double.parseDouble(msg.getGoalLatitude()));

        List<Poi> poiList = new ArrayList<>(1);
        Poi poi = new Poi();
        poi.setName(msg.getGoalPoi());
        poiList.add(poi);
        locationInNavi.setPois(poiList);

        Intent intent = new Intent();
        // Launches by action and default category; resolveActivity confirms something handles it
        // before the switch check.
        intent.setAction("com.brirevan.navi.plan.PlanActivity");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("endLocation", JSONUtil.toJSON(locationInNavi));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            LogUtil.d("ChatAdapter", "navi is not installed");
            ToastUtil.showShort(mContext, mContext.getResources()
                    .getString(R.string.app_navi_download_tips));
            return;
        }
        // The third argument, true, is the default handed to the switch lookup.
        if (WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.navi.ordinary", true))
            mContext.startActivity(intent);
        else
            ToastUtil.showShort(mContext, mContext.getResources()
                    .getString(R.string.function_forbid_toast));
    }

    private void startToLocationPreActivity(NaviMsg msg) {
        // The whole message is serialised as JSON so the preview page can rebuild it.
        XtcRouter.builder("/Location/LocationPreviewActivity")
                .withString("poi", msg.getGoalPoi())
                .withString("picUrl", msg.getLocationPicUrl())
                .withString("msgId", msg.getMsgId())
                .withString("msg_navi", JSONUtil.toJSON(msg))
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();
    }

    private void startNavigationPreviewActivity(NaviMsg msg) {
        if (mContext == null) {
            LogUtil.d("ChatAdapter", "startNavigationPreviewActivity : context is null");
            return;
        }
        // The preview needs a network; without one only a toast shows.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            XtcRouter.builder("/Location/NavigationPreviewActivity")
                    .withString("shareLocationLat", msg.getGoalLatitude())
                    .withString("shareLocationLon", msg.getGoalLongitude())
                    .withString("shareLocationDes", msg.getGoalPoi())
                    .withString("picUrl", msg.getLocationPicUrl())
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate();
        } else {
            ToastUtil.showShortCover(mContext, R.string.net_work_exception);
        }
    }

    private void startToMapApplication(NaviMsg msg) {
        ShareAppMsg shareAppMsg = new ShareAppMsg();
        shareAppMsg.setTargetPackage("com.brirevan.baidumap");
        shareAppMsg.setTargetClass("com.brirevan.baidumap.location.ViewLocationActivity");
        shareAppMsg.setAppName(mContext.getResources().getString(R.string.msg_map));

        SharedPoiInfo poiInfo = new SharedPoiInfo();
        // Same numeric-string requirement as startToNaviApplication; Double.valueOf throws
        // otherwise.
        poiInfo.setLongitude(Double.valueOf(msg.getGoalLongitude()));
        poiInfo.setLatitude(Double.valueOf(msg.getGoalLatitude()));
        poiInfo.setName(msg.getGoalPoi());

        shareAppMsg.setExtInfo(JSONUtil.toJSON(poiInfo));
        // Method 4 of the share service is the same entry a share-app tap uses.
        XtcRouter.builder("/Share/ShareService")
                .withArgs(new Object[]{mContext, JSONUtil.toJSON(shareAppMsg)})
                .callMethod(4);
    }

    public void startToRecordActivity(DbChatConversation dbConversation) {
        // Opens the recorder with the send-me-video entry source.
        VideoUtil.startRecordVideoActivity(mContext, null, WayToRecordVideoEntity.FromSenMeVideo);
    }

    /**
     * 跳转到Socia视频的发布状态页面
     */
    private void jump2PubStateActivity(ShareSocialVideoMsg socialVideoMsg) {
        LogUtil.d("ChatAdapter", "jump2PubStateActivity: msg = " + socialVideoMsg);
        // A null message shows an invalid-video toast; no current conversation only logs.
        if (socialVideoMsg == null) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.video_invalid));
            return;
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.w("ChatAdapter", "jump2PubStateActivity, DbChatConversation is null");
            return;
        }
        // Message and conversation travel as JSON extras; FLAG_ACTIVITY_NEW_TASK lets the start
        // succeed even when mContext is not an activity.
        Intent intent = new Intent(WeiChatApp.getAppContext(), SocialVideoPubStateActivity.class);
        intent.putExtra("chatMsg", JSONUtil.toJSON(socialVideoMsg));
        intent.putExtra("dbConversation", JSONUtil.toJSON(conversation));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 播放视频
     *
     * @param msg 消息
     */
    private void playVideo(VideoMsg msg) {
        // Called from a background task in onClick.
        LogUtil.d("ChatAdapter", "playVideo: videoMsg = " + msg);
        String videoPath = null;
        if (msg == null) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.video_play_failed));
            return;
        }

        boolean isVideoValid = ChatVideoUtil.isVideoValid(msg);
        boolean isVideoDownloaded = msg.getVideoHasDownload();
        // A message marked downloaded whose local file is missing falls back to the transfer URL
        // and is passed as not downloaded, so the player streams it. With the local path gone and
        // a transfer present, videoPath becomes the download URL and the flag false.
        if (isVideoDownloaded) {
            videoPath = msg.getLocalVideoPath();
            if (!new File(videoPath).exists()) {
                if (msg.getTransfer() != null) {
                    videoPath = msg.getTransfer().getDownloadUrl();
                    isVideoDownloaded = false;
                } else {
                    LogUtil.d("ChatAdapter", "CloudFileResource null");
                }
            }
        } else {
            if (msg.getTransfer() != null) {
                videoPath = msg.getTransfer().getDownloadUrl();
            } else {
                LogUtil.d("ChatAdapter", "CloudFileResource null");
            }
        }

        // Reply is offered only for received videos on devices with a camera.
        boolean isSupportVideoReply = !msg.isSendMsg() && CameraUtils.hasCamera(mContext);
        // The icon's cloud URL is preferred over the local thumbnail path whenever an icon exists.
        String thumbnailPath = msg.getIcon() != null ? msg.getIcon().getDownloadUrl() : msg.getLocalThumbnailPath();


        if (videoPath != null) {
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            if (conversation == null) {
                LogUtil.w("ChatAdapter", "playVideo, DbChatConversation is null");
                return;
            }

            // mContext has to be an Activity, since the cast fails for any other context. Nothing
            // starts when no path was found.
            playVideo((Activity) mContext, videoPath, isVideoDownloaded, msg.getMsgId(),
                    thumbnailPath, isVideoValid, isSupportVideoReply,
                    conversation, msg.isSendMsg());
        }
    }

    public void playVideo(Activity activity, String videoPath, boolean isVideoDownloaded, String
            msgId, String thumbnailPath, boolean isVideoValid, boolean isSupportVideoReply,
                          DbChatConversation conversation, boolean isSend) {
        Intent intent = new Intent(WeiChatApp.getAppContext(), PlayVideoActivity.class);
        intent.putExtra("video_file_path", videoPath);
        intent.putExtra("video_has_download", isVideoDownloaded);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("video_thumnail_path", thumbnailPath);
        intent.putExtra("video_valid", isVideoValid);
        intent.putExtra("video_can_reply", isSupportVideoReply);
        intent.putExtra("video_is_send", isSend);
        intent.putExtra("dbConversation", JSONUtil.toJSON(conversation));
        // Started on the main thread and only while the activity is alive; request code 3
        // identifies the result.
        HandlerUtil.runOnUIThread(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * 行为统计
     */
    private void bahaviorMethod(String operation) {
        // Records the event with the local time formatted as year-month-day hour:minute:second.
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        BehaviorUtil.countEvent(mContext, operation, "WeiChat_Emoji", null, attrs);
    }

    /**
     * 播放语音
     */
    public void playVoice(RecyclerView recyclerView) {

        // Cancels any pending chained-play timer under the class lock so a queued next-voice task
        // cannot fire after the user starts playback.
        synchronized (ChatAdapter.class) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        // Rebinds the current voice row to show its playing state. If oldVoiceMsg is not in the
        // list or its row is off screen, the holder is null and setVoiceData falls back to a full
        // rebind.
        WeiChatViewHolder holder = (WeiChatViewHolder) recyclerView.findViewHolderForAdapterPosition(chatMsgList.indexOf(oldVoiceMsg));
        setVoiceData(holder, oldVoiceMsg);
    }

    public void stopVoice(RecyclerView recyclerView) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Marks the stop so the following voicePlayEnd ends instead of chaining.
        isStopPlay = true;

        WeiChatViewHolder holder = (WeiChatViewHolder) recyclerView.findViewHolderForAdapterPosition(chatMsgList.indexOf(oldVoiceMsg));

        setVoiceData(holder, oldVoiceMsg);

    }

    /**
     * 播放结束
     */
    public void voicePlayEnd(RecyclerView recyclerView, boolean isToWord) {
        LogUtil.i("ChatAdapter", "voicePlayEnd . isRead:" + isRead + " isStopPlay:" + isStopPlay + "; oldVoiceMsg = " + oldVoiceMsg);
        // 取到未被读的语音消息，就再继续播放
        if(oldVoiceMsg == null) return;

        // Found by object equality in the current list; -1 when the message was replaced or
        // removed, and then no holder is found.
        int indexPosition = chatMsgList.indexOf(oldVoiceMsg);

        WeiChatViewHolder holder = (WeiChatViewHolder) recyclerView.findViewHolderForAdapterPosition(indexPosition);
        setVoiceData(holder, oldVoiceMsg);

        // isRead标记语音消息是否读完
        int viewType = MsgUtil.getMsgViewType(oldVoiceMsg);
        // A read or stopped play ends and resets both flags; a message on view type 2 ends; the
        // last message ends; otherwise the next voice is searched for.
        if (isRead || isStopPlay) {
            isRead = false;
            isStopPlay = false;
            onChatViewClickListener.playEnd();
        } else {
            if (viewType == 2) {
                onChatViewClickListener.playEnd();
            }else {
                // getItemCount() - 2 is the last message index, since the footer takes the final
                // position.
                if (indexPosition >= getItemCount() - 2 && onChatViewClickListener != null) {
                    onChatViewClickListener.playEnd();
                    return;
                }
                LogUtil.i("ChatAdapter", "voicePlayEnd: playNextVoice. isToWord:" +isToWord);
                playNextVoice(recyclerView, indexPosition, isToWord);
            }

        }
    }

    /**
     * Searches on the io scheduler for the first later row on view type 1 with status 6; on the
     * main thread it scrolls there step by step, then starts it 200 ms later if its row is bound.
     */
    private void playNextVoice(RecyclerView recyclerView, int index, boolean isToWord) {

        // 取出的下一条对话必须为未读状态才能播放
        Observable.create(new Observable.OnSubscribe<ChatMsg>() {

            @Override
            public void call(Subscriber<? super ChatMsg> subscriber) {
                int msgPosition = -1;
                // With 10 messages getItemCount is 11, so for index 3 i runs 3 to 8 and the
                // checked positions are 4 to 9, the last message.
                for (int i = index; i < getItemCount() - 2; i++) {

                    // 获取接收到的语音消息
                    ChatMsg msg = chatMsgList.get(i + 1);
                    if (msg == null) {
                        continue;
                    }
                    if (MsgUtil.getMsgViewType(msg) == 1
                            && msg.getMsgStatus() == 6) {
                        msgPosition = i + 1;
                        break;
                    }
                }
                // 若存在所求语音消息
                if (msgPosition != -1) {
                    ChatMsg videoMsg = chatMsgList.get(msgPosition);
                    // Only a VoiceMsg is played; any other match ends the chain through the
                    // callback.
                    if (videoMsg instanceof VoiceMsg) {
                        subscriber.onNext(videoMsg);
                    } else {
                        if (voicePlayEndCallBack != null) {
                            voicePlayEndCallBack.onVoicePlayEnd();
                        }
                    }
                } else {
                    if (voicePlayEndCallBack != null) {
                        voicePlayEndCallBack.onVoicePlayEnd();
                    }
                }
                // Completes after either onNext or the end callback; that callback runs on the io
                // thread.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatMsg>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("ChatAdapter", "连续播放失败:" + e);
                    }

                    @Override
                    public void onNext(final ChatMsg chatMsg) {
                        if (chatMsg instanceof VoiceMsg) {
                            // Positions are looked up again on the main thread in case the list
                            // changed during the search.
                            final int indexPosition = chatMsgList.indexOf(chatMsg);
                            final int currentItemPosition = index;

                            // Scrolls one position at a time from the current row to the target
                            // with 10 ms pauses, so the list passes every row in between.
                            for (int i = currentItemPosition; i <= indexPosition; i++) {
                                // 滚动到下一条语音
                                recyclerView.scrollToPosition(i);
                                SystemClock.sleep(10);
                            }

                            // Replaces any earlier pending timer so only the latest handover can
                            // fire.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                            }
                            timer = new Timer();
                            // The 200 ms delay gives the scroll time to bind the target row. The
                            // task runs on the Timer's own thread and posts its work to the main
                            // thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    HandlerUtil.runOnUIThread(() -> {
                                    // Looked up again when the timer fires, since the list may
                                    // change during the delay.
                                    int newIndexPposition = chatMsgList.indexOf(chatMsg);
                                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newIndexPposition);
                                    // A bound holder means the row is on screen; playback starts
                                    // there and it becomes oldVoiceMsg. Otherwise the chain ends.
                                    if (holder instanceof WeiChatViewHolder && onChatViewClickListener != null) {
                                        onChatViewClickListener.playVoice(chatMsg, isToWord);
                                        setOldVoiceMsg(chatMsg);
                                    } else {
                                        if (voicePlayEndCallBack != null) {
                                            voicePlayEndCallBack.onVoicePlayEnd();
                                        }
                                    }
                                    });
                                }
                            }, 200);
                        } else {
                            if (voicePlayEndCallBack != null) {
                                voicePlayEndCallBack.onVoicePlayEnd();
                            }
                        }
                    }
                });
    }

    /**
     * 继续语音播报下一条文字消息
     * 在界面正常显示
     */
    public void continueTts(final RecyclerView recyclerView, final ChatMsg textMsg) {
        // A null start message stops at once.
        if (textMsg == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<ChatMsg>() {
            @Override
            public void call(Subscriber<? super ChatMsg> subscriber) {
                // The search runs on the io scheduler; nothing is emitted when there is no next
                // text, so the chain simply stops.
                final TextMsg nextTextTts = getNextTextTts(textMsg);
                if (nextTextTts != null) {
                    subscriber.onNext(nextTextTts);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatMsg>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        LogUtil.e("weichat_tts_adapter", "onError", e);
                    }

                    public void onNext(final ChatMsg chatMsg) {
                        // Scrolls straight to the next text, unlike voice chaining, which steps
                        // through every row.
                        int indexOf = chatMsgList.indexOf(chatMsg);
                        recyclerView.scrollToPosition(indexOf);
                        SystemClock.sleep(10);
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        timer = new Timer();
                        // autoTts is called from the Timer's own thread after 200 ms, without
                        // being posted to the main thread.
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
        // The last message index is getItemCount() - 2, so the last message, or any index past it,
        // has no next.
        if (indexOf >= getItemCount() - 2) {
            LogUtil.d("weichat_tts_adapter", "已经到底了");
            return null;
        } else {
            ChatMsg nextMsg = chatMsgList.get(indexOf + 1);
            int msgType = nextMsg.getMsgType();
            String senderWatchId = nextMsg.getSenderWatchId();
            String senderWatchId2 = chatMsg.getSenderWatchId();
            LogUtil.d("weichat_tts_adapter", "chatMsg:" + nextMsg);
            // The next message must be text or share text, have the same sender watch id (two null
            // ids count as equal), sit in the same time block with no separator, and be a TextMsg.
            if ((msgType == 101 || msgType == 120)
                    && Objects.equals(senderWatchId, senderWatchId2)
                    && !isShowTime(indexOf + 1)
                    && (nextMsg instanceof TextMsg)) {
                // Only statuses 2, 6, 7 and 8 qualify; any other status stops the chain.
                if (nextMsg.getMsgStatus() == 2 ||
                        nextMsg.getMsgStatus() == 6 ||
                        nextMsg.getMsgStatus() == 7 ||
                        nextMsg.getMsgStatus() == 8) {
                    TextMsg nextTextMsg = (TextMsg) nextMsg;
                    // A message whose TTS has finished is not read again, so the chain stops
                    // there.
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
        String mKey;
        long urlDeadline;
        String url = null;
        SmallPicSouce smallPic = photoMsg.getSmallPic();//小图
        CloudFileResource cloudFileResource = photoMsg.getSource();//大图
        // The small picture is preferred over the full source, and its own deadline decides
        // expiry.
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
                // With neither resource the deadline is Long.MAX_VALUE, so no refresh happens and
                // the null URL leads to the default image.
                mKey = null;
                urlDeadline = Long.MAX_VALUE;
            }
        }
        // An expired URL is renewed through pullNewUrl, which loads the new one when it arrives.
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

        // The default image gets the same crop and rounding as loaded photos so its size and
        // corners match.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation(new CenterCrop(),
                        new RoundedCorners(10))
                )
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                ;
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        GlideApp.with(mContext)
                .load(R.drawable.ic_selfie_album_default)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(photoView);
    }

    private void pullNewUrl(final PhotoMsg photoMsg, final ImageView photoView, final String mKey) {
        int retryTimes = photoMsg.getRetryCount();
        LogUtil.d("ChatAdapter", "pullNewUrl: "+photoMsg.getMsgId());
        // Counts 0, 1 and 2 proceed; a photo that already used three attempts keeps whatever the
        // view shows.
        if(retryTimes > 2){
            LogUtil.d("ChatAdapter", "pullNewUrl: 已经重试过两次了 不做重试操作！" + photoMsg.getMsgId());
            return;
        }
        // Live photos renew through their own upload strategy and do not raise the retry count
        // here.
        if (photoMsg instanceof LivePhotoMsg) {
            getLivePhotoUrl(photoMsg, photoView);
            return;
        }
        // The count is raised before the request starts.
        photoMsg.setRetryCount(++retryTimes);
        IChatPhotoServe iChatPhotoServe = new ChatPhotoServeImpl(mContext.getApplicationContext());
        FileUrlParam fileUrlParam = new FileUrlParam(mKey, photoMsg.getType());
        // A message with no type asks for type "1".
        if (fileUrlParam.getType() == null) {
            fileUrlParam.setType("1");
        }
        iChatPhotoServe.getDownloadUrl(fileUrlParam, photoMsg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        // A failed URL request shows the default image.
                        if (photoView != null) {
                            photoView.setImageResource(R.drawable.ic_selfie_album_default);
                        }
                        LogUtil.e("ChatAdapter", "displayNetPhoto onHttpError: " + e);
                    }

                    @Override
                    public void onNext(String url) {
                        super.onNext(url);
                        // An empty URL leaves the view unchanged.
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
        // A null observable from the strategy means nothing to fetch; the view keeps its
        // placeholder.
        if (observable == null) {
            return;
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LivePhotoMsg>() {
                    @Override
                    public void call(LivePhotoMsg livePhotoMsg) {
                        // Loads the renewed small picture into the same view.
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
                .transform(new MultiTransformation(new CenterCrop(),
                        new RoundedCorners(10))
                )
                .placeholder(getAlbumDefaultDrawable())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        // Share images stretch to fill; when both argument sets exist they are cropped to the
        // dialog region and rounded. All other photos centre-crop.
        if (photoMsg instanceof ShareImageMsg) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ShareImageMsg chatMsg = (ShareImageMsg) photoMsg;
            if (chatMsg.getDialogBitmapArgs() != null && chatMsg.getMessageBitmapArgs() != null) {
                DialogBitmapArgs dialogBitmapArgs = chatMsg.getDialogBitmapArgs();
                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.drawable.ic_selfie_album_default_custom)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new MultiTransformation(new CropTransform(dialogBitmapArgs.getCropWidth(),
                                dialogBitmapArgs.getCropHeight(),
                                dialogBitmapArgs.getCutStart(),
                                dialogBitmapArgs.getCutTop()), new RoundedCorners(10))
                        );
                GlideApp.with(mContext)
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Only failures judged retryable renew the URL; the renewed URL
                                // comes back through glideWithInto, so the cycle ends at
                                // pullNewUrl's three-attempt limit.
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
                                    gifDrawable.setLoopCount(2);
                                    gifDrawable.start();
                                }
                                return false;
                            }
                        })
                        .apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(imageView);
                return;
            }
        }

        // Set back to centre crop because the view may have been FIT_XY for a share image earlier.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(mContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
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
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(imageView);
    }

    /**
     * 头饰动画重新执行动画
     */
    @Override
    public void onViewAttachedToWindow(final WeiChatViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A row detached while pressed could keep the 0.65 alpha, so it is made fully opaque
        // again.
        if (holder.flBubbleRoot != null && holder.flBubbleRoot.getAlpha() != 1.0f) {
            holder.flBubbleRoot.setAlpha(1.0f);
        }
        final SVGAImageView leftTop = holder.ivSvgDressLeftTop;
        final SVGAImageView rightTop = holder.ivSvgDressRightTop;
        final SVGAImageView leftBottom = holder.ivSvgDressLeftBottom;
        final SVGAImageView rightBottom = holder.ivSvgDressRightBottom;

        // Holders without all four corner views skip the animation step.
        if (holder == null || leftTop == null || rightTop == null
                || leftBottom == null || rightBottom == null) {
            return;
        }
        // Each corner is handled alone; only views holding an SVGA drawable are touched.
        rerunSvgAnimation(leftTop);
        rerunSvgAnimation(rightTop);
        rerunSvgAnimation(leftBottom);
        rerunSvgAnimation(rightBottom);
    }

    private void rerunSvgAnimation(SVGAImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof SVGADrawable) {
            // With stopping requested, attached rows stop their dress animations instead of
            // replaying them.
            if (isNeedStopPlayBubble) {
                imageView.stopAnimation();
            } else {

                LogUtil.i("ChatAdapter", "holder have svg headDress,startAnim");
                imageView.startAnimation();
            }
        }
    }


    private void setClassPushHint(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        //设置班级消息 提醒内容
        LogUtil.i("C_ACT_ChatAdapter", "onBindViewHolder , setClassPushHint = " + chatMsg);
        // A null holder or message triggers a full rebind.
        if (holder == null || chatMsg == null) {
            notifyDataSetChanged();
        } else {
            // Any exception, including a failed cast or bad colour string, is logged and the row
            // keeps its previous text.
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
        // With both parts empty the line is hidden; the next non-empty bind makes it visible
        // again.
        if (isF1Empty && isF2Empty) {
            LogUtil.w("C_ACT_ChatAdapter", "error , all hint content are empty , gone !");
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // Defaults: 12 sp text, no extra line spacing, two lines.
        textView.setTextSize(chatMsg.getTextSize() == null ? 12 : chatMsg.getTextSize());
        textView.setLineSpacing(chatMsg.getLineSpaceExtra() == null ? 0 : chatMsg.getLineSpaceExtra(), 1.0f);
        textView.setMaxLines(chatMsg.getMaxLines() == null ? 2 : chatMsg.getMaxLines());
        // Ellipsize codes: 1 start, 2 middle, 4 marquee; any other code, or none, truncates at the
        // end.
        if (chatMsg.getEllipsizeInt() != null) {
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

        // First "A: " and second "view" give "A: view" with start 3; the first colour covers 0 to
        // 3, the clickable span and second colour 3 to 7.
        String str = isF1Empty ? "" : chatMsg.getFirstContent();
        str += isF2Empty ? "" : chatMsg.getSecondContent();

        //第二段文字的开始位置
        int start = isF1Empty ? 0 : chatMsg.getFirstContent().length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        Resources resources = mContext.getResources();

        //显示Span 第一段
        if (!isF1Empty) {
            // Colour strings go through Color.parseColor, which throws on a bad format; the caller
            // catches it.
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
                    ds.setUnderlineText(false);//去除下划线
                }
            }, start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without a given colour the clickable part uses color_1eadfc.
            int colorInt = chatMsg.getSecondColorId() == null ?
                    resources.getColor(R.color.color_1eadfc)
                    :
                    Color.parseColor(chatMsg.getSecondColorId());

            spannable.setSpan(new ForegroundColorSpan(colorInt),
                    start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //监听
            textView.setOnTouchListener(new LinkMovementMethodOverride());
        } else {
            // Without a second part the touch handler is removed so a recycled view does not
            // forward taps to an old span.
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
        // The sender line changes only when the notice names a sender; otherwise it keeps the name
        // set in onBindViewHolder.
        if(!TextUtils.isEmpty(chatMsg.getSender())){
            holder.senderNameTv.setText(chatMsg.getSender());
        }

        //设置Content 显示
        holder.tvContentClassPushJustText.setText(chatMsg.getContent());
        // Defaults: 13 sp, white, 2 px extra line spacing.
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
        // Normal and pressed backgrounds default to color_212121 and color_1affffff;
        // getShapeDrawable rounds both to 6 dp.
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

        // Only notices naming an activity get a tap handler; the listener is cleared otherwise
        // because holders are reused.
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


    private Drawable getShapeDrawable(int color) {
        float radius = UiCommonUtil.dp2Px(mContext, 6f);
        // Eight radii are four corners times an x and a y radius, all 6 dp, giving a uniformly
        // rounded rectangle.
        float[] outerR = new float[8];//外部矩形弧度
        outerR[0] = radius;
        outerR[1] = radius;
        outerR[2] = radius;
        outerR[3] = radius;
        outerR[4] = radius;
        outerR[5] = radius;
        outerR[6] = radius;
        outerR[7] = radius;
        // Null inset and inner radii make a solid filled shape.
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private void setClassPushNoticeWithPic(final WeiChatViewHolder holder, final ChatMsg msg) {
        LogUtil.i("C_ACT_ChatAdapter", "onBindViewHolder , setClassPushNoticeWithPic = " + msg);

        if (holder == null || msg == null) {
            notifyDataSetChanged();
            return;
        }

        // Same catch-all as the other class push binders.
        try {
            refreshClassPushNoticeWithPic(holder, (ClassPushWithPicMsg) msg);
        } catch (Exception e) {
            LogUtil.e("C_ACT_ChatAdapter", "refreshClassPushNoticeWithPic error = " + e);
            e.printStackTrace();
        }
    }

    private void refreshClassPushNoticeWithPic(final WeiChatViewHolder holder, final ClassPushWithPicMsg msg) {

        // 1、发送人
        if (!TextUtils.isEmpty(msg.getSender())) {
            holder.senderNameTv.setText(msg.getSender());
        }

        // 2、通知文字内容，没有设置时使用默认值
        TextView tvContentClassPushWithPic_ = holder.tvContentClassPushWithPic;

        tvContentClassPushWithPic_.setText(msg.getContent());

        // Defaults here differ from the text-only notice: 12 sp, 1 px extra spacing, two lines.
        int textSize = 12;
        if (msg.getContentTextSize() != null) {
            textSize = msg.getContentTextSize();
        }
        tvContentClassPushWithPic_.setTextSize(textSize);

        String colorStr = "#ffffff";
        if (msg.getContentTextColorId() != null) {
            colorStr = msg.getContentTextColorId();
        }
        tvContentClassPushWithPic_.setTextColor(Color.parseColor(colorStr));

        float add = 1;
        if (msg.getContentLineSpaceExtra() != null) {
            add = msg.getContentLineSpaceExtra();
        }
        tvContentClassPushWithPic_.setLineSpacing(add, 1);

        int line = 2;
        if (msg.getContentMaxLines() != null) {
            line = msg.getContentMaxLines();
        }
        tvContentClassPushWithPic_.setMaxLines(line);

        // 3、按钮文字
        TextView tvBtnClassPushWithPic_ = holder.tvBtnClassPushWithPic;

        tvBtnClassPushWithPic_.setText(msg.getBtnText());

        int btnTextSize = 15;
        if (msg.getBtnTextSize() != null) {
            btnTextSize = msg.getBtnTextSize();
        }
        tvBtnClassPushWithPic_.setTextSize(btnTextSize);

        String btnTextColorStr = "#1eadfc";
        if (msg.getBtnTextColorId() != null) {
            btnTextColorStr = msg.getBtnTextColorId();
        }
        tvBtnClassPushWithPic_.setTextColor(Color.parseColor(btnTextColorStr));

        // 4、按钮背景
        Resources resources = mContext.getResources();

        // normal 默认背景 ，color_212121
        int normalBgColor;
        String normalBgColorStr = msg.getBtnBgNormalColorId();
        if (normalBgColorStr == null) {
            normalBgColor = resources.getColor(R.color.color_212121);
        } else {
            normalBgColor = Color.parseColor(normalBgColorStr);
        }

        // pressed
        int pressBgColor;
        String btnBgPressedColorStr = msg.getBtnBgPressedColorId();
        if (btnBgPressedColorStr == null) {
            pressBgColor = resources.getColor(R.color.color_1affffff);
        } else {
            pressBgColor = Color.parseColor(btnBgPressedColorStr);
        }
        // Pressed and normal shapes combine into one state drawable.
        holder.tvBtnClassPushWithPic.setBackground(UiBgUtil.getStateDrawable(
                getShapeDrawable(normalBgColor), getShapeDrawable(pressBgColor)));

        // 5、按钮跳转
        if (msg.getActivityName() != null) {
            LogUtil.d("C_ACT_ChatAdapter", "has activity name , tvBtnClassPushWithPic setOnClickListener");
            holder.tvBtnClassPushWithPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGroupChatService().startClassPushBaseActivity(mContext, msg);
                }
            });
        } else {
            // 否则置为null ，防止有点击事件
            LogUtil.d("C_ACT_ChatAdapter", "tvBtnClassPushWithPic setOnClickListener null !");
            holder.tvBtnClassPushWithPic.setOnClickListener(null);
        }

        // 6、加载界面
        LogUtil.d("C_ACT_ChatAdapter", "lottieView = " + holder.lavTopClassPushWithPic);
        // A zip URL means pictures are expected; otherwise the default banner shows and the
        // animation is stopped and hidden.
        if (msg.getZipUrl() != null) {
            // 有图片
            LogUtil.w("C_ACT_ChatAdapter", "has url , load zip pic = " + msg.getMsgId());
            loadPicAndAnim(holder, msg);
        } else {
            // 没有图片 , 设置默认
            LogUtil.w("C_ACT_ChatAdapter", "no url , set default " + msg.getMsgId());
            holder.ivBottomClassPushWithPic.setImageResource(R.drawable.bg_push_notice_banner);
            hideLav(holder.lavTopClassPushWithPic);
        }
        LogUtil.i("C_ACT_ChatAdapter", "refreshClassPushNoticeWithPic done");
    }

    private void hideLav(CustomLottieView lavTopClassPushWithPic) {
        LogUtil.d("C_ACT_ChatAdapter", "hide lottie");
        // Reset before hiding so a running animation does not continue off screen.
        resetLav(lavTopClassPushWithPic);
        lavTopClassPushWithPic.setVisibility(View.GONE);
    }

    private void resetLav(CustomLottieView lavTopClassPushWithPic) {
        // Cancels a running animation, then removes the one listener getAnimatorListener reports;
        // failures there are only logged.
        if (lavTopClassPushWithPic.isAnimating()) {
            LogUtil.w("C_ACT_ChatAdapter", "lottie isAnimating , here cancel !");
            lavTopClassPushWithPic.cancelAnimation();
        }
        try {
            LogUtil.d("C_ACT_ChatAdapter", "removeAnimatorListener previous listener");
            Animator.AnimatorListener animListener = lavTopClassPushWithPic.getAnimatorListener();
            if (animListener != null) {
                lavTopClassPushWithPic.removeAnimatorListener(animListener);
            }
        } catch (Exception e) {
            LogUtil.w("C_ACT_ChatAdapter", "resetLottieView error = " + e);
            e.printStackTrace();
        }
    }

    private void loadPicAndAnim(final WeiChatViewHolder holder, final ClassPushWithPicMsg msg) {
        String msgId = msg.getMsgId();
        // Index 0 is the base image, 1 the Lottie JSON and 2 the folder of images it references. A
        // non-null array must hold at least three entries.
        File[] array = getGroupChatService().getClassPicFileArray(msg);
        LogUtil.d("C_ACT_ChatAdapter", msgId + " --> loadPicAndAnim , array = " + ((array == null) ? null : Arrays.toString(array)));

        // 1、检查文件是否在
        if (array == null) {
            // A null array means the pictures are not on disk yet; the download starts, and
            // tryRefreshPic can reload the row afterwards.
            LogUtil.w("C_ACT_ChatAdapter", "msg pic dir is empty , try download ~");
            getGroupChatService().downloadClassZip(mContext.getApplicationContext(), msg);
            return;
        }

        // 2、加载界面
        LogUtil.d("C_ACT_ChatAdapter", " refresh pic begin");

        // 加载底图
        File item0 = array[0];
        // A missing base file leaves the bottom image unchanged.
        if (item0 != null) {
            GlideApp.with(mContext).load(item0.getAbsolutePath()).into(holder.ivBottomClassPushWithPic);
        }

        File item1 = array[1];
        // Without JSON the animation is hidden.
        if (item1 == null) {
            hideLav(holder.lavTopClassPushWithPic);
        } else {
            loadLottieToIv(holder.lavTopClassPushWithPic, item1, array[2], msgId);
            LogUtil.d("C_ACT_ChatAdapter", "loadLottieToIv done");
        }
        LogUtil.d("C_ACT_ChatAdapter", " refresh pic done");
    }

    /**
     * 加载lottie 动画
     *
     * @param jsonFile               动画文件
     * @param pictureDir             lottie 所需的回调文件夹
     */
    private void loadLottieToIv(final CustomLottieView lavTopClassPushWithPic, final File jsonFile, final File pictureDir, String msgId) {
        // Shown first, then reset, so the previous load's listener and animation are cleared
        // before the new composition arrives.
        lavTopClassPushWithPic.setVisibility(View.VISIBLE);

        // 之前拿动画有回调 ，先取消它
        resetLav(lavTopClassPushWithPic);

        /* 加载动画 */

        if (pictureDir != null) {
            // 设置读取回调路径
            lavTopClassPushWithPic.setImageAssetDelegate(new MyDelegate(pictureDir.getAbsolutePath()));
        }

        try {
            // The JSON is parsed asynchronously; an unreadable file is logged and the view stays
            // visible without a new composition.
            LottieComposition.Factory.fromInputStream(new FileInputStream(jsonFile), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    LogUtil.d("C_ACT_ChatAdapter", "LoadJsonFile completed ~");

                    whenLoadCompleted(composition, lavTopClassPushWithPic);
                }
            });
        } catch (Exception e) {
            LogUtil.e("C_ACT_ChatAdapter", "fromInputStream error = " + e);
            e.printStackTrace();
        }
    }

    private void whenLoadCompleted(LottieComposition composition, CustomLottieView lavTopClassPushWithPic) {
        LogUtil.d("C_ACT_ChatAdapter", "onCompositionLoaded , thread = " + Thread.currentThread().getName());

        // Looping is turned on before play; an animation already running is left alone.
        lavTopClassPushWithPic.setComposition(composition);

        // 设置播放循环
        lavTopClassPushWithPic.loop(true);
        LogUtil.d("C_ACT_ChatAdapter", "playAnim --->");
        if (lavTopClassPushWithPic.isAnimating()) {
            LogUtil.w("C_ACT_ChatAdapter", "\u52a8\u753b\u8fdb\u884c\u4e2d !");
            return;
        }
        lavTopClassPushWithPic.playAnimation();
    }

    static class MyDelegate implements ImageAssetDelegate {
        /**
         * Folder holding the images the animation references.
         */
        String picDir;

        public MyDelegate(String picDir) {
            LogUtil.d("C_ACT_ChatAdapter", "MyDelegate picDir = " + picDir);
            this.picDir = picDir;
        }

        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            /* picDir + 文件名称 */
            String s = picDir + File.separator + asset.getFileName();
            LogUtil.d("C_ACT_ChatAdapter", "MyDelegate fetchBitmap = " + s);
            // Each asset is decoded from picDir plus its file name; BitmapFactory returns null for
            // a missing file.
            return BitmapFactory.decodeFile(s);
        }
    }

    /**
     * 刷新图片
     */
    public void tryRefreshPic(ClassPushWithPicMsg msg) {
        if (msg == null) {
            return;
        }
        LogUtil.d("C_ACT_ChatAdapter", "holderRef size = " + holderRef.size());
        // Only rows created for view type 31 are in the list. The first holder whose current
        // message id matches is reloaded and the walk stops.
        for (WeakReference<WeiChatViewHolder> ref : holderRef) {
            if (ref == null) {
                continue;
            }
            WeiChatViewHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            ChatMsg chatMsg = holder.getChatMsg();
            if (chatMsg == null) {
                continue;
            }
            String id = chatMsg.getMsgId();
            LogUtil.d("C_ACT_ChatAdapter", "current msgId = " + id);
            // 判断id
            if (Objects.equals(id, msg.getMsgId())) {
                // 刷新
                loadPicAndAnim(holder, msg);
                break;
            }
        }
        LogUtil.d("C_ACT_ChatAdapter", "tryRefreshPic done !");
    }

    private Rect getBound(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        // Screen rectangle of the view: at location (40, 300) with a 200 by 150 view this gives
        // left 40, top 300, right 240, bottom 450.
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }

    /**
     * 显示删除好友提醒弹窗
     */
    private void showDeleteFriendTipDialog() {
        LongSolidBtnWithTitleDialog dialog = new LongSolidBtnWithTitleDialog(mContext, false);
        dialog.initData(
                new LongSolidBtnWithTitleBean(
                        mContext, false, "",
                        mContext.getString(R.string.deleted_friend_tip_2),
                        R.string.common_i_know
                ));

        // 设置背景色为绿色
        dialog.getBottomBtn().setBgColorIdArray(new int[]{
                R.color.color_0ab158,
                R.color.color_55dd7b
        });

        // 点击退出弹窗
        dialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        // 修改文字的大小
        dialog.getTvContent().setTextSize(16);

        DialogUtil.showDialog(dialog);
    }

    /**
     * 设置美化气泡，msgType 为 101（文字）、100（语音）、141 时绑定对应的视图
     */
    private void setDressBubble(Context context, DbBubble bubble, WeiChatViewHolder holder, boolean isLeft, int msgType,
            boolean showDynamic) {
        // Only types 101, 100 and 141 attach a bubble view; any other type passes just the four
        // corner views to BubbleDressUtil.
        if (holder == null) {
            return;
        }
        ShowBubbleView showBubbleView = new ShowBubbleView(context, holder.ivSvgDressLeftTop, holder.ivSvgDressLeftBottom,
                holder.ivSvgDressRightTop, holder.ivSvgDressRightBottom);
        if (msgType == 101) {
            showBubbleView.setBubbleView(holder.textRl);
            showBubbleView.setTextView(holder.textMsgTv);
        } else if (msgType == 100) {
            showBubbleView.setBubbleView(holder.voiceRl);
        } else if (msgType == 141) {
            showBubbleView.setBubbleView(holder.voiceBackGroundRoot);
            showBubbleView.setTextView(holder.voiceRecordText);
        }
        BubbleDressUtil.setDressBubble(context, bubble, showBubbleView, isLeft, msgType, showDynamic);
    }

    /**
     * 清除气泡美化动画
     */
    private void clearDynamicEffect(WeiChatViewHolder holder) {
        // Clears dress only when all four corner views exist.
        if (holder != null && holder.ivSvgDressLeftTop != null && holder.ivSvgDressLeftBottom != null
                && holder.ivSvgDressRightTop != null && holder.ivSvgDressRightBottom != null) {
            BubbleDressUtil.clearBubbleViews(new ShowBubbleView(mContext, holder.ivSvgDressLeftTop, holder.ivSvgDressLeftBottom,
                    holder.ivSvgDressRightTop, holder.ivSvgDressRightBottom));
        }
    }

    private IGroupChatService getGroupChatService() {
        // Looked up through the router on every call.
        return XtcRouter.getService(IGroupChatService.class);
    }

    /**
     * Holds the views of one chat row. The holder registers itself as the click, long-click and
     * bubble-press listener, so every tap on a bound view is routed back here. Many fields, such
     * as textMsgTv, photoView and readStatusIv, are shared by several view types. Code that uses a
     * field must first check that the row's type binds it.
     * <p>
     * One holder handles clicks for every message layout and dispatches on the clicked view's id.
     * chatMsg is the message bound to this row and is replaced when the row is recycled.
     */
    public class WeiChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, BubbleFrameLayout.OnBubblePressListener {
        /**
         * 父容器布局
         */
        private LinearLayout contentLl;
        /**
         * 发送日期
         */
        private TextView createTimeTv;
        /**
         * 发送名称
         */
        private TextView senderNameTv;
        /**
         * Shown only for received messages from the conversation's own watch in a type-2 group.
         */
        private TextView senderLogo;
        /**
         * 文字消息
         */
        public LinearLayout textRl;
        /**
         * Shared by the text, share, emoticon, location-share and dynamic-visual layouts.
         */
        public TextView textMsgTv;
        /**
         * 图片消息
         */
        ImageView photoView;
        /**
         * Arrow inside the kind-reminder banner; null until the banner stub is inflated.
         */
        private ImageView ivToDetail;
        private ImageView ivTtsProgress;
        /**
         * Stub for the TTS spinner and wave, found on text and share-text layouts.
         */
        private ViewStub vsTts;

        /**
         * 未知消息
         */
        private TextView unknownMsgTv;
        /**
         * 语音消息
         */
        public LinearLayout voiceRl;

        private TextView voiceExtra;

        private TextView tvState;

        /**
         * Inline remark editor used by the remark-hint flow; found only on the hint layout.
         */
        private InputHelper etRemark;
        /**
         * 新消息，以下，即刚刚
         */
        private TextView hintMsgTv;
        /**
         * 发送回执
         */
        private ImageView sendStatusIv;

        /**
         * Upload progress ring for sending photos and videos; setMsgStatus null-checks it because
         * not every layout has one.
         */
        private CircularProgressView sendProgressView;

        /**
         * Unplayed marker for voice, video and dynamic-visual rows.
         */
        private ImageView readStatusIv;

        /**
         * 提醒消息布局
         */
        private ViewStub vsKindReminder;
        /**
         * Banner root, null until dealKindReminderHolder inflates the stub.
         */
        private View viewKindReminder;
        /**
         * 提醒消息
         */
        private TextView tvKindReminder;

        /**
         * 群通知消息（班级）
         */
        private TextView tvClassHint;
        private ImageView iv_theme;
        private TextView tv_theme, tv_notice_content;

        /**
         * 群邀请消息
         */
        private TextView inviteHintTv;
        private RelativeLayout inviteRl;
        private ImageView inviteImageIv;
        private ImageView inviteIconIv;
        private TextView inviteContent;
        private TextView inviteGroupTypeTv;
        /**
         * 地图分享
         */
        RelativeLayout poiMsgRl;
        TextView poiMsgTv;
        ImageView poiMsgIv;
        TextView poiNowMsgTv;
        ImageView poiIconIv;
        private ImageView ivLocationShareIcon;

        /**
         * 文件消息
         */
        //语音文件
        private LinearLayout aduioFileRoot;
        private TextView audioFileName;
        private TextView audioFileSize;
        private TextView audioFileDownLoadState;

        private RelativeLayout rlShareWeb;
        /**
         * 群投票消息
         */
        private RelativeLayout rlVoteLayout;
        private TextView classVoteHintTv;
        /**
         * APP分享消息
         */
        private RelativeLayout rlShareApp;
        private ImageView ivAppIcon;
        private TextView tvAppName;
        /**
         * 图片分享消息
         */
        private TextView tvShareImage;
        /**
         * Caption size saved from the inflated layout by keepShareImageTextSize, so an emptied
         * caption can be restored.
         */
        private int shareImageTextWidth;
        private int shareImageTextHeight;
        /**
         * Set once the size is saved and not cleared for this holder.
         */
        private boolean shareImageTextSizeKept;
        /**
         * 红包
         */
        TextView redEnvelopeTv;
        ImageView redEnvelopeIv;
        TextView redEnvelopeStatusTv;
        /**
         * 群零花钱
         */
        TextView redEnvelopePocketMoneyTv;
        ImageView redEnvelopePocketMoneyIv;
        TextView redEnvelopePocketMoneyStatusTv;

        View sendMeVideoView; //整体界面
        ImageView videoView; //图片
        View videoIcon; //播放按钮
        /**
         * Placeholder shown until a thumbnail lands; videoIcon replaces it then.
         */
        View videoDefIcon;

        /**
         * 班级通知带图
         */
        // 底图
        private ImageView ivBottomClassPushWithPic;

        // 动画图
        private CustomLottieView lavTopClassPushWithPic;

        // 以下是文字等内容
        private TextView tvContentClassPushWithPic;
        private TextView tvBtnClassPushWithPic;

        /**
         * 班级通知纯粹文字
         */
        private TextView tvContentClassPushJustText;
        private TextView tvBtnClassPushJustText;


        private WaveImageView waveText;
        private RelativeLayout rvTextWave;

        private ImageView ivVoiceWordLoading;
        private TextView tvVoiceWordConetent;
        /**
         * Voice-to-text panel; its width tracks the voice bar and a long press goes to the host.
         */
        private LinearLayout llVoiceToWord;

        ImageView emojiView;
        ImageView emojiDuiIv;//emoji触发动画

        /**
         * Length and read-marker group, swapped with sendStatusIv by showSendStatus and
         * showReadStatus.
         */
        private LinearLayout lengthStatusRl;
        private TextView lengthTv;

        /**
         * Message bound to this row; replaced on every bind and read by the click handlers.
         */
        private ChatMsg chatMsg;

        /**
         * 语音播放动画
         */
        private Animation progressAnimation;

        /**
         * 气泡
         */
        private BubbleFrameLayout flBubbleRoot;

        /**
         * 语音消息中间动态效果
         */
        public LinearLayout voiceBackGroundRoot;


        /**
         * 语音消息中间的文字 ，暂定放一个美化动画
         */
        public TextView voiceRecordText;

        /**
         * 语音消息中间气泡 ，暂定放一个美化动画
         */
        private BubbleFrameLayout voiceRecordBubble;

        /**
         * 语音消息音频头像加载动画
         */
        private AnimationDrawable animDrawable;

        /**
         * 语音消息音频波形加载动画
         */
        private WaveImageView voiceWaveIv;

        /**
         * 气泡美化动画
         */
        // svg dress
        public SVGAImageView ivSvgDressLeftTop, ivSvgDressLeftBottom, ivSvgDressRightTop, ivSvgDressRightBottom;

        /**
         * Only the views of the given view type are found; the rest stay null. Type -1 finds
         * nothing and type 29 only tvClassHint. Every other layout must contain the root and
         * send-status views, since both get listeners straight away.
         */
        public WeiChatViewHolder(View itemView, int msgViewType) {
            super(itemView);
            //空view, 不应该进来
            if (msgViewType == -1) {
                return;
            }
            if (msgViewType == 29) {
                tvClassHint = (TextView) itemView.findViewById(R.id.tv_chat_msg_class_hint_line);
                return;
            }
            contentLl = (LinearLayout) itemView.findViewById(R.id.chat_msg_item_root_ll);
            createTimeTv = (TextView) itemView.findViewById(R.id.chat_msg_item_create_time_tv);
            senderNameTv =
                    (TextView) itemView.findViewById(R.id.chat_msg_item_sender_name_tv);
            senderLogo =
                    (TextView) itemView.findViewById(R.id.chat_msg_item_sender_logo_tv);
            sendProgressView =
                    (CircularProgressView) itemView.findViewById(R.id.chat_msg_item_send_progress);
            sendStatusIv =
                    (ImageView) itemView.findViewById(R.id.chat_msg_item_send_status_iv);
            sendStatusIv.setOnClickListener(this);
            contentLl.setOnLongClickListener(this);
            LogUtil.d("ChatAdapter", "msgViewType: " + msgViewType);
            switch (msgViewType) {
                case 0:
                    unknownMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_unknown_tv);
                    break;

                case 1:
                case 2:
                    voiceRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_voice_rl);
                    voiceWaveIv =
                            (WaveImageView) itemView.findViewById(R.id.chat_msg_item_voice_wave_iv);
                    lengthStatusRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_time_status_ll);
                    lengthTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_length_tv);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    voiceExtra =
                            (TextView) itemView.findViewById(R.id.tv_msg_extra);
                    tvVoiceWordConetent =
                            (TextView) itemView.findViewById(R.id.tv_voice_to_word_content);
                    ivVoiceWordLoading =
                            (ImageView) itemView.findViewById(R.id.iv_loading);
                    llVoiceToWord = (LinearLayout) itemView.findViewById(R.id.ll_voice_to_word);
                    // Each voice holder builds its own loading animation, which setVoiceData
                    // starts and stops.
                    animDrawable = new LoadingAnim(mContext).createAnim(R.color.color_ffffff,0.5f, 100);
                    if(null!=ivVoiceWordLoading){
                        ivVoiceWordLoading.setBackground(animDrawable);
                    }
                    flBubbleRoot = (BubbleFrameLayout) itemView
                            .findViewById(R.id.fl_msg_item_bubble_root);

                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);

                    voiceRl.setOnClickListener(this);
                    voiceRl.setOnLongClickListener(this);
                    // Bubble presses feed onBubblePress for the dim effect.
                    flBubbleRoot.setOnBubblePressListener(this);
                    llVoiceToWord.setOnLongClickListener(this);
                    break;

                case 3:
                case 4:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_text_msg_rl);

                    flBubbleRoot = (BubbleFrameLayout) itemView
                            .findViewById(R.id.fl_msg_item_bubble_root);
                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    vsTts = (ViewStub) itemView.findViewById(R.id.vs_tts);
                    if (textRl != null) {
                        textRl.setOnLongClickListener(this);
                    }
                    if (flBubbleRoot != null) {
                        flBubbleRoot.setOnBubblePressListener(this);
                    }
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;

                case 5:
                case 6:
                    emojiView = (ImageView) itemView.findViewById(R.id.chat_msg_item_emoji_iv);
                    sendMeVideoView = itemView.findViewById(R.id.send_me_video_rl);

                    emojiView.setOnClickListener(this);
                    sendMeVideoView.setOnClickListener(this);

                    emojiView.setOnLongClickListener(this);
                    sendMeVideoView.setOnLongClickListener(this);
                    // The diss button exists only on the received emoji layout.
                    if (msgViewType == 5) {
                        emojiDuiIv = (ImageView) itemView.findViewById(R.id.chat_msg_item_dui_iv);
                        emojiDuiIv.setImageResource(R.drawable.ic_chat_diss);
                        emojiDuiIv.setOnClickListener(this);
                    }
                    break;

                case 7:
                    hintMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_hint_tv);
                    // Hint holders also carry the remark editor.
                    etRemark =
                            (InputHelper) itemView.findViewById(R.id.et_remark);
                    break;

                case 8:
                case 9:
                    videoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_video_iv);
                    videoIcon =
                            itemView.findViewById(R.id.video_icon);
                    videoDefIcon = itemView.findViewById(R.id.video_def_icon);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    videoView.setOnClickListener(this);

                    videoView.setOnLongClickListener(this);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;
                    
                case 10:
                case 11:
                case 40:
                case 41:
                    photoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    photoView.setOnClickListener(this);

                    photoView.setOnLongClickListener(this);
                    break;

                case 12:
                case 13:
                    poiMsgRl =
                            (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_navi_rl);
                    poiMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_poi_tv);
                    poiMsgIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_poi_iv);
                    poiNowMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_navi_now_tv);
                    poiIconIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_navi_icon_iv);
                    poiMsgRl.setOnClickListener(this);
                    poiMsgRl.setOnLongClickListener(this);
                    break;

                case 14:
                case 15:
                    redEnvelopeTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_tv);
                    redEnvelopeIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_red_envelope_iv);

                    redEnvelopeStatusTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_status);
                    redEnvelopeIv.setOnClickListener(this);

                    redEnvelopeIv.setOnLongClickListener(this);
                    break;

                case 48:
                    redEnvelopePocketMoneyTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_tv);
                    redEnvelopePocketMoneyIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_iv);

                    redEnvelopePocketMoneyStatusTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_status);
                    redEnvelopePocketMoneyIv.setOnClickListener(this);

                    redEnvelopePocketMoneyIv.setOnLongClickListener(this);
                    break;

                case 16:
                case 17:
                    inviteRl =
                            (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_enter_group_invite);
                    inviteHintTv =
                            (TextView) itemView.
                                    findViewById(R.id.chat_msg_item_enter_group_invite_hint);
                    inviteContent = (TextView) itemView.findViewById(R.id.tv_invite_content);
                    inviteImageIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_iv);
                    inviteIconIv = (ImageView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_icon);
                    inviteGroupTypeTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_group_type);
                    inviteRl.setOnClickListener(this);

                    inviteRl.setOnLongClickListener(this);
                    break;

                //关于分享APP
                case 20:
                case 21:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    vsTts = (ViewStub) itemView.findViewById(R.id.vs_tts);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;

                case 22:
                case 23:
                case 42:
                case 43:
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    tvShareImage = (TextView) itemView.findViewById(R.id.chat_msg_item_photo_tv);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    photoView.setOnClickListener(this);

                    photoView.setOnLongClickListener(this);
                    break;

                case 24:
                case 25:
                    rlShareApp = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_share_app);
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    rlShareApp.setOnClickListener(this);

                    rlShareApp.setOnLongClickListener(this);
                    break;

                case 26:
                case 27:
                    rlVoteLayout = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_group_owner_vote);
                    TextView withMeVote = (TextView) itemView
                            .findViewById(R.id.chat_msg_item_group_owner_vote_tv);
                    // Fixed label set once at creation.
                    withMeVote.setText(mContext.getString(R.string.with_me_vote));
                    rlVoteLayout.setOnLongClickListener(this);
                    rlVoteLayout.setOnClickListener(this);
                    break;

                case 28:
                    classVoteHintTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_class_vote_hint_tv);
                    classVoteHintTv.setOnClickListener(this);
                    break;

                case 30:
                    tvContentClassPushJustText = itemView.findViewById(
                            R.id.tv_class_push_notice_text_content);
                    tvBtnClassPushJustText = itemView.findViewById(
                            R.id.tv_class_push_notice_text_btn);
                    break;

                case 31:
                    ivBottomClassPushWithPic = itemView.findViewById(
                            R.id.iv_class_push_notice_with_pic);
                    lavTopClassPushWithPic = itemView.findViewById(
                            R.id.lav_class_push_notice_with_pic);
                    tvContentClassPushWithPic = itemView.findViewById(
                            R.id.tv_class_push_notice_with_pic_content);
                    tvBtnClassPushWithPic = itemView.findViewById(
                            R.id.tv_class_push_notice_with_pic_btn);
                    break;

                case 32:
                case 33:
                    rlShareWeb = itemView.findViewById(
                            R.id.chat_msg_item_share_web);
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    rlShareWeb.setOnClickListener(this);

                    rlShareWeb.setOnLongClickListener(this);
                    break;

                case 34:
                case 35:
                    videoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_video_iv);
                    videoIcon =
                            itemView.findViewById(R.id.video_icon);
                    videoDefIcon = itemView.findViewById(R.id.video_def_icon);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    videoView.setOnClickListener(this);

                    videoView.setOnLongClickListener(this);
                    break;

                case 36:
                    iv_theme =
                            (ImageView) itemView.findViewById(R.id.iv_theme);
                    tv_theme =
                            (TextView) itemView.findViewById(R.id.tv_theme);
                    tv_notice_content =
                            (TextView) itemView.findViewById(R.id.tv_notice_content);
                    break;

                case 37:
                case 39:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl = (LinearLayout) itemView.findViewById(R.id.ll_chat_item_dynamic_visual);

                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    textRl.setOnClickListener(this);

                    textRl.setOnLongClickListener(this);
                    break;

                case 44:
                case 45:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
                    textRl.setOnLongClickListener(this);
                    break;

                case 46:
                case 47:
                    textMsgTv = (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =  itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
                    ivLocationShareIcon=itemView.findViewById(R.id.iv_location_share_icon);
                    textRl.setOnClickListener(this);
                    break;

                case 49:
                    tvState = (TextView) itemView.findViewById(R.id.chat_msg_item_state_tv);
                    tvState.setOnClickListener(this);
                    break;

                case 50:
                case 51:
                    voiceRecordText =
                            (TextView) itemView.findViewById(R.id.tv_voice_record);
                    voiceRecordBubble = itemView
                            .findViewById(R.id.bf_voice_record);
                    voiceRecordBubble.setOnClickListener(this);
                    voiceBackGroundRoot = itemView.findViewById(R.id.ll_voice_bg_root);
                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    break;

                case 52:
                    aduioFileRoot = itemView.findViewById(R.id.ll_aduio_file_content);
                    audioFileName = itemView.findViewById(R.id.tv_audio_file_name);
                    audioFileSize = itemView.findViewById(R.id.tv_audio_file_size);
                    audioFileDownLoadState = itemView.findViewById(R.id.tv_audio_file_state);
                    aduioFileRoot.setOnClickListener(this);
                    aduioFileRoot.setOnLongClickListener(this);
                    break;

                default:
                    // Unknown types keep only the common views.
                    LogUtil.i("ChatAdapter","unknown viewType:"+msgViewType);
                    break;
            }
        }

        public void setChatMsg(ChatMsg chatMsg) {
            this.chatMsg = chatMsg;
        }

        public ChatMsg getChatMsg() {
            return chatMsg;
        }

        public void setShowTime(boolean show) {
            if (show) {
                createTimeTv.setVisibility(View.VISIBLE);
            } else {
                createTimeTv.setVisibility(View.GONE);
            }
        }

        public void setShowName(boolean show) {
            if (show) {
                senderNameTv.setVisibility(View.VISIBLE);
            } else {
                senderNameTv.setVisibility(View.GONE);
            }
        }

        /**
         * 根据消息状态显示提醒到对应消息item上
         *
         * @param msg
         */
        public void setMsgStatus(ChatMsg msg) {
            // Sent text rows: any status but 3 hides the indicator and allows 153 dp of text;
            // status 3 shows the failure icon and narrows the text to 100 dp.
            int msgStatus = msg.getMsgStatus();
            LogUtil.i("ChatAdapter", "setMsgStatus, status = " + msgStatus);
            // Cleared first so a recycled indicator does not keep an old drawable.
            sendStatusIv.setBackground(null);
            if (msg instanceof TextMsg && msg.isSendMsg()) {
                LogUtil.i("ChatAdapter", "is self send TextMsg");
                if (msgStatus != 3) {
                    if (textMsgTv != null) {
                        textMsgTv.setMaxWidth(DimenUtil.dp2px(mContext, 153f));
                    }
                    sendStatusIv.setBackground(null);
                    sendStatusIv.setVisibility(View.GONE);
                    return;
                } else {
                    sendStatusIv.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                    if (textMsgTv != null) {
                        textMsgTv.setMaxWidth(DimenUtil.dp2px(mContext, 100f));
                    }
                }

            } else {
                switch (msgStatus) {
                    case 1:
                        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                        // Status 1 for a photo or video with a progress ring shows upload
                        // progress; every other status-1 row shows the spinner.
                        if (sendProgressView != null && conversation != null && (msg instanceof VideoMsg || msg instanceof PhotoMsg)) {
                            sendStatusIv.setVisibility(View.GONE);
                            // -1 means the message stores no percent, so the upload manager is
                            // asked.
                            double percent = msg.getSendPercent();
                            if (percent == -1) {
                                // no percent on the message, take it from the upload manager
                                percent = uploadProgressManager.getUploadProgress(msg.getMsgId());
                            }
                            // Fraction to percent, drawn 2 points low once positive: 0.5 gives 50
                            // and the ring shows 48; 0 shows 0.
                            int realPercent = (int) (percent * 100);
                            if (realPercent > 0) {
                                sendProgressView.setProgress(realPercent - 2);
                            } else {
                                sendProgressView.setProgress(0);
                            }
                            sendProgressView.setVisibility(View.VISIBLE);
                        } else {
                            if (sendProgressView != null) {
                                sendProgressView.setVisibility(View.GONE);
                                sendProgressView.setProgress(0);
                            }
                            sendStatusIv.setVisibility(View.VISIBLE);
                            // A new spinner drawable is created and started on each call.
                            LoadingAnim anim = new LoadingAnim(mContext.getApplicationContext());
                            AnimationDrawable animationDrawable = anim.createAnim(R.color.color_ffffff, 0.6f, 100);
                            sendStatusIv.setBackground(animationDrawable);
                            animationDrawable.start();
                        }
                        break;
                    case 4:
                        sendStatusIv.setVisibility(View.VISIBLE);
                        LoadingAnim anim = new LoadingAnim(mContext.getApplicationContext());
                        AnimationDrawable animationDrawable = anim.createAnim(R.color.color_ffffff, 0.6f, 100);
                        sendStatusIv.setBackground(animationDrawable);
                        animationDrawable.start();
                        break;
                    // Stops a running spinner before showing the failure icon; status 5 does the
                    // same without touching the progress ring.
                    case 3:
                        if (sendProgressView != null) {
                            sendProgressView.setVisibility(View.GONE);
                            sendProgressView.setProgress(0);
                        }
                        sendStatusIv.setVisibility(View.VISIBLE);
                        Drawable background = sendStatusIv.getBackground();
                        if (background instanceof AnimationDrawable) {
                            ((AnimationDrawable) background).stop();
                        }
                        ViewUtils.setBackground(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                        break;
                    case 5:
                        sendStatusIv.setVisibility(View.VISIBLE);
                        Drawable bg = sendStatusIv.getBackground();
                        if (bg instanceof AnimationDrawable) {
                            ((AnimationDrawable) bg).stop();
                        }
                        ViewUtils.setBackground(mContext, sendStatusIv, R.drawable.ic_msg_state_failure);
                        break;
                    // Other statuses hide the progress ring and indicator and stop a running
                    // spinner.
                    default:
                        if (sendProgressView != null) {
                            sendProgressView.setVisibility(View.GONE);
                            sendProgressView.setProgress(0);
                        }

                        Drawable bgDw = sendStatusIv.getBackground();
                        if (bgDw instanceof AnimationDrawable) {
                            ((AnimationDrawable) bgDw).stop();
                            sendStatusIv.setBackground(null);
                        }
                        sendStatusIv.setVisibility(View.GONE);
                        break;
                }
            }
        }

        void setEmojiDuiBtnVisibility(ChatMsg wechatMessage, int position) {
            if (emojiDuiIv == null) {
                return;
            }
            // Shows only when diss buttons are enabled and the message is a received emoji marked
            // diss; it fades in over 200 ms from alpha 0 on each bind.
            if(isDuiVisible() && !wechatMessage.isSendMsg() && wechatMessage.isDiss()){
                ValueAnimator duiValueAnimator = ValueAnimator.ofFloat(0f, 1.f);
                duiValueAnimator.setDuration(200);
                duiValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        emojiDuiIv.setVisibility(View.VISIBLE);
                    }
                });
                duiValueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate (ValueAnimator valueAnimator){
                        float curValue = (float) valueAnimator.getAnimatedValue ();
                        emojiDuiIv.setAlpha(curValue);
                    }
                });
                duiValueAnimator.start();
            } else{
                emojiDuiIv.setVisibility(View.GONE);
            }
        }

        // 语音消息status显示切换
        void showSendStatus() {
            // Only voice layouts have the length group, so other holders skip this.
            if (sendStatusIv != null && lengthStatusRl != null) {
                sendStatusIv.setVisibility(View.VISIBLE);
                lengthStatusRl.setVisibility(View.GONE);
            }
        }

        void showReadStatus() {
            if (sendStatusIv != null && lengthStatusRl != null) {
                sendStatusIv.setVisibility(View.GONE);
                lengthStatusRl.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The wave gets the bubble's colour filter or none; style 0 uses the plain wave image, any
         * other style the changed one. Colour strings go through Color.parseColor.
         */
        void startPlayAnimation(int style, boolean isSendMsg, String descColor) {
            if (descColor != null) {
                voiceWaveIv.setColorFilter(Color.parseColor(descColor));
            } else {
                voiceWaveIv.clearColorFilter();
            }
            if (isSendMsg) {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_play_wave);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_play_wave_change);
                }
            } else {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_play_wave);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_play_wave_change);
                }
            }

            voiceWaveIv.startAnimation();
        }

        void stopPlayAnimation(int style, boolean isSendMsg, String descColor) {
            if (descColor != null) {
                voiceWaveIv.setColorFilter(Color.parseColor(descColor));
            } else {
                voiceWaveIv.clearColorFilter();
            }
            // Stops the animation before swapping to the still third frame.
            voiceWaveIv.stopAnimation();
            if (isSendMsg) {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_wave_3);
                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_right_voice_wave_change_3);
                }
            } else {
                if (style == 0) {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_wave_3);

                } else {
                    voiceWaveIv.setImageResource(R.drawable.ic_left_voice_wave_change_3);
                }
            }
        }

        //TTS播放动画
        void startPlayTtsAnimation(WaveImageView waveImageView, boolean isSendMsg) {
            if (isSendMsg) {
                waveImageView.setImageResource(R.drawable.ic_right_text_play_wave);
            } else {
                waveImageView.setImageResource(R.drawable.ic_left_text_play_wave);
            }
            waveImageView.startAnimation();
        }

        void stopPlayTtsAnimation(WaveImageView waveImageView) {
            waveImageView.stopAnimation();
        }

        @Override public void onClick(View v) {
            // Read at click time; used by the emoji send-me-video branch.
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            LogUtil.i(TAG, "onclick the message ");
            if (v.getId() == R.id.chat_msg_item_send_status_iv) {
                // Retrying a message from its status icon: fast clicks, a message missing from the
                // list, and no network all return.
                if (!ClickUtils.isNotFastClick()) {
                    LogUtil.w(TAG, "send_status_iv click too fast");
                    return;
                }

                if (null == chatMsg) {
                    LogUtil.e(TAG, "chatMsg == null");
                    return;
                }

                final int index = chatMsgList.indexOf(chatMsg);
                if (index == -1) {
                    LogUtil.d(TAG, "chatMsgList don't include chatMsg, cannot handle this msg." + "index == -1");
                    return;
                }

                if (!NetworkUtil.isConnected(mContext)) {
                    LogUtil.d(TAG, "network is not connected");
                    ToastUtil.showShort(mContext, mContext.getString(R.string.network_exception));
                    return;
                }

                // 3：发送失败
                if (chatMsg.getMsgStatus() == 3) {
                    if (DeleteFriendManager.isDeleteFriendCached(chatMsg.getConversationId())) {
                        showDeleteFriendTipDialog();
                        return;
                    } else {
                        chatMsg.setMsgStatus(1);
                    }
                } else if (chatMsg.getMsgStatus() == 5) {
                    chatMsg.setMsgStatus(4);
                }

                // The message is written back at its index and handed to the host, then the icon
                // refreshes from the new status, so status 3 becomes 1 and shows the spinner.
                chatMsgList.set(index, chatMsg);

                if (onChatViewClickListener != null) {
                    onChatViewClickListener.sendOrReceiverMsg(chatMsg);
                }
                setMsgStatus(chatMsg);
            } else if (v.getId() == R.id.chat_msg_item_voice_rl) {// 语音消息
                // While something plays, tapping the playing row stops it; tapping another stops
                // the old one and starts the new one 50 ms later.
                if (MsgPresenter.isPlay() && oldVoiceMsg != null) {
                    if (!TextUtils.isEmpty(oldVoiceMsg.getMsgId()) && oldVoiceMsg.getMsgId().equals(chatMsg.getMsgId()) && chatMsg.getMsgId().equals(MsgPresenter.getPlayingMsgId())) {
                        LogUtil.i(TAG, "onClick: user stop current voice。");
                        if (onChatViewClickListener != null) {
                            onChatViewClickListener.stopVoice(chatMsg);
                        }
                        return;
                    } else {
                        onChatViewClickListener.stopVoice(oldVoiceMsg);
                        final ChatMsg currChatMsg = chatMsg;
                        // The 50 ms delay separates the stop request from the new play request.
                        HandlerUtil.runOnUIThreadDelay(new Runnable() {
                            @Override public void run() {
                                if (onChatViewClickListener != null) {
                                    // Same flag setup as a fresh click: a status other than 6 sets
                                    // isRead so this play does not chain.
                                    if (currChatMsg.getMsgStatus() != 6) {
                                        isRead = true;
                                    }
                                    isStopPlay = false;

                                    if (isFastClickPlayVoice()) {
                                        return;
                                    }

                                    setOldVoiceMsg(currChatMsg);
                                    onChatViewClickListener.playVoice(currChatMsg, false);
                                }

                            }
                        }, 50L);
                        return;
                    }
                }

                if (isFastClickPlayVoice()) {
                    return;
                }
                LogUtil.i(TAG, "click voice msg chatMsg:" + chatMsg.getMsgId());
                // Recorded as oldVoiceMsg before playback starts so voicePlayEnd can find its row.
                setOldVoiceMsg(chatMsg);
                if (onChatViewClickListener != null) {
                    if (chatMsg.getMsgStatus() != 6) {
                        isRead = true;
                    }
                    isStopPlay = false;
                    onChatViewClickListener.playVoice(chatMsg, false);
                }
            } else if (v.getId() == R.id.chat_msg_item_navi_rl) {// 导航消息
                // Ignores navigation taps within 2 seconds of the last accepted one.
                if ((SystemClock.elapsedRealtime() - goToNaviTime) < 2000L) {
                    LogUtil.i(TAG, "last time goToNaviTime=" + goToNaviTime);
                    return;
                }
                goToNaviTime = SystemClock.elapsedRealtime();
                NaviMsg msg = (NaviMsg) chatMsg;

                // onNaviMsgClick runs off the main thread.
                HandlerUtil.runOnBackground(() -> onNaviMsgClick(msg));
            } else if (v.getId() == R.id.chat_msg_item_dui_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                LogUtil.d(TAG, "表情特效：点击\"怼\"按钮");

                HandlerUtil.runOnBackground(new Runnable() {
                    @Override public void run() {
                        XtcRouter.builder("/Emoji/EmojiLibActivity").withBoolean("EmojiDui", true)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
                        bahaviorMethod("click_dui_btn");
                    }
                });
            } else if (v.getId() == R.id.chat_msg_item_video_iv) {// 视频消息
                LogUtil.d(TAG, "video clicked");
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                // Share videos, or devices without scroll-picture support, play directly on a
                // background task; others open the picture browser at the tapped view's rectangle.
                // The host's playVideo is called in both cases.
                if (chatMsg instanceof ShareVideoMsg || !FuncUtil.supportScrollPicture()) {
                    HandlerUtil.runOnBackground(() -> playVideo((VideoMsg) chatMsg));
                } else {
                    Rect bound = getBound(v);
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.onPictureClick(chatMsg, bound);
                    }
                }

                if (onChatViewClickListener != null) {
                    onChatViewClickListener.playVideo(chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_photo_iv) {// 照片消息
                LogUtil.d(TAG, "photoView clicked");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "item_photo_iv too fast");
                    return;
                }
                // Live photos get their own preview; share images, or no scroll support, use the
                // single photo preview; otherwise the picture browser opens.
                if (chatMsg instanceof LivePhotoMsg) {
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.previewLivePhoto((LivePhotoMsg) chatMsg);
                    }
                } else if (chatMsg instanceof ShareImageMsg || !FuncUtil.supportScrollPicture()) {
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.previewPhoto((PhotoMsg) chatMsg);
                    }
                } else {
                    Rect bound = getBound(v);
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.onPictureClick(chatMsg, bound);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_emoji_iv || v.getId() == R.id.send_me_video_rl) {// 表情消息
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if (chatMsg instanceof EmojiMsg) {
                    // A received big-face emoji on view type 5, passing the entry check with 74
                    // and isDisSend, opens the recorder; other emoji open the picture browser or,
                    // without scroll support, report a tap for non-big-face emoji only.
                    if (EmojiUtil.isBigFaceType(((EmojiMsg) chatMsg).getExtendType())
                            && MsgUtil.getMsgViewType(chatMsg) == 5
                            && ChatVideoUtil.isEntryDisplayByInt(mContext, 74)
                            && isDisSend()) {
                        LogUtil.i(TAG, "onClick: click send me video left.");
                        startToRecordActivity(conversation);
                    } else {
                        if (FuncUtil.supportScrollPicture()) {
                            LogUtil.d(TAG, "on click other emoji");

                            Rect bound = getBound(v);
                            if (onChatViewClickListener != null) {
                                onChatViewClickListener.onPictureClick(chatMsg, bound);
                            }
                        } else {
                            if (!EmojiUtil.isBigFaceType(((EmojiMsg) chatMsg).getExtendType())) {
                                HandlerUtil.runOnBackground(new Runnable() {
                                    @Override public void run() {
                                        if (onChatViewClickListener != null) {
                                            onChatViewClickListener.EmojiClick(chatMsg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_red_envelope_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.i(TAG, "red envelope msg click too fast. ");
                    return;
                }
                if (chatMsg instanceof RedEnvelopeMsg) {
                    LogUtil.i(TAG, "onClick: red envelope clicked. redEnvelope Id = " + ((RedEnvelopeMsg) chatMsg).getRedPacketId());
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.redEnvelopeClick((RedEnvelopeMsg) chatMsg);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_red_envelope_pocket_money_iv) {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.i(TAG, "red envelope pocket money msg click too fast. ");
                    return;
                }
                if (chatMsg instanceof RedEnvelopePocketMoneyMsg) {
                    LogUtil.i(TAG, "onClick: RedEnvelopePocketMoney clicked. RedEnvelopePocketMoneyMsg Id = "
                            + ((RedEnvelopePocketMoneyMsg) chatMsg).getRedEnvelopeId());
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.redEnvelopePocketMoneyClick((RedEnvelopePocketMoneyMsg) chatMsg);
                    }
                }
            } else if (v.getId() == R.id.chat_msg_item_share_app) {
                if (!SystemUtil.isFastDoubleClick()) {
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override public void run() {
                            // Share-app messages go to share service method 4; social-video shares
                            // open their publish-state page.
                            if (chatMsg instanceof ShareAppMsg) {
                                XtcRouter.builder("/Share/ShareService")
                                        .withArgs(new Object[]{
                                            mContext,
                                            JSONUtil.toJSON(chatMsg)
                                        })
                                        .callMethod(4);
                                return;
                            }
                            if (chatMsg instanceof ShareSocialVideoMsg) {
                                jump2PubStateActivity((ShareSocialVideoMsg) chatMsg);
                            }
                        }
                    });
                } else {
                    LogUtil.d(TAG, "start share app fast double click!");
                }
            } else if (v.getId() == R.id.chat_msg_item_share_web) { // 分享网页
                LogUtil.i(TAG, "on click share web message");
                // Web shares call share service method 5 on a background task.
                if (chatMsg instanceof ShareWebMsg) {
                    HandlerUtil.runOnBackground(() -> {
                        XtcRouter.builder("/Share/ShareService")
                                .withArgs(new Object[]{
                                        mContext,
                                        JSONUtil.toJSON(chatMsg)
                                })
                                .callMethod(5);
                    });
                }
            } else if (v.getId() == R.id.chat_msg_item_enter_group_invite) {
                LogUtil.i(TAG, "onClick: click enter group invite msg.");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                LogUtil.i(TAG, "onClick: click enter group invite msg.");
                if (onChatViewClickListener != null && chatMsg instanceof EnterGroupInviteMsg) {
                    onChatViewClickListener.enterGroupInviteClick((EnterGroupInviteMsg) chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_group_owner_vote) {  //进入班长竞选投票
                LogUtil.i(TAG, "onClick: click apply classGroupOwner vote");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof GroupOwnerVoteMsg) {
                    onChatViewClickListener.enterClassGroupOwnerVote((GroupOwnerVoteMsg) chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_class_vote_hint_tv) {
                LogUtil.i(TAG, "onClick: click classmate vote hint msg");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof ClassVoteHintMsg) {
                    onChatViewClickListener.clickToClassGroupOwnerVote((ClassVoteHintMsg)chatMsg);
                }
            }  else if (v.getId() == R.id.ll_chat_item_dynamic_visual) {
                LogUtil.i(TAG, "onClick: click classmate vote hint msg");
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "click invite msg fast double click!");
                    return;
                }
                if (onChatViewClickListener != null && chatMsg instanceof DynamicVisualMsg) {
                    onChatViewClickListener.onDynamicVisualClick(chatMsg);
                }
            } else if (v.getId() == R.id.chat_msg_item_text_msg_rl) {// 位置共享信息/文本信息
                if (chatMsg instanceof LocationShareMsg) {
                    LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
                    int chatMsgStatus = chatMsg.getMsgStatus();
                    // Location-share taps are ignored at statuses 4, 1 and 3; an ended share shows
                    // a toast, and a fast repeat shows the permission hint toast.
                    if (chatMsgStatus == 4 || chatMsgStatus == 1) {
                        LogUtil.d(TAG, "onClick() returned: RECEIVING or  SENDING; chatMsg = " + chatMsg);
                        return;
                    } else if (chatMsgStatus == 3) {
                        LogUtil.d(TAG, "onClick() returned: SEND_FAIL ; chatMsg = " + chatMsg);
                        return;
                    }

                    if (!locationShareMsg.isSharing()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.string_share_over_hint));
                        return;
                    }

                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }

                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.requestLocationPermission();
                    }
                }

            } else if (v.getId() == R.id.bf_voice_record) {// 录音
                // Voice-record bubbles ignore fast repeats and pass the tap to the host.
                if (onChatViewClickListener != null && ClickUtils.isNotFastClick()) {
                    LogUtil.i(TAG, "voice record click");
                    onChatViewClickListener.onVoiceRecordClick();
                }
            } else if (v.getId() == R.id.chat_msg_item_state_tv) {
                if (chatMsg instanceof StateMsg) {
                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }
                    if (onChatViewClickListener != null) {
                        onChatViewClickListener.goToPersonalCenterToLookState(chatMsg);
                    }
                }
            } else if (v.getId() == R.id.ll_aduio_file_content) {
                // Audio files open their page unless the tap is a fast repeat.
                if (chatMsg instanceof AudioMsg) {
                    if (!ClickUtils.isNotFastClick()) {
                        ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.location_permission_hint_message));
                        return;
                    }
                    // 跳转到音频文件页面
                    AudioFileUtil.startAudioFileActivity(mContext, (AudioMsg) chatMsg);
                }
            }
        }

        /**
         * True when the message does not need illegal-content handling, or when sending is not
         * blocked. Either one allows the send-me-video recording entry.
         */
        private boolean isDisSend() {
            return !IllegalMessageHandler.getInstance(mContext).isNeedDeal(mContext, chatMsg)
                    || !IllegalMessageHandler.getInstance(mContext).getRecordManager().isIllegalBlocked();
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press on a message body asks the host to delete it; true is returned only
            // when a listener took it.
            if (v.getId() == R.id.chat_msg_item_root_ll
                    || v.getId() == R.id.chat_msg_item_voice_rl
                    || v.getId() == R.id.chat_msg_item_emoji_iv
                    || v.getId() == R.id.send_me_video_rl
                    || v.getId() == R.id.chat_msg_item_video_iv
                    || v.getId() == R.id.chat_msg_item_photo_iv
                    || v.getId() == R.id.chat_msg_item_navi_rl
                    || v.getId() == R.id.chat_msg_item_red_envelope_iv
                    || v.getId() == R.id.chat_msg_item_enter_group_invite
                    || v.getId() == R.id.chat_msg_item_group_owner_vote
                    || v.getId() == R.id.chat_msg_item_share_app
                    || v.getId() == R.id.chat_msg_item_share_web
                    || v.getId() == R.id.chat_msg_item_text_msg_rl
                    || v.getId() == R.id.ll_aduio_file_content
                    || v.getId() == R.id.ll_chat_item_dynamic_visual) {
                // These message types are not deleted by a long press
                if (chatMsg.getMsgType() == 103
                        || chatMsg.getMsgType() == 131
                        || chatMsg.getMsgType() == 134
                        || chatMsg.getMsgType() == 106) {
                    return false;
                }
                if (onChatViewClickListener != null) {
                    onChatViewClickListener.deleteItem(chatMsg);
                    return true;
                }
            } else if (v.getId() == R.id.ll_voice_to_word) {
                // A long press on the voice-to-text panel goes to the host for voice messages.
                if (onChatViewClickListener != null && chatMsg instanceof VoiceMsg) {
                    onChatViewClickListener.longClickVoiceToWordView((VoiceMsg) chatMsg);
                    return true;
                }
            }
            return false;
        }

        private boolean checkIsDynamicBubbleHolder() {
            // A dynamic bubble is one with an SVGA drawable in any of the four corner views.
            if (ivSvgDressLeftBottom != null && ivSvgDressRightBottom != null && ivSvgDressLeftTop != null && ivSvgDressRightTop != null) {
                Drawable left = ivSvgDressLeftBottom.getDrawable();
                Drawable right = ivSvgDressRightBottom.getDrawable();
                Drawable leftTop = ivSvgDressLeftTop.getDrawable();
                Drawable rightTop = ivSvgDressRightTop.getDrawable();
                if (left instanceof SVGADrawable) {
                    return true;
                }
                if (right instanceof SVGADrawable) {
                    return true;
                }
                if (leftTop instanceof SVGADrawable) {
                    return true;
                }
                if (rightTop instanceof SVGADrawable) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onBubblePress(boolean press) {
            // Only dynamic bubbles dim while pressed.
            if (!checkIsDynamicBubbleHolder()) {
                return;
            }
            flBubbleRoot.setAlpha(press ? 0.65f : 1f);
        }
    }

    public interface OnChatViewClickListener {
        public void longClickVoiceToWordView(VoiceMsg voiceMsg);

        public void stopVoice(ChatMsg chatMsg);

        /**
         * The click path passes false; chained playback passes the isToWord value from
         * voicePlayEnd.
         */
        public void playVoice(ChatMsg chatMsg, boolean isDown);

        public void playVideo(ChatMsg chatMsg);

        /**
         * 图片预览
         */
        public void onPictureClick(ChatMsg chatMsg, Rect rect);

        /**
         * 处理alert消息和提醒消息的点击事件
         */
        void sendOrReceiverMsg(ChatMsg chatMsg);

        void changeRemarkName(String newRemark);

        void deleteItem(ChatMsg chatMsg);

        void autoTts(ChatMsg chatMsg);

        /**
         * 动态视图的跳转
         */
        void onDynamicVisualClick(ChatMsg chatMsg);

        /**
         * 播放结束回调
         */
        public void playEnd();


        /**
         * Called from binders whenever checkReceipt or the voice rule passes, once per qualifying
         * bind.
         */
        void onReceipt(ChatMsg chatMsg);

        /**
         * 红包消息详情
         */
        void redEnvelopeClick(RedEnvelopeMsg redEnvelopeMsg);

        /**
         * 群零花钱消息详情
         */
        void redEnvelopePocketMoneyClick(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg);

        /**
         * 点击EMOJI表情
         */
        void EmojiClick(ChatMsg chatMsg);

        /**
         * 群投票点击跳到群投票详情
         */
        void clickToClassGroupOwnerVote(ClassVoteHintMsg classVoteHintMsg);

        /**
         * 群主投票点击跳到群投票详情
         */
        void enterClassGroupOwnerVote(GroupOwnerVoteMsg msg);

        /**
         * 群拉人接受在群聊窗口
         */
        void enterGroupInviteClick(EnterGroupInviteMsg msg);

        /**
         * 去个人中心查看状态
         */
        void goToPersonalCenterToLookState(ChatMsg chatMsg);

        void onVoiceRecordClick();

        /**
         * 点击请求位置权限回调
         */
        void requestLocationPermission();

        void previewLivePhoto(LivePhotoMsg chatMsg);

        /**
         * 预览大图
         */
        void previewPhoto(PhotoMsg chatMsg);

        /**
         * 停止消息内容朗读
         */
        void stopTts();

    }

    /**
     * Finds the ClickableSpan under the touch point and fires it on ACTION_UP.
     */
    static class LinkMovementMethodOverride implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // Plain text has no spans to hit.
            if (!(text instanceof Spanned)) {
                return false;
            }
            Spanned buffer = (Spanned) text;

            int action = event.getAction();

            // Only down and up are handled; returning true on DOWN over a link keeps the gesture
            // so the UP arrives.
            if (action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off;

            // The offset is nudged towards the tap: if the glyph edge lies left of x the next
            // offset is used, else the previous one. x 50 with an edge at 48 px gives offset + 1.
            int offsetForHorizontal = layout.getOffsetForHorizontal(line, x);
            float horizontal = layout.getPrimaryHorizontal(offsetForHorizontal);

            if (horizontal < x) {
                off = offsetForHorizontal + 1;
            } else {
                off = offsetForHorizontal - 1;
            }

            // A zero-length range returns spans covering that offset.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // The click fires only on release.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }

                return true;
            }
            return false;

        }
    }
}
