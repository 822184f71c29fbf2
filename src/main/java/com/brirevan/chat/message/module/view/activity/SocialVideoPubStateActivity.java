/*
 * Shows the publish state of a shared social video message and lets the user play the video. The
 * message and its conversation arrive as JSON intent extras. fillData merges the message's publish
 * state with the stored database copy, then redraws the state icon, title and hint, and closes the
 * page when the stored message is gone. While the state is 1 (waiting), a server query or an
 * EventBus event of type 1 can raise it to 2 (published), and either one redraws through fillData.
 * The bus is registered in initData and released in onDestroy.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.business.common.event.SocialVideoEventBusData;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.SocialServiceHttpProxy;
import com.brirevan.chat.message.net.bean.SocialVideoPubState;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.CameraUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description  视频发布状态
 */
public class SocialVideoPubStateActivity extends Activity {
    private final static String TAG = "SocialVideoPubStateActivity";
    private ImageView mIvPubState;
    private TextView mTvPubState;
    private ImageView mIvVideoCover;
    private TextView mTvPubHint;

    /**
     * Parsed from the chatMsg extra; fillData, the server reply and bus events all update its
     * publish state in place.
     */
    private ShareSocialVideoMsg mSocialVideoMsg;
    /**
     * Raw conversation JSON, kept as a string so it can be forwarded unchanged to
     * PlayVideoActivity.
     */
    private String  mDbChatConversation;
    /**
     * Parsed copy of the same JSON; only its title is used, in the publish hint, and the hint is
     * skipped when parsing gives null.
     */
    private DbChatConversation mConversation;

