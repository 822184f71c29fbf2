/*
 * Feeds a settings list in a RecyclerView: position 0 is always a title header, and each later row
 * shows one auto-reply option with a tick image visible only for checked entries. When
 * CollectionUtil reports the list empty, the count becomes two and position 1 gets an empty-state
 * view instead of content. Adapter positions are shifted down by one to index the data list. A tap
 * on a content row reports that shifted index to the OnClickListener the caller set.
 * refreshAllData swaps the list and redraws every row.
 */
package com.brirevan.conversation.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.conversation.R;
import com.brirevan.conversation.module.bean.AutoReplyData;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * des : 自动回复设置适配器
 */
public class AutoReplySettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AutoReplySettingAdapter";
    private Context mContext;

    /**
     * Data for the content rows, where index i is shown at adapter position i + 1. The list is
     * held by reference, so changes made to it elsewhere show only after a notify call such as
     * refreshAllData.
     */
    private List<AutoReplyData> mItems;

    // view type
    private static final int ITEM_VIEW_TYPE_EMPTY = 0;
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_CONTENT = 2;

    // interface
    private OnClickListener mOnClickListener;

    public AutoReplySettingAdapter(Context context, List<AutoReplyData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than empty or header falls through to the content layout, so every
        // type value gets a holder.
        switch (viewType) {
            case ITEM_VIEW_TYPE_EMPTY:
                View emptyView = getEmptyView(parent);
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(emptyView);
                return emptyViewHolder;
            case ITEM_VIEW_TYPE_HEADER:
                View headerView = getHeaderView(parent);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
                return headerViewHolder;
            case ITEM_VIEW_TYPE_CONTENT:
            default:
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_reply, parent, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(contentView);
                return itemViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and empty rows also get a value here (-1 and 0), but only the content branch
        // reads it; a content row at position 3 maps to data index 2.
        final int realPosition = getContentListPosition(position);
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_TYPE_HEADER:
                if (holder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holder).setTitle(mContext.getString(R.string.auto_respond_settings));
                }
                break;
            case ITEM_VIEW_TYPE_CONTENT:
                if (!(holder instanceof ItemViewHolder)) {
                    return;
                }
                AutoReplyData data = mItems.get(realPosition);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.tvTitle.setText(data.getText());
                if (data.isCheck()) {
                    itemViewHolder.ivTick.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.ivTick.setVisibility(View.INVISIBLE);
                }
                // The listener is created again on each bind, so it captures the realPosition of
                // the most recent bind of this holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps made before setOnClickListener is called are dropped.
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(realPosition);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * With an empty list the two rows are the header and the empty view; with three items the
     * count is 3 + 1 = 4.
     */
    @Override
    public int getItemCount() {
        // 顶部的头 + 数据
        return CollectionUtil.isEmpty(mItems) ? 2 : mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so position 0 stays the header even with no data; position
        // 1 then becomes the empty view.
        if (position == 0) {
            return ITEM_VIEW_TYPE_HEADER;
        }

        if (CollectionUtil.isEmpty(mItems)) {
            return ITEM_VIEW_TYPE_EMPTY;
        }

        return ITEM_VIEW_TYPE_CONTENT;
    }

    private View getEmptyView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_jump_empty, parent, false);
    }

    private View getHeaderView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_auto_reply_header, parent, false);
    }

    /**
     * Replaces the list reference and rebinds all rows; a list CollectionUtil treats as empty
     * switches the display to the header plus the empty view.
     */
    public void refreshAllData(List<AutoReplyData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Removes the header slot to turn an adapter position into a data index.
     */
    private int getContentListPosition(int position) {
        return position - 1;
    }

    /**
     * item holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        TextView tvTitle;
        ImageView ivTick;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_dialog_item_root);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_name);
            ivTick = (ImageView) itemView.findViewById(R.id.iv_tick);
        }
    }

    /**
     * header holder
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * Falls back to the same settings string when the title is null or empty; onBindViewHolder
         * already passes that string.
         */
        void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                title = mContext.getString(R.string.auto_respond_settings);
            }
            tvTitle.setText(title);
        }
    }

    /**
     * empty view
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener {
        /**
         * Receives the data index of the tapped content row, that is, its adapter position minus
         * one.
         */
        void onClick(int position);
    }
}
