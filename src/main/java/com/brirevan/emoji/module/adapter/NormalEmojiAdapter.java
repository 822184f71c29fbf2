/*
 * Lists the collected emoji of one emoji package as images with captions. Images load through
 * Glide with one shared set of options: a loading placeholder, center crop, 12dp rounded corners,
 * and a cache signature keyed on the package's expression UUID, so cached images are keyed per
 * UUID. refreshData replaces the rows. setSourceDetailList supplies the details that a click uses
 * to pair the tapped emoji with the SourceDetail whose source matches. Taps that come too fast are
 * dropped before the listener is told.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.emoji.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类说明：emoji列表适配器</>
 */
public class NormalEmojiAdapter extends RecyclerView.Adapter<NormalEmojiAdapter.MyViewHolder> {
    private static final String TAG = "NormalEmojiAdapter";
    private Context mContext;
    private List<DbCollectEmoji> mDbCollectEmojis;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Built once in the constructor and reused for every row that loads a tag or a watch path.
     */
    private final RequestOptions options;
    /**
     * Stays null until a non-empty list is set. While it is null, clicks report a null source
     * detail.
     */
    private List<SourceDetail> mSourceDetailList;

    public interface OnItemClickListener {
        void onItemClick(DbCollectEmoji dbCollectEmoji, SourceDetail sourceDetail);
    }

    public NormalEmojiAdapter(Context context, DbChatEmojiPackage dbChatEmojiPackage) {
        this.mContext = Preconditions.checkNotNull(context);
        mDbCollectEmojis = new ArrayList<>();

        // A null package and a null UUID both become the empty string, so the signature key is
        // never null.
        String expressionUuid = dbChatEmojiPackage != null ? dbChatEmojiPackage.getExpressionUuid() : "";
        if (expressionUuid == null) {
            expressionUuid = "";
        }

        // dp2Px converts 12dp to pixels for the current display before the corner transform is
        // built.
        options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(UiCommonUtil.dp2Px(mContext, 12.0F))
                ))
                .signature(new ObjectKey(expressionUuid));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View root = layoutInflater.inflate(R.layout.item_rabbti_emoji, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(root);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each entry must be non-null, because its description is read without a check.
        DbCollectEmoji dbCollectEmoji = mDbCollectEmojis.get(position);
        holder.setDbCollectEmoji(dbCollectEmoji);
        holder.tv_description.setText(dbCollectEmoji.getDescribtion());
        // Picks the image source in order: the emoji tag if non-empty, then the watch path, else
        // the loading drawable. For example, an empty tag with a set path loads the path.
        if(!TextUtils.isEmpty(dbCollectEmoji.getEmojiTag())) {
            GlideApp.with(mContext)
                    .asDrawable()
                    .load(dbCollectEmoji.getEmojiTag())
                    .apply(options)
                    .into(holder.mIvEmoji);
        } else {
            if(!TextUtils.isEmpty(dbCollectEmoji.getWatchPath())) {
                GlideApp.with(mContext)
                        .asDrawable()
                        .load(dbCollectEmoji.getWatchPath())
                        .apply(options)
                        .into(holder.mIvEmoji);
            } else {
                // This fallback does not apply the options, so it gets no crop, corners or
                // signature.
                GlideApp.with(mContext)
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.loading))
                        .into(holder.mIvEmoji);
            }
        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshData(List<DbCollectEmoji> dbCollectEmojis) {
        // Null or empty input is ignored and the old rows stay, so this method cannot clear the
        // list.
        if (CollectionUtil.isEmpty(dbCollectEmojis)) {
            return;
        }

        mDbCollectEmojis.clear();
        mDbCollectEmojis.addAll(dbCollectEmojis);
        notifyDataSetChanged();
    }

    public void setSourceDetailList(List<SourceDetail> sourceDetailList){
        // The same rule applies here: an empty list does not replace one set earlier.
        if(CollectionUtil.isEmpty(sourceDetailList)){
            return;
        }
        this.mSourceDetailList = sourceDetailList;
    }

    @Override
    public int getItemCount() {
        return mDbCollectEmojis.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_description;
        private ImageView mIvEmoji;
        /**
         * Updated on every bind, so after recycling the click handler reports the row now shown.
         */
        private DbCollectEmoji mDbCollectEmoji;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_description = itemView.findViewById(R.id.tv_description);
            mIvEmoji = itemView.findViewById(R.id.iv_emoji);

            mIvEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that comes too soon after the previous one is only logged and goes no
                    // further.
                    if (SystemUtil.isFastDoubleShortClick()) {
                        LogUtil.d(TAG, "点击太快了");
                        return;
                    }

                    if (mOnItemClickListener == null) return;
                    if(mSourceDetailList == null){
                        mOnItemClickListener.onItemClick(mDbCollectEmoji, null);
                        return;
                    }
                    // Only the first matching source detail is reported; if none matches, the
                    // callback fires with a null source detail.
                    SourceDetail matched = null;
                    for(SourceDetail sourceDetail : mSourceDetailList){
						if(sourceDetail.getSource() == mDbCollectEmoji.getSource()){
							matched = sourceDetail;
							break;
                        }
                    }
                    mOnItemClickListener.onItemClick(mDbCollectEmoji, matched);
                }
            });
        }

        public void setDbCollectEmoji(DbCollectEmoji dbCollectEmoji) {
            mDbCollectEmoji = dbCollectEmoji;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