    /**
     * Created on the first getPubState call and reused after that.
     */
    private SocialServiceHttpProxy mHttpProxy;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_video_pub_state);
        initView();
        initData();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    private void initView() {
        mIvPubState = (ImageView) findViewById(R.id.iv_pub_state);
        mTvPubState = (TextView) findViewById(R.id.tv_pub_state);
        mTvPubHint = (TextView) findViewById(R.id.tv_pub_hint);
        mIvVideoCover = (ImageView) findViewById(R.id.iv_video_cover);
        // A click that comes before the message is parsed reaches the null check in
        // jump2PlayVideoActivity and does nothing.
        findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                jump2PlayVideoActivity(mSocialVideoMsg);
            }
        });
    }

    private void initData() {
        // Registered before the server query starts, so both a bus event and the query reply can
        // update the page.
        registerBus();
        Intent intent = getIntent();
        String msg = intent.getStringExtra("chatMsg");
        mSocialVideoMsg = JSONUtil.fromJson(msg, ShareSocialVideoMsg.class);
        mDbChatConversation= intent.getStringExtra("dbConversation");
        LogUtil.d(TAG,"msgId = "+mSocialVideoMsg.getMsgId()+" senderImAccountId = "+mSocialVideoMsg.getSenderImAccountId()+" msg =  "+mSocialVideoMsg);
        mConversation = JSONUtil.fromJson(mDbChatConversation, DbChatConversation.class);
        if (mSocialVideoMsg != null) {
            fillData(mSocialVideoMsg);
            // Only a waiting message (state 1) asks the server; a message already at 2 is shown as
            // published without a request.
            if (mSocialVideoMsg.getPubState() == 1) {
                getPubState();
            }
        }
    }

    private void fillData(ShareSocialVideoMsg shareSocialVideoMsg) {
        setVideoCover(shareSocialVideoMsg);
        // The stored copy is the reference: when the message was deleted locally, the page closes
        // instead of showing a stale state.
        DbChatMessage dbMsg = getDBServe().queryConversationMessage(shareSocialVideoMsg.getMsgId());
        if (dbMsg == null) {
            LogUtil.i(TAG, "没有查询到本地对应的消息，可能被删除了");
            finish();
            return;
        }
        ShareSocialVideoMsg shareVideoMsg = (ShareSocialVideoMsg) BeanConvert.toChatMsg(this, dbMsg);
        if(shareVideoMsg == null) {
            LogUtil.i(TAG, "ShareSocialVideoMsg is null");
            finish();
            return;
        }
        LogUtil.i(TAG, "db chatMsg : " + shareVideoMsg);

        //update pub state
        mSocialVideoMsg.setPubState(Math.max(mSocialVideoMsg.getPubState(), shareVideoMsg.getPubState()));
        // Every caller passes mSocialVideoMsg itself, so this reads the state just merged with the
        // database message.
        int pubState = shareSocialVideoMsg.getPubState();
        // Only states 1 and 2 redraw the views; any other value leaves the layout's defaults.
        switch (pubState) {
            case 1:
                mIvPubState.setImageResource(R.drawable.ic_pub_video_wait);
                mTvPubState.setText(getString(R.string.social_video_pub_wait));
                if (mConversation != null) {
                    // The hint is built from the conversation title and the platform name looked
                    // up from the message's share platform.
                    String hint = String.format(getString(R.string.sb_help_pub_social_video_wait), mConversation.getTitle(), ShareSocialVideoMsg.getSharePlatformName(mSocialVideoMsg.getSharePlatform()));
                    mTvPubHint.setText(hint);
                }
                break;
            case 2:
                mIvPubState.setImageResource(R.drawable.ic_pub_video_success);
                mTvPubState.setText(getString(R.string.social_video_pub_success));
                if (mConversation != null) {
                    String hint = String.format(getString(R.string.sb_help_pub_social_video_success), mConversation.getTitle(), ShareSocialVideoMsg.getSharePlatformName(mSocialVideoMsg.getSharePlatform()));
                    mTvPubHint.setText(hint);
                }
                break;
        }
    }

    /**
     * Picks the play source. A downloaded video whose file still exists plays from its local path.
     * A video whose file is gone, or that was never downloaded, plays from the transfer download
     * URL with video_has_download false. Reply is allowed only for received messages on a device
     * with a camera, and the thumbnail uses the icon's download URL before the local thumbnail
     * path. Nothing starts when no URL was found.
     */
    private void jump2PlayVideoActivity(ShareSocialVideoMsg shareVideoMsg) {
        if(shareVideoMsg == null) {
            LogUtil.e(TAG,"shareVideoMsg is null");
            return;
        }
        boolean videoValid = ChatVideoUtil.isVideoValid(shareVideoMsg);
        boolean videoHasDownLoad = shareVideoMsg.getVideoHasDownload();
        boolean sendMsgCanReply = false;
        String url = null;
        if(videoHasDownLoad) {
            url = shareVideoMsg.getLocalVideoPath();
            // The download flag alone is not enough, because the file may have been removed since.
            File file = new File(url);
            if (!file.exists()) {
                if (shareVideoMsg.getTransfer() != null) {
                    url = shareVideoMsg.getTransfer().getDownloadUrl();
                    videoHasDownLoad = false;
                } else {
                    LogUtil.d(TAG,"CloudFileResource null");
                }
            }
        } else {
            if (shareVideoMsg.getTransfer() != null) {
                url = shareVideoMsg.getTransfer().getDownloadUrl();
            } else {
                LogUtil.d(TAG,"CloudFileResource null");
            }
        }

        if(!shareVideoMsg.isSendMsg() && CameraUtils.hasCamera(this)) {
            sendMsgCanReply = true;
        }

        String logoUrl = null;
        if(shareVideoMsg.getIcon() != null) {
            logoUrl = shareVideoMsg.getIcon().getDownloadUrl();
        } else {
            logoUrl = shareVideoMsg.getLocalThumbnailPath();
        }

        if(url != null){
            Intent intent = new Intent(WeiChatApp.getAppContext(), PlayVideoActivity.class);
            intent.putExtra("video_file_path", url);
            intent.putExtra("video_has_download", videoHasDownLoad);
            intent.putExtra("msg_id", shareVideoMsg.getMsgId());
            intent.putExtra("video_thumnail_path", logoUrl);
            intent.putExtra("video_valid", videoValid);
            intent.putExtra("video_can_reply", sendMsgCanReply);
            intent.putExtra("video_is_send", shareVideoMsg.isSendMsg());
            intent.putExtra("dbConversation",mDbChatConversation);
            startActivity(intent);
        }
    }

    /**
     * Loads the cover only when the thumbnail is on disk; otherwise the layout's image stays.
     */
    private void setVideoCover(ShareSocialVideoMsg shareVideoMsg) {
        if(shareVideoMsg.getThumnailHasDownload()) {
            GlideApp.with(this)
                    .load(shareVideoMsg.getLocalThumbnailPath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            LogUtil.e(TAG, "onLoadFailed: ", e);
                            // Returning false lets Glide continue its normal failure handling
                            // after the log.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false passes the drawable on to the target below, which
                            // sets it on the cover view.
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mIvVideoCover.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * Queries the server by watch id, sender and message id. The request runs on an IO thread and
     * results come back on the main thread, where the views can be changed. Errors are only
     * logged, so the state already shown stays.
     */
    private void getPubState() {
        if(mHttpProxy == null) {
            mHttpProxy = new SocialServiceHttpProxy(this);
        }
        mHttpProxy.getPubState(WeiChatApp.getWatchId(), mSocialVideoMsg.getSenderImAccountId(),mSocialVideoMsg.getMsgId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SocialVideoPubState>>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        LogUtil.d(TAG,"网络请求异常："+e);
                    }

                    @Override public void onNext(List<SocialVideoPubState>  socialVideoPubStates) {
                        // The reply can arrive after the user has left; a finishing page is not
                        // redrawn.
                        if(isFinishing()) {
                            return;
                        }
                        if(socialVideoPubStates != null && socialVideoPubStates.size() > 0) {
                            for(SocialVideoPubState pubState :socialVideoPubStates) {
                                // The reply is a list: only entries whose id matches this message
                                // count, and only server status 1 moves the local state to 2.
                                if(pubState.getMsgId().equals(mSocialVideoMsg.getMsgId())) {
                                    if(pubState.getStatus() == 1) {// 1 发布成功
                                        mSocialVideoMsg.setPubState(2);
                                        fillData(mSocialVideoMsg);
                                    }
                                }
                            }
                        } else {
                            LogUtil.w(TAG,"socialVideoPubStates: "+socialVideoPubStates);
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG,"onBackPressed");
        super.onBackPressed();
    }


    /**
     * Delivered on the main thread because fillData changes views. Type 1 for this message id
     * marks it published, the same way a server status of 1 does; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SocialVideoEventBusData event) {
        if(event == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
                if(mSocialVideoMsg != null && mSocialVideoMsg.getMsgId().equals(event.getMsgId())) {
                    mSocialVideoMsg.setPubState(2);
                    fillData(mSocialVideoMsg);
                }
                break;
            default:
                return;
        }
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        // This check makes a second call harmless, as well as a call when registration never
        // happened.
        if(!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looked up on each call instead of being kept in a field.
     */
    public DBServeImpl getDBServe() {
        return DBServeImpl.getInstance(this);
    }
}
