/*
 * Shows one row of red-envelope details: a name, a grade and a formatted time. The constructors
 * chain to the three-argument one, which inflates the row into this view and caches the three text
 * fields. showDetial then fills all three in one call.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.util.DateUtil;
import com.brirevan.chat.message.R;

public class FriendRedEnvelopeItemDetailView extends RelativeLayout {

    private TextView tvRedEnvelopeItemName;

    private TextView tvRedEnvelopeItemGrade;

    private TextView tvRedEnvelopeItemTime;

    public FriendRedEnvelopeItemDetailView(Context context) {
        this(context, null);
    }

    public FriendRedEnvelopeItemDetailView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public FriendRedEnvelopeItemDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_friend_red_envelope_item_detail, this, true);
        tvRedEnvelopeItemName = (TextView) view.findViewById(R.id.tv_red_envelope_item_name);
        tvRedEnvelopeItemGrade = (TextView) view.findViewById(R.id.tv_red_envelope_item_grade);
        tvRedEnvelopeItemTime = (TextView) view.findViewById(R.id.tv_red_envelope_item_time);

    }

    public void showDetial(String name, int grade, long receivertime){
        tvRedEnvelopeItemName.setText(name);
        // The int is turned into text by concatenation; passing the int straight to setText would
        // be treated as a string resource id.
        tvRedEnvelopeItemGrade.setText(""+grade);
        // The time is boxed to a Long of the same value and formatted by DateUtil with this view's
        // context, and the result is shown as is.
        tvRedEnvelopeItemTime.setText(DateUtil.getRedEnvelopeDetailShowTime(getContext(), Long.valueOf(""+receivertime) ));
    }
}
