/*
 * A base RecyclerView adapter that gives store lists a header, body rows and a trailing load-more
 * footer. It builds footer holders itself and leaves header and body creation and binding to
 * subclasses through the abstract hooks. Each row's kind comes from its position: last is footer,
 * first is header, the rest are body. Footer binding reads mLoadState to hide the row when idle
 * and run the loading animation only while loading. getItemCount returns 0 here, so a subclass
 * must override it for any row to appear.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.emoji.R;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

public abstract class EmojiStoreCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上拉加载的状态
     */
    protected final int STATE_IDLE = 0;
    protected final int STATE_LOADING = 1;
    protected final int STATE_NO_MORE = 2;
    protected final int STATE_ERROR = 3;

    private static final String TAG = "EmojiStoreCommonAdapter";

    protected Context mContext;
    /**
     * Holds one of the STATE_ values, set by subclasses and read only when binding the footer.
     */
    protected int mLoadState;
    protected LayoutInflater inflater;
    public static int ADAPTER_TYPE_BODY = 1;
    public static int ADAPTER_TYPE_HEADER = 0;
    public static int ADAPTER_TYPE_FOOTER = 2;

    protected LoadMoreDataListener listener;

    public EmojiStoreCommonAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADAPTER_TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.item_recyclerview_footer, parent, false);
            return new FooterHolder(view);
        } else if (viewType == ADAPTER_TYPE_HEADER) {
            return onCreateHeaderHolder(parent, viewType);
        } else {
            return onCreateBodyHolder(parent, viewType);
        }

    }

    protected abstract RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Visibility is reset on every bind because holders are recycled. Without it, a footer
        // hidden while idle would stay hidden when reused.
        holder.itemView.setVisibility(View.VISIBLE);

        // Header and body rows are bound by the subclass. While idle only the footer is hidden.
        int type = getItemViewType(position);
        if (type == ADAPTER_TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position);
        } else if (type == ADAPTER_TYPE_BODY) {
            onBindBodyViewHolder(holder, position);
        } else if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            if (mLoadState == STATE_IDLE) {
                // The whole footer row is hidden, and the else branch below also stops the
                // animation.
                holder.itemView.setVisibility(View.GONE);
            }
            if (mLoadState == STATE_LOADING) {
                // Only the loading state shows the icon and runs the animation. No-more and error
                // states leave the row visible with the icon hidden.
                footer.mIvLoadView.setVisibility(View.VISIBLE);
                footer.mLoadingAnim.start();
            } else {
                footer.mIvLoadView.setVisibility(View.GONE);
                footer.mLoadingAnim.stop();
            }
        }
    }

    protected abstract void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, so with a count of 1, position 0 is the footer. Example: a
        // count of 5 gives header 0, body 1 to 3, footer 4.
        if (position == getItemCount() - 1) {
            return ADAPTER_TYPE_FOOTER;
        } else if (position == 0) {
            return ADAPTER_TYPE_HEADER;
        } else {
            return ADAPTER_TYPE_BODY;
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        ImageView mIvLoadView; //加载中动画图标
        TextView mTvBottom;    //底部显示
        ImageView mIvBottom;    //无网标识或者没有更多标识
        private AnimationDrawable mLoadingAnim;

        FooterHolder(View itemView) {
            super(itemView);
            mTvBottom = (TextView) itemView.findViewById(R.id.tv_bottom_title);
            mIvBottom = (ImageView) itemView.findViewById(R.id.iv_bottom_icon);
            mIvLoadView = (ImageView) itemView.findViewById(R.id.iv_load_anim);
            // Each footer holder builds its own animation drawable and uses it as the loading
            // icon's background, so start and stop act on this row only.
            mLoadingAnim = new LoadingAnim(mContext).createAnim(R.color.color_ffffff, 0.6F, 100);
            mIvLoadView.setBackground(mLoadingAnim);
        }
    }

    public interface LoadMoreDataListener {
        void loadMoreData();
    }

}
