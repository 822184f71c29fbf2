/*
 * Shows a paged list of emoticon text entries, with the footer row from LoadMoreAdapter always in
 * the last position. The entries live in one list that the adapter owns. addData appends a page
 * and resets the footer to idle, while refreshData overwrites existing slots in place. Each bind
 * stores the shown entry in its holder, so the click and long-click listeners report the entry
 * currently on screen. Entries flagged as top get a distinct background.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.emoji.R;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类说明：标签适配器</>
 */
public class EmoticonsAdapter extends LoadMoreAdapter {
    private static final String TAG = "EmoticonsAdapter";

    /**
     * Backing list for the body rows. getData returns this same instance, so a caller that changes
     * it must notify the adapter itself.
     */
    private List<DbEmoticons> mDbEmoticonsList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public EmoticonsAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_emoticon, parent, false);
        return new EmoticonsHolder(view);
    }

    @Override
    protected void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class routes the footer position to its own binder, so this guard only lets
        // EmoticonsHolder rows through.
        if (holder instanceof EmoticonsHolder) {
            EmoticonsHolder emoticonsHolder = (EmoticonsHolder) holder;
            DbEmoticons dbEmoticons = mDbEmoticonsList.get(position);
            // Null entries are logged and the holder is cleared so a recycled row shows no old item.
            if (dbEmoticons == null) {
                LogUtil.d(TAG, "onBindViewHolder： emoticonDetail is null");
                emoticonsHolder.setDbCollectEmoji(null);
                emoticonsHolder.mTvContent.setText(null);
                return;
            }

            emoticonsHolder.setDbCollectEmoji(dbEmoticons);
            // Prefers the prebuilt styled text and falls back to the raw content when no builder
            // is present.
            CharSequence spannable = dbEmoticons.getEmoticonsBuilder();
            emoticonsHolder.mTvContent.setText(spannable == null ? dbEmoticons.getContent() : spannable);

            // A top value of exactly 1 marks a pinned entry. Every other value, including 0, gets
            // the normal background.
            if (dbEmoticons.getTop() == 1) {
                emoticonsHolder.mTvContent.setBackgroundResource(R.drawable.shape_emoticon_item_top_bg);
            } else {
                emoticonsHolder.mTvContent.setBackgroundResource(R.drawable.shape_emoticon_item_normal_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer. With 5 entries the count is 6, and getItemViewType treats
        // position 5 as the footer.
        return mDbEmoticonsList.size() + 1;
    }

    /**
     * 添加更多数据
     */
    public void addData(List<DbEmoticons> dbEmoticonsList) {
        // Going back to idle hides the footer and lets allowLoadMore return true again for the
        // next page.
        mLoadState = STATE_IDLE;
        mDbEmoticonsList.addAll(dbEmoticonsList);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<DbEmoticons> dbEmoticonsList, boolean hasMore) {
        mLoadState = hasMore ? STATE_NO_MORE : STATE_IDLE;
        // Copies the given entries over slots 0 to n-1 by index. The list must already hold at
        // least n entries, and any entries past n are kept.
        for (int i = 0; i < dbEmoticonsList.size(); i++) {
            mDbEmoticonsList.set(i, dbEmoticonsList.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<DbEmoticons> getData() {
        return mDbEmoticonsList;
    }

    public interface OnItemClickListener {
        void onItemClick(DbEmoticons dbEmoticons);

        void onLongClick(DbEmoticons dbEmoticons, int pos);
    }

    public class EmoticonsHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        /**
         * Set on every bind, including to null, so the listeners never report an entry from a
         * previous row.
         */
        private DbEmoticons mDbEmoticons;

        public EmoticonsHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mDbEmoticons);
                    }
                }
            });

            mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition gives the row's current position and can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed.
                        mOnItemClickListener.onLongClick(mDbEmoticons, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }

        public void setDbCollectEmoji(DbEmoticons dbCollectEmoji) {
            mDbEmoticons = dbCollectEmoji;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
