/*
 * Shows emoji library items in a RecyclerView, with an optional header row at position 0 and one
 * extra row counted after the data. Data comes in through addNewEmojis, which appends the non-null
 * items and resets the inherited load state. Click handling pairs each item with an entry from the
 * list given to addNewEmojisSource. Binding moves the adapter position down by one when a header
 * is set, sets left/right margins by index parity, loads the thumbnail (or the watch path) with
 * Glide, limits GIF looping and shows a favorite marker when the module switch allows.
 * addHeaderView must be called before the header holder is created, because onCreateBodyHolder
 * wraps the stored headerView.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.data.emoji.serve.EmojiLibServeImpl;
import com.brirevan.data.emoji.serve.interfaces.EmojiLibServe;
import com.brirevan.emoji.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiLibAdapter extends LoadMoreAdapter {
    /**
     * Holds only non-null items, because addNewEmojis filters nulls. When a header is set, a body
     * row's index here is its adapter position minus one.
     */
    private List<NetEmojiLibItem> chatEmojis = new ArrayList<>();
    /**
     * Set by addNewEmojisSource and stored as given. The click listener searches it for the item's
     * source.
     */
    List<SourceDetail> emojiSource;
    private OnItemClickCallback mClickCallback;//点击回调
    private OnItemLongClickListener onItemLongClickListener;// 长按监听
    private String prePath;// 符表路径
    private static final String TAG = "EmojiLibAdapter";
    /**
     * Set to true only by addHeaderView and never reset. While true, position 0 is the header and
     * every body position is shifted by one.
     */
    private boolean isDuiVisible = false;
    private View headerView;
    public static final int HEAD_VIEW = 0;
    private DbEmojiServe dbEmojiServe;//收藏符表
    private EmojiLibServe mEmojiLibServe;
    private boolean collectEmojiSwitch;


    public EmojiLibAdapter(Context context) {
        super(context);
        dbEmojiServe = DbEmojiServeImpl.getInstance(context);
        mEmojiLibServe = new EmojiLibServeImpl(context);
        // Read once here with switch id 97 and default true. A later change of the switch has no
        // effect on this adapter instance.
        collectEmojiSwitch = ModuleSwitchUtil.isSwitchOpen(context, 97, true);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent,int viewType) {
       LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header holder is built with HEAD_VIEW, so its constructor skips the view lookups and
        // its emoji and collectStatus stay null.
        if(viewType == HEAD_VIEW){
            MyViewHolder headViewHolder = new MyViewHolder(headerView,viewType);
            return headViewHolder;
        }
        // Passing TYPE_BODY makes MyViewHolder look up its image views and attach its click
        // listeners.
        return new MyViewHolder(inflater.inflate(R.layout.emoji_lib_item, parent, false),TYPE_BODY);
    }

    @Override
    protected void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MyViewHolder)) {
            LogUtil.d(TAG, "holder is not MyViewHolder");
            return;
        }

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // The header row has nothing to bind, so it is only logged.
        if(isDuiVisible && position == 0){
            LogUtil.w(TAG,"isDuiVisible:"+isDuiVisible+",position:"+position);
        }else{

            if(isDuiVisible){
                // Converts the adapter position to a data index. Example: with a header, adapter
                // position 3 reads chatEmojis index 2.
                position = position-1;
            }

            NetEmojiLibItem emoji = chatEmojis.get(position);
            myViewHolder.setLibItem(emoji);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myViewHolder.emoji.getLayoutParams();
            String fullPagePath = emoji.getThumPath();
            LogUtil.d(TAG,"url:"+fullPagePath);
            // Prefers the thumbnail path and falls back to the watch path when the thumbnail is
            // null or empty. The log line above prints the raw thumbnail path, before this
            // fallback.
            fullPagePath = (TextUtils.isEmpty(emoji.getThumPath()) ? emoji.getWatchPath() : emoji.getThumPath());
            /**设定左右margin**/
            if (position % 2 == 0) {
                // Even data indices keep only a right margin, and odd ones keep only a left
                // margin, taken from the layout defaults the holder captured. Both sides are set
                // on every bind because a recycled holder may arrive with the other side's
                // margins. Example: index 4 gets left 0 and the default right margin.
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = myViewHolder.defaultRightMargin;
            } else {
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = myViewHolder.defaultLeftMargin;
            }
            // The placeholder shows while loading, and every corner is rounded with a 6dp radius
            // and zero margin.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_emoji_lib_item_loading)
                    .transform(new RoundedCornersTransformation(DimenUtil.dp2px(mContext,6f), 0));

            GlideApp.with(mContext)
                    .load(Uri.parse(fullPagePath))
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // Returning false leaves failure handling to Glide's normal path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                // The animation plays twice. Returning false afterwards still lets
                                // Glide put the drawable into the ImageView.
                                gifDrawable.setLoopCount(2);
                                gifDrawable.start();
                            }
                            return false;
                        }
                    })
                    .into(myViewHolder.emoji);
            /**设置收藏符表状态**/
            if (collectEmojiSwitch && emoji.isFavoriteEmoji()) {
                // The marker needs both the switch and the item's favorite flag. It is set to GONE
                // otherwise, so a recycled holder does not keep an earlier item's marker.
                myViewHolder.collectStatus.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.collectStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 增加刷新列表
     */
    public void addNewEmojis(List<NetEmojiLibItem> newChatEmojis) {
        // A null or empty list returns early, leaving the data and mLoadState unchanged.
        if (CollectionUtil.isEmpty(newChatEmojis)) {
            LogUtil.e(TAG, "addNewEmojis: list is empty");
            return;
        }

        for (int i = 0; i < newChatEmojis.size(); i++) {
            NetEmojiLibItem lib = newChatEmojis.get(i);
            if (lib != null) {
                chatEmojis.add(lib);
            }
        }
        // Resets the inherited load-more state, then rebinds every row.
        this.mLoadState = 0;
        notifyDataSetChanged();
    }

    /**
     * 从所有列表中查询emojiTag，收藏/取消收藏是通过，emojiTag来刷新数据，
     * 那么在收藏该emoji前，该符表有可能已加入过emoji面板或者还没有加入过
     * 只有符表已存在于所有列表中的才需要刷新数据
     *
     * @param emojiTag
     */
    public void refreshItemByTag(String emojiTag) {
        // Items are matched on their watch path. The first match triggers a full
        // notifyDataSetChanged and ends the loop. With no match, only a warning is logged.
        if (chatEmojis == null || chatEmojis.isEmpty() || TextUtils.isEmpty(emojiTag)) {
            return;
        }
        boolean isFound = false;
        for (NetEmojiLibItem lib : chatEmojis) {
            if (emojiTag.equals(lib.getWatchPath())) {
                isFound = true;
                notifyDataSetChanged();
                LogUtil.i(TAG, "refreshItemByTag notifyItemChanged,index:" + chatEmojis.indexOf(lib) + ",emojiTag:" + emojiTag);
                break;
            }
        }
        if (!isFound) {
            LogUtil.w(TAG, "no notify refreshItemByTag notifyItemChanged,emojiTag:" + emojiTag);
        }
    }

    public void addNewEmojisSource(List<SourceDetail> sourceDetailList) {
        emojiSource = sourceDetailList;

    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView emoji;// 符表
        private ImageView collectStatus;// 收藏状态标识
        private NetEmojiLibItem mLibItem;
        private int defaultLeftMargin;
        private int defaultRightMargin;
        public MyViewHolder(View itemView,int type) {
            super(itemView);
            if(type == TYPE_BODY){
                emoji = itemView.findViewById(R.id.emoji_lib_item_iv);
                // Captures the layout's original margins before any bind changes them, so binding
                // can restore the side it keeps.
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) emoji.getLayoutParams();
                defaultLeftMargin = defaultParams.leftMargin;
                defaultRightMargin = defaultParams.rightMargin;
                emoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "点击了item:" + mLibItem.getDescribtion());
                        if (mClickCallback != null) {
                            // Sources are compared with ==, and only the first matching
                            // SourceDetail is passed to the callback. If nothing matches, no
                            // callback is made.
                            for (SourceDetail s : emojiSource) {
                                if (s.getSource() == mLibItem.getSource()) {
                                    mClickCallback.onClicked(v, mLibItem,s);
                                    break;
                                }
                            }

                        }

                    }
                });
                emoji.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(onItemLongClickListener != null){
                            onItemLongClickListener.onLongClick(mLibItem);
                        }
                        // Returning true consumes the long press, so no regular click follows,
                        // even when no listener is set.
                        return true;
                    }
                });
                collectStatus = itemView.findViewById(R.id.emoji_collect_status_iv);
            }
        }

        public void setLibItem(NetEmojiLibItem item) {
            mLibItem = item;
        }
    }


    @Override
    public int getItemViewType(int position) {

        if(isDuiVisible && position == 0){
            return HEAD_VIEW;
        }
        // The footer type is returned only when there is no header. With a header, every position
        // after 0 is a body row.
        if (!isDuiVisible && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_BODY;
        }
    }

    @Override
    public int getItemCount() {
        // Always one row more than the data, for the header or footer slot. Example: 10 items give
        // 11 rows.
        return chatEmojis.size()+1;
    }

    public void setClickCallback(OnItemClickCallback callback) {
        mClickCallback = callback;
    }

    /**
     * 设置LongClick监听
     * @param longClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
        onItemLongClickListener = longClickListener;
    }

    public interface OnItemClickCallback {
        void onClicked(View view, NetEmojiLibItem item, SourceDetail s);
    }

    /**
     * 符表长按监听
     */
    public interface OnItemLongClickListener {
        void onLongClick(NetEmojiLibItem item);
    }


    public void addHeaderView(View view){
        headerView = view;
        // Only stores the view and sets the flag. No notify is issued, so rows already shown keep
        // their old positions until the next data change.
        isDuiVisible = true;
    }


}
