package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.CommunityConversationProxy;
import com.brirevan.log.LogUtil;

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
                .subscribe(list -> tvContent.setText(getString(R.string.community_content_count,
                        list == null ? 0 : list.size())),
                        throwable -> {
                            LogUtil.e(TAG, "load community error", throwable);
                            tvContent.setText(R.string.network_error_tip);
                        });
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
