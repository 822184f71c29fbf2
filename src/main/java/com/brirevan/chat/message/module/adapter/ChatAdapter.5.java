package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.bigdata.ChatBehavior;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.chat.message.widget.LoadGifViewTarget;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.RemarkHintMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.utils.ui.DimenUtil;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * Binds chat messages to WeiChatViewHolder rows. Each set*Data method casts the ChatMsg to one
 * subtype, so the caller must pass a message of the matching class or the cast throws
 * ClassCastException.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private OnChatViewClickListener onChatViewClickListener;
    private Context mContext;
    private DbChatConversation chatConversation;//当前的会话
    private final ContactManager mContactManager;

    /**
     * Shows the enter-animation label in square brackets, with the bubble background chosen by
     * direction. A null data casts to a null msg and returns before anything is drawn.
     */
    private void setEnterAnimationTextData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null || holder.textMsgTv == null) {
            return;
        }
        EnterAnimationMsg msg = (EnterAnimationMsg) data;
        if (msg == null) {
            return;
        }

        holder.textMsgTv.setText(String.format("[%s]", mContext.getResources().getString(R.string.enter_animation)));
        holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.msg_share_text_right_text_color));
        clearDynamicEffect(holder);
        if (data.isSendMsg()) {
            holder.textRl.setBackgroundResource(R.drawable.bg_right_voice_bar);
        } else {
            holder.textRl.setBackgroundResource(R.drawable.bg_left_voice_bar);
        }
    }

    /**
     * Action 0 shows the message's own hint text. Any other action shows the illegal-content hint,
     * and tapping it opens the sanction page from the illegal message handler's config. Only
     * non-zero actions attach a click listener here.
     */
    private void setRetractHintData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        RetractHintMsg msg = (RetractHintMsg) data;
        LogUtil.d("ChatAdapter", "setRetractHintData: " + msg.getHint());
        if (msg.getAction() == 0) {
            holder.hintMsgTv.setText(msg.getHint());
        } else {
            // The string resource must contain "%s". Its index is taken before formatting with "",
            // so it marks where the remaining text starts. For "ab%scd", index is 2 and the text
            // becomes "abcd", so the colour covers "cd". With no placeholder the index is -1 and
            // setSpan rejects it.
            if (isFamilyOrPhone(data) || chatConversation.getGroupType() == 5) {
                String content = mContext.getResources().getString(R.string.family_illegal_hint);
                String holderKey = "%s";
                int index = content.indexOf(holderKey);
                content = String.format(content, "");
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fc9836)), index, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.hintMsgTv.setText(spannableString);
            } else {
                // Friend variant: this colours the text before the placeholder and shrinks the
                // whole text to 85%. For "ab%scd", index 2 colours "ab" in "abcd".
                String hintContent = mContext.getResources().getString(R.string.illegal_hint_friend);
                String holderKey = "%s";
                int index = hintContent.indexOf(holderKey);
                hintContent = String.format(hintContent, "");
                SpannableString spannableString = new SpannableString(hintContent);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fc9836)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.85f), 0, hintContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.hintMsgTv.setText(spannableString);
            }
            holder.hintMsgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IllegalMessageHandler handler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
                    IllegalSanctionConfig illegalSanctionConfig = handler.getSanctionConfig();
                    WebActivity.startWebActivity(mContext, illegalSanctionConfig.getSanctionUrl());
                }
            });
        }
        // Colour, background, padding and margin are applied on both branches, so a recycled view
        // never keeps another message's hint style.
        holder.hintMsgTv.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
        holder.hintMsgTv.setBackgroundResource(R.drawable.bg_chat_msg_hint);
        holder.hintMsgTv.setPadding(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10), DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 10));
        setHintMargin(holder, data);
    }

    /**
     * Since && binds tighter than ||, this matches three cases: a type 3 conversation with account
     * type 0, a type 4 family group, or a type 4 group of type 7. Group type 5 is not matched
     * here, so callers test it separately.
     */
    boolean isFamilyOrPhone(ChatMsg data) {
        return data.getConversationType() == 3 && chatConversation.getAccountType() == 0 || data.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType()) || data.getConversationType() == 4 && 7 == chatConversation.getGroupType();
    }

    /**
     * Uses the same conversations as isFamilyOrPhone plus type 4 group 5. Those get a -6dp top
     * margin and side alignment; all others get 12dp and centring. The modified params are set
     * back on the views so the new margins take effect.
     */
    private void setHintMargin(WeiChatViewHolder holder, ChatMsg data) {
        RecyclerView.LayoutParams contentParams = (RecyclerView.LayoutParams) holder.contentLl.getLayoutParams();
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) holder.hintMsgTv.getLayoutParams();
        int topMargin;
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

    /**
     * When isGroup is false the row is centred. When it is true, sent messages align to the end
     * and received ones to the start.
     */
    private void setHintGravity(WeiChatViewHolder holder, ChatMsg data, boolean isGroup) {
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

    /**
     * Both branches set background, colour and padding because rows are recycled. The
     * hidden-background form uses zero vertical padding, and the bubble form uses 10dp. Margins
     * and gravity are left as they are.
     */
    private void setHintData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        HintMsg msg = (HintMsg) data;
        holder.hintMsgTv.setText(msg.getHint());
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

    /**
     * The message hint is a format template, and its placeholder receives the highlighted "remark"
     * word as HTML. The text is set in the success callback. If formatting fails, the error is
     * only logged and the view keeps its previous text.
     */
    private void setRemarkNameHintData(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        if (holder == null) {
            return;
        }
        final RemarkHintMsg hintMsg = (RemarkHintMsg) chatMsg;
        LogUtil.d("ChatAdapter", "setRemarkNameHintData createTime : " + chatMsg.getCreateTime());
        Observable.fromCallable(new Callable<Spanned>() {
            @Override
            public Spanned call() throws Exception {
                //把高亮的"备注"文字填入提示模板
                String remark = "<font color='#1E90FF' size='14sp'>" + mContext.getResources().getString(R.string.remark) + "</font>";
                String hint = hintMsg.getHint();
                // If there is no placeholder, the extra argument is ignored and the template shows
                // without the highlighted word. A stray "%" makes format throw, and that reaches
                // the error callback.
                String format = String.format(hint, remark);
                return Html.fromHtml(format);
            }
        }).d(Schedulers.e()).a(AndroidSchedulers.mainThread()).b(new Action1<Spanned>() {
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
        // The click listener is attached at once, whether or not the text formatting succeeds. A
        // deleted friend or a lost connection shows a toast instead of opening the remark editor.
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

    /**
     * This reads the conversation from ConversationManager; the local variable hides the field. An
     * empty package name or no current conversation returns before loading and before the receipt
     * callback.
     */
    private void setEmojiData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            return;
        }
        String emojiUrl;
        EmojiMsg msg = (EmojiMsg) data;
        if (TextUtils.isEmpty(msg.getPackageName())) {
            LogUtil.w("ChatAdapter", "emoji pkgName is null");
            return;
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            return;
        }
        // Only big-face emoji show sendMeVideoView. It is hidden otherwise so a recycled row does
        // not keep it.
        if (EmojiUtil.isBigFaceType(msg.getExtendType())) {
            holder.sendMeVideoView.setVisibility(View.VISIBLE);
        } else {
            holder.sendMeVideoView.setVisibility(View.GONE);
        }
        String model = chatConversation.getModel();
        LogUtil.d("ChatAdapter", "setEmojiData model:" + model + "package:" + msg.getPackageName());
        // F3 and F4 watches with the watch_base package always load a model-specific remote path,
        // even when a local file exists. Other messages prefer the local file, then a remote path.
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
            if ("EmojiLib".equals(msg.getPackageName())) {
                emojiUrl = msg.getWatchPath();
            } else {
                emojiUrl = EmojiUtil.getWatchPath(msg.getUrl(), msg.getCode());
            }
            LogUtil.d("ChatAdapter", "emojiUrl:" + emojiUrl);
            // Both watch formats currently load the same way.
            if (msg.getWatchFormat() == 3) {
                loadRemoteEmoji(emojiUrl, holder);
            } else {
                loadRemoteEmoji(emojiUrl, holder);
            }
        }

        // The receipt is reported once loading has been started, not after the image arrives.
        if (checkReceipt(msg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(msg);
            }
        }
    }

    /**
     * A null holder triggers a full refresh in place of binding this row.
     */
    private void setNaviData(WeiChatViewHolder holder, ChatMsg data) {
        if (holder == null) {
            notifyDataSetChanged();
            return;
        }
        NaviMsg msg = (NaviMsg) data;
        LogUtil.i("ChatAdapter", "setNaviData: NaviMsg: " + msg);
        // Send-navigation support is checked first and applies in both directions.
        // Receive-navigation support only changes incoming messages.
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
            // CenterCrop runs before RoundedCorners (radius 10 px), so the corners are rounded on
            // the cropped bounds.
            RequestOptions requestOptions = new RequestOptions()
                    .a(new Transformation[]{new MultiTransformation(new CenterCrop(), new RoundedCorners(10))})
                    .f(R.drawable.bg_msg_location_placeholder)
                    .h(R.drawable.bg_msg_location_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.d);
            GlideApp.with(mContext).c(locationPicUrl).b(requestOptions).a(holder.poiMsgIv);
        } else {
            // The placeholder is loaded explicitly so a recycled row does not keep the previous
            // map image.
            GlideApp.with(mContext).c(Integer.valueOf(R.drawable.bg_msg_location_placeholder)).a(holder.poiMsgIv);
        }
        if (checkReceipt(msg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(msg);
            }
        }
    }

    /**
     * Updates the adapter's title. It also updates the manager's current conversation when it
     * equals this one, because changeFriendsRemark pre-fills the editor from the manager's copy.
     * chatConversation must be set before calling this.
     */
    public void setChatConversation(String newTitle) {
        chatConversation.setTitle(newTitle);
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation != null && conversation.equals(chatConversation)) {
            conversation.setTitle(newTitle);
        }
        LogUtil.d("ChatAdapter", "setChatConversation: " + chatConversation);
    }

    /**
     * If there is no current conversation, the source emits nothing and never completes, so no
     * editor opens. The conversation is read again in onNext because it may have changed in
     * between.
     */
    private void changeFriendsRemark(final WeiChatViewHolder holder) {
        Observable.a(new Observable.OnSubscribe<ContactBean>() {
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
        }).d(Schedulers.e()).a(AndroidSchedulers.mainThread()).b(new Subscriber<ContactBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final ContactBean contactBean) {
                DbChatConversation cur = ConversationManager.getInstance().getConversation();
                ChatBehavior.inRemarkHint(mContext);
                if (cur == null) {
                    LogUtil.e("ChatAdapter", "changeFriendsRemark conversation is null");
                    return;
                }
                final String currentTitle = cur.getTitle();
                // An empty title leaves the editor text unchanged.
                if (!TextUtils.isEmpty(currentTitle)) {
                    holder.etRemark.setCurrentText(currentTitle);
                }
                holder.etRemark.showInputMethod();
                holder.etRemark.setOnInputListener(new InputHelper.OnInputListener() {
                    @Override
                    public boolean onDone(CharSequence text) {
                        String remarkName = text.toString().trim();
                        // The name is trimmed before comparing, so " abc " against title "abc"
                        // counts as unchanged and is ignored. onDone returns false on every path.
                        if (TextUtils.isEmpty(remarkName) || TextUtils.equals(remarkName, currentTitle)) {
                            LogUtil.d("ChatAdapter", "ignore update friend remark, name = [" + remarkName + "]");
                            return false;
                        } else {
                            if (onChatViewClickListener != null) {
                                // Characters are filtered first, then the result is truncated to
                                // display width. A name that ends up empty is dropped. Nothing is
                                // sent when no listener is set.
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

    /**
     * get() waits for the download and throws InterruptedException or ExecutionException, so this
     * must not run on the main thread. It emits at most one File and does not call onCompleted, so
     * downstream code should react to onNext.
     */
    private Observable<File> getCachePathFromNet(final String url) {
        return Observable.a(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File resourceFile = (File) GlideApp.with(mContext)
                            .c(url)
                            .d(SIZE_ORIGINAL, SIZE_ORIGINAL)
                            .get();
                    subscriber.onNext(resourceFile);
                } catch (InterruptedException | ExecutionException e) {
                    LogUtil.e("ChatAdapter", "getCachePathFromNet call: ", e);
                    subscriber.onError(e);
                }
            }
        }).d(Schedulers.e());
    }


    /**
     * 从Drawable 资源中加载
     */
    private void loadResourceEmoji(int resId, final WeiChatViewHolder holder) {
        // The view is tagged with the requested id so that a result arriving after the row is
        // rebound to another emoji is dropped. A null tag still loads.
        final String tagResId = String.valueOf(resId);
        holder.emojiView.setTag(R.id.imageloader_uri_1, tagResId);
        RequestOptions requestOptions = new RequestOptions().c(getEmojiLoadingDrawable());
        GlideApp.with(mContext)
                .c(Integer.valueOf(resId))
                .b(requestOptions)
                .a(new LoadGifViewTarget<Drawable>(holder.emojiView) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> t) {
                        Object tag = holder.emojiView.getTag(R.id.imageloader_uri_1);
                        if (tag != null && !tagResId.equals(tag)) {
                            LogUtil.w("ChatAdapter", "当前view持有的TAG值与需加载的值不一致，不做加载  TAG value：" + tag + "  load value:" + tagResId);
                            return;
                        }

                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // Resource GIFs loop 3 times; local-file GIFs loop 2 times.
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
        // The file path is used as the tag for the same stale-result check as loadResourceEmoji.
        holder.emojiView.setTag(R.id.imageloader_uri_1, emojiFilePath);
        RequestOptions requestOptions = new RequestOptions().c(getEmojiLoadingDrawable());
        GlideApp.with(mContext)
                .c(emojiFilePath)
                .b(requestOptions)
                .a(new LoadGifViewTarget<Drawable>(holder.emojiView) {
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

    /**
     * Delegates to the three-argument overload with true.
     */
    private void loadRemoteEmoji(String url, final WeiChatViewHolder holder) {
        loadRemoteEmoji(url, holder, true);
    }

}
