/*
 * Lists the collected emoji of the built-in rabbit package as images with captions. The
 * constructor chooses the package name from a feature check, looks that package up in the emoji
 * database, and keys Glide's cache signature on its expression UUID. Rows load with a loading
 * placeholder, center crop and 6dp rounded corners. refreshData replaces the backing rows.
 * setSourceDetailList supplies the details that a click matches against by source before calling
 * the listener.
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
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.emoji.R;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.ui.widget.util.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类说明：表情列表适配器</>
 */
public class RabbitEmojiAdapter extends RecyclerView.Adapter<RabbitEmojiAdapter.MyViewHolder> {
    private static final String TAG = "RabbitEmojiAdapter";
    private Context mContext;
    private List<DbCollectEmoji> mDbCollectEmojis;
    private OnItemClickListener mOnItemClickListener;
    private final RequestOptions options;
    /**
     * Stays null until a non-empty list is set. While it is null, every click reports a null
     * source detail.
     */
    private List<SourceDetail> mSourceDetailList;

    public interface OnItemClickListener {
        void onItemClick(DbCollectEmoji dbCollectEmoji, SourceDetail sourceDetail);
    }

    public RabbitEmojiAdapter(Context context) {
        this.mContext = Preconditions.checkNotNull(context);
        mDbCollectEmojis = new ArrayList<>();

        // FuncUtil decides which of the two package names is looked up.
        String rabbitpackageName = FuncUtil.supportNationalEmojiWatch() ? "watch_baseN_2" : "watch_base_2";
        // The database lookup runs inside the constructor, on whatever thread creates the adapter.
        DbChatEmojiPackage chatEmojiPackage = DbEmojiServeImpl.getInstance(mContext).getEmojiPackage(rabbitpackageName);
        // A missing package or a null UUID falls back to the empty string, so the signature key is
        // never null.
        String expressionUuid = chatEmojiPackage != null ? chatEmojiPackage.getExpressionUuid() : "";
        if (expressionUuid == null) {
            expressionUuid = "";
        }

        options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(UiCommonUtil.dp2Px(mContext, 6.0F))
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
        // Only the watch path is used here. An empty path shows the loading drawable without the
        // crop, corner and signature options.
        if(!TextUtils.isEmpty(dbCollectEmoji.getWatchPath())) {
            // The request is tied to the image view's own context rather than the adapter's stored
            // context.
            GlideApp.with(holder.mIvEmoji.getContext())
                    .asDrawable()
                    .load(dbCollectEmoji.getWatchPath())
                    .apply(options)
                    .into(holder.mIvEmoji);
        } else {
            GlideApp.with(holder.mIvEmoji.getContext())
                    .asDrawable()
                    .load(Integer.valueOf(R.drawable.loading))
                    .into(holder.mIvEmoji);
        }
    }

    public void refreshData(List<DbCollectEmoji> dbCollectEmojis) {
        // Null or empty input is ignored and the existing rows stay.
        if (CollectionUtil.isEmpty(dbCollectEmojis)) {
            return;
        }

        mDbCollectEmojis.clear();
        // Only the list contents change here, and the adapter is not notified. The screen shows
        // the new rows only after a notify call or a rebind.
        mDbCollectEmojis.addAll(dbCollectEmojis);

    }

    public void setSourceDetailList(List<SourceDetail> sourceDetailList){
        // An empty list does not replace a list set earlier.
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
         * Updated on every bind, so the click reports the entry currently shown in this row.
         */
        private DbCollectEmoji mDbCollectEmoji;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_description = itemView.findViewById(R.id.tv_description);
            mIvEmoji = itemView.findViewById(R.id.iv_emoji);

            mIvEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing. Unlike a fast-click check, this
                    // path does not throttle taps.
                    if (mOnItemClickListener == null) {
                        return;
                    }
                    SourceDetail sourceDetail = null;
                    // Without a source list the callback gets null. With one, it fires only for
                    // the first match, or with null when nothing matches.
                    if(mSourceDetailList != null){
                        for(SourceDetail item : mSourceDetailList){
                            if(item.getSource() == mDbCollectEmoji.getSource()){
                                sourceDetail = item;
                                mOnItemClickListener.onItemClick(mDbCollectEmoji, sourceDetail);
                                break;
                            }
                        }
                        if (sourceDetail == null) {
                            mOnItemClickListener.onItemClick(mDbCollectEmoji, null);
                        }
                    } else {
                        mOnItemClickListener.onItemClick(mDbCollectEmoji, null);
                    }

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
