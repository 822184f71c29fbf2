/*
 * Feeds a RecyclerView with the items of one emoji package, mixing plain emoji cells with function
 * buttons such as voice change, emoji library, video, camera, album, red envelope, location and AI
 * text. setData replaces the item list and keeps the package, whose source path onBindViewHolder
 * uses to build small emoji image paths. getItemViewType picks between two layouts from each
 * item's show type, and onBindViewHolder sets the icon, label and edge margins for each item. Four
 * feature flags set by the owner choose between two icon variants at bind time. Each holder's
 * click hands its bound item to the registered OnEmojiItemClickListener.
 */
package com.brirevan.chat.message.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.chat.message.R;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情 adapter
 *
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private static final String TAG = "EmojiAdapter2";

    private static final int VIEW_EMOJI = 0;    //聊天表情
    private static final int VIEW_EMOJI_FUN = 1;    //切换语音、表情库、短视频、拍照语音、相册

    private Context mContext;
    /**
     * Current package items in display order; a null entry binds as a blank cell that ignores
     * clicks.
     */
    public List<DbChatEmoji> mEmojiList = new ArrayList<>();

    /**
     * Set by setData; its source path is the base for small emoji image paths in onBindViewHolder.
     */
    public DbChatEmojiPackage mEmojiPackage;
    private OnEmojiItemClickListener onEmojiItemClickListener;

    //更多表情切换开关（开启／关闭更多表情）
    private boolean emojiSwitchState;
    //红包功能开关
    private boolean redEnvelopeSwitchState;
    //班级活动功能开关
    private boolean classActivitiesSwitchState;
    //动态视觉功能开关
    private boolean dynamicVisualFunSwitchState;

    public EmojiAdapter(final Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null or empty package is ignored, and the previous list and package stay shown; otherwise
     * the list is replaced wholesale and every row rebinds.
     */
    public synchronized void setData(DbChatEmojiPackage emojiPackage) {
        if (emojiPackage == null || emojiPackage.getEmojiList() == null || emojiPackage.getEmojiList().size() <= 0) {
            return;
        }
        mEmojiPackage = emojiPackage;
        mEmojiList.clear();
        mEmojiList.addAll(emojiPackage.getEmojiList());
        LogUtil.d(TAG, "emojiList: " + emojiPackage.getEmojiList());
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain the three view ids that EmojiViewHolder looks up. Only the
        // function layout is inflated through AsyncLayoutLoader.
        if (viewType == VIEW_EMOJI) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.item_emoji, parent, false);
            return new EmojiViewHolder(root);
        } else {
            return new EmojiViewHolder(AsyncLayoutLoader
                    .getInstance(parent.getContext())
                    .inflateView(R.layout.item_emoji_fun, parent));
        }
    }

    //表情类型（普通、其他）
    @Override
    public int getItemViewType(int position) {
        // Only show type 0 maps to the emoji layout; null items and every other show type use the
        // function layout.
        if (mEmojiList.get(position) != null && mEmojiList.get(position).getShowType() == 0) {
            return VIEW_EMOJI;
        } else {
            return VIEW_EMOJI_FUN;
        }
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {

        DbChatEmoji emoji = mEmojiList.get(position);
        // Null entries get an empty cell that no earlier item shows through.
        if (emoji == null) {
            // Clearing the stored item makes a click on this cell do nothing.
            holder.setEmoji(null);
            // Cancels any pending Glide load, so a late result for the item this holder showed
            // before does not land in this cell.
            GlideApp.with(mContext).clear(holder.mEmojiImgIv);
            holder.mEmojiImgIv.setImageDrawable(null);
            holder.mEmojiDescTv.setText(null);
            return;
        }

        holder.setEmoji(emoji);
        // Fresh params on every bind, so a margin set for an edge position never carries over when
        // the holder is recycled for a middle position.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Positions 0 and 1 get a top margin. The last position gets a bottom margin, and when the
        // count is even, so does the one before it. With 6 items, 0 and 1 get top margins and 4
        // and 5 get bottom margins; with 5 items, 0 and 1 get top margins and only 4 gets a bottom
        // margin.
        if (position == 0 || position == 1) {
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.emoji_margin_top);
        }
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.emoji_margin_top);
        }

        if (getItemCount() % 2 == 0 && position == getItemCount() - 2) {
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.emoji_margin_top);
        }


        // Disk caching is turned off only for the function-button icons; the emoji images below
        // are loaded without these options.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        holder.itemView.setLayoutParams(layoutParams);
        holder.mEmojiImgIv.setImageDrawable(null);  //清除上一个表情

        // Show type 0 is a plain emoji with an image and a localized label; the numbered types
        // after it are function buttons with a fixed icon and a string-resource label.
        if (emoji.getShowType() == 0) {   //普通表情

            // Big-face emojis all show the same drawable instead of an image built from their
            // code.
            if (EmojiUtil.isBigFaceType(emoji.getExtendType())) {  //大表情直接显示特效
                GlideApp
                        .with(mContext)
                        .load(R.drawable.send_video)
                        .into(holder.mEmojiImgIv);

            } else {
                // The path is built from the package source path and the emoji code, so it relies
                // on mEmojiPackage having been set by setData.
                String smallPath = EmojiUtil.getSmallEmojiPath(mEmojiPackage.getSrcPath(), emoji.getCode());
                GlideApp
                        .with(mContext)
                        .load(smallPath)
                        .into(holder.mEmojiImgIv);
            }


            // The first locale check whose matching description is non-empty wins. An unmatched
            // locale, or a matched one with an empty description, falls through to getDesc; for
            // example, an English locale with an empty English description shows getDesc.
            if (LanguageUtils.isEn(mContext) && !TextUtils.isEmpty(emoji.getDescEn())) {

                holder.mEmojiDescTv.setText(emoji.getDescEn());

            } else if (LanguageUtils.isIn_rID(mContext) && !TextUtils.isEmpty(emoji.getDescINA())) {

                holder.mEmojiDescTv.setText(emoji.getDescINA());

            } else if (LanguageUtils.isZhHK(mContext) && !TextUtils.isEmpty(emoji.getDescHK())) {

                holder.mEmojiDescTv.setText(emoji.getDescHK());

            } else if (LanguageUtils.isTh(mContext) && !TextUtils.isEmpty(emoji.getDescThai())) {

                holder.mEmojiDescTv.setText(emoji.getDescThai());

            } else if (LanguageUtils.isMY(mContext) && !TextUtils.isEmpty(emoji.getDescMY())) {

                holder.mEmojiDescTv.setText(emoji.getDescMY());

            } else if (LanguageUtils.isZhTW(mContext) && !TextUtils.isEmpty(emoji.getDescTW())) {

                holder.mEmojiDescTv.setText(emoji.getDescTW());

            } else {
                //普通表情
                holder.mEmojiDescTv.setText(emoji.getDesc());

            }


        } else if (emoji.getShowType() == 1) {    //变声
            GlideApp
                    .with(mContext)
                    .load(R.drawable.ic_func_sound)
                    .placeholder(R.drawable.ic_func_sound)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.change_voice));

        } else if (emoji.getShowType() == 2) {   //表情桶子
            // The flag only picks which icon variant loads, and it is read at bind time. The label
            // is the same either way.
            if (emojiSwitchState) {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_func_bucket)
                        .placeholder(R.drawable.ic_func_bucket)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_func_bucket_dis)
                        .placeholder(R.drawable.ic_func_bucket_dis)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            }
            holder.mEmojiDescTv.setText(mContext.getText(R.string.emoji_lib));

        } else if (emoji.getShowType() == 3) {    //视频
            GlideApp.with(mContext)
                    .load(R.drawable.ic_func_videos)
                    .placeholder(R.drawable.ic_func_videos)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.short_video));

        } else if (emoji.getShowType() == 4) {   //拍照
            GlideApp.with(mContext)
                    .load(R.drawable.ic_func_camera)
                    .placeholder(R.drawable.ic_func_camera)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.photo_chat));

        } else if (emoji.getShowType() == 5) {  //相册
            GlideApp.with(mContext)
                    .load(R.drawable.ic_func_album)
                    .placeholder(R.drawable.ic_func_album)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.album));

        } else if (emoji.getShowType() == 6) {  //红包
            if (redEnvelopeSwitchState) {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_red_packet)
                        .placeholder(R.drawable.ic_red_packet)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_red_packet_dis)
                        .placeholder(R.drawable.ic_red_packet_dis)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            }
            holder.mEmojiDescTv.setText(mContext.getText(R.string.red_envelope));

        } else if (emoji.getShowType() == 7) {  //班级活动
            if (classActivitiesSwitchState) {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_func_class_activities)
                        .placeholder(R.drawable.ic_func_class_activities)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_func_class_activities_dis)
                        .placeholder(R.drawable.ic_func_class_activities_dis)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            }
            holder.mEmojiDescTv.setText(mContext.getText(R.string.class_activities));

        } else if (emoji.getShowType() == 8) {  //定位
            GlideApp.with(mContext)
                    .load(R.drawable.ic_func_location)
                    .placeholder(R.drawable.ic_func_location)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.send_location));
        } else if (emoji.getShowType() == 10) { //动态视觉
            if (dynamicVisualFunSwitchState) {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_chat_change_genius)
                        .placeholder(R.drawable.ic_chat_change_genius)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_chat_change_genius_dis)
                        .placeholder(R.drawable.ic_chat_change_genius_dis)
                        .apply(options)
                        .into(holder.mEmojiImgIv);
            }
            holder.mEmojiDescTv.setText(mContext.getText(R.string.virtual_self_emoji));

        } else if (emoji.getShowType() == 11) { //微聊语音
            // Show types 9, negative values and values above 12 match no branch: the image stays
            // cleared and the label is not set.
            dealWeichatVoiceInfo(holder, options);

        }else if(emoji.getShowType() == 12){ //AI文字
            GlideApp.with(mContext)
                    .load(R.drawable.ic_aitext_icon)
                    .placeholder(R.drawable.ic_aitext_icon)
                    .apply(options)
                    .into(holder.mEmojiImgIv);
            holder.mEmojiDescTv.setText(mContext.getText(R.string.ai_text));
        }

    }

    /**
     * 设置“微聊”语音按钮的图标和文字
     */
    private void dealWeichatVoiceInfo(EmojiViewHolder holder, RequestOptions options) {
        // Uses the same fixed icon and placeholder pattern as the other function buttons, with the
        // caller's no-disk-cache options.
        GlideApp
                .with(mContext)
                .load(R.drawable.ic_wechat_voice)
                .placeholder(R.drawable.ic_wechat_voice)
                .apply(options)
                .into(holder.mEmojiImgIv);
        holder.mEmojiDescTv.setText(mContext.getText(R.string.string_weichat_voice));
    }

    /**
     * 设置更多表情切换开关状态
     */
    public void setMoreEmojiSwichState(boolean switchState) {
        // Only stores the flag; no notify call is made, so the bucket icon changes only when that
        // row is next bound.
        this.emojiSwitchState = switchState;
    }

    /**
     * 得到表情切换开关状态
     */
    public boolean isMoreEmojiSwichState() {
        return emojiSwitchState;
    }

    public boolean isRedEnvelopeSwitchState() {
        return redEnvelopeSwitchState;
    }

    public void setRedEnvelopeSwitchState(boolean redEnvelopeSwitchState) {
        // Stored only; the red-envelope icon picks it up at that row's next bind.
        this.redEnvelopeSwitchState = redEnvelopeSwitchState;
    }

    public boolean isClassActivitiesSwitchState() {
        return classActivitiesSwitchState;
    }

    public void setClassActivitiesSwitchState(boolean classActivitiesSwitchState) {
        // Stored only; the class-activities icon picks it up at that row's next bind.
        this.classActivitiesSwitchState = classActivitiesSwitchState;
    }

    public void setDynamicVisualSwitchSwitchState(boolean dynamicVisualSwitchSwitchState) {
        // Stored only; the show type 10 icon picks it up at that row's next bind.
        this.dynamicVisualFunSwitchState = dynamicVisualSwitchSwitchState;
    }

    public boolean isDynamicVisualFunSwitchState() {
        return dynamicVisualFunSwitchState;
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mEmojiRootLl;
        ImageView mEmojiImgIv;
        TextView mEmojiDescTv;
        /**
         * Item from the last bind; it is null when that bind was for a null entry.
         */
        private DbChatEmoji emoji;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            mEmojiRootLl = (LinearLayout) itemView.findViewById(R.id.emoji_root_ll);
            mEmojiImgIv = (ImageView) itemView.findViewById(R.id.emoji_img_iv);
            mEmojiDescTv = (TextView) itemView.findViewById(R.id.emoji_desc_tv);

            itemView.setOnClickListener(this);
        }

        public void setEmoji(DbChatEmoji emoji) {
            this.emoji = emoji;
        }


        @Override
        public void onClick(View view) {
            // Taps that SystemUtil.isFastDoubleClick reports are dropped before anything else
            // runs.
            if (SystemUtil.isFastDoubleClick()) return;

            if (emoji == null) return;

            // With no listener registered, the click is only logged.
            if (onEmojiItemClickListener != null) {
                LogUtil.d(TAG, "emoji:" + emoji);
                // Passes the item recorded by setEmoji at the last bind of this holder.
                onEmojiItemClickListener.onItemClick(emoji);
            } else {
                LogUtil.d(TAG, "回调接口为空");
            }
        }
    }

    /**
     * Parses the last two characters of code as a number and subtracts one: "ab05" gives 4 and
     * "ab12" gives 11. An ending that is not a number is logged and gives 0.
     */
    private int getIndex(String code) {
        int index = 0;
        try {
            index = Integer.parseInt(code.substring(code.length() - 2)) - 1;
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, TAG, e);
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return mEmojiList.size();
    }

    public interface OnEmojiItemClickListener {
        void onItemClick(DbChatEmoji emoji);
    }

    /**
     * Replaces any previous listener; passing null leaves clicks only logged.
     */
    public void setOnEmojiItemClickListener(OnEmojiItemClickListener onEmojiItemClickListener) {
        this.onEmojiItemClickListener = onEmojiItemClickListener;
    }
}
