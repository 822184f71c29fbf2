/*
 * Backs a RecyclerView that shows the details of one red envelope. Position 0 is always a header.
 * The header shows either the caller's own result (a two-digit score or a bubble image with text)
 * or a summary line. After the header comes one row per member from the list, and a blank footer
 * is added when there are two or fewer members. The setters for counts, open result and the hide
 * flag only store values and call no notify method, so they take effect on the next bind. Member
 * times are subtracted from mCreateTime for the header text, and mCreateTime is also mixed into
 * the hash that picks a fallback image.
 */
package com.brirevan.chat.message.module.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetailMemberBean;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.util.ChatRedEnvelopeUtil;
import com.brirevan.chat.message.widget.ClickImageView;
import com.brirevan.deal.message.constants.RedEnvelopeConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * desc：红包详细页 recyclerview adapter
 */

public class RedEnvelopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RedEnvelope_OPEN";

    /**
     * View type ids. They are only compared with each other in getItemViewType, onCreateViewHolder
     * and onBindViewHolder, so they just have to stay distinct.
     */
    private static final int TYPE_HEAD_GRADE        = 1;
    private static final int TYPE_HEAD_TOP_DETAIL   = 2;
    private static final int TYPE_DETAIL_ITEM       = 4;
    private static final int TYPE_FOOTER_EMPTY      = 5;

    /**
     * The caller's list itself is kept, not a copy. The row at adapter position p shows element p
     * - 1, and grabFinishTime reads element 0 as the last grab.
     */
    private List<RedEnvelopeDetailMemberBean>   mRedEnvelopes;
    private Context                             mContext;
    /**
     * Total number of envelopes as set by setCount; it is the denominator of the header summary,
     * e.g. "7/10".
     */
    private int                                 mCount;
    /**
     * Zero means every envelope has been taken. Only then can the header show the seconds text and
     * a row show the best-luck badge.
     */
    private int                                 mRemainCount;
    private int                                 mTotalGrade;
    /**
     * When non-null, the header shows the grade view unless isHideGrade is set. Even when hidden,
     * it turns the summary header into a fixed title.
     */
    private RedEnvelopeOpenResult               mOpenResult;
    private boolean                             isHideGrade;    // 是否隐藏顶部积分
    /**
     * Creation time in milliseconds. grabFinishTime divides the difference from it by 1000 to get
     * whole seconds.
     */
    private long                                mCreateTime;

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        /**
         * Gets the bubble skin code and the message text, with literal \n sequences already turned
         * into line breaks.
         */
        void clickAirImage(String code , String content);
    }


    public RedEnvelopeAdapter(Context context, List<RedEnvelopeDetailMemberBean> redEnvelopes,
                              long createTime) {
        mContext = context;
        mRedEnvelopes = redEnvelopes;
        mCreateTime = createTime;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 uses the grade header only when an open result exists and the grade is not
        // hidden; otherwise it uses the summary header.
        if (position == 0) {
            return mOpenResult != null && !isHideGrade() ? TYPE_HEAD_GRADE : TYPE_HEAD_TOP_DETAIL;
        } else if (position == getItemCount() - 1 && mRedEnvelopes.size() <= 2) {
            return TYPE_FOOTER_EMPTY;
        } else {
            return TYPE_DETAIL_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD_GRADE:
                return new HeadGradeHolder(LayoutInflater.from(mContext).inflate(
                                R.layout.item_red_envelope_detail_grade, parent, false));
            case TYPE_HEAD_TOP_DETAIL:
                return new HeaderTitleHolder(LayoutInflater.from(mContext).inflate(
                                R.layout.item_red_envelope_header_empty, parent, false));
            case TYPE_DETAIL_ITEM:
                return new ItemDetailHolder(LayoutInflater.from(mContext).inflate(
                                R.layout.item_red_envelope_detail, parent, false));
            case TYPE_FOOTER_EMPTY:
                return new FooterEmptyHolder(LayoutInflater.from(mContext).inflate(
                                R.layout.item_red_envelope_footer_empty, parent, false));
            default:
                // Unreachable in practice, since getItemViewType returns only the four handled
                // types.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD_GRADE:
                HeadGradeHolder gradeHolder = (HeadGradeHolder) holder;
                gradeHolder.setGrade(mOpenResult);
                break;
            case TYPE_HEAD_TOP_DETAIL:
                HeaderTitleHolder titleHolder = (HeaderTitleHolder) holder;
                titleHolder.setDetail(mRemainCount, mCount);
                break;
            case TYPE_DETAIL_ITEM:
                ItemDetailHolder itemHolder = (ItemDetailHolder) holder;
                // Minus one skips the header at position 0.
                itemHolder.setContent(mRedEnvelopes.get(position - 1));
                break;
            case TYPE_FOOTER_EMPTY:
                FooterEmptyHolder footerHolder = (FooterEmptyHolder) holder;
                int height = 0;
                // The footer gets taller as the member list gets shorter: 0 members give 137, 1
                // gives 88, 2 give 35. The value is passed to DimenUtil.dp2px.
                if (mRedEnvelopes.size() == 0){
                    height = 137;
                } else if (mRedEnvelopes.size() == 1) {
                    height = 88;
                } else if (mRedEnvelopes.size() == 2) {
                    height = 35;
                }
                footerHolder.setViewHeight(height);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Member list of 0 gives 2 items (header and footer). Two members give 4 items (header, 2
        // rows, footer). Three members give 4 items with no footer.
        int addSize = mRedEnvelopes.size() > 2 ? 0 : 1; // 数据少于最小值时，底部添加空白页 补齐
        return mRedEnvelopes.size() + 1 + addSize;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public void setRemainCount(int remainCount) {
        mRemainCount = remainCount;
    }

    public int getTotalGrade() {
        return mTotalGrade;
    }

    public void setTotalGrade(int totalGrade) {
        mTotalGrade = totalGrade;
    }

    /**
     * Stores the caller's own open result. It controls the header type and its content on the next
     * bind.
     */
    public void setGetGrade(RedEnvelopeOpenResult openResult) {
        mOpenResult = openResult;
    }

    /**
     * Picks a stable index for a name. The same name and the same mCreateTime always give the same
     * hash, so one envelope always shows the same image for a user. An empty or null seed, or size
     * 0, falls back to index 0 and avoids a modulo by zero.
     */
    private int getDrawableIndex(String strSeed, int size) {
        if (strSeed == null || TextUtils.isEmpty(strSeed) || size == 0) {
            LogUtil.d(TAG, "getDrawableIndex() error. strSeed = ["
                    + strSeed + "], size = ["
                    + size + "]");
            return 0;
        }
        return getIndexSeed(strSeed) % size;
    }

    private int getIndexSeed(String strSeed) {
        // Appending the creation time makes the choice differ between envelopes for the same name.
        // For example, a hash of 1234 with size 5 gives index 4.
        String seed = strSeed + mCreateTime;
        return Math.abs(seed.hashCode());
    }

    // 最后领取占红包时间（整秒）
    private float grabFinishTime() {
        // 未领取完
        if (mRemainCount > 0){
            // Float.MAX_VALUE makes the "under 99 seconds" check in setDetail fail, so the count
            // summary is shown instead.
            return Float.MAX_VALUE;
        }

        if (mRedEnvelopes != null && mRedEnvelopes.size() > 0) {
            // Integer division by 1000 before the float conversion drops the fraction. A creation
            // time of 1000000 and a first-member time of 1045500 give 45 seconds.
            return (mRedEnvelopes.get(0).getCreateTime() - mCreateTime) / 1000L;
        } else {
            return Float.MAX_VALUE;
        }
    }

    // 顶部总共数目文字
    class HeaderTitleHolder extends RecyclerView.ViewHolder{
        RelativeLayout      mView;
        TextView            mTvTopDetail;

        HeaderTitleHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.item_red_envelope_header_empty);
            mTvTopDetail = view.findViewById(R.id.item_red_envelope_header_top_detail);
        }

        void setDetail(int remainCount, int totalCount) {
            // With the caller's own result present, the header is a fixed title. This happens when
            // the grade header is hidden.
            if (mOpenResult != null) {
                mTvTopDetail.setText(mContext.getString(R.string.red_envelope_title_detail));
                return;
            }

            // All taken within 99 seconds shows "finished in N seconds". Otherwise it shows taken
            // over total; 10 envelopes with 3 left gives 7 and 10.
            float grabFinishTime = grabFinishTime();
            String str;
            // 已领完 且 用时少于99秒
            if (remainCount == 0 && grabFinishTime < 99f) {
                str = String.format(Locale.CHINA,
                        mContext.getString(R.string.red_envelope_second_grab_finished),
                        (int) grabFinishTime);
            } else {
                str = String.format(Locale.CHINA,
                        mContext.getString(R.string.red_envelope_total_detail),
                        totalCount - remainCount, totalCount);
            }
            mTvTopDetail.setText(str);
        }

    }

    /**
     * 详情页底部 空白占位
     */
    class FooterEmptyHolder extends RecyclerView.ViewHolder {
        RelativeLayout mView;

        FooterEmptyHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.item_red_envelope_footer_empty);
        }

        void setViewHeight(int height) {
            // A new LayoutParams is built on each bind, so a recycled footer never keeps a height
            // from an earlier list size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dp2px(mContext, height));
            mView.setLayoutParams(params);
        }
    }

    class ItemDetailHolder extends RecyclerView.ViewHolder {
        private TextView        mTvName;
        private TextView        mTvTime;
        private ImageView       mIvBest;    // 最佳手气标识
        private TextView        mTvNum;     // 分数
        private ClickImageView  mIvAir;     // 气泡图片
        private ImageView       mIvCoin;    // 金币标识

        ItemDetailHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_red_envelope_item_name);
            mTvTime = view.findViewById(R.id.tv_red_envelope_item_time);
            mIvBest = view.findViewById(R.id.iv_red_envelope_item_best);
            mTvNum = view.findViewById(R.id.tv_red_envelope_item_grade);
            mIvAir = view.findViewById(R.id.iv_red_envelope_item_air);
            mIvCoin = view.findViewById(R.id.iv_red_envelope_item_coin);
        }

        /**
         * Each branch sets the visibility of both the score views and the bubble view. This keeps
         * recycled rows from showing stale parts of the other layout.
         */
        void setContent(RedEnvelopeDetailMemberBean memberBean) {
            setTvName(memberBean.getWatchId(), memberBean.getName());
            setTvTime(memberBean.getCreateTime() + "");
            // A score of zero means the member got a bubble message instead of points.
            if (memberBean.getIntegral() == 0) {
                String message = memberBean.getContent();
                if (!TextUtils.isEmpty(message)) {
                    // Turns the literal two-character sequence backslash-n from the content into
                    // real line breaks; empty or null content becomes an empty string.
                    message = message.replace("\\n", "\n");
                } else {
                    message = "";
                }
                setIvAir(memberBean.getCode(), message);
                mIvAir.setVisibility(View.VISIBLE);
                hideNumView();
            } else {
                showNumView(memberBean.getIntegral(), memberBean.getIsBestLucky() == 1);
                hideEmptyView();
            }
        }

        private void setTvName(String id, String name) {
            mTvName.setText(name);
            // The current user's own row gets a distinct name color, matched by comparing watch
            // ids.
            if (WeiChatApp.getWatchId() != null && WeiChatApp.getWatchId().equals(id)) {
                mTvName.setTextColor(mContext.getResources().getColor(R.color.red_envelope_detail_name_me));
            } else {
                mTvName.setTextColor(mContext.getResources().getColor(R.color.red_envelope_detail_name_default));
            }
        }
        
        private void setTvTime(String time) {
            // The long time is turned into a string by the caller and parsed back here before
            // formatting.
            String str = DateUtil.getRedEnvelopeDetailShowTime(mContext, Long.valueOf(time));
            mTvTime.setText(str);
        }
        
        private void setIsBest(boolean show) {
            mIvBest.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        
        private void setTvNum(int num) {
            mTvNum.setText(num + "");
        }

        private void setIvAir(String code, final String airContent) {
            final String airSkinCode = code;
            // A skin image URI is preferred. When the util returns null, a local drawable chosen
            // through the small-bubble map is used. If that lookup yields no resource, the image
            // view is left as it was.
            Uri imgUri = ChatRedEnvelopeUtil.getRedEnvelopeAirSkinUri(code, 2);
            if (imgUri != null) {
                mIvAir.setImageURI(imgUri);
            } else {
                LogUtil.i(TAG, "setIvAir: use default resource. code: " + code);
                int identifier = getRedEnvelopeMsgResId(code);
                if (identifier != 0) {
                    if (ContextCompat.getDrawable(mContext, identifier) != null) {
                        mIvAir.setImageDrawable(ContextCompat.getDrawable(mContext, identifier));
                    }
                } else {
                    LogUtil.w(TAG, "setIvEmpty: getIdentifier return 0, airSkinCode:" + airSkinCode);
                }
            }

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            mIvAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.clickAirImage(airSkinCode, airContent);
                    }
                }
            });
        }

        private int getRedEnvelopeMsgResId(String airSkinCode) {
            // Unknown or empty codes fall back to the default small bubble drawable name before
            // the resource lookup.
            String drawableName = RedEnvelopeConstant.DrawableConstant.sAirRedEnvelopeSmall.get(airSkinCode);
            if (drawableName == null || TextUtils.isEmpty(drawableName)) {
                LogUtil.w(TAG, "getRedEnvelopeMsgResId: airSkinCode is not found. " + airSkinCode);
                drawableName = "ic_red_envelope_air_0_small";
            }
            return mContext.getResources().getIdentifier(drawableName,
                    "drawable", mContext.getPackageName());
        }

        private void showNumView(int score, boolean isBest) {
            setTvNum(score);
            setIsBest(isBest);

            // Overrides the visibility just set by setIsBest: the badge shows only for the best
            // row and only once nothing remains.
            mIvBest.setVisibility(mRemainCount == 0 && isBest ? View.VISIBLE : View.GONE);
            mTvNum.setVisibility(View.VISIBLE);
            mIvCoin.setVisibility(View.VISIBLE);
        }

        private void hideNumView() {
            mIvBest.setVisibility(View.GONE);
            mTvNum.setVisibility(View.GONE);
            mIvCoin.setVisibility(View.GONE);
        }

        private void hideEmptyView() {
            mIvAir.setVisibility(View.GONE);
        }
    }

    class HeadGradeHolder extends RecyclerView.ViewHolder {
        private ImageView mIvGradeTen;
        private ImageView mIvGradeSingle;
        private ImageView mIvGradeBg;

        private ImageView mIvEmpty;
        private TextView mTvEmpty;

        HeadGradeHolder(View itemView) {
            super(itemView);
            mIvGradeTen = itemView.findViewById(R.id.iv_red_envelope_detail_item_grade_ten);
            mIvGradeSingle = itemView.findViewById(R.id.iv_red_envelope_detail_item_grade_single);
            mIvGradeBg = itemView.findViewById(R.id.iv_red_envelope_detail_item_grade_bg);
            mIvEmpty = itemView.findViewById(R.id.iv_red_envelope_detail_item_grade_air);
            mTvEmpty = itemView.findViewById(R.id.tv_red_envelope_detail_item_air_word);
            
        }

        void setGrade(RedEnvelopeOpenResult openResult) {
            // Zero points means the caller's own result is a bubble. Without a code or content, it
            // shows the all-taken image and text picked from the user's name.
            if (openResult.getIntegral() == 0) {
                hideNumView();
                if (openResult.getCode() == null || openResult.getContent() == null) {
                    showGrabFinishEmptyView(WeiChatApp.getName());
                } else {
                    // 气泡红包
                    showAirEmptyView(openResult.getCode(), openResult.getContent());
                }
            } else {
                hideEmptyView();
                showNumView(openResult.getIntegral());
            }
        }

        private void showAirEmptyView(String airSkinCode, String content) {
            setIvEmpty(airSkinCode);
            setTvEmpty(content.replace("\\n", "\n"));
        }

        private void showNumView(int num) {
            // 显示背景图
            mIvGradeBg.setVisibility(View.VISIBLE);

            // 分数用 2位图片显示
            int[] array = calNumArray(num);
            LogUtil.i(TAG, "setNum numArray:" + Arrays.toString(array));
            // calNumArray returns the ones digit first, so index 0 goes to the single image and
            // index 1 to the tens image.
            setNumIv(mIvGradeSingle, array[0]);
            setNumIv(mIvGradeTen, array[1]);

        }

        // 隐藏积分数量部分 的所有view
        private void hideNumView() {
            mIvGradeTen.setVisibility(View.GONE);
            mIvGradeSingle.setVisibility(View.GONE);
            mIvGradeBg.setVisibility(View.GONE);
        }

        private void hideEmptyView() {
            mIvEmpty.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.GONE);
        }

        private void setNumIv(ImageView iv, int num) {
            // The tens view is matched by view id. A zero tens digit is hidden, so 7 shows as one
            // digit, not "07".
            if (iv.getId() == mIvGradeTen.getId() && num == 0) {
                // 十位为0时，不显示
                iv.setVisibility(View.GONE);
                return;
            }
            // The digit picks a drawable name from sGrabNum. If no resource is found, the view
            // keeps its previous image and visibility.
            String drawableName = RedEnvelopeConstant.DrawableConstant.sGrabNum.get(num);
            int identifier = mContext.getResources().getIdentifier(drawableName,
                    "drawable", mContext.getPackageName());
            if (identifier != 0) {
                if (ContextCompat.getDrawable(mContext, identifier) != null) {
                    iv.setImageDrawable(ContextCompat.getDrawable(mContext, identifier));
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.w(TAG, "setNumIv: getIdentifier return 0, num:" + num);
            }
        }

        void setIvEmpty(String airSkinCode) {
            // Same fallback order as the row bubble, but it uses the full-size map in this
            // holder's getRedEnvelopeMsgResId.
            Uri imgUri = ChatRedEnvelopeUtil.getRedEnvelopeAirSkinUri(airSkinCode, 1);
            if (imgUri != null) {
                // 有对应的皮肤图片，直接使用
                mIvEmpty.setImageURI(imgUri);
            } else {
                // 没有对应的皮肤图片，使用本地drawable资源
                LogUtil.i(TAG, "setIvAir: use default resource. code: " + airSkinCode);
                int identifier = getRedEnvelopeMsgResId(airSkinCode);
                if (identifier != 0) {
                    if (ContextCompat.getDrawable(mContext, identifier) != null) {
                        mIvEmpty.setImageDrawable(ContextCompat.getDrawable(mContext, identifier));
                    }
                } else {
                    LogUtil.w(TAG, "setIvEmpty: getIdentifier return 0, airSkinCode:" + airSkinCode);
                }
            }
        }

        void setTvEmpty(String text) {
            mTvEmpty.setText(text);
        }

        // 获取图片资源id
        private int getRedEnvelopeMsgResId(String airSkinCode) {
            // Unknown or empty codes fall back to the default full-size bubble drawable name.
            String drawableName = RedEnvelopeConstant.DrawableConstant.sAirRedEnvelope.get(airSkinCode);
            if (drawableName == null || TextUtils.isEmpty(drawableName)) {
                LogUtil.w(TAG, "getRedEnvelopeMsgResId: airSkinCode is not found. " + airSkinCode);
                drawableName = "ic_red_envelope_air_0";
            }
            return mContext.getResources().getIdentifier(drawableName,
                    "drawable", mContext.getPackageName());
        }

        // 展示 已领完红包的图片
        private void showGrabFinishEmptyView(String name) {
            // 气泡图片数量
            int size = RedEnvelopeConstant.DrawableConstant.sAirRedEnvelope.size();

            // 图片资源replaceContentCode, 从 1 ~ size;   数组index 0 ~ size-1
            int replaceContentCode = getDrawableIndex(name, size) + 1;

            // 获取 图片drawable
            String imgName = RedEnvelopeConstant.DrawableConstant.sAirRedEnvelope.get
                    ("content_code_00" + replaceContentCode);
            // The index from getDrawableIndex is shifted by one, so codes run 1 to size. For
            // example, index 4 becomes code 5 and key "content_code_005". The same key also picks
            // the matching text below.
            int identifier = mContext.getResources().getIdentifier(imgName,
                    "drawable", mContext.getPackageName());
            if (identifier != 0) {
                if (ContextCompat.getDrawable(mContext, identifier) != null) {
                    mIvEmpty.setImageDrawable(ContextCompat.getDrawable(mContext, identifier));
                    mIvEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.w(TAG, "setNumIv: getIdentifier return 0, index:" + replaceContentCode);
            }
            
            // 获取 图片对应文字
            String emptyWord = RedEnvelopeConstant.EmptyRedEnvelope.sWord.get("content_code_00" + replaceContentCode);
            // The text comes from the same key as the image, so the picture and the words stay
            // paired.
            mTvEmpty.setText(emptyWord);
        }

        /**
         * Splits off the last two decimal digits, ones first: 37 gives [7, 3]. Digits above the
         * tens place are not kept, so 105 gives [5, 0].
         */
        private int[] calNumArray(int num) {
            int[] array = new int[2];
            for (int i = 0; i < array.length; i++) {
                array[i] = num % 10;
                num /= 10;
            }
            return array;
        }
    }

    public boolean isHideGrade() {
        return isHideGrade;
    }

    /**
     * Only stored. On the next bind it turns the grade header at position 0 into the summary
     * header.
     */
    public void setHideGrade(boolean hideGrade) {
        isHideGrade = hideGrade;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
