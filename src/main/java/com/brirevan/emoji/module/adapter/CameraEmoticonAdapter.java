/*
 * Shows a list of camera emoticons as image tiles, with an optional header view that, when set,
 * takes adapter position 0 and shifts every list item down by one. getCustomItemSize supplies that
 * shift, and binding, clicks, name lookup and range checks all use it to convert between adapter
 * positions and indexes in mDataList. Thumbnails load through Glide at half the screen size, with
 * no memory or disk cache, and sensitive items are blurred with a badge shown. Data is swapped in
 * by updatePhotoData, and one item's flag is changed by updateSingleEmoticonData; click and
 * long-click callbacks report list data, never header positions.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.emoji.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraEmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CameraEmoticonAdapter";

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL    = 2;
    /**
     * Count of extra rows before the data (only the header); it is applied only while mHeaderView
     * is non-null.
     */
    private static final int CUSTOM_ITEM_SIZE = 1;
    private static final int FIX_POSITION = 0;

    private List<CameraEmoticonBean> mDataList;
    private OnRecyclerItemClickListener itemClickListener;
    private OnRecyclerItemLongClickListener itemLongClickListener;
    private final Context mContext;
    private View mHeaderView;
    /**
     * Screen size captured once at construction; halved, it becomes the Glide override size, e.g.
     * a 1080x1920 screen requests 540x960 thumbnails.
     */
    private final int mWidth;
    private final int mHeight;

    public CameraEmoticonAdapter(Context context) {
        mContext = context;
        // mDataList is still null here, so this always creates an empty list and getItemCount is
        // safe before any data arrives.
        if (null != mDataList)
            mDataList.clear();
        else
            mDataList = new ArrayList<CameraEmoticonBean>();
        mWidth = ScreenUtils.getScreenWidth(mContext);
        mHeight = ScreenUtils.getScreenHeight(mContext);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView a row appeared at 0, so existing item rows shift down by one.
        notifyItemInserted(FIX_POSITION);
    }

    @Override
    public AbsTemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header holder wraps the supplied view itself; ImageViewHolder checks for this view
        // and skips its click wiring.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ImageViewHolder(mHeaderView);
        }
        View v = inflater.inflate(R.layout.item_camera_emoticon, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return;
        }
        if (type == TYPE_NORMAL) {
            if (holder instanceof ImageViewHolder) {
                // Subtracts the header offset, e.g. adapter position 3 with a header reads
                // mDataList index 2.
                CameraEmoticonBean cameraEmoticonBean = mDataList.get(position - getCustomItemSize());
                ImageViewHolder holder1 = (ImageViewHolder) holder;
                holder1.showThumbnail(cameraEmoticonBean, holder1);
            }
        }
    }

    /**
     * 更新相册数据
     *
     * @param lists    相册数据
     * @param isRemove 是否是删除数据刷新
     * @param position 刷新位置
     */
    public void updatePhotoData(List<CameraEmoticonBean> lists, boolean isRemove, int position) {
        // The list reference is replaced, not copied, so later changes by the caller show through.
        mDataList = lists;
        if (isRemove) {
            // Only removals notify, from the given position to the end of the new count; e.g. a
            // header plus 4 remaining items gives count 5, so removing at 2 refreshes 3 rows.
            // Non-removal updates send no notification here.
            if (position >= 0 && position < mDataList.size() + getCustomItemSize()) {
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        }
    }

    /**
     * 更新单个表情的敏感状态
     */
    public void updateSingleEmoticonData(String emoticonName, boolean emoticonWeiChatSensitive) {
        int adapterPositionByName = getAdapterPositionByName(emoticonName);
        // An unknown name yields -1 and fails this check, so nothing changes; rows from the item
        // to the end are refreshed.
        if (adapterPositionByName >= 0 && adapterPositionByName < mDataList.size()+getCustomItemSize()) {
            CameraEmoticonBean cameraEmoticonBean = mDataList.get(adapterPositionByName - getCustomItemSize());
            cameraEmoticonBean.setWeiChatSensitive(emoticonWeiChatSensitive);
            notifyItemRangeChanged(adapterPositionByName, getItemCount() - adapterPositionByName);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size() + getCustomItemSize();
    }

    private int getAdapterPositionByEmoticonIndex(int position) {
        return position + getCustomItemSize();
    }
    public int getAdapterPositionByName(String name) {
        int listIndexByName = getListIndexByName(name);
        // -1 is kept as "not found" rather than being shifted by the header offset.
        return listIndexByName == -1 ?-1:getAdapterPositionByEmoticonIndex(listIndexByName);
    }
    public int getListIndexByName(String name) {
        // Empty or null names never match; null entries in the list are skipped.
        if (TextUtils.isEmpty(name)){
            return -1;
        }
        for (int i=0;i<mDataList.size();i++){
            CameraEmoticonBean emoticon = mDataList.get(i);
            if (emoticon!=null && name.equals(emoticon.getEmoticonName())){
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取自定义类型数量，如头部，底部，分页等
     */
    public int getCustomItemSize() {
        return mHeaderView != null ? CUSTOM_ITEM_SIZE : 0;
    }

    public int getCustomPosition() {
        // Without a header this returns -1, the same value as RecyclerView.NO_POSITION, so the
        // click guards behave the same either way.
        return mHeaderView != null ? FIX_POSITION : -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header set is a header; everything else binds as an emoticon.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnRecyclerItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    abstract static class AbsTemplateHolder extends RecyclerView.ViewHolder {

        public AbsTemplateHolder(View itemView) {
            super(itemView);
        }
    }

    public class ImageViewHolder extends AbsTemplateHolder {

        private ImageView emoticonSource;
        private ImageView sensitiveView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The shared header view has no emoticon ImageViews, so finding them and adding
            // listeners is skipped.
            if (mHeaderView == itemView) {
                return;
            }
            emoticonSource = (ImageView) itemView.findViewById(R.id.camera_emoticon_item_iv);
            sensitiveView = itemView.findViewById(R.id.iv_sensitive);
            emoticonSource.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // Ignores taps during layout changes (NO_POSITION) and on the header row.
                if (position == RecyclerView.NO_POSITION || position == getCustomPosition()) {
                    LogUtil.d(TAG, "onClick but get position exception:" + position);
                    return;
                }
                if (itemClickListener != null) {
                    CameraEmoticonBean emoticonBean = null;
                    // Bounds-checks the derived index; if it is out of range the listener still
                    // fires, with a null path and false sensitivity.
                    if (null != mDataList && mDataList.size() > (position - getCustomItemSize())) {
                        emoticonBean = mDataList.get(position - getCustomItemSize());
                    }
                    String emoticonPath = emoticonBean != null ? emoticonBean.getEmoticonPath() : null;
                    // An item counts as sensitive if either of its two flags is set.
                    boolean emoticonSensitive = (emoticonBean != null &&
                        (emoticonBean.isSensitive() || emoticonBean.isWeiChatSensitive()));
                    itemClickListener.click(itemView, emoticonPath, emoticonSensitive);
                }
            });
            emoticonSource.setOnLongClickListener(view -> {
                if (itemLongClickListener != null) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || position == getCustomPosition()) {
                        // Returning true consumes the long press, even when it is ignored or no
                        // listener is set.
                        return true;
                    }
                    itemLongClickListener.click(view, position - getCustomItemSize());
                    // Stops ancestor views from intercepting the rest of this touch sequence after
                    // a long press is handled.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            });
        }

        private void showThumbnail(CameraEmoticonBean cameraEmoticonBean, ImageViewHolder holder) {
            ImageView imageView = holder.emoticonSource;
            RequestOptions options;
            // Sensitive items get a blur transformation (radius 18, sampling 1) and the badge;
            // otherwise the badge is hidden, because recycled holders keep its last visibility.
            if (cameraEmoticonBean.isSensitive() || cameraEmoticonBean.isWeiChatSensitive()) {
                options = RequestOptions.bitmapTransform(new BlurTransformation(18, 1))
                    .override(mWidth / 2, mHeight / 2)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_selfie_album_default);
                holder.sensitiveView.setVisibility(View.VISIBLE);
            } else {
                options = new RequestOptions()
                    .override(mWidth / 2, mHeight / 2)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_selfie_album_default);
                holder.sensitiveView.setVisibility(View.GONE);
            }
            RequestListener<Drawable> drawableRequestListener = getDrawableRequestListener();
            GlideApp.with(mContext)
                .load(cameraEmoticonBean.getEmoticonPath())
                .apply(options)
                .listener(drawableRequestListener)
                .into(imageView);
        }

        /**
         * glide listener 配置 gif 播放循环
         */
        private RequestListener<Drawable> getDrawableRequestListener() {
            // Returning false from both callbacks lets Glide run its default handling and put the
            // drawable into the view; GIFs are set to play one loop.
            return new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable){
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.setLoopCount(1);
                        gifDrawable.start();
                    }
                    return false;
                }
            };
        }
    }

    public interface OnRecyclerItemLongClickListener {
        void click(View view, int position);
    }

    public interface OnRecyclerItemClickListener {
        void click(View view, String imagePath, boolean emoticonWeiChatSensitive);
    }
}
