package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.CommunityConversationProxy;
import com.brirevan.chat.message.net.bean.CommunityDetailResponse;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 社区页面：进入时取微聊主页与第一章资讯
 */
public class CommunityConversationActivity extends Activity {

    private static final String TAG = CommunityConversationActivity.class.getSimpleName();

    private TextView tvContent;
    private Subscription subscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommunityConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_conversation);
        tvContent = (TextView) findViewById(R.id.tv_community_content);
        tvContent.setText(R.string.community_loading);
        CommunityConversationProxy proxy = new CommunityConversationProxy(getApplicationContext());
        subscription = proxy.getConventionHome()
                .flatMap(home -> proxy.getConventionContent(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showContent(list),
                        throwable -> {
                            LogUtil.e(TAG, "load community error", throwable);
                            tvContent.setText(R.string.network_error_tip);
                        });
    }

    /**
     * 显示资讯条数，其下每条资讯一行标题
     */
    private void showContent(List<CommunityDetailResponse> list) {
        tvContent.setText(getString(R.string.community_content_count, list == null ? 0 : list.size()));
        if (list == null) {
            return;
        }
        ViewGroup content = (ViewGroup) tvContent.getParent();
        for (CommunityDetailResponse detail : list) {
            TextView tvTitle = new TextView(this);
            tvTitle.setTextColor(tvContent.getCurrentTextColor());
            tvTitle.setText(detail.getTitle());
            content.addView(tvTitle);
        }
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
