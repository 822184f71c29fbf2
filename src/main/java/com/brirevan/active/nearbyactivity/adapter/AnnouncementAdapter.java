/*
 * Shows nearby-activity announcements in a RecyclerView, with a title row always at adapter
 * position 0, followed by either one placeholder row (when the list is null or empty) or one card
 * per NearByActivityBean. getItemViewType picks the row kind from the position and the list state.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, turning an
 * adapter position into a list index by subtracting one. The list and the title are shared fields
 * that refreshAllData replaces together. Card taps and long presses look up the bean at the same
 * shifted index and pass it to the registered listener.
 */
package com.brirevan.active.nearbyactivity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AnnouncementAdapter";
    /**
     * Used to inflate every row layout, to resolve the default header string and as the Glide
     * request scope.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and getItemViewType treat null and empty alike
     * as having no content.
     */
    private List<NearByActivityBean> mActivities;
    /**
     * Stays null until refreshAllData runs, so the header shows the default string resource until
     * then.
     */
    private String mTitle;
    private AnnouncementAdapter.OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;
    /**
     * View types returned by getItemViewType; onCreateViewHolder builds the content holder for any
     * type other than EMPTY or HEADER.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_CONTENT = 2;
    private static final int ITEM_VIEW_TYPE_EMPTY = 0;
    private static final int NOT_ADVERTISING_TYPE = 0;
    /**
     * A card shows the advertising label only when NearByActivityBean.getAdvert equals this value.
     */
    private static final int IS_ADVERTISING_TYPE = 1;

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case ITEM_VIEW_TYPE_EMPTY:  //空view
                return new EmptyViewHolder(getEmptyView(parent));

            case ITEM_VIEW_TYPE_HEADER: //title的holder
                return new HeaderViewHolder(getHeaderView(parent));

            default:    //内容的holder

                // NearByViewHolder looks up this layout's views by id; attachToRoot is false
                // because RecyclerView attaches the row itself.
                return new NearByViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_announcement_title
                        , parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's view type rather than the position, so the instanceof checks
        // below only guard against a holder of another class.
        switch (viewHolder.getItemViewType()){
            case ITEM_VIEW_TYPE_HEADER:
                if (viewHolder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) viewHolder).setTitle(mTitle);
                }
                break;
            case ITEM_VIEW_TYPE_EMPTY:
                break;
            case ITEM_VIEW_TYPE_CONTENT:
                if (viewHolder instanceof AnnouncementAdapter.NearByViewHolder) {
                    List<NearByActivityBean> activities = mActivities;
                    // getItemViewType already returns EMPTY instead of CONTENT for an empty list,
                    // so this check is only a guard.
                    if (activities!=null && activities.size()>0) {
                        // The header occupies position 0, so adapter position 3, for example,
                        // reads list index 2.
                        int realPosition = getContentListPosition(position);
                        NearByActivityBean activityBean = mActivities.get(realPosition);
                        AnnouncementAdapter.NearByViewHolder announcementViewHolder = (AnnouncementAdapter.NearByViewHolder) viewHolder;
                        announcementViewHolder.setTitle(activityBean.getTitle());

                        // One default drawable is shown while loading, when the banner URL is null
                        // (fallback) and when loading fails (error).
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.ic_theme_default)
                                .fallback(R.drawable.ic_theme_default)
                                .error(R.drawable.ic_theme_default);
                        // The second apply merges a transform into the options above that rounds
                        // the bitmap's corners with a 23-pixel radius.
                        GlideApp.with(mContext)
                                .load(activityBean.getOsBanner())
                                .apply(options)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(23)))
                                .into(announcementViewHolder.mCardImg);

                        //设置是否已读
                        announcementViewHolder.imNew.setVisibility(activityBean.isWhetherRead() ? View.INVISIBLE : View.VISIBLE);
                        //设置广告
                        announcementViewHolder.tvAdv.setVisibility(activityBean.getAdvert() == IS_ADVERTISING_TYPE ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // An empty or null list still gives two rows, header plus placeholder; otherwise one
        // header plus one row per bean, so 5 beans give 6 rows.
        return CollectionUtil.isEmpty(mActivities) ? 2 : mActivities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the data; any other position is the placeholder when
        // the list is empty, else a content card.
        if(position == 0){
            return ITEM_VIEW_TYPE_HEADER;
        }else if(CollectionUtil.isEmpty(mActivities)){
            return ITEM_VIEW_TYPE_EMPTY;
        }else {
            return ITEM_VIEW_TYPE_CONTENT;
        }
    }
    private View getHeaderView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_announcement_title_header, viewGroup, false);
        return view;
    }

    private View getEmptyView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_nearby_activity_empty, viewGroup, false);
        return view;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_announcement_title_item_header);
        }

        void setTitle(String title) {
            // A null or empty title, as before refreshAllData has supplied one, shows the
            // near_by_activity string resource instead.
            title = TextUtils.isEmpty(title) ? mContext.getString(R.string.near_by_activity) : title;
            mTvTitle.setText(title);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * 正文的 viewHolder
     */
    class NearByViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        AppRelativeLayout mLlTitle;
        ImageView imNew;
        public ImageView mCardImg;
        TextView tvAdv;

        public NearByViewHolder(View itemView) {
            super(itemView);
            mLlTitle = (AppRelativeLayout) itemView.findViewById(R.id.rl_root);
            imNew = (ImageView) itemView.findViewById(R.id.im_new);
            mCardImg = (ImageView) itemView.findViewById(R.id.iv_theme_card_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_activity_title);
            tvAdv = (TextView) itemView.findViewById(R.id.tv_activity_advertising);
            mLlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be negative while the layout is being recalculated,
                    // so out-of-range positions are logged and the tap is ignored.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        LogUtil.i(TAG, "onClick: position error. position: " + position);
                        return;
                    }
                    if (mOnClickListener != null) {
                        // Skips the header row to find the bean, as onBindViewHolder does.
                        int realPosition = getContentListPosition(position);
                        NearByActivityBean activityBean = mActivities.get(realPosition);
                        mOnClickListener.onClick(activityBean);
                    }
                }
            });
            mLlTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        LogUtil.i(TAG, "onLongClick: position error. position: " + position);
                        return false;
                    }
                    // Returns true only when a listener took the press, which marks the long click
                    // as handled; otherwise false lets normal handling continue.
                    if (mOnLongClickListener != null) {
                        int realPosition = getContentListPosition(position);
                        NearByActivityBean bean = mActivities.get(realPosition);
                        mOnLongClickListener.onLongClick(bean);
                        return true;
                    }
                    return false;
                }
            });
        }

        public void setTitle(String title) {
            mTvTitle.setText(title);
        }

    }
    /**
     * 刷新全部数据
     * @param datas
     */
    public void refreshAllData(List<NearByActivityBean> datas, String title) {
        // Logs the whole list through its toString, which prints every field of every bean.
        LogUtil.i(TAG,"refreshAllData 页面的数据  "+datas);
        mTitle = title;
        // The caller's list is kept by reference, so the caller must follow any later edit to it
        // with another notify call.
        mActivities = datas;
        // Rebinds every row, including the header, because both the title and the row count may
        // have changed.
        notifyDataSetChanged();
    }


    public interface OnClickListener {
        void onClick(NearByActivityBean bean);
    }

    public interface OnLongClickListener {
        void onLongClick(NearByActivityBean groupEntity);
    }

    public void setOnClickListener(AnnouncementAdapter.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Listeners are read at click time, so they can be set or replaced after holders exist; with a
     * null listener a tap does nothing and a long press goes unhandled.
     */
    public void setLongOnClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    /**
     * Turns an adapter position into a list index by removing the header row, so position 1 maps
     * to index 0.
     */
    private int getContentListPosition(int adapterPosition) {
        return adapterPosition - 1;
    }

    /**
     * The title is not set here, so the header shows the default string until refreshAllData is
     * called.
     */
    public AnnouncementAdapter(Context context, List<NearByActivityBean> nearByActivityBeans) {
        mContext = context;
        mActivities = nearByActivityBeans;
    }



}
