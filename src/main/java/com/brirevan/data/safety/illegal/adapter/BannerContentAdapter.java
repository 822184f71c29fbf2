/*
 * Shows a RecyclerView list of banner content items, choosing per item among a text view, a voice
 * row or an image/video thumbnail by the item's type code. Images load through Glide into a
 * rounded transform, while voice items are fetched from cloud storage into the voice directory on
 * first bind and their length is filled in when the download finishes. The AudioPlayer is supplied
 * from outside through setAudioPlayer and shared by every row, and addData appends into the same
 * list the adapter was built with.
 */
package com.brirevan.data.safety.illegal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.widget.GlideRoundImageView;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.data.safety.R;
import com.brirevan.data.safety.illegal.net.bean.request.BannerNetBean;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no view-type split: every row inflates the same layout and bindContent toggles which
 * sub-layouts are visible.
 */
public class BannerContentAdapter extends RecyclerView.Adapter {

    private static final String                   LOG_TAG = "BannerContentAdapter";

    /**
     * Held by reference, not copied, so addData grows the caller's list, and voice downloads write
     * the local path and length back into these items.
     */
    private              List<BannerNetBean.BannerContentBent> contentBents;
    private              Context                 context;

    private AudioPlayer audioPlayer;

    public BannerContentAdapter(List<BannerNetBean.BannerContentBent> contentBents,Context context) {
        this.contentBents = contentBents;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((ContentHolder) holder, position);
    }

