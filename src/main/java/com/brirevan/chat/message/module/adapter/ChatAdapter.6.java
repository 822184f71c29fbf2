package com.brirevan.chat.message.module.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.bean.LocationInNavi;
import com.brirevan.chat.message.module.bean.Poi;
import com.brirevan.chat.message.module.view.activity.PlayVideoActivity;
import com.brirevan.chat.message.module.view.activity.SocialVideoPubStateActivity;
import com.brirevan.chat.message.net.bean.SharedPoiInfo;
import com.brirevan.chat.message.util.VideoUtil;
import com.brirevan.chat.message.widget.LoadGifViewTarget;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.bigdata.bean.WayToRecordVideoEntity;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.CameraUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    // 保存聊天记录的集合
    private List<ChatMsg> chatMsgList;
    // 正在播放的Voice
    private ChatMsg oldVoiceMsg;
    /** 语音上一曲下一曲 */
    private VoicePlayEndCallBack voicePlayEndCallBack;
    // 用来标记语音消息是否被读完后或点击后在没有被读完时在点别的语音列表会跳后停止语音播放
    private boolean isRead, isStopPlay;
    /**
     * This holds the pending task that auto-plays the next voice message. It is null when nothing
     * is queued.
     */
    private Timer timer;
    private Context mContext;
    private OnChatViewClickListener onChatViewClickListener;
    private boolean isDuiVisible;
    private HashMap<String, DbBubble> mBubbles;


    // 用于加载云端emoji
    private void loadRemoteEmoji(String url, WeiChatViewHolder holder, boolean retry) {
        // The URL is stored on the view so the target below can drop a result that arrives after
        // this holder was rebound to another emoji.
        holder.emojiView.setTag(R.id.imageloader_uri_1, url);
        RequestOptions options = new RequestOptions()
                .c(getEmojiLoadingDrawable());

        GlideApp.with(mContext)
                .load(Uri.parse(url))
                .b(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtil.d("ChatAdapter", "onLoadFailed: e = " + e);
                        // Only the first failure retries. The retry passes retry=false, so a
                        // second failure stops there instead of looping.
                        if (!retry) {
                            return false;
                        }
                        deleteCacheAndLoadRemote(url, holder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = ((GifDrawable) resource);
                            // The GIF is limited to 2 loops both here and in the target. Returning
                            // false lets Glide still hand the resource to the target.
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
                        // A null tag is accepted. Only a different, non-null URL causes the result
                        // to be discarded.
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
                .t(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        LogUtil.d("ChatAdapter", "onNext: file" + ((file == null || !file.exists()) ? "file not exist" : file.getAbsolutePath()));
                        // The file is deleted only if it exists. The mapped value is always false
                        // and is ignored; it only serves to trigger onNext.
                        if (file != null && file.exists()) {
                            FileUtils.deleteFile(file);
                        }
                        return false;
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .b(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("ChatAdapter", "onError: e = " + e);
                    }

                    @Override
                    public void onNext(Boolean integer) {
                        // The reload happens even if no cached file was found. On error nothing is
                        // reloaded.
                        loadRemoteEmoji(url, holder, false);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The adapter always reports one more item than there are messages, even when the list is
        // empty.
        return chatMsgList.size() + 1;
    }

    public boolean isDuiVisible() {
        return isDuiVisible;
    }

    public void setDuiVisible(boolean duiVisible, boolean isNeedNoti) {
        isDuiVisible = duiVisible;
        // When there are no messages the refresh is skipped.
        if (isNeedNoti && !chatMsgList.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setBubbles(HashMap<String, DbBubble> bubbles) {
        LogUtil.i("ChatAdapter", "setBubbles " + bubbles);
        // New bubbles are merged in; existing entries stay unless an incoming key replaces them. A
        // null or empty map leaves the adapter untouched and does not refresh.
        if (bubbles != null && !bubbles.isEmpty()) {
            mBubbles.putAll(bubbles);
            notifyDataSetChanged();
        }
    }

    public void addBubble(DbBubble bubble) {
        // The update is posted to the UI thread, so this may be called from any thread. setBubbles
        // refreshes on the calling thread.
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

        HandlerUtil.runOnUIThread(() -> {
            // The null and empty check runs inside the posted task, so an empty map never triggers
            // a refresh.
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
        if (SystemUtil.isFastDoubleShortClick()) {
            LogUtil.i("ChatAdapter", "不响应快速连续响应播放语音");
            return true;
        }
        return false;
    }

    private void onNaviMsgClick(NaviMsg msg) {
        boolean sendMsg = msg.isSendMsg();
        if (!sendMsg) {
            // Click statistics are recorded only for received messages.
            MessageBigDataSender.clickNaviMsg(mContext, WeiChatApp.getWatchId(),
                    SystemDateUtil.getCurrentTime());
        }

        // 新版本支持直接跳转地图预览页
        if (FuncUtil.supportSendLocationNavigation()) {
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
        // parseDouble throws on a null or non-numeric coordinate.
        locationInNavi.setLongitude(Double.parseDouble(msg.getGoalLongitude()));
        locationInNavi.setLatitude(Double.parseDouble(msg.getGoalLatitude()));

        List<Poi> poiList = new ArrayList<>(1);
        Poi poi = new Poi();
        poi.setName(msg.getGoalPoi());
        poiList.add(poi);
        locationInNavi.setPois(poiList);

        Intent intent = new Intent();
        intent.setAction("com.brirevan.navi.plan.PlanActivity");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("endLocation", JSONUtil.toJSON(locationInNavi));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no activity resolves the intent, a download hint is shown instead of starting it.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            LogUtil.d("ChatAdapter", "navi is not installed");
            ToastUtil.showShort(mContext, mContext.getResources()
                    .getString(R.string.app_navi_download_tips));
            return;
        }
        // The switch defaults to open when no value is stored.
        if (WeiChatFunSwitchUtil.isSwitchOpen(mContext, "com.brirevan.navi.ordinary", true))
            mContext.startActivity(intent);
        else
            ToastUtil.showShort(mContext, mContext.getResources()
                    .getString(R.string.function_forbid_toast));
    }

    private void startToLocationPreActivity(NaviMsg msg) {
        XtcRouter.builder("/Location/LocationPreviewActivity")
                .withString("poi", msg.getGoalPoi())
                .withString("picUrl", msg.getLocationPicUrl())
                .withString("msgId", msg.getMsgId())
                .withString("msg_navi", JSONUtil.toJSON(msg))
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    private void startNavigationPreviewActivity(NaviMsg msg) {
        if (mContext == null) {
            LogUtil.d("ChatAdapter", "startNavigationPreviewActivity : context is null");
            return;
        }
        // Without network only a toast is shown and no page opens.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            XtcRouter.builder("/Location/NavigationPreviewActivity")
                    .withString("shareLocationLat", msg.getGoalLatitude())
                    .withString("shareLocationLon", msg.getGoalLongitude())
                    .withString("shareLocationDes", msg.getGoalPoi())
                    .withString("picUrl", msg.getLocationPicUrl())
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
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
        // Double.valueOf throws on a null or non-numeric coordinate, the same as in
        // startToNaviApplication.
        poiInfo.setLongitude(Double.valueOf(msg.getGoalLongitude()));
        poiInfo.setLatitude(Double.valueOf(msg.getGoalLatitude()));
        poiInfo.setName(msg.getGoalPoi());

        shareAppMsg.setExtInfo(JSONUtil.toJSON(poiInfo));
        XtcRouter.builder("/Share/ShareService")
                .withArgs(new Object[]{mContext, JSONUtil.toJSON(shareAppMsg)})
                .callMethod(4);
    }

    public void startToRecordActivity(DbChatConversation dbConversation) {
        VideoUtil.startRecordVideoActivity(mContext, null, WayToRecordVideoEntity.FromSenMeVideo);
    }

    /**
     * 跳转到Socia视频的发布状态页面
     */
    private void jump2PubStateActivity(ShareSocialVideoMsg socialVideoMsg) {
        LogUtil.d("ChatAdapter", "jump2PubStateActivity: msg = " + socialVideoMsg);
        // A null message shows a toast. A missing conversation below only logs, with no feedback
        // to the user.
        if (socialVideoMsg == null) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.video_invalid));
            return;
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.w("ChatAdapter", "jump2PubStateActivity, DbChatConversation is null");
            return;
        }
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
        LogUtil.d("ChatAdapter", "playVideo: videoMsg = " + msg);
        String videoPath = null;
        if (msg == null) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.video_play_failed));
            return;
        }

        boolean isVideoValid = ChatVideoUtil.isVideoValid(msg);
        boolean isVideoDownloaded = msg.getVideoHasDownload();
        if (isVideoDownloaded) {
            videoPath = msg.getLocalVideoPath();
            // The message can be marked downloaded while the local file is gone. In that case the
            // transfer URL is used and the downloaded flag is cleared, so the player treats the
            // source as remote.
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

        // Reply is offered only for received messages and only when the device has a camera.
        boolean isSupportVideoReply = !msg.isSendMsg() && CameraUtils.hasCamera(mContext);
        // The remote icon URL takes priority over the local thumbnail path.
        String thumbnailPath = msg.getIcon() != null ? msg.getIcon().getDownloadUrl() : msg.getLocalThumbnailPath();


        // If neither a local file nor a transfer exists, videoPath stays null and nothing is shown
        // or logged beyond the earlier line.
        if (videoPath != null) {
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            if (conversation == null) {
                LogUtil.w("ChatAdapter", "playVideo, DbChatConversation is null");
                return;
            }

            // This requires mContext to be an Activity; any other Context throws
            // ClassCastException here.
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
        // The activity is started on the UI thread. The launch is skipped if the activity is
        // finishing or destroyed by then.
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
        HashMap<String, String> attrs = new HashMap<>();
        // The timestamp uses the device's default time zone and locale.
        attrs.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        BehaviorUtil.countEvent(mContext, operation, "WeiChat_Emoji", null, attrs);
    }

    /**
     * 播放语音
     */
    public void playVoice(RecyclerView recyclerView) {

        // Cancelling the pending auto-advance first keeps a queued TimerTask from starting another
        // voice after this one is refreshed.
        synchronized (ChatAdapter.class) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        // findViewHolderForAdapterPosition returns null when the row is not laid out, for example
        // when it is off screen.
        WeiChatViewHolder holder = (WeiChatViewHolder) recyclerView.findViewHolderForAdapterPosition(chatMsgList.indexOf(oldVoiceMsg));
        setVoiceData(holder, oldVoiceMsg);
    }

    public void stopVoice(RecyclerView recyclerView) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // This makes the following voicePlayEnd stop instead of playing the next unread voice.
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

        int indexPosition = chatMsgList.indexOf(oldVoiceMsg);

        WeiChatViewHolder holder = (WeiChatViewHolder) recyclerView.findViewHolderForAdapterPosition(indexPosition);
        setVoiceData(holder, oldVoiceMsg);

        // isRead标记语音消息是否读完
        int viewType = MsgUtil.getMsgViewType(oldVoiceMsg);
        // A finished read or an explicit stop ends the chain here. Both flags are reset so the
        // next playback starts clean.
        if (isRead || isStopPlay) {
            isRead = false;
            isStopPlay = false;
            onChatViewClickListener.playEnd();
        } else {
            // A message of view type 2 never advances to the next one.
            if (viewType == 2) {
                onChatViewClickListener.playEnd();
            }else {
                // getItemCount() is one more than the message count, so the last message sits at
                // getItemCount() - 2. For example, with 5 messages the count is 6 and the last
                // index is 4. At or past that index there is nothing to advance to, so the chain
                // ends here.
                if (indexPosition >= getItemCount() - 2 && onChatViewClickListener != null) {
                    onChatViewClickListener.playEnd();
                    return;
                }
                LogUtil.i("ChatAdapter", "voicePlayEnd: playNextVoice. isToWord:" +isToWord);
                playNextVoice(recyclerView, indexPosition, isToWord);
            }

        }
    }

    private void playNextVoice(RecyclerView recyclerView, int index, boolean isToWord) {

        // 取出的下一条对话必须为未读状态才能播放
        Observable.a(new Observable.OnSubscribe<ChatMsg>() {

            @Override
            public void call(Subscriber<? super ChatMsg> subscriber) {
                int msgPosition = -1;
                // The loop reads i + 1, so it checks the positions after the current one up to the
                // last message. For example, with index 2 and 5 messages it checks positions 3 and
                // 4. The first match wins.
                for (int i = index; i < getItemCount() - 2; i++) {

                    // 获取接收到的语音消息
                    ChatMsg msg = chatMsgList.get(i + 1);
                    if (msg == null) {
                        continue;
                    }
                    // Only a message with view type 1 and status 6 is picked. Every other message
                    // is skipped, not played.
                    if (MsgUtil.getMsgViewType(msg) == 1
                            && msg.getMsgStatus() == 6) {
                        msgPosition = i + 1;
                        break;
                    }
                }
                // 若存在所求语音消息
                if (msgPosition != -1) {
                    ChatMsg videoMsg = chatMsgList.get(msgPosition);
                    if (videoMsg instanceof VoiceMsg) {
                        subscriber.onNext(videoMsg);
                    } else {
                        // These end-of-chain callbacks run inside call() itself, not through the
                        // Observer below.
                        if (voicePlayEndCallBack != null) {
                            voicePlayEndCallBack.onVoicePlayEnd();
                        }
                    }
                } else {
                    if (voicePlayEndCallBack != null) {
                        voicePlayEndCallBack.onVoicePlayEnd();
                    }
                }
                subscriber.onCompleted();
            }
        })
                .d(Schedulers.e())
                .a(AndroidSchedulers.mainThread())
                .b(new Observer<ChatMsg>() {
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
                            final int indexPosition = chatMsgList.indexOf(chatMsg);
                            final int currentItemPosition = index;

                            // This scrolls one position at a time with a 10 ms pause per step. The
                            // pause blocks the calling thread, so moving across 5 positions holds
                            // it for about 50 ms.
                            for (int i = currentItemPosition; i <= indexPosition; i++) {
                                // 滚动到下一条语音
                                recyclerView.scrollToPosition(i);
                                SystemClock.sleep(10);
                            }

                            // Any earlier pending auto-advance is cancelled first, so at most one
                            // delayed playback is ever queued.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                            }
                            timer = new Timer();
                            // The 200 ms delay gives the scroll time to bind the target row. The
                            // task runs on the Timer's own thread, not the main thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The index is looked up again because the list may have
                                    // changed during the delay. If the row still has no bound
                                    // holder, playback stops through onVoicePlayEnd instead of
                                    // playing off screen.
                                    int newIndexPposition = chatMsgList.indexOf(chatMsg);
                                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(newIndexPposition);
                                    if (holder instanceof WeiChatViewHolder && onChatViewClickListener != null) {
                                        onChatViewClickListener.playVoice(chatMsg, isToWord);
                                        setOldVoiceMsg(chatMsg);
                                    } else {
                                        if (voicePlayEndCallBack != null) {
                                            voicePlayEndCallBack.onVoicePlayEnd();
                                        }
                                    }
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
}
