/*
 * Base adapter that adds a footer row after any list and draws it from a load state. Subclasses
 * supply body rows through onCreateBodyHolder and onBindBodyViewHolder, and they must count the
 * footer in getItemCount, because the last position is always treated as the footer. The state
 * moves between idle, loading, no-more and error through loadingMore, setErrorState,
 * setNoMoreState and direct subclass writes to mLoadState. Each of those methods rebinds only the
 * footer. loadingMore calls the listener after a delay, and allowLoadMore lets callers avoid
 * starting a second load.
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

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.emoji.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

/**
 * <p>类说明：加载更多适配器</>
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LoadMoreAdapter";
    public static int TYPE_BODY = 1;
    public static int TYPE_FOOTER = 2;
    /**
     * mLoadState starts at 0, so a new adapter is idle and its footer is hidden until the state
     * changes.
     */
    protected final int STATE_IDLE = 0;
    protected final int STATE_LOADING = 1;
    protected final int STATE_NO_MORE = 2;
    protected final int STATE_ERROR = 3;

    protected int mLoadState;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected LoadMoreListener mLoadMoreListener;

    public LoadMoreAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than the footer value goes to the subclass. Subclasses may use
        // several body types as long as none equals TYPE_FOOTER.
        if (viewType == TYPE_FOOTER) {
            View footView = mLayoutInflater.inflate(R.layout.item_recyclerview_footer, parent, false);
            return new FooterHolder(footView);
        } else {
            return onCreateBodyHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Decides by position, not by the holder's type. The cast holds because the same position
        // produced the footer view type in onCreateViewHolder.
        if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterViewHolder((FooterHolder) holder);
        } else {
            onBindBodyViewHolder(holder, position);
        }
    }

    private void onBindFooterViewHolder(FooterHolder holder) {
        // Visibility is reset first because a holder hidden in the idle state can be rebound later
        // in another state.
        holder.itemView.setVisibility(View.VISIBLE);
        // A state value that matches no case leaves the footer visible, showing whatever it showed
        // last.
        switch (mLoadState) {
            case STATE_IDLE:
                holder.itemView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                // Removes any retry listener left from the error state, so taps do nothing while
                // loading or when there is no more data.
                holder.itemView.setClickable(false);
                holder.itemView.setOnClickListener(null);
                holder.mIvLoadView.setVisibility(View.VISIBLE);
                holder.mLoadingAnim.start();
                holder.mIvBottom.setVisibility(View.GONE);
                holder.mTvBottom.setText(R.string.load_tip);
                holder.mTvBottom.setTextColor(0xff999999);
                break;

            case STATE_NO_MORE:
                holder.itemView.setClickable(false);
                holder.itemView.setOnClickListener(null);
                holder.mIvLoadView.setVisibility(View.GONE);
                holder.mLoadingAnim.stop();
                holder.mIvBottom.setVisibility(View.GONE);
                holder.mTvBottom.setText(R.string.load_no_more_tip);
                holder.mTvBottom.setTextColor(0xff444444);
                break;

            case STATE_ERROR:
                holder.mIvLoadView.setVisibility(View.GONE);
                holder.mLoadingAnim.stop();
                holder.mIvBottom.setVisibility(View.VISIBLE);
                holder.mTvBottom.setText(R.string.load_refresh_tip);
                holder.mTvBottom.setTextColor(0xff4dd865);
                holder.itemView.setClickable(true);
                // In the error state the whole footer acts as a retry button that calls
                // loadingMore again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingMore();
                    }
                });
                break;
        }
    }
    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView mTvBottom;
        ImageView mIvBottom;
        ImageView mIvLoadView;
        private AnimationDrawable mLoadingAnim;

        FooterHolder(View itemView) {
            super(itemView);
            mTvBottom = itemView.findViewById(R.id.tv_bottom_title);
            mIvBottom = itemView.findViewById(R.id.iv_bottom_icon);
            mIvLoadView = itemView.findViewById(R.id.iv_load_anim);
            // Each footer holder builds its own animation drawable as the load image's background,
            // so start and stop affect only that footer.
            mLoadingAnim = new LoadingAnim(mContext).createAnim(R.color.color_ffffff, 0.6f, 100);
            mIvLoadView.setBackground(mLoadingAnim);
        }
    }

    /**
     * view type: the last item is the footer
     */
    @Override
    public int getItemViewType(int position) {
        // For a count of 6, position 5 is the footer and positions 0 to 4 are body rows.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_BODY;
        }
    }

    /**
     * show load more view
     */
    public void loadingMore() {
        // The spinner shows at once, and the listener runs 500 ms later on the UI thread.
        mLoadState = STATE_LOADING;
        notifyItemChanged(getItemCount() - 1);

        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delayed task runs, so one set or cleared during
                // the delay is the one that counts.
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.loadMoreData();
                }
            }
        }, 500L);
    }

    public void setErrorState() {
        LogUtil.d(TAG, "set error state!");
        mLoadState = STATE_ERROR;
        // notifyItemChanged on the last position rebinds only the footer with the new state.
        notifyItemChanged(getItemCount()-1);
    }

    public void setNoMoreState() {
        LogUtil.d(TAG,"set no more state!");
        mLoadState = STATE_NO_MORE;
        notifyItemChanged(getItemCount()-1);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }

    public boolean allowLoadMore() {
        // Loading is blocked while a load is running or when there is no more data. Idle and error
        // both allow a new load.
        if (mLoadState == STATE_NO_MORE || mLoadState == STATE_LOADING) {
            return false;
        }

        return true;
    }

    protected abstract RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType);

    protected abstract void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position);
}
