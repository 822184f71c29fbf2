/*
 * Shows a single emoji image from the URL in the intent, and for non-local emojis also a source
 * panel with logo and title. The page subscribes to EventBus between onCreate and onDestroy, and
 * closes itself when a type -7 chat event arrives for the message id it was opened with. Tapping
 * the image sets result code 111 before finishing, so the caller can tell a tap apart from a back
 * press.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.interfaces.EmojiSourceView;
import com.brirevan.emoji.module.presenter.EmojiSourcePresenter;
import com.brirevan.common.widget.GlideRoundImageView;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情来源详情页
 */
public class EmojiSourceActivity extends BaseWeiChatActivity<EmojiSourceView, EmojiSourcePresenter> implements
        EmojiSourceView {

    public static final String TAG = "EmojiSourceActivity";
    //表情在手表存储的服务器路径
    public static final String Emoji_URL = "emoji_url";
    public static final String Source_Logo_Url = "source_logo_url";
    public static final String Source_Title = "source_title";
    public static final String MSG_ID = "msg_id";
    /**
     * Boolean extra key. When the value is false or absent, the source panel is shown and the logo
     * and title extras are read.
     */
    public static final String Local_Emoji = "localemojo";
    private ImageView emojiImg;
    private ImageView sourcePathImg;
    private TextView sourceTitelTv;
    private RelativeLayout rlEmojiSource;

    private String url;
    /**
     * Set in initData and compared against incoming event messages in onMainEvent.
     */
    private String msgId;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_source);
        initView();
        initData();
        // Registration comes after initData, so msgId is already set when the first event is
        // delivered.
        registerBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(final ChatData<ChatMsg> eventMsg) {
        if (eventMsg == null) {
            return;
        }

        // Only type -7 is handled. Other types, and messages with a different id, leave the page
        // open.
        switch (eventMsg.getType()) {
            case -7:
                ChatMsg chatMsg = eventMsg.getData();
                LogUtil.i(TAG, "update message: " + chatMsg);
                if (chatMsg != null && chatMsg.getMsgId().equals(msgId)) {
                    //来源表情有更新
                    finish();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void initView() {
        emojiImg = (ImageView) findViewById(R.id.emoji_url_iv);
        sourcePathImg = (ImageView) findViewById(R.id.source_logo_url_iv);
        sourceTitelTv = (TextView) findViewById(R.id.source_title_tv);
        rlEmojiSource = (RelativeLayout) findViewById(R.id.rl_emoji_source);
    }

    @Override
    public void initData() {
        boolean localEmoji = getIntent().getBooleanExtra(Local_Emoji, false);
        msgId = getIntent().getStringExtra(MSG_ID);
        if (localEmoji) {
            url = getIntent().getStringExtra(Emoji_URL);
            //加载表情url;
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_emoji_lib_item_loading).centerCrop()
                    .transform(new GlideRoundImageView(this, 6, 0))
                    .signature(new ObjectKey(String.valueOf(url.length())));
            GlideApp.with(this)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                // A GIF result plays three loops and then stops. Static images are
                                // shown unchanged.
                                gifDrawable.setLoopCount(3);
                                gifDrawable.start();
                            }
                            // false still lets Glide set the resource on emojiImg after the GIF
                            // has been configured.
                            return false;
                        }
                    })
                    .into(emojiImg);
        } else {
            // Non-local emojis show the source panel. This branch loads the same image, then adds
            // the logo and the title.
            rlEmojiSource.setVisibility(View.VISIBLE);
            url = getIntent().getStringExtra(Emoji_URL);
            String sourceLogoUrl = getIntent().getStringExtra(Source_Logo_Url);
            String sourceTitle = getIntent().getStringExtra(Source_Title);

            //加载表情url;
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_emoji_lib_item_loading).centerCrop()
                    .transform(new GlideRoundImageView(this, 6, 0))
                    .signature(new ObjectKey(String.valueOf(url.length())));
            GlideApp.with(this)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                gifDrawable.setLoopCount(3);
                                gifDrawable.start();
                            }
                            return false;
                        }
                    })
                    .into(emojiImg);

            //加载来源图标;
            RequestOptions options2 = new RequestOptions()
                    .signature(new ObjectKey(String.valueOf(url.length())));
            GlideApp.with(this)
                    .load(sourceLogoUrl)
                    .apply(options2)
                    .into(sourcePathImg);

            //来源
            sourceTitelTv.setText(getString(R.string.string_from) + sourceTitle);
        }

        emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish() so the caller receives code 111.
                sendFinishBack();
                finish();
            }
        });
    }

    private void sendFinishBack() {
        Intent intent = new Intent();
        setResult(111, intent);
    }

    /**
     * A back press finishes without calling setResult, so the caller gets the default
     * RESULT_CANCELED instead of 111.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public EmojiSourcePresenter createPresenter() {
        return new EmojiSourcePresenter();
    }

}
