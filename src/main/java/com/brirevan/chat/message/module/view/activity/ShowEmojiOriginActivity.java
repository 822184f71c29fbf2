/*
 * Shows one emoji from a chat in full. The JSON in the intent extra is parsed on an IO thread, and
 * back on the main thread the emoji's description, series name and series id are filled in and its
 * preview image is loaded with rounded corners. Tapping the series row opens the emoji store's
 * detail screen for that series through the router and closes this screen when navigation arrives.
 * A missing intent or empty extra closes the screen at once.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.chat.message.R;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShowEmojiOriginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ShowEmojiOriginActivity";
    private TextView tvEmojiDesc;
    private ImageView ivEmojiView;
    private LinearLayout llEmojiStoreDec;
    private TextView tvEmojiStoreName;
    private int emojiSeriesId;
    /**
     * Sent as jump_emoji_detail_type when opening the store detail screen.
     */
    private int CHAT_TO_EMOJI_STORE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_emoji_oringin);
        // Views must be bound before initData, because the parse callback writes into them.
        initView();
        initData();
    }

    private void initView() {
        tvEmojiDesc  = (TextView) findViewById(R.id.tv_emoji_desc);
        ivEmojiView  = (ImageView) findViewById(R.id.iv_emoji_view);
        llEmojiStoreDec  = (LinearLayout) findViewById(R.id.ll_emoji_store_dec);
        tvEmojiStoreName  = (TextView) findViewById(R.id.tv_emoji_store_name);
        llEmojiStoreDec.setOnClickListener(this);
    }

    private void initData() {
        if (getIntent() == null){
            LogUtil.e(TAG,"intent is null");
            finish();
            return;
        }
        String emoji = getIntent().getStringExtra("intent_to_emoji_detail");
        if (TextUtils.isEmpty(emoji)){
            LogUtil.e(TAG,"emoji data error");
            finish();
            return;
        }
        setEmojiView(emoji);
    }

    private void setEmojiView(final String emoji) {
        // Parsing runs on Schedulers.io and the views are updated on the main thread; a parse
        // error is only logged, leaving the views empty and the series id 0.
        Observable.fromCallable(new Callable<EmojiMsg>() {
            @Override
            public EmojiMsg call() throws Exception {
                return JSONUtil.fromJson(emoji, EmojiMsg.class);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<EmojiMsg>() {
            @Override
            public void call(EmojiMsg emojiMsg) {
                LogUtil.d(TAG,"get emoji data = " + emojiMsg);
                tvEmojiDesc.setText(emojiMsg.getDesc());
                tvEmojiStoreName.setText(emojiMsg.getSeriesName());
                // Until this runs, emojiSeriesId stays 0 and onClick ignores taps.
                emojiSeriesId = emojiMsg.getSeriesId();
                // 预览图使用emoji的watchpath
                loadPreviewImg(emojiMsg.getWatchPath());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d(TAG,"load error: " + throwable);
            }
        });
    }

    private void loadPreviewImg(String previewImg) {

        // The corner radius is 18 dp on Lollipop and later and 12 dp before, converted to pixels
        // for RoundedCorners.
        int pix = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 18 : 12;

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(UiCommonUtil.dp2Px(this,pix ))));
        GlideApp.with(this).load(previewImg).apply(options).into(ivEmojiView);
    }

    @Override
    public void onClick(View v) {
        // A series id of 0 means no parsed data, so the tap is dropped.
        if (emojiSeriesId == 0){
            LogUtil.e(TAG,"series id = 0");
            return;
        }
        if (v.getId() == R.id.ll_emoji_store_dec) {
            XtcRouter.builder("/Emoji/EmojiDetailActivity")
                    .withInt("single_series_emoji_id", emojiSeriesId)
                    .withInt("jump_emoji_detail_type",CHAT_TO_EMOJI_STORE)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withCallback(new BaseXtcNavigationCallback() {
                        @Override
                        public void onArrival(String postcard) {
                            finish();
                        }
                    }).navigate();
        }
    }
}
