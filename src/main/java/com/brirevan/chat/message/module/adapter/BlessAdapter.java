/*
 * Shows a list of red-envelope wish texts as a single-choice list: tapping a row marks it chosen
 * and marks every other row unchosen. The constructor copies the given wishes into the adapter's
 * own list and builds a parallel list of flags of the same length, all false. Each holder's click
 * handler rewrites those flags and calls notifyDataSetChanged, so onBindViewHolder redraws every
 * row's selection icon from the flags. getChooseItemBless then reads the flags to hand the chosen
 * wish back to the caller, or null if no row has been tapped.
 */
package com.brirevan.chat.message.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeWishBean;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BlessAdapter extends RecyclerView.Adapter<BlessAdapter.BlessHolder>{
    private static final String TAG = "RedEnvelope_SEND";
    private Context mContext;
    private List<RedEnvelopeWishBean> mBlesses = new ArrayList<>();
    /**
     * One selection flag per wish, index-aligned with mBlesses; the click handler keeps at most
     * one entry true.
     */
    private List<Boolean> mSelects;


    public BlessAdapter(Context context, List<RedEnvelopeWishBean> data) {
        mContext = context;

        setBlessData(data);
    }

    private void setBlessData(List<RedEnvelopeWishBean> data) {
        mBlesses.clear();
        mBlesses.addAll(data);

        // 初始化选择数组
        mSelects = new ArrayList<>(mBlesses.size());
        // Every wish starts unselected, so a freshly built adapter reports no choice.
        for (int i = 0; i < mBlesses.size(); i++) {
            mSelects.add(false);
        }
    }

    @Override
    public BlessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_bless, parent, false);

        return new BlessHolder(root);
    }

    @Override
    public void onBindViewHolder(BlessAdapter.BlessHolder holder, int position) {
        RedEnvelopeWishBean wish = mBlesses.get(position);
        if (wish == null) {
            LogUtil.w(TAG, "onBindViewHolder: wish is null.");
            return;
        }

        holder.setBlessTv(wish.getContent());
        // Guards against an empty flag list; when the list is not empty it has the same size as
        // mBlesses, so position is a valid index.
        if (mSelects.size() > 0) {
            holder.setSelected(mSelects.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBlesses.size();
    }

    /**
     * 获取选中的祝福语
     */
    public RedEnvelopeWishBean getChooseItemBless() {
        RedEnvelopeWishBean result = null;
        // Scans every flag and keeps the last true one. Because a tap clears the others, at most
        // one matches: after tapping row 2 of 4, the flags are [false,false,true,false] and row
        // 2's wish is returned.
        for (int i = 0; i < mBlesses.size(); i++) {
            if (mSelects.get(i)) {
                result = mBlesses.get(i);
            }
        }

        return result;
    }

    class BlessHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout mLlItem;
        private TextView mTvBless;
        private ImageView mIvSelect;

        public BlessHolder(View itemView) {
            super(itemView);

            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_bless_item);
            mTvBless = (TextView) itemView.findViewById(R.id.tv_bless_item_bless);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_bless_item_select);

            mLlItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_bless_item: {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                    // detached or being removed, which is why the range check below is needed.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mBlesses.size()) {
                        LogUtil.i(TAG, "onClick: click bless: " + mBlesses.get(position));

                        // 先清除所有选中状态，再选中当前项
                        for (int i = 0; i < mSelects.size(); i++) {
                            mSelects.set(i, false);
                        }
                        mSelects.set(position, true);

                        // Rebinds all rows so the previously chosen row also gets its default icon
                        // back, not only the tapped row.
                        notifyDataSetChanged();
                    } else {
                        LogUtil.w(TAG, "onClick: IndexOutOfBounds. position: " + position);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }

        void setBlessTv(String bless) {
            mTvBless.setText(bless);
        }

        /**
         * Loads either the chosen or the default marker drawable through Glide, using the
         * adapter's context.
         */
        void setSelected(boolean isSelected) {
            if (isSelected) {
                GlideApp.with(mContext).load(R.drawable.ic_red_envelope_bless_chosen).into(mIvSelect);
            } else {
                GlideApp.with(mContext).load(R.drawable.ic_red_envelope_bless_default).into(mIvSelect);
            }
        }
    }
}
