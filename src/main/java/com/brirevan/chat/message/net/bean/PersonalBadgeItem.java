package com.brirevan.chat.message.net.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.chat.message.R;
import com.brirevan.library.GlideApp;

import java.util.List;

/**
 * 好友资料页的勋章栏：每个勋章显示一个图标，整栏点击查看勋章详情
 */
public class PersonalBadgeItem extends LinearLayout {

    private OnClickListener clickListener;

    public PersonalBadgeItem(Context context) {
        this(context, null);
    }

    public PersonalBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateBadge(List<BadgeBean> badgeBeans) {
        removeAllViews();
        if (badgeBeans == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.dp_30);
        for (BadgeBean badgeBean : badgeBeans) {
            ImageView imageView = new ImageView(getContext());
            imageView.setContentDescription(badgeBean.getName());
            addView(imageView, new LayoutParams(size, size));
            GlideApp.with(getContext()).load(badgeBean.getIconUrl()).into(imageView);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
