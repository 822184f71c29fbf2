package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.bean.SingleEmoji;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.widget.DownloadProgressButton;
import com.brirevan.emoji.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EmojiDetailAdapter";

    /**
     * Left at the default 0, so body rows use view type 0; header is 2 and footer is 1.
     */
    private static int TYPE_ADAPTER_BODY;
    private static int TYPE_ADAPTER_FOOTER = 1;
    private static int TYPE_ADAPTER_HEADER = 2;
    private final String REFRESH_DOWNLOAD_BTN = "refresh_download_btn";
    private Context context;
    private List<SingleEmoji> resource;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private DbEmojiStoreBean downloadBean;
    private String baseUrl;
    private SeriesEmojiDetail emojiDetail;

    public interface OnItemClickListener {
        void onItemClick(SingleEmoji singleEmoji);

        void onBtnClick(DbEmojiStoreBean dbEmojiStoreBean);

        void cancelDownload(DbEmojiStoreBean dbEmojiStoreBean);
    }

    public EmojiDetailAdapter(Context context) {
        this.context = context;
        resource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == TYPE_ADAPTER_BODY) {
            View rootView = inflater.inflate(R.layout.item_single_series_emoji, viewGroup, false);
            return new SingleSeriesEmojiHolder(rootView);
        } else if (viewType == TYPE_ADAPTER_HEADER) {
            View rootView = inflater.inflate(R.layout.item_emoji_rec_header, viewGroup, false);
            return new HeaderViewHolder(rootView);
        } else {
            View rootView = inflater.inflate(R.layout.item_emoji_rec_footer, viewGroup, false);
            return new FooterViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read, and it is cast to String. A payload other than the
        // refresh marker updates nothing, and a full bind happens only when there are no payloads.
        if (payloads != null && !payloads.isEmpty()) {
            String data = (String) payloads.get(0);
            if (REFRESH_DOWNLOAD_BTN.equals(data)) {
                refreshProgress(holder);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void refreshProgress(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            dealDownloadProgress((HeaderViewHolder) holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            //下载按钮显示状态
            dealDownloadProgress(headerViewHolder);

            String showName = emojiDetail.getShowName(emojiDetail);
            if (TextUtils.isEmpty(emojiDetail.getDescription()) || TextUtils.isEmpty(showName)) {
                headerViewHolder.tvEmojiDesc.setVisibility(View.GONE);
                headerViewHolder.tvEmojiTitle.setVisibility(View.GONE);
            } else {
                headerViewHolder.tvEmojiTitle.setText(showName);
                headerViewHolder.tvEmojiDesc.setText(emojiDetail.getDescription());
                headerViewHolder.tvEmojiDesc.setVisibility(View.VISIBLE);
                headerViewHolder.tvEmojiTitle.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            String company = emojiDetail.getCompany();
            String copyright = String.format(context.getString(R.string.emoji_detail_copyright), company);
            footerViewHolder.tvBottomTitle.setText(copyright);
        } else {
            // Subtracts the header row, e.g. adapter position 1 binds resource index 0.
            position = position - 1;
            SingleSeriesEmojiHolder seriesEmojiHolder = (SingleSeriesEmojiHolder) holder;
            SingleEmoji singleEmoji = resource.get(position);
            seriesEmojiHolder.tvDescription.setText(singleEmoji.getName());
            // Rewrites the bean's preview URL before it is loaded below, so the URL loaded always
            // comes from baseUrl and the code.
            createSingleEmoji(singleEmoji);
            seriesEmojiHolder.setRes(singleEmoji);
            loadPreviewImg(singleEmoji.getPreEmojiUrl(), seriesEmojiHolder.mIvEmoji);
        }
    }

    private void loadPreviewImg(String previewUrl, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.pi_default)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(UiCommonUtil.dp2Px(context, 12))));
        GlideApp.with(context)
                .load(previewUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // GIF previews play two loops and then stop; returning false keeps
                            // Glide's default display.
                            gifDrawable.setLoopCount(2);
                            // 开始动画
                            gifDrawable.start();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private void dealDownloadProgress(HeaderViewHolder headerViewHolder) {
        // Uses the cached progress while a download runs; otherwise the button shows state 3 if
        // the record is marked collected, or is reset.
        if (downloadBean.getDownloadState() == 1) {
            //正在下载，就取缓存里面的进度值
            headerViewHolder.dpbBtnClickArea.setProgress(downloadBean.getProgress());
        } else {
            if (downloadBean.getIsCollected() != 0) {
                headerViewHolder.dpbBtnClickArea.setState(3);
            } else {
                headerViewHolder.dpbBtnClickArea.reset();
            }
        }
    }

    private void createSingleEmoji(SingleEmoji singleEmoji) {
        // Builds the preview address by joining baseUrl, the code and "_watch"; e.g. baseUrl "B"
        // with code "x1" gives "Bx1_watch".
        singleEmoji.setPreEmojiUrl(baseUrl + singleEmoji.getCode() + "_watch");
        singleEmoji.setBaseUrl(baseUrl);
        singleEmoji.setPkgName(downloadBean.getPkgName());
        singleEmoji.setCode(singleEmoji.getCode());
    }

    @Override
    public int getItemCount() {
        // Adds the header and footer rows, so an empty series still shows 2 rows.
        return resource.size() + 2;
    }


    public void refreshData(SeriesEmojiDetail data, DbEmojiStoreBean dbBean) {
        LogUtil.d(TAG, "refreshData() called with: data = [" + data + "]");
        List<SingleEmoji> itemList = data.getItemList();
        downloadBean = dbBean;
        emojiDetail = data;
        baseUrl = emojiDetail.getBaseUrl();
        resource.clear();
        // Copies the items into the adapter's own list, so the caller's list object is not kept.
        resource.addAll(itemList);
        notifyDataSetChanged();
    }

    public void updateProgress(DbEmojiStoreBean storeBean) {
        if (storeBean == null) {
            LogUtil.d(TAG, "emoji bean is null!!!");
            return;
        }
        downloadBean = storeBean;
        //updateData
        notifyItemChanged(0, REFRESH_DOWNLOAD_BTN);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the header test; with no items the count is 2, so position 1 is the
        // footer and position 0 the header.
        if (position == getItemCount() - 1) {
            return TYPE_ADAPTER_FOOTER;
        } else if (position == 0) {
            return TYPE_ADAPTER_HEADER;
        } else {
            return TYPE_ADAPTER_BODY;
        }
    }

    public class SingleSeriesEmojiHolder extends RecyclerView.ViewHolder {

        private TextView tvDescription;
        private ImageView mIvEmoji;
        private SingleEmoji singleEmoji;

        public SingleSeriesEmojiHolder(final View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tv_description);
            mIvEmoji = itemView.findViewById(R.id.iv_emoji);
            mIvEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Drops taps that come too quickly after the last one.
                    if (SystemUtil.isFastDoubleShortClick()) {
                        LogUtil.d(TAG, "点击太快了");
                        return;
                    }

                    if (onItemClickListener != null) {
                        // Passes the bean stored by setRes at the last bind, so a recycled holder
                        // reports the item it currently shows.
                        onItemClickListener.onItemClick(singleEmoji);
                    }
                }
            });
        }

        public void setRes(SingleEmoji singleEmoji) {
            this.singleEmoji = singleEmoji;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvEmojiTitle;
        private TextView tvEmojiDesc;
        private DownloadProgressButton dpbBtnClickArea;

        public HeaderViewHolder(final View headView) {
            super(headView);
            tvEmojiTitle = headView.findViewById(R.id.tv_emoji_title);
            tvEmojiDesc = headView.findViewById(R.id.tv_emoji_desc);
            dpbBtnClickArea = headView.findViewById(R.id.dpb_btn_click_area);
            dpbBtnClickArea.setOnDownloadClickListener(new DownloadProgressButton.OnDownloadClickListener() {
                @Override
                public void clickDownload() {
                    LogUtil.d(TAG, "clickDownload: ");
                    if (onItemClickListener != null) {
                        // Marks the shared record as downloading before handing it out, so the
                        // next header refresh shows its progress; nothing happens without a
                        // listener.
                        downloadBean.setDownloadState(1);
                        onItemClickListener.onBtnClick(downloadBean);
                    }
                }

                @Override
                public void downloadCancel() {
                    LogUtil.d(TAG, "downloadCancel() called");
                    //取消下载
                    dpbBtnClickArea.reset();
                    if (onItemClickListener != null) {
                        onItemClickListener.cancelDownload(downloadBean);
                    }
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
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBottomTitle;

        public FooterViewHolder(View footer) {
            super(footer);
            tvBottomTitle = footer.findViewById(R.id.tv_bottom_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

}
