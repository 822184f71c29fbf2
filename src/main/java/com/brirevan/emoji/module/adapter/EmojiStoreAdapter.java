/*
 * Lists emoji store packages below a fixed header row. Each DbEmojiStoreBean is bound to a card
 * with a rounded cover image, a formatted collector count, a title and a download button. Adapter
 * position p always maps to data index p-1, and both binding and progress notifications keep this
 * offset. refreshData replaces the list and clears downloadIndexRecord, a cache of package name to
 * data index. updateProgress fills that cache on its first lookup so later updates skip the linear
 * search. Each progress update copies progress, download state and collected flag onto the stored
 * bean and refreshes only that row, and button clicks mark the bean as downloading before the
 * listener is told.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.widget.DownloadProgressButton;
import com.brirevan.emoji.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EmojiStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EmojiStoreAdapter";

    private Context mContext;

    private List<DbEmojiStoreBean> mData;
    /**
     * View type ids: the header is returned only for position 0, and every other position is a
     * body row.
     */
    private static int TYPE_ADAPTER_BODY = 1;
    private static int TYPE_ADAPTER_HEADER = 0;

    private RequestOptions options;//通用options
    private LayoutInflater inflater;

    /**
     * Filled by updateProgress and cleared by refreshData, so indices from an earlier list are not
     * reused. The key stored is the update's getPkgName(), while the search compares against
     * getPkgFileName().
     */
    private ConcurrentHashMap<String, Integer> downloadIndexRecord;

    public EmojiStoreAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        downloadIndexRecord = new ConcurrentHashMap<>();
        inflater = LayoutInflater.from(context);
        // Shared by every cover load: center-crop first, then round only the top-left and
        // top-right corners with a 12dp radius.
        options = new RequestOptions()
                .placeholder(R.drawable.pi_default)
                .transform(new MultiTransformation(new CenterCrop(),
                        new RoundedCornersTransformation(UiCommonUtil.dp2Px(mContext, 12.0F), 0,
                                RoundedCornersTransformation.CornerType.TOP_LEFT),
                        new RoundedCornersTransformation(UiCommonUtil.dp2Px(mContext, 12.0F), 0,
                                RoundedCornersTransformation.CornerType.TOP_RIGHT)));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADAPTER_BODY) {
            View view = inflater.inflate(R.layout.item_emoji_store, parent, false);
            return new EmojiStoreHolder(view);
        } else if (viewType == TYPE_ADAPTER_HEADER) {
            View view = inflater.inflate(R.layout.item_emoji_store_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            // Any type other than header or body yields no holder.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmojiStoreHolder) {
            EmojiStoreHolder emojiStoreHolder = (EmojiStoreHolder) holder;
            // The header holder is not an EmojiStoreHolder, so only positions from 1 on reach here
            // and map to index position-1.
            DbEmojiStoreBean bean = mData.get(position - 1);
            SpannableStringBuilder totalStyle = getUseTotalStyle(bean.getCollectorsSum());
            emojiStoreHolder.setEmojiBean(bean, position - 1);
            emojiStoreHolder.tvUsedTotal.setText(totalStyle);
            emojiStoreHolder.tvEmojiTitle.setText(bean.getName());
            // Download state 1 shows the stored progress. An uncollected bean whose state is not 3
            // gets a reset button. Anything else, such as a collected bean in state 0, puts the
            // button in its state 3.
            if (bean.getDownloadState() == 1) {
                emojiStoreHolder.tvEmojiDownloadBtn.setProgress(bean.getProgress());
            } else if (bean.getIsCollected() == 0 && bean.getDownloadState() != 3) {
                emojiStoreHolder.tvEmojiDownloadBtn.reset();
            } else {
                emojiStoreHolder.tvEmojiDownloadBtn.setState(3);
            }

            // With no cover, Glide is not called at all, and the placeholder is not applied
            // either.
            if (!TextUtils.isEmpty(bean.getCover())) {
                GlideApp.with(mContext)
                        .asDrawable()
                        .load(bean.getCover())
                        .apply(options)
                        .into(emojiStoreHolder.ivEmojiPreImage);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADAPTER_HEADER;
        } else {
            return TYPE_ADAPTER_BODY;
        }
    }

    @Override
    public int getItemCount() {

        return mData.size() + 1;
    }

    public class EmojiStoreHolder extends RecyclerView.ViewHolder {
        private FrameLayout flEmojiPreviewImage;
        private ImageView ivEmojiPreImage;
        private ImageView ivEmojiFrame;
        private ImageView ivLoading;
        private TextView tvUsedTotal;
        private TextView tvEmojiTitle;
        private DownloadProgressButton tvEmojiDownloadBtn;
        private LinearLayout llBtnClickArea;
        private ImageView ivEmojiPriceIcon;
        private DbEmojiStoreBean emojiBean;
        private int index;

        public EmojiStoreHolder(View itemView) {
            super(itemView);
            flEmojiPreviewImage = itemView.findViewById(R.id.fl_emoji_preview_image);
            ivEmojiPreImage = itemView.findViewById(R.id.iv_emoji_pre_image);
            ivEmojiFrame = itemView.findViewById(R.id.iv_emoji_frame);
            ivLoading = itemView.findViewById(R.id.iv_loading);
            tvUsedTotal = itemView.findViewById(R.id.tv_used_total);
            tvEmojiTitle = itemView.findViewById(R.id.tv_emoji_title);

            flEmojiPreviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bean and the data index stored by the most recent bind.
                    listener.onPreviewClick(emojiBean, index);
                }
            });
            tvEmojiDownloadBtn = itemView.findViewById(R.id.dpb_btn_click_area);
            tvEmojiDownloadBtn.setEnablePause(false);
            tvEmojiDownloadBtn.setOnDownloadClickListener(new DownloadProgressButton.OnDownloadClickListener() {
                @Override
                public void clickDownload() {
                    if (listener == null) {
                        return;
                    }
                    // Marks the bean as downloading (state 1) before the listener is told, so a
                    // rebind shows progress. The set call writes the same object back at its data
                    // index.
                    emojiBean.setDownloadState(1);
                    mData.set(index, emojiBean);
                    listener.onDownloadAreaClick(index, emojiBean);
                }

                @Override
                public void clickPause() {
                }

                @Override
                public void clickResume() {
                }

                @Override
                public void downloadFinish() {
                }

                @Override
                public void downloadCancel() {
                    // Clears the button and the stored progress. It then refreshes adapter row
                    // index+1, with the bean as payload, before telling the listener.
                    tvEmojiDownloadBtn.reset();
                    emojiBean.setProgress(0);
                    notifyItemChanged(index + 1, emojiBean);
                    if (listener == null) {
                        return;
                    }
                    listener.onDownloadCancel(emojiBean);
                }
            });

        }

        /**
         * position here is the data index, not the adapter position.
         */
        public void setEmojiBean(DbEmojiStoreBean bean, int position) {
            emojiBean = bean;
            index = position;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void refreshData(List<DbEmojiStoreBean> data) {
        LogUtil.d(TAG, "data = " + data);
        // Null or empty input keeps the current list and the index cache unchanged.
        if (CollectionUtil.isEmpty(data)) {
            return;
        }

        mData.clear();
        mData.addAll(data);
        downloadIndexRecord.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新进度
     *
     * @param updateData
     */
    public void updateProgress(String pkgName, DbEmojiStoreBean updateData) {
        int index = -1;
        // Cache hit: the index found earlier is reused without scanning mData.
        if (downloadIndexRecord.containsKey(pkgName)) {
            index = downloadIndexRecord.get(pkgName);
            notifyIndexChanged(index, updateData);
            return;
        }
        boolean hasRecord = false;
        //存在数据更新，需要遍历一遍，查找指定的index
        for (int i = 0; i < mData.size(); i++) {
            // A linear search for the first bean whose file name equals pkgName. With no match,
            // the update is dropped.
            if (pkgName.equals(mData.get(i).getPkgFileName())) {
                hasRecord = true;
                index = i;
                break;
            }
        }
        if (!hasRecord) {
            return;
        }

        downloadIndexRecord.put(updateData.getPkgName(), index);
        notifyIndexChanged(index, updateData);
    }

    /**
     * Mutates the stored bean in place and notifies position+1 to skip the header. Example: data
     * index 2 refreshes adapter row 3.
     */
    private void notifyIndexChanged(int position, DbEmojiStoreBean updateData) {
        DbEmojiStoreBean bean = mData.get(position);
        bean.setProgress(updateData.getProgress());
        bean.setDownloadState(updateData.getDownloadState());
        bean.setIsCollected(updateData.getIsCollected());
        mData.set(position, bean);
        notifyItemChanged(position + 1);
    }

    public List<DbEmojiStoreBean> getEmojiData() {
        // Returns the internal list itself, so changes made by a caller reach the adapter without
        // a notify.
        return mData;
    }

    private SpannableStringBuilder getUseTotalStyle(int total) {
        // The count text is formatted and inserted into the string resource. The bold and color
        // spans cover characters 0 to text.length(), which lines up with the count only when the
        // resource begins with its placeholder.
        String text = ConvertUtl.formatCount(total);
        String str = String.format(mContext.getString(R.string.emoji_store_user_total), text);
        int startIndex = 0;
        int endIndex = text.length();
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_33996d));

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    private OnItemClickListener listener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onPreviewClick(DbEmojiStoreBean emojiStoreBean, int index);

        void onDownloadAreaClick(int index, DbEmojiStoreBean emojiStoreBean);

        void onDownloadCancel(DbEmojiStoreBean emojiStoreBean);
    }

    public interface OnDownloadZipCallback {
        void downloadZip();
    }
}
