package com.brirevan.emoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirevan.data.emoji.bean.SingleEmoji;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.emoji.R;

/**
 * 表情详情里预览单个表情：左键收藏/取消收藏（需购买的系列为购买），右键发送
 */
public class EmojiPreviewDialog extends Dialog {

    private final Context context;
    private final boolean needPurchase;
    private final ImageView ivEmoji;
    private final TextView tvLeft;
    private OnDoubleBtnClickListener onDoubleBtnClickListener;

    public EmojiPreviewDialog(Context context, boolean collected, boolean needPurchase) {
        super(context);
        this.context = context;
        this.needPurchase = needPurchase;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        ivEmoji = new ImageView(context);
        ivEmoji.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(ivEmoji, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvLeft = createButton(Color.parseColor("#3F4D61"), padding);
        TextView tvRight = createButton(Color.parseColor("#1794FA"), padding);
        tvRight.setText(R.string.send);
        buttons.addView(tvLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDoubleBtnClickListener != null) {
                    onDoubleBtnClickListener.onClickLeftBtn(EmojiPreviewDialog.this.needPurchase);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDoubleBtnClickListener != null) {
                    onDoubleBtnClickListener.onClickRightBtn(EmojiPreviewDialog.this.needPurchase);
                }
            }
        });
        refreshLeftBtnText(collected);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private TextView createButton(int color, int padding) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundColor(color);
        return button;
    }

    public void setRes(SingleEmoji resource) {
        if (resource == null) {
            return;
        }
        Glide.with(context).load(EmojiUtil.getWatchPath(resource.getBaseUrl(), resource.getCode())).into(ivEmoji);
    }

    /**
     * @param collected 已收藏时左键为取消收藏
     */
    public void refreshLeftBtnText(boolean collected) {
        if (needPurchase) {
            tvLeft.setText(R.string.emoji_preview_purchase);
        } else {
            tvLeft.setText(collected ? R.string.emoji_preview_cancel_collect : R.string.emoji_preview_collect);
        }
    }

    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener onDoubleBtnClickListener) {
        this.onDoubleBtnClickListener = onDoubleBtnClickListener;
    }

    public interface OnDoubleBtnClickListener {

        /**
         * @param isCollect 需购买后才能收藏和发送时为true
         */
        void onClickLeftBtn(boolean isCollect);

        void onClickRightBtn(boolean isCollect);
    }
}
