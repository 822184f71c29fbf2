package com.brirevan.chat.message.module.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.widget.CustomLottieView;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.strategy.ShowBubbleView;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.resource.widget.CircularProgressView;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ui.widget.util.UiBgUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private Context mContext;

    /**
     * Weak references to bound holders, used by tryRefreshPic to find the holder showing a given
     * message id without keeping recycled holders alive.
     */
    private List<WeakReference<WeiChatViewHolder>> holderRef;

    private void setClassPushNoticeWithPic(final WeiChatViewHolder holder, final ChatMsg msg) {
        LogUtil.i("C_ACT_ChatAdapter", "onBindViewHolder , setClassPushNoticeWithPic = " + msg);

        // With no holder or message the item cannot be bound, so the whole list is asked to rebind
        // instead.
        if (holder == null || msg == null) {
            notifyDataSetChanged();
            return;
        }

        // The cast and all the parsing below run inside this try. A malformed colour string makes
        // Color.parseColor throw, which stops the remaining steps. Views already set in earlier
        // steps keep their new values.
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

        // The defaults apply only when the message field is null. The text size is in scaled
        // pixels, since setTextSize(int) uses that unit.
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
        // The extra spacing is added to each line with a multiplier of 1. The default adds 1 unit
        // per line.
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
        // A null colour string falls back to a resource colour. Any other string must be parseable
        // by Color.parseColor.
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
        // The normal and pressed colours become a state drawable, so the press colour shows only
        // while the button is pressed.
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
        if (msg.getZipUrl() != null) {
            // 有图片
            LogUtil.w("C_ACT_ChatAdapter", "has url , load zip pic = " + msg.getMsgId());
            loadPicAndAnim(holder, msg);
        } else {
            // 没有图片 , 设置默认
            LogUtil.w("C_ACT_ChatAdapter", "no url , set default " + msg.getMsgId());
            // Without a zip url the default banner is shown and the animation is stopped and
            // hidden, so a recycled holder does not keep a previous message's animation.
            holder.ivBottomClassPushWithPic.setImageResource(R.drawable.bg_push_notice_banner);
            hideLav(holder.lavTopClassPushWithPic);
        }
        LogUtil.i("C_ACT_ChatAdapter", "refreshClassPushNoticeWithPic done");
    }

    private void hideLav(CustomLottieView lavTopClassPushWithPic) {
        LogUtil.d("C_ACT_ChatAdapter", "hide lottie");
        resetLav(lavTopClassPushWithPic);
        lavTopClassPushWithPic.setVisibility(View.GONE);
    }

    /**
     * Cancels any running animation before the listener is removed, so a recycled view does not
     * keep playing or report to the previous message's listener. Only the one listener the view
     * returns is removed.
     */
    private void resetLav(CustomLottieView lavTopClassPushWithPic) {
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
        File[] array = getGroupChatService().getClassPicFileArray(msg);
        LogUtil.d("C_ACT_ChatAdapter", msgId + " --> loadPicAndAnim , array = " + ((array == null) ? null : Arrays.toString(array)));

        // 1、检查文件是否在
        if (array == null) {
            LogUtil.w("C_ACT_ChatAdapter", "msg pic dir is empty , try download ~");
            getGroupChatService().downloadClassZip(mContext.getApplicationContext(), msg);
            return;
        }

        // 2、加载界面
        LogUtil.d("C_ACT_ChatAdapter", " refresh pic begin");

        // 加载底图
        File item0 = array[0];
        // A null base file leaves the image view showing whatever it showed before.
        if (item0 != null) {
            GlideApp.with(mContext).load(item0.getAbsolutePath()).into(holder.ivBottomClassPushWithPic);
        }

        // Expects at least three entries in the array: the base image, the animation json and the
        // image folder for the animation. A shorter array throws out of bounds. That exception is
        // caught by setClassPushNoticeWithPic only when called from the bind path, not from
        // tryRefreshPic.
        File item1 = array[1];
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
        // The view is made visible before the file is opened. If opening or parsing fails, it
        // stays visible with whatever composition it had.
        lavTopClassPushWithPic.setVisibility(View.VISIBLE);

        // 之前拿动画有回调 ，先取消它
        resetLav(lavTopClassPushWithPic);

        /* 加载动画 */

        if (pictureDir != null) {
            // 设置读取回调路径
            lavTopClassPushWithPic.setImageAssetDelegate(new MyDelegate(pictureDir.getAbsolutePath()));
        }

        try {
            LottieComposition.Factory.fromInputStream(mContext.getApplicationContext(), new FileInputStream(jsonFile), new OnCompositionLoadedListener() {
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

        lavTopClassPushWithPic.setComposition(composition);

        // 设置播放循环
        lavTopClassPushWithPic.loop(true);
        LogUtil.d("C_ACT_ChatAdapter", "playAnim --->");
        // If an animation is already running, the new composition is set but play is not called
        // again.
        if (lavTopClassPushWithPic.isAnimating()) {
            LogUtil.w("C_ACT_ChatAdapter", "\u52a8\u753b\u8fdb\u884c\u4e2d !");
            return;
        }
        lavTopClassPushWithPic.playAnimation();
    }

    static class MyDelegate implements ImageAssetDelegate {
        String picDir;

        public MyDelegate(String picDir) {
            LogUtil.d("C_ACT_ChatAdapter", "MyDelegate picDir = " + picDir);
            this.picDir = picDir;
        }

        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            /* picDir + 文件名称 */
            String s = picDir + File.separator + asset.d();
            LogUtil.d("C_ACT_ChatAdapter", "MyDelegate fetchBitmap = " + s);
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
        // Holders are held weakly, so cleared references and holders with no bound message are
        // skipped. Only the first holder whose message id equals the given one is refreshed,
        // because of the break.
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

    /**
     * Bounds are in screen coordinates. For example, a 200x150 view whose top-left is at (40, 100)
     * gives Rect(40, 100, 240, 250).
     */
    private Rect getBound(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }

    /**
     * 显示删除好友提醒弹窗
     */
    private void showDeleteFriendTipDialog() {
        LongSolidBtnWithTitleDialog dialog = new LongSolidBtnWithTitleDialog(mContext, false);
        // The title is empty and the content comes from a string resource. The single button only
        // dismisses the dialog.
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
        if (holder == null) {
            return;
        }
        ShowBubbleView showBubbleView = new ShowBubbleView(context, holder.ivSvgDressLeftTop, holder.ivSvgDressLeftBottom,
                holder.ivSvgDressRightTop, holder.ivSvgDressRightBottom);
        // Only types 101, 100 and 141 get a bubble view. For any other type, showBubble still
        // receives the corner views but no bubble or text view.
        if (msgType == 101) {
            showBubbleView.setBubbleView(holder.textRl);
            showBubbleView.setTextView(holder.textMsgTv);
        } else if (msgType == 100) {
            showBubbleView.setBubbleView(holder.voiceRl);
        } else if (msgType == 141) {
            showBubbleView.setBubbleView(holder.voiceBackGroundRoot);
            showBubbleView.setTextView(holder.voiceRecordText);
        }
        BubbleDressUtil.showBubble(context, bubble, showBubbleView, isLeft, msgType, showDynamic);
    }

    /**
     * 清除气泡美化动画
     */
    private void clearDynamicEffect(WeiChatViewHolder holder) {
        // Clearing runs only when the holder and all four corner animation views exist. Otherwise
        // nothing is cleared.
        if (holder != null && holder.ivSvgDressLeftTop != null && holder.ivSvgDressLeftBottom != null
                && holder.ivSvgDressRightTop != null && holder.ivSvgDressRightBottom != null) {
            BubbleDressUtil.clearBubble(new ShowBubbleView(mContext, holder.ivSvgDressLeftTop, holder.ivSvgDressLeftBottom,
                    holder.ivSvgDressRightTop, holder.ivSvgDressRightBottom));
        }
    }

    /**
     * The service is looked up through the router on every call rather than kept in a field.
     */
    private IGroupChatService getGroupChatService() {
        return XtcRouter.getService(IGroupChatService.class);
    }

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
        private TextView senderLogo;
        /**
         * 文字消息
         */
        public LinearLayout textRl;
        public TextView textMsgTv;
        /**
         * 图片消息
         */
        ImageView photoView;
        private ImageView ivToDetail;
        private ImageView ivTtsProgress;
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

        private InputHelper etRemark;
        /**
         * 新消息，以下，即刚刚
         */
        private TextView hintMsgTv;
        /**
         * 发送回执
         */
        private ImageView sendStatusIv;

        private CircularProgressView sendProgressView;

        private ImageView readStatusIv;

        /**
         * 提醒消息布局
         */
        private ViewStub vsKindReminder;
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
        private LinearLayout llVoiceToWord;

        ImageView emojiView;
        ImageView emojiDuiIv;//emoji触发动画

        private LinearLayout lengthStatusRl;
        private TextView lengthTv;

        /**
         * The message currently bound to this holder. tryRefreshPic matches on its id.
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
        public SVGAImageView ivSvgDressLeftTop, ivSvgDressLeftBottom, ivSvgDressRightTop, ivSvgDressRightBottom;

    }

    public interface OnChatViewClickListener {
        public void longClickVoiceToWordView(VoiceMsg voiceMsg);

        public void stopVoice(ChatMsg chatMsg);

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
     * 语音播放完毕，更新状态回调
     */
    public interface VoicePlayEndCallBack {
        void onVoicePlayEnd();
    }

    static class LinkMovementMethodOverride implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (!(text instanceof Spanned)) {
                return false;
            }
            Spanned buffer = (Spanned) text;

            int action = event.getAction();

            // Moves and cancels are never consumed. Returning false lets the view's normal touch
            // handling see them.
            if (action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll is added so that x and y are in the layout's own
            // coordinates before lines and offsets are looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off;

            int offsetForHorizontal = layout.getOffsetForHorizontal(line, x);
            float horizontal = layout.getPrimaryHorizontal(offsetForHorizontal);

            // The touch x is compared with the left edge of the character found at that offset. If
            // the edge lies left of the touch, the next offset is used, otherwise the previous
            // one. For example, with a touch at x=50 over offset 7 drawn at 44, the span lookup
            // uses offset 8.
            if (horizontal < x) {
                off = offsetForHorizontal + 1;
            } else {
                off = offsetForHorizontal - 1;
            }

            // The lookup range is the single point off..off, so only spans covering that position
            // are returned. When spans overlap there, only the first one is clicked.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // DOWN is consumed as well as UP, but only UP fires the click. Returning false on
                // DOWN would stop the view from receiving the matching UP.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }

                return true;
            }
            return false;

        }
    }
}
