package com.brirevan.emoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.emoji.R;

/**
 * 动态形象的使用引导，点一下关闭
 */
public class CustomGuideDialog extends Dialog {

    public CustomGuideDialog(Context context) {
        super(context);
        TextView tvGuide = new TextView(context);
        tvGuide.setText(R.string.dynamic_visual_guide);
        tvGuide.setTextColor(Color.WHITE);
        tvGuide.setTextSize(16);
        tvGuide.setGravity(Gravity.CENTER);
        tvGuide.setBackgroundColor(Color.parseColor("#CC000000"));
        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tvGuide);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
