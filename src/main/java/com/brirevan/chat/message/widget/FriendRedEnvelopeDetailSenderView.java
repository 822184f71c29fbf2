/*
 * Shows the header for a red envelope the user sent, with one slot that holds either the grade
 * digits (showGrade) or a row with a friend's name, grade and time (showDetials). Each of those
 * calls hides the other view, so the last call decides what is visible. setBottomHint picks a text
 * size from the hint's shape before setting the text. The constructors chain to the three-argument
 * one, which inflates the layout and caches the children these methods use.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;

/**
 * Description:自己发的红包界面
 */
public class FriendRedEnvelopeDetailSenderView extends RelativeLayout {

    private static final String ENTER = "\n";
    private RelativeLayout rlRedEnvelopeActivityFriend;

    private GradeNumberView ivRedEnvelopeActivityGrade;

    private TextView tvRedEnvelopeActivityBottomHint;

    private FriendRedEnvelopeItemDetailView redEnvelopeItemDetailView;

    /**
     * Values for the replyType of showGrade: OUT_DATE selects grey digits, and any other value,
     * NORMAL included, selects the normal ones.
     */
    public static final int NORMAL = 0;//未过期，显示积分
    public static final int OUT_DATE = 1;//过期，显示灰色积分

    public FriendRedEnvelopeDetailSenderView(Context context) {
        this(context, null);
    }

    public FriendRedEnvelopeDetailSenderView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public FriendRedEnvelopeDetailSenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_friend_red_envelope_detail_sender, this, true);
        rlRedEnvelopeActivityFriend = (RelativeLayout) view.findViewById(R.id.rl_red_envelope_activity_friend_self);
        ivRedEnvelopeActivityGrade = (GradeNumberView) view.findViewById(R.id.iv_red_envelope_activity_grade);
        ivRedEnvelopeActivityGrade.updateNumber(0, GradeNumberView.ORIGIN);
        tvRedEnvelopeActivityBottomHint = (TextView) view.findViewById(R.id.tv_red_envelope_activity_bottom_hint);
        redEnvelopeItemDetailView = (FriendRedEnvelopeItemDetailView) view.findViewById(R.id.rl_red_envelope_item_detail_content);

    }

    /**
     *	设置积分
     * @param grade
     */
    public void showGrade(int grade, int replyType){
        redEnvelopeItemDetailView.setVisibility(View.GONE);
        ivRedEnvelopeActivityGrade.setVisibility(View.VISIBLE);
        if (OUT_DATE == replyType){
            ivRedEnvelopeActivityGrade.updateNumber(grade, GradeNumberView.GREY);
        } else {
            ivRedEnvelopeActivityGrade.updateNumber(grade, GradeNumberView.ORIGIN);
        }
    }

    public void showDetials(String friendName, int grade, long time){
        // Hides the digits while the detail row is visible; showGrade reverses this.
        redEnvelopeItemDetailView.setVisibility(View.VISIBLE);
        ivRedEnvelopeActivityGrade.setVisibility(View.GONE);
        redEnvelopeItemDetailView.showDetial(friendName, grade, time);
    }

    /**
     * 设置底部提示，多行或较长时使用小字号
     * @param hint
     */
    public void setBottomHint(String hint){
        // Null or empty hints become the default red_envelope string before sizing, so the checks
        // below never see null.
        if (TextUtils.isEmpty(hint)){
            hint = getContext().getString(R.string.red_envelope);
        }
        // A hint containing a line break always gets 12sp. A single-line hint gets 16sp up to 17
        // characters and 12sp beyond that, so "abc" is 16sp and an 18-character hint is 12sp.
        // setTextSize with a bare number uses scaled-pixel units.
        if (hint.contains(ENTER)){
            tvRedEnvelopeActivityBottomHint.setTextSize(12);
        } else {
            tvRedEnvelopeActivityBottomHint.setTextSize(hint.length() <= 17 ? 16 : 12);
        }

        tvRedEnvelopeActivityBottomHint.setText(hint);
    }
}