    public ContentHolder createContentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_content, parent, false);
        return new ContentHolder(view);
    }

    /**
     * Each branch sets the visibility of all three sub-layouts, because a recycled holder may
     * still show the layout of whichever type it was last bound to.
     */
    public void bindContent(final ContentHolder holder, int position) {
       final BannerNetBean.BannerContentBent bent = contentBents.get(position);
        holder.timeView.setText(bent.getLongDate());

        // Types 1 and 4 render identically as plain text; 5 is voice; any other value, including
        // 3, falls into the image/video branch.
        if (bent.getType() == 1) {//文字
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.contentView.setText(bent.getContent());

        } else if (bent.getType() == 4) {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.contentView.setText(bent.getContent());

        } else if(bent.getType()==5){ //语音

            holder.contentView.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            bindVoiceItem(holder,bent);

        }else { //图片或视频
            // Only type 3 gets the play icon overlay; every other non-text, non-voice type is
            // treated as a still image.
            if (bent.getType() == 3) {//视频
                holder.videoIconView.setVisibility(View.VISIBLE);
            } else {//图片
                holder.videoIconView.setVisibility(View.GONE);
            }
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            // Clearing first keeps a recycled holder from briefly showing the previous item's
            // picture while the new request loads.
            holder.imageView.setImageDrawable(null);
            // The random signature gives each bind a different cache key, so Glide's memory cache
            // never matches a previous request for the same URL and the image is decoded again on
            // every bind.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.ic_selfie_album_default)
                    .placeholder(R.drawable.ic_selfie_album_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(holder.imageView.getWidth(), holder.imageView.getHeight())
                    .transform(new GlideRoundImageView(this.context,4,0))
                    .dontAnimate()
                    .signature(new ObjectKey(String.valueOf(Math.random())));

            // When the context is not a live Activity the method returns after the image layout is
            // already visible and cleared, so the row shows an empty image area.
            if (!(this.context instanceof Activity) || ((Activity) this.context).isDestroyed() || ((Activity) this.context).isFinishing()) {
                LogUtil.i(LOG_TAG, "video set bg error");
                return;
            }
            GlideApp.with(this.context)
                    .load(bent.getContent())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                                dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the listener has handled the result, so
                            // the drawable must be set here or the view stays empty.
                            holder.imageView.setImageDrawable(resource);
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean
                                isFirstResource) {
                            // Returning false lets Glide apply the error drawable set in the
                            // options.
                            return false;
                        }

                    })
                    .into(holder.imageView);
        }
    }

    /**
     * 语音消息界面
     */
    private void bindVoiceItem(final ContentHolder holder,final BannerNetBean.BannerContentBent bent) {
        // A length of 0 means the duration has not been read yet, so the label is left blank until
        // the download callback fills it in.
        int voiceTime = bent.getLocalVoiceLength();
        // The tag records which item this holder currently shows; the asynchronous download
        // callback compares it before writing, so a holder recycled for another row is not
        // overwritten.
        holder.voiceLengthView.setTag(bent);
        if(voiceTime !=0) {
            holder.voiceLengthView.setText(voiceTime + "'");
        } else {
            holder.voiceLengthView.setText("");
        }
        downloadVoice(holder,bent);
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can only toggle playback: if anything is playing on the shared
                // player, even another row's clip, a tap stops it instead of starting this one.
                if(audioPlayer==null){
                    LogUtil.i(LOG_TAG,"player is null");
                    return;
                }
                if(bent == null){
                    LogUtil.i(LOG_TAG,"contentBent is null");
                    return;
                }
               if(audioPlayer.isPlaying()){
                   audioPlayer.stop();
               }else {
                   audioPlayer.play(bent.getLocalVoicePath());
               }
            }
        });
    }

    /**
     * 从七牛下载语音文件
     */
    private void downloadVoice(ContentHolder holder, BannerNetBean.BannerContentBent bent) {
        if(bent == null){
            LogUtil.i(LOG_TAG,"downLoadVoice error, contentBent is null");
            return;
        }
        //判断语音文件是否存在
        if(!TextUtils.isEmpty(bent.getLocalVoicePath())){
            LogUtil.i(LOG_TAG,"already exits voice file");
            return;
        }
        if(TextUtils.isEmpty(bent.getContent())){
            LogUtil.i(LOG_TAG,"downLoadVoice error, content is empty");
            return;
        }
        List<String> downLoadList=new ArrayList<>();
        downLoadList.add(bent.getContent());
        downloadVoiceFile(bent.getContent(), bent, holder);
    }

    private void downloadVoiceFile(final String url, final BannerNetBean.BannerContentBent bent, final ContentHolder holder) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(LOG_TAG, "url is empty");
            return;
        }
        // The millisecond timestamp keeps file names distinct across downloads started at
        // different times in the same voice directory.
        String fileName = "fileName_" + System.currentTimeMillis();
        final String path = ChatFileManager.getVoiceDir();
        final String voicePath = path + fileName;
        ICloudService.downLoadForFile(this.context, url, path, fileName, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onFinish(byte[] data) {
            }

            @Override
            public void onProgress(long progress, long max) {
                // The final progress event, where progress equals max, is treated as completion;
                // onFinish is left empty, so the path and length are recorded only here.
                if (progress == max) {
                    bent.setLocalVoicePath(voicePath);
                    try {
                        // The value from readWavLength is divided by 1000 with integer truncation
                        // and then incremented, so 3500 becomes 3 + 1 = 4 and 3000 becomes 3 + 1 =
                        // 4, shown as "4'".
                        int duration = (int) (ChatFileUtil.readWavLength(BannerContentAdapter.this.context, voicePath) / 1000 + 1);//获取本地文件播放的时长
                        bent.setLocalVoiceLength(duration);
                        // Only writes the label if this holder is still bound to the same item
                        // object; otherwise the length stays on the item and appears at its next
                        // bind.
                        if (holder.voiceLengthView.getTag() == bent) {
                            holder.voiceLengthView.setText(duration + "'");
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "readWavLength error ", e);
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(LOG_TAG, "download error:" + code + "," + msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return contentBents == null ? 0 : contentBents.size();
    }

    public class ContentHolder extends RecyclerView.ViewHolder {

        private final TextView contentView;
        private final ImageView imageView;
        private final TextView timeView;
        private final ImageView videoIconView;
        private final RelativeLayout imageLayout;
        private final RelativeLayout voiceLayout;
        private final TextView voiceLengthView;
        private final WaveImageView voiceWaveView;

        public ContentHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            imageView = (ImageView) itemView.findViewById(R.id.ivContent);
            videoIconView = (ImageView) itemView.findViewById(R.id.video_icon);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.rlImageLayout);
            voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice_content);
            voiceLengthView = (TextView) itemView.findViewById(R.id.tv_voice_length);
            voiceWaveView = (WaveImageView) itemView.findViewById(R.id.chat_msg_item_voice_wave_iv);

        }
    }

    /**
     * Must be called before taps can play audio; until then the click handler only logs and
     * returns.
     */
    public void setAudioPlayer(AudioPlayer audioPlayer){
        this.audioPlayer = audioPlayer;
    }

    /**
     * 追加数据
     */
    public void addData(List<BannerNetBean.BannerContentBent> bentList) {
        LogUtil.i(LOG_TAG, "addDatasm = " + bentList);
        if(CollectionUtil.isEmpty(bentList)){
            return;
        }
        // Nothing is appended while the current list is null.
        if(contentBents == null){
            return;
        }
        // The insertion range starts at the old size, so a list of 10 items given 3 more notifies
        // positions 10 to 12.
        int start=contentBents.size();
        contentBents.addAll(bentList);
        notifyItemRangeInserted(start,bentList.size());
    }
}
