/*
 * Transit page that, after a short delay (200 ms on a high-end device, 400 ms otherwise), opens
 * ChatActivity with the conversation JSON from its own intent, flagged as already saved and opened
 * from a notification, and then finishes itself.
 */
package com.brirevan.chat.message.module.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.message.R;
import com.brirevan.common.util.SystemUtil;

/**
 * Description: 锁屏转跳到消息界面的过渡页
 */
public class TransitChatActivity extends BaseWeiChatActivity<MvpView, MvpPresenter<MvpView>> {

    @Override public Class getActivityName() {
        return this.getClass();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_chat);
        initView();
    }

    @Override public MvpPresenter createPresenter() {
        return new MvpPresenter<>();
    }

    @Override public void initView() {
        long delayed = SystemUtil.isHighMachine() ? 200 : 400;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override public void run() {
                Intent toChatActivity = new Intent(TransitChatActivity.this, ChatActivity.class);
                toChatActivity.putExtra("dbConversation",
                        getIntent().getStringExtra("dbConversation"));
                toChatActivity.putExtra("dbConversation_saved", true);
                toChatActivity.putExtra("notification_intent", true);
                // SINGLE_TOP reuses a ChatActivity already at the top of the task instead of
                // stacking another one.
                toChatActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(toChatActivity);
                finish();
            }
        }, delayed);
    }
}
