/*
 * Shows one nearby-activity announcement as a list: a title header, one row for each key/value
 * detail, and a footer sign-up button. refreshAllData copies the title, details, button text and
 * signed-up flag from a NearByActivityBean and redraws everything. refreshBtn changes only the
 * footer's signed-up state. Positions map as header 0, details 1 through n, footer n+1. Footer
 * taps are forwarded to the adapter's own OnClickListener, and the button is greyed out and made
 * unclickable once the user has signed up.
 */
package com.brirevan.active.nearbyactivity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.bean.AnnounceDetailBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.log.LogUtil;

import java.util.List;

public class AnnounceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AnnouncementAdapter";
    /**
     * View types are assigned by position in getItemViewType, not by data.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_CONTENT = 2;
    private static final int ITEM_VIEW_TYPE_FOOTER = 3;

    private List<AnnounceDetailBean> mDetails;
    private Context mContext;
    private String mTitle;
    private OnClickListener mOnClickListener;
    private String mBtnText;
    private boolean mHasSignUp;
    private NearByActivityBean mNearByActivityBean;

    /**
     * A null bean leaves every field unset, so getItemCount is 0 until refreshAllData receives a
     * bean.
     */
    public AnnounceDetailAdapter(Context context, NearByActivityBean nearByActivityBean) {
        mContext = context;
        refreshAllData(nearByActivityBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls through to a content row.
        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder(getHeaderView(parent));
            case ITEM_VIEW_TYPE_FOOTER:
                return new FooterViewHolder(getFooterView(parent));
            case ITEM_VIEW_TYPE_CONTENT:
            default:
                return new NearByNormalViewHolder(getItemView(parent));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_TYPE_HEADER:
                if (holder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holder).setTitle(mTitle);
                }
                break;
            case ITEM_VIEW_TYPE_FOOTER:
                if (holder instanceof FooterViewHolder) {
                    LogUtil.i(TAG, "onBindViewHolder: mHasSignUp: " + mHasSignUp);
                    ((FooterViewHolder) holder).setText(mBtnText, mHasSignUp);
                }
                break;
            case ITEM_VIEW_TYPE_CONTENT:
                // Content positions are shifted down by one to skip the header before indexing the
                // detail list.
                if (holder instanceof NearByNormalViewHolder && mDetails != null && mDetails.size() > 0) {
                    AnnounceDetailBean announceDetailBean = mDetails.get(getContentListPosition(position));
                    ((NearByNormalViewHolder) holder).setContent(announceDetailBean.getKeyText(), announceDetailBean.getValueText());
                }
                break;
            default:
        }
    }

    @Override
    public int getItemCount() {
        // Shows nothing unless title, button text and at least one detail are all present. With 3
        // details the count is 5: header at 0, details at 1 to 3, footer at 4.
        return TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mBtnText)
                || mDetails == null || mDetails.size() == 0 ? 0 : mDetails.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with a nonzero count the header wins even when it would
        // also be the last position.
        if (position == 0) {
            return ITEM_VIEW_TYPE_HEADER;
        }

        if (position == getItemCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        }

        return ITEM_VIEW_TYPE_CONTENT;
    }

    private View getHeaderView(ViewGroup parent) {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.item_announce_detail_header, parent, false);
    }

    private View getFooterView(ViewGroup parent) {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.item_rv_nearby_footer, parent, false);
    }

    private View getItemView(ViewGroup parent) {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.item_announce_detail, parent, false);
    }


    /**
     * Changes only the signed-up flag; the label comes from the stored bean when the footer is
     * rebound. The rebind targets the last position.
     */
    public void refreshBtn(boolean hasSignUp) {
        mHasSignUp = hasSignUp;
        notifyItemChanged(getFooterViewPosition());
    }

    private int getFooterViewPosition() {
        return getItemCount() - 1;
    }

    public void refreshAllData(NearByActivityBean nearByActivityBean) {
        LogUtil.d(TAG, "refreshAllData： " + nearByActivityBean);
        // A null bean is ignored and the previous data stays on screen.
        if (nearByActivityBean != null) {
            mNearByActivityBean = nearByActivityBean;
            mDetails = nearByActivityBean.getContent();
            mTitle = nearByActivityBean.getTitle();
            mBtnText = nearByActivityBean.getButtonText();
            mHasSignUp = nearByActivityBean.isHasSignUp();
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Position 1, the first row after the header, maps to detail index 0.
     */
    private int getContentListPosition(int position) {
        return position - 1;
    }

    class NearByNormalViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;

        public NearByNormalViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_announcement_content);
        }

        void setContent(String key, String value) {
            mTvTitle.setText(getContentTextWithColor(key, value));
        }

        private CharSequence getContentTextWithColor(String key, String value) {
            // Joins key and value with a full-width colon. The key colour covers the key plus that
            // colon, and the value colour covers the rest. For key "Time" and value "9:00", the
            // text has 9 characters: key colour spans 0 to 5 and value colour spans 5 to 9.
            String text = key + "：" + value;
            SpannableStringBuilder charSequence = new SpannableStringBuilder(text);
            ForegroundColorSpan keyColorSpan = new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.near_by_activity_title));
            ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.near_by_activity_content));
            charSequence.setSpan(keyColorSpan, 0, key.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            charSequence.setSpan(valueColorSpan, key.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return charSequence;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView btn;
        /**
         * Default colours and background are captured when the holder is created, so a recycled
         * footer can be restored after showing the signed-up look.
         */
        private final ColorStateList mDefaultTextColors;
        private final Drawable mDefaultBackground;
        /**
         * Kept so it can be reattached after switchBtnToUnClicked removes it.
         */
        private final View.OnClickListener mBtnClickListener;

        public FooterViewHolder(View itemView) {
            super(itemView);
            btn = (TextView) itemView.findViewById(R.id.tv_item_nearby_footer);
            mDefaultTextColors = btn.getTextColors();
            mDefaultBackground = btn.getBackground();
            mBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "FooterViewHolder#onClick.");
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                }
            };
            btn.setOnClickListener(mBtnClickListener);
        }

        void setText(String btnText, boolean hasSignUp) {
            // The signed-up label comes from the bean's after-sign-up text. The has_sign_up string
            // is used only when no bean has been stored.
            String alreadyRegisteredText = mNearByActivityBean == null ? mContext.getString(R.string.has_sign_up) : mNearByActivityBean.getButtonTextAfter();
            btn.setText(hasSignUp ? alreadyRegisteredText : btnText);
            changeBtnBg(hasSignUp);
        }

        private void changeBtnBg(boolean hasSignUp) {
            // Reattaching a non-null click listener makes the view clickable again, which matches
            // the setClickable(true) call for the not-signed-up case.
            btn.setClickable(!hasSignUp);
            if (!hasSignUp) {
                btn.setTextColor(mDefaultTextColors);
                btn.setBackgroundDrawable(mDefaultBackground);
                btn.setOnClickListener(mBtnClickListener);
                return;
            }
            switchBtnToUnClicked();
        }

        private void switchBtnToUnClicked() {
            btn.setTextColor(mContext.getResources().getColor(R.color.color_99ffffff));
            btn.setBackgroundResource(R.drawable.bg_btn_announce_has_sign_up);
            btn.setOnClickListener(null);
            // Removing the listener does not change the clickable flag, so it is cleared
            // explicitly.
            btn.setClickable(false);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_item_nearby_header);
        }

        void setTitle(String title) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Fired by footer taps only while the button is not in the signed-up state.
     */
    public interface OnClickListener {
        void onClick();
    }
}
