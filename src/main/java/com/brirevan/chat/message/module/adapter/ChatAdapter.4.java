package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.common.util.UnicodeBlockUtil;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.interfaces.IChatVideoServe;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.UnknownMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.UUIDUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import rx.schedulers.Schedulers;

public class ChatAdapter
        extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private final ConcurrentHashMap<String, Boolean> mSavingVideoThumbnailMap;    // 视频历史记录缩略图保存状态记录
    private Context mContext;
    private boolean isNeedStopPlayBubble;
    private OnChatViewClickListener onChatViewClickListener;
    private HashMap<String, DbBubble> mBubbles;

    private void setUnknownData(WeiChatViewHolder holder, ChatMsg msg) {
        UnknownMsg unKnowMsg = (UnknownMsg)msg;
        holder.unknownMsgTv.setText(unKnowMsg.getText());
    }

    private void setNoticeData(WeiChatViewHolder holder, ChatMsg msg) {
        GroupNoticeMsg noticeMsg = (GroupNoticeMsg) msg;
        int themeId = noticeMsg.getThemeId();
        IGroupChatService groupService = XtcRouter.getService(IGroupChatService.class);
        if (groupService.isCanUseNoticeTheme()) {
            DbNoticeTheme dbNoticeTheme = groupService.queryThemeById(themeId);
            // When the theme id is unknown, a default theme is used so that the icon and name are
            // never taken from null.
            if(dbNoticeTheme == null){
                // 没有数据时,设置默认的主题
                dbNoticeTheme = groupService.createDefaultNoticeTheme(mContext);
            }
            RequestOptions requestOptions = new RequestOptions().h(R.drawable.ic_inform);
            GlideApp.with(mContext).load(dbNoticeTheme.getIcon()).apply(requestOptions).into(holder.iv_theme);
            holder.tv_theme.setText(dbNoticeTheme.getThemeName());
            holder.tv_notice_content.setText(noticeMsg.getContent());
        } else {
            LogUtil.w("ChatAdapter", "公告主题还未初始化完成");
            // Until notice themes are ready, the views of this row keep whatever the recycled
            // holder last showed. A successful load rebinds every row, and each bind made before
            // then starts another load. On error the result is only logged, so the row is not
            // refreshed.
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
        // The unread indicator is hidden for sent messages and for status 7 or 8.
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

        // Holders are recycled, so the thumbnail is cleared and the default icon is shown before
        // anything else. When no local thumbnail exists yet, the default icon stays until the
        // download updates the row.
        holder.videoIcon.setVisibility(View.GONE);
        holder.videoView.setImageDrawable(null);
        holder.videoDefIcon.setVisibility(View.VISIBLE);
        final VideoMsg videoMsg = (VideoMsg) msg;

        updateVideoDownloadUrl(videoMsg);

        LogUtil.i("ChatAdapter", "setVideoData getThumnailHasDownload: " + videoMsg.getThumnailHasDownload());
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
        // Attempts are capped by the counter on the message. Counts 0, 1 and 2 pass, so there are
        // at most three tries: 0→1, 1→2, 2→3, and then 3 > 2 stops. The count is only raised after
        // the in-flight check, so binds that happen while a fetch is running do not use up an
        // attempt.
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
        // This map is keyed by msgId, and an entry means a thumbnail fetch is already running for
        // that message. The entry is put before any async work and removed on every way the fetch
        // can end. Without it, each rebind during scrolling would start a duplicate download.
        // Clearing it on failure lets a later bind try again.
        if(mSavingVideoThumbnailMap.containsKey(msgId)){
            LogUtil.d("ChatAdapter", "tryDownloadVideoThumnail msgId is loading");
            return;
        }
        videoMsg.setRetryCount(retryCount + 1);
        mSavingVideoThumbnailMap.put(msgId, true);
        // The deadline is compared with System.currentTimeMillis(), so it is epoch milliseconds.
        // While the stored URL has not expired, no new URL is requested and the download starts at
        // once.
        if(icon != null && icon.getUrlDeadline() > System.currentTimeMillis()){
            downloadVideoThumnail(videoMsg);
            return;
        }
        FileUrlParam param = new FileUrlParam(icon.getKey(), videoMsg.getType());
        final IChatVideoServe chatVideoServe = ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext());
        chatVideoServe.getDownloadUrl(param)
                .d(Schedulers.e())
                .b(new HttpSubscriber<DownloadUrlVo>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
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
                            // Only the first returned URL is used. It is written onto the icon and
                            // saved, so later binds reuse it until its deadline passes. If the
                            // list is null or empty, the marker is cleared and nothing is
                            // downloaded.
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
        // This refreshes the full-video transfer URL only when the video is not downloaded yet,
        // has a source, its transfer URL has expired and ChatVideoUtil accepts it. The result is
        // only saved to the database, and this row is not redrawn. Nothing dedupes these requests,
        // so every bind made while the URL is expired sends another one.
        if (videoMsg != null && !videoMsg.getVideoHasDownload() && videoMsg.getSource() != null) {
            if(videoMsg.getTransfer().getUrlDeadline() > System.currentTimeMillis()) {
                return;
            }
            if (!ChatVideoUtil.isVideoValid(videoMsg)) {
                return;
            }
            FileUrlParam param = new FileUrlParam(videoMsg.getSource().getKey(), videoMsg.getType());
            final IChatVideoServe chatVideoServe = ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext());
            chatVideoServe.getDownloadUrl(param)
                    .d(Schedulers.e())
                    .b(new HttpSubscriber<DownloadUrlVo>() {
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
        if(icon == null){
            mSavingVideoThumbnailMap.remove(msgId);
            return;
        }

        final String videoThumnailDir = ChatFileManager.getVideoThumnailDir();
        final String fileName = UUIDUtil.getUUID();

        ChatVideoUtil.saveThunmailAsync(mContext, icon.getDownloadUrl(), videoThumnailDir, fileName, new ICloudManager.OnDownLoadListener() {

            @Override
            public void onProgress(long progress, long totalSize) {
                // Only the final callback, where progress equals totalSize, gets past this check
                // and is logged.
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
                // The localFilePath argument is ignored and the path is rebuilt from the directory
                // and file name. This relies on the directory string ending with a separator. The
                // file name is a fresh UUID on every call, so repeated downloads never overwrite
                // each other.
                final String localPath = videoThumnailDir + fileName;
                LogUtil.i("ChatAdapter", "onFinish: localPath: " + localPath);
                // The marker is removed first so that both early returns below still leave the
                // message retryable.
                mSavingVideoThumbnailMap.remove(msgId);
                if (TextUtils.isEmpty(localPath)) {
                    LogUtil.e("ChatAdapter", "downloadVideoThunmail failed.localPath is empty videoMsg:" + String.valueOf(videoMsg));
                    return;
                }
                // The path is written to the database and the UI only when the file is actually on
                // disk. The row is redrawn through updateVideoThumbnailPathToDbAndUI, not directly
                // from here.
                if (!new File(localPath).exists()) {
                    LogUtil.e("ChatAdapter", "downloadVideoThunmail failed. videoMsg:" + String.valueOf(videoMsg));
                    return;
                }
                ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                        .updateVideoThumbnailPathToDbAndUI(videoMsg.getMsgId(), localPath, true);
            }
        });
    }

    //设置语音
    private void setVoiceData(WeiChatViewHolder holder, ChatMsg msg) {
        if (null == holder) {
            notifyDataSetChanged();
            return;
        }
        if(msg == null){
            LogUtil.d("ChatAdapter", "chatMsg is null");
            return;
        }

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

        // Status values 5, 4, 1 and 3 show the send state. Every other status shows the read
        // state, where the unread indicator is hidden for sent messages and for status 7 or 8.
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

        String length = voiceMsg.getLength() + "\"";
        holder.lengthTv.setText(length);

        DbBubble dbBubble = mBubbles.get(voiceMsg.getBubbleId());
        // A dress bubble is used only when the bubble id is known and the friend is not deleted.
        // Otherwise any dynamic effect left on the recycled holder is cleared and the default bar
        // for the message side is used.
        if (dbBubble != null && !DeleteFriendManager.isFriendDeleted(msg.getConversationId())) {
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

        // The same width also sets the minimum width of the voice-to-word panel, so the panel is
        // never narrower than the voice bar.
        int width = MsgUtil.getLengthByTime(mContext,voiceMsg.getLength());
        ViewGroup.LayoutParams layoutParams = holder.voiceRl.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            holder.voiceRl.setLayoutParams(layoutParams);
        }
        holder.llVoiceToWord.setMinimumWidth(width);
        LogUtil.i("ChatAdapter", "setVoiceData#msgId:" + voiceMsg.getMsgId() + "  playingMsgId:" + MsgPresenter.getPlayingMsgId() + "  isPlay" + MsgPresenter.isPlay());
        // Only the row whose msgId equals the presenter's playing id, while playback is on,
        // animates. Every other row is stopped so that recycled holders do not keep animating.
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
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(voiceMsg);
            }
        }

        // Status 0 or 4 hides the panel, 1 shows the loading animation, 2 shows partial text and 3
        // shows final text. Any other value leaves the panel as the previous bind left it.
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
                // Partial text gets "..." added, so "你好" becomes "你好...".
                holder.tvVoiceWordConetent.setText(voiceMsg.getVoiceWordContent() + "...");
            } else {
                // Final text gets "。" added unless it already ends in Chinese punctuation. For
                // example, "你好" becomes "你好。" while "你好？" stays as it is. Empty text gets no full
                // stop because the check returns true for it.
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
        // Null or empty content counts as already punctuated, so no full stop is added to it.
        if(TextUtils.isEmpty(content)){
            return true;
        }
        char lastContent = content.charAt(content.length() - 1);
        LogUtil.i("ChatAdapter", "lastContent : " + lastContent);
        return UnicodeBlockUtil.isChinesePunctuation(lastContent);
    }

    private void setTextData(WeiChatViewHolder holder, ChatMsg msg) {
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
        // The colour is set again on every bind before the bubble is applied, so a recycled holder
        // does not carry over an earlier colour.
        holder.textMsgTv.setTextColor(mContext.getResources().getColor(R.color.msg_share_text_right_text_color));
        if (dbBubble != null && !DeleteFriendManager.isFriendDeleted(msg.getConversationId())) {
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

        updateTtsUpdate(holder, textMsg);
    }

    /**
     * textView语音合成状态更新
     */
    private void updateTtsUpdate(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        holder.setMsgStatus(chatMsg);
        final TextMsg textMsg = (TextMsg)chatMsg;
        int textToVoiceStatus = textMsg.getTextToVoiceStatus();
        // The TTS views sit in a ViewStub, which can be inflated only once, and inflating it again
        // throws. The isTtsInflate check prevents that. After inflation, setVisibility on the stub
        // is passed on to the inflated view.
        final ViewStub ivProgressVS = holder.vsTts;
        // Status 1 shows the spinner and hides the wave, and status 2 shows the wave animation,
        // where a tap stops TTS. Any other status hides both, or does nothing if the stub was
        // never inflated.
        if (textToVoiceStatus == 1) {
            if(!isTtsInflate(holder)){
                initTtsInflate(ivProgressVS, holder);
            }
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
        // The three views are cached on the holder, and this is what isTtsInflate checks to detect
        // that the stub was inflated earlier.
        View inflate = ivProgressVS.inflate();
        holder.ivTtsProgress = (ImageView) inflate.findViewById(R.id.iv_tts_progress);
        holder.waveText = (WaveImageView) inflate.findViewById(R.id.chat_msg_text_wave_iv);
        holder.rvTextWave = (RelativeLayout) inflate.findViewById(R.id.rv_text_wave);
    }

    private boolean isTtsInflate(WeiChatViewHolder holder) {
        if(holder == null){
            return false;
        }

        // All three views must be present for the stub to count as inflated.
        if(holder.waveText == null || holder.ivTtsProgress == null  || holder.rvTextWave == null){
            return false;
        }
        return true;
    }
}
