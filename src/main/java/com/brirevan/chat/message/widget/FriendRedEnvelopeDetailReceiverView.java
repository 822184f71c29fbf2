/*
 * Shows the header for a red envelope the user received. It is an inflated layout whose grade
 * digits are drawn by a GradeNumberView and whose bottom line shows a hint. The three constructors
 * chain down to the last one. That one inflates the layout into this view and caches the child
 * views that setGrade and setBottomHint use, so both setters work right after construction.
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
 * Description:自己领取的的界面首页
 */
public class FriendRedEnvelopeDetailReceiverView extends RelativeLayout {

    private RelativeLayout rlRedEnvelopeActivityFriend;

    private GradeNumberView ivRedEnvelopeActivityGrade;

    private TextView tvRedEnvelopeActivityOutOfDateHint;

    private TextView tvRedEnvelopeActivityBottomHint;



    public FriendRedEnvelopeDetailReceiverView(Context context) {
        this(context, null);
    }

    public FriendRedEnvelopeDetailReceiverView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public FriendRedEnvelopeDetailReceiverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_friend_red_envelope_detail_receiver, this, true);
        rlRedEnvelopeActivityFriend = (RelativeLayout) view.findViewById(R.id.rl_red_envelope_activity_friend_self);
        ivRedEnvelopeActivityGrade = (GradeNumberView) view.findViewById(R.id.iv_red_envelope_activity_grade);
        // Starts the digits at zero in the normal style, so the header shows a value before
        // setGrade is called.
        ivRedEnvelopeActivityGrade.updateNumber(0, GradeNumberView.ORIGIN);
        tvRedEnvelopeActivityBottomHint = (TextView) view.findViewById(R.id.tv_red_envelope_activity_bottom_hint);
    }

    /**
     *	设置积分
     * @param grade
     */
    public void setGrade(int grade){
        // GradeNumberView clamps values outside 0 to 99, so setGrade(150) shows 99 and
        // setGrade(-3) shows 0.
        ivRedEnvelopeActivityGrade.updateNumber(grade, GradeNumberView.ORIGIN);
    }

    /**
     * 设置底部提示，为空时显示默认文字
     * @param hint
     */
    public void setBottomHint(String hint){
        // TextUtils.isEmpty is true for both null and "", so either falls back to the red_envelope
        // string; any other text is shown as given.
        tvRedEnvelopeActivityBottomHint.setText(TextUtils.isEmpty(hint) ? getContext().getString(R.string.red_envelope) : hint);
    }
}
