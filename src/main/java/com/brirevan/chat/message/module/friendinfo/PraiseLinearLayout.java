package com.brirevan.chat.message.module.friendinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.PersonInfoHttpProxy;
import com.brirevan.chat.message.net.bean.LikeRequest;
import com.brirevan.log.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 好友资料页的点赞按钮：显示点赞数，点击给好友点一个赞；今天剩余次数用完时提示上限
 */
public class PraiseLinearLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = PraiseLinearLayout.class.getSimpleName();

    private ImageView ivPraise;
    private TextView tvPraiseCount;
    private OnPraiseClickListener onPraiseClickListener;
    private String friendWatchId;
    private int likes;
    private int likeLimit;
    private int restLikes;

    public PraiseLinearLayout(Context context) {
        this(context, null);
    }

    public PraiseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivPraise = new ImageView(context);
        ivPraise.setImageResource(R.drawable.ic_like_1);
        addView(ivPraise);
        tvPraiseCount = new TextView(context);
        addView(tvPraiseCount);
        setOnClickListener(this);
    }

    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener) {
        this.onPraiseClickListener = onPraiseClickListener;
    }

    /**
     * @param friendWatchId 被点赞的好友
     * @param likes         已获得的赞
     * @param likeLimit     每天可点赞的次数
     * @param restLikes     今天还可点赞的次数
     */
    public void setData(String friendWatchId, int likes, int likeLimit, int restLikes) {
        LogUtil.d(TAG, "setData: likes = " + likes + ", likeLimit = " + likeLimit + ", restLikes = " + restLikes);
        this.friendWatchId = friendWatchId;
        this.likes = likes;
        this.likeLimit = likeLimit;
        this.restLikes = restLikes;
        tvPraiseCount.setText(String.valueOf(likes));
    }

    @Override
    public void onClick(View v) {
        if (restLikes <= 0) {
            LogUtil.i(TAG, "onClick: no likes left of " + likeLimit);
            if (onPraiseClickListener != null) {
                onPraiseClickListener.showPriseLimit();
            }
            return;
        }
        likes++;
        restLikes--;
        tvPraiseCount.setText(String.valueOf(likes));
        if (onPraiseClickListener != null) {
            onPraiseClickListener.onPraiseClick();
        }
        LikeRequest request = new LikeRequest();
        request.setCount(1);
        request.setWatchId(WeiChatApp.getWatchId());
        request.setLikeWatchId(friendWatchId);
        new PersonInfoHttpProxy(getContext().getApplicationContext()).like(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> LogUtil.d(TAG, "like success: " + result),
                        throwable -> {
                            LogUtil.e(TAG, "like error", throwable);
                            likes--;
                            restLikes++;
                            tvPraiseCount.setText(String.valueOf(likes));
                        });
    }

    public interface OnPraiseClickListener {
        void onPraiseClick();

        void showPriseLimit();
    }
}
