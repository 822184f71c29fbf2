/*
 * Runs the screen where a watch looks for nearby watches over Bluetooth LE to form or join an
 * intercom group. Its own match id goes out in the advertised payload, and payloads from other
 * devices go to the presenter. The presenter reports matched members back through showMatchUser,
 * which fills a fixed pool of head slots with an animation. A delayed runnable opens a countdown
 * dialog five seconds before the scan timeout, and the scan callbacks, dialogs and lifecycle
 * methods each end the match with a numeric reason. A looping video on a TextureView, with a
 * looping search sound, plays while scanning and stops when matching ends.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.manager.IntercomMatchListener;
import com.brirevan.chat.group.intercom.module.dialog.IntercomMatchTimeOutDialog;
import com.brirevan.chat.group.intercom.module.play.AudioPlayer;
import com.brirevan.chat.group.intercom.module.play.DefaultPlayVideoView;
import com.brirevan.chat.group.intercom.module.play.IVideoView;
import com.brirevan.chat.group.intercom.module.presenter.IntercomMatchPresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomMatchView;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.chat.group.widget.DispatchSwipeFrameLayout;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.NearCommApi;
import com.brirevan.nearapi.ble.interfaces.BleCommCallback;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.strategy.BleCommStrategy;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 匹配界面
 *
 */
public class IntercomMatchActivity extends BaseIntercomActivity<IntercomMatchView, IntercomMatchPresenter>
        implements View.OnClickListener, IntercomMatchView {

    private static final String TAG = "IC_IntercomMatchActivity";
    private static final String MATCH_ID = "matchId";
    private static final String GROUP_ID = "groupId";

    /**
     * Head image for the local user; it is filled once from the locally stored icon path and is
     * not part of the slot pool.
     */
    private ImageView mIvHeadMy;
    private ImageView mIvHead1;
    private ImageView mIvHead2;
    private ImageView mIvHead3;
    private ImageView mIvHead4;
    private ImageView mIvHead5;
    private ImageView mIvHead6;
    private ImageView mIvHead7;

    private Button mBtnFinishScan;
    private TextView mTvMostSupport;
    private ScrollView scrollView;

    private NearCommApi mNearCommApi;
    /**
     * Maps each shown member's watch id to the head slot it took, so the same watch is not drawn
     * twice and its slot can be found again when it leaves.
     */
    private HashMap<String, ImageView> mMemberImageViewMap;
    /**
     * Free head slots; getNextHeadView removes one at random and onUserExit puts it back, so a
     * slot is either here or a value in mMemberImageViewMap.
     */
    private List<ImageView> mImageViewList;
    private DispatchSwipeFrameLayout mFlMain;
    private LinearLayoutCompat mLlNoFound;
    private DoubleFlatBtnWithTitleDialog mFinishScanConfirmDialog;
    private DoubleFlatBtnDialog mSwipeFinishRemindDialog;
    private IntercomMatchTimeOutDialog mIntercomMatchTimeOutDialog;


    private TextureView mTextureView;
    private DefaultPlayVideoView mDefaultPlayVideoView;


    /**
     * 临时记录匹配成功的成员
     */
    private List<IntercomGroupMember> mMatchUserList;

    /**
     * Created once in initNearCommunication and posted on mFlMain; stopCommunication removes it so
     * it cannot fire after the screen stops.
     */
    private Runnable mMatchTimeOutTipRunnable;
    /**
     * Set once the countdown point is reached; it makes later matches reopen the countdown dialog
     * and makes onStop report reason 2 instead of 4.
     */
    private boolean isEnterCountDown;

    private AudioPlayer mAudioPlayer;

    private ContactManager contactManager;

    /**
     * Starting without a match id is refused and only logged, because initData would otherwise
     * finish the screen at once.
     */
    public static void start(Context context, String matchId, String groupId) {
        if (TextUtils.isEmpty(matchId)) {
            LogUtil.e(TAG, "start: matchId is empty");
            return;
        }
        LogUtil.d(TAG, "start: matchId = [" + matchId + "], groupId = [" + groupId + "]");
        Intent intent = new Intent(context, IntercomMatchActivity.class);
        intent.putExtra(MATCH_ID, matchId);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
        Tag.resetTag("IC_Near_", false);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * Builds the screen only after the permission step; initView must run before initData, because
     * initData posts on mFlMain and writes to mTvMostSupport.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_scan);
        getWindow().setBackgroundDrawable(null);
        isDealGroupTimeOut = true;
        initView();
        initData();
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mBtnFinishScan = (Button) findViewById(R.id.btn_finish_scan);
        mTvMostSupport = (TextView) findViewById(R.id.tv_most_support);
        mFlMain = (DispatchSwipeFrameLayout) findViewById(R.id.fl_main);
        // A swipe-back gesture does not close the screen directly; it asks the user to confirm
        // first.
        mFlMain.setCallBack(new DispatchSwipeFrameLayout.CallBack() {
            @Override
            public void onSwipeBack() {
                showSwipeFinishRemindDialog();
            }
        });
        mBtnFinishScan.setOnClickListener(this);
        // Stays disabled until showMatchUser reports the first member, and onUserExit disables it
        // again when no member heads are left.
        mBtnFinishScan.setEnabled(false);

        initHeadImgView();
        initAlphaView();

        initAudioPlayer();
    }

    private void initAudioPlayer() {
        // Each completion stops the player and releases audio focus.
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                LogUtil.d(TAG, "onCompletion: 播放语音完成");
                mAudioPlayer.stop();
                mAudioPlayer.abandonAudioFocus();
            }
        };
        // Uses the application context so the player does not hold a reference to this activity.
        mAudioPlayer = new AudioPlayer(getApplicationContext(), completionListener);
    }

    /**
     * Pauses only if playing, then resets and drops audio focus; it can be called more than once,
     * and from onTimeOut, the countdown dialog and stopCommunication.
     */
    private void stopPlayAudio() {
        if (mAudioPlayer == null) {
            return;
        }
        if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
        mAudioPlayer.reset();
        mAudioPlayer.abandonAudioFocus();
    }

    private void initAlphaView() {
        mTextureView = (TextureView) findViewById(R.id.textureView);
        // The video player can only be built once the texture's surface exists, so creation and
        // the first play happen in this callback, not in initView.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtil.d(TAG, "onSurfaceTextureAvailable: width = [" + width + "], " +
                        "height = [" + height + "]");
                mDefaultPlayVideoView = new DefaultPlayVideoView(IntercomMatchActivity
                        .this, mTextureView, surface, new Surface(surface));
                playVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtil.d(TAG, "onSurfaceTextureDestroyed");
                // Returning false tells the TextureView not to release the SurfaceTexture itself
                // when it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void playVideo() {
        // The surface can become ready after the screen has begun finishing, in which case nothing
        // is played.
        if (isActivityFinish()) {
            return;
        }
        mDefaultPlayVideoView.playVideo("video/", "intercom_match.mp4",
                true, true, new IVideoView.OnPlayVideoListener() {
                    @Override
                    public void beginRenderFirstFrame(long timeConsuming) {
                        LogUtil.d(TAG, "beginRenderFirstFrame: timeConsuming = [" + timeConsuming + "]");
                        // The looping search sound starts only when the first video frame renders,
                        // so sound and animation begin together.
                        mAudioPlayer.playSoundFromAssets(mAudioPlayer, "search", true);
                    }

                    @Override
                    public void onCompletion() {
                        LogUtil.d(TAG, "onCompletion");
                    }

                    @Override
                    public void onError(int what) {
                        LogUtil.d(TAG, "onError: what = [" + what + "]");
                    }
                });
    }

    /**
     * Stops playback only if media is playing, but always destroys the player; the null check
     * covers a surface that never became available.
     */
    private void stopPlayVideo() {
        LogUtil.e(TAG, "stopPlayVideo");
        if (mDefaultPlayVideoView == null) {
            return;
        }
        if (mDefaultPlayVideoView.mediaIsPlaying()) {
            mDefaultPlayVideoView.stopVideo();
        }
        mDefaultPlayVideoView.destroy();
    }

    private void initHeadImgView() {
        mIvHead1 = (ImageView) findViewById(R.id.iv_head1);
        mIvHead2 = (ImageView) findViewById(R.id.iv_head2);
        mIvHead3 = (ImageView) findViewById(R.id.iv_head3);
        mIvHead4 = (ImageView) findViewById(R.id.iv_head4);
        mIvHead5 = (ImageView) findViewById(R.id.iv_head5);
        mIvHead6 = (ImageView) findViewById(R.id.iv_head6);
        mIvHead7 = (ImageView) findViewById(R.id.iv_head7);

        // Seven slots form the pool, so at most seven matched members can be shown at once;
        // further members are logged and get no head.
        mImageViewList = new ArrayList<>();
        mImageViewList.add(mIvHead1);
        mImageViewList.add(mIvHead2);
        mImageViewList.add(mIvHead3);
        mImageViewList.add(mIvHead4);
        mImageViewList.add(mIvHead5);
        mImageViewList.add(mIvHead6);
        mImageViewList.add(mIvHead7);

        mMemberImageViewMap = new HashMap<>();

        mIvHeadMy = (ImageView) findViewById(R.id.iv_head_my);
        contactManager = ContactManager.getInstance(getApplicationContext());

        // Reads the local icon path on an IO thread and shows it on the main thread without the
        // entry animation; a failure is only logged.
        Observable.fromCallable((Callable<String>) () -> UserInfoImpl.getInstance(getApplicationContext()).getLocalIconPath())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((headPath) -> {
            showHeadImage(mIvHeadMy, headPath, false);
        }, e -> {
            LogUtil.e(TAG, "getSelfHead error: ", e);
        });
    }

    private void showSwipeFinishRemindDialog() {
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(this, false,
                getString(R.string.intercom_swipe_finish_confirm),
                R.string.cancel, R.string.cancel_btn_confirm);
        // Any earlier dialog is dismissed before a new one is built, so only one swipe dialog
        // exists at a time.
        DialogUtil.dismissDialog(mSwipeFinishRemindDialog);
        mSwipeFinishRemindDialog = DialogUtil.makeDoubleFlatBtnDialog(this, bean);
        mSwipeFinishRemindDialog.getTvTitle().setTextSize(15);
        mSwipeFinishRemindDialog.getTvTitle().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mSwipeFinishRemindDialog.getBottomBtn().setLeftBgColorIdArray(IntercomConstant.GRAY_COLORS);
        mSwipeFinishRemindDialog.getBottomBtn().setRightBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mSwipeFinishRemindDialog.getBottomBtn().getLeftButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "取消mSwipeFinishRemindDialog");
                        DialogUtil.dismissDialog(mSwipeFinishRemindDialog);
                    }
                });
        mSwipeFinishRemindDialog.getBottomBtn().getRightButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "确认退出");
                        // Reason 1 is sent to the presenter before finishing, so the match is
                        // ended on confirm and not just left by closing the screen.
                        presenter.exitMatch(1);
                        DialogUtil.dismissDialog(mSwipeFinishRemindDialog);
                        finish();
                    }
                });
        DialogUtil.showDialog(mSwipeFinishRemindDialog);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String matchId = intent.getStringExtra(MATCH_ID);
        // A missing match id ends the screen before the presenter, the BLE session or the push
        // listener are set up.
        if (TextUtils.isEmpty(matchId)) {
            LogUtil.d(TAG, "initData: matchId is null");
            finish();
            return;
        }
        String groupId = intent.getStringExtra(GROUP_ID);
        // The presenter must be initialised before BLE starts, because scan callbacks call
        // straight into it.
        presenter.init(matchId, groupId);

        mTvMostSupport.setText(getString(R.string.intercom_most_support_format,
                IntercomGroupManager.getInstance().getMaxMemberCount()));

        initNearCommunication(matchId, groupId);
        initMatchPushListen();
    }

    private void initMatchPushListen() {
        // Registers one listener on the shared group manager; onDestroy sets it back to null so
        // pushes stop reaching this activity.
        IntercomGroupManager.getInstance().setIntercomMatchListener(new IntercomMatchListener() {
            @Override
            public void onExitMatch(String matchExitWatchId) {
                LogUtil.d(TAG, "onExitMatch: matchExitWatchId = [" + matchExitWatchId +"]");
                if (isActivityFinish()) {
                    return;
                }
                // Only the first matched member whose watch id equals the pushed id is removed;
                // the loop uses the iterator's remove so the list can change while it is walked.
                if (TextUtils.isEmpty(matchExitWatchId)) {
                    return;
                }
                if (CollectionUtil.isEmpty(mMatchUserList)) {
                    return;
                }
                Iterator<IntercomGroupMember> iterator = mMatchUserList.iterator();
                while (iterator.hasNext()) {
                    IntercomGroupMember member = iterator.next();
                    if (!Objects.equals(matchExitWatchId, member.getWatchId())) {
                        continue;
                    }
                    LogUtil.d(TAG, "dealMemberExitMatch: 匹配成员退出:" + member.getName());
                    iterator.remove();
                    // The presenter is given the member's match id, not the watch id the push
                    // carried.
                    presenter.dealMemberExitMatch(member.getMatchId());
                    onUserExit(member);
                    break;
                }
            }

            @Override
            public void onGroupUpdate(IntercomGroupInfo intercomGroupInfo) {
                if (isActivityFinish()) {
                    return;
                }
                if (intercomGroupInfo == null) {
                    return;
                }
                // A group update is acted on only while this screen is creating a group; in the
                // invite case it is ignored and logged.
                if (!presenter.isCreateGroup()) {
                    LogUtil.d(TAG, "onGroupUpdate: is invite now");
                    return;
                }
                LogUtil.d(TAG, "onGroupUpdate");
                presenter.setStartGroupActivity(intercomGroupInfo.getGroupId(), false,
                        intercomGroupInfo.getMemberSize());
            }
        });
    }

    /**
     * Builds the advertised payload and the BLE session, and arms the countdown tip. Example:
     * matchId "ab" with a groupId gives the three bytes 0x02, 0x61, 0x62; with no groupId the
     * first byte is 0x01.
     */
    private void initNearCommunication(String matchId, String groupId) {
        byte[] matchIdByte = matchId.getBytes(StandardCharsets.UTF_8);
        byte[] manufacturerData = new byte[matchIdByte.length + 1];
        ByteBuffer byteBuffer = ByteBuffer.wrap(manufacturerData);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // 首字节为标志位：有 groupId 时为 0x02，否则为 0x01
        byte flag;
        if (!TextUtils.isEmpty(groupId)) {
            flag = 0x02;
        } else {
            flag = 0x01;
        }
        byteBuffer.put(flag);
        byteBuffer.put(matchIdByte);

        // The same value sets both the BLE connect timeout and the countdown tip delay.
        long matchTimeOut = IntercomGroupManager.getInstance().getMatchTimeOut();

        // The countdown tip is armed only when the timeout is over 5000 ms. Example: a 30000 ms
        // timeout posts the runnable after 25000 ms, leaving five seconds for the dialog; with
        // 5000 ms or less no tip is posted.
        if (matchTimeOut > 5 * 1000) {
            if (mMatchTimeOutTipRunnable == null) {
                mMatchTimeOutTipRunnable = () -> {
                    // Removing its own callbacks drops any extra queued copy, so the dialog is
                    // requested once per posting.
                    mFlMain.removeCallbacks(mMatchTimeOutTipRunnable);
                    // The flag is set before the dialog call, so a later showMatchUser still opens
                    // the dialog even if it is skipped now for lack of matched users.
                    isEnterCountDown = true;
                    showIntercomMatchTimeOutDialog();
                };
            }
            mFlMain.postDelayed(mMatchTimeOutTipRunnable, matchTimeOut - 5 * 1000);
        }

        // The session only advertises and scans, without connecting; the manufacturer code, key
        // arrays and payload are what other devices use to recognise this match.
        BleConfig bleConfig = new BleConfig.Builder()
                .setNeedConnect(false)
                .setManufacturerCode(0x3449)
                .setManufacturerCodeArray(IntercomConstant.SHAKE_KEY_BYTES)
                .setManufacturerVerifyHead(IntercomConstant.MATCH_KEY_BYTES)
                .setManufacturerData(manufacturerData)
                .setConnectTimeout(matchTimeOut)
                .build();
        BleCommCallback commCallback = new BleCommCallback() {
            @Override
            public void onScanDevice(String deviceName, byte[] manufacturerData, byte[] macBytes) {
                // A valid payload needs the flag byte plus at least one id byte, so anything
                // shorter than two bytes is dropped before reading.
                if (manufacturerData == null || manufacturerData.length < 2) {
                    LogUtil.d(TAG, "onScanDevice: deviceName = [" + deviceName + "], " +
                            "manufacturerData invalid");
                    return;
                }
                if (isActivityFinish()) {
                    return;
                }
                // Only the lowest bit of the first byte is read. A device that sent 0x01 (no
                // groupId) gives 1 and is queued; one that sent 0x02 (with groupId) gives 0 and is
                // ignored.
                int businessType = (manufacturerData[0] & 0x01);
                // Every byte after the flag is decoded as UTF-8 and handed to the presenter as the
                // peer's watch string.
                String watchStr = new String(Arrays.copyOfRange(manufacturerData, 1, manufacturerData.length),
                        StandardCharsets.UTF_8);
                if (businessType != 1) {
                    LogUtil.d(TAG, "onScanDevice: 非建群手表，直接忽略 businessType = " + businessType);
                    return;
                }
                presenter.addUserToMatchQueue(watchStr);
            }

            @Override
            public void onTimeOut() {
                super.onTimeOut();
                // The scan is stopped first, even if the screen is already finishing.
                if (mNearCommApi != null) {
                    mNearCommApi.stopCommunication();
                }
                if (isActivityFinish()) {
                    return;
                }
                if (IntercomUtil.isIntercomFunClose()) {
                    finish();
                    return;
                }
                // With any matched user, or with the countdown dialog open, the timeout does
                // nothing more and the dialog or the user decides; only an empty result shows the
                // no-found view.
                if (presenter.hashMatchUser() ||
                        (mIntercomMatchTimeOutDialog != null && mIntercomMatchTimeOutDialog.isShowing())) {
                    return;
                }
                stopPlayVideo();
                stopPlayAudio();
                // 未有手表匹配
                showNoFoundView();
                // Reason 2 is sent here, the same reason used by the countdown dialog's cancel and
                // no-user paths.
                presenter.exitMatch(2);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                ToastUtil.showShort(IntercomMatchActivity.this, R.string.intercom_scan_fail);
                // Scan failure records fail code 2 and advertise failure records code 1; both then
                // exit with reason 3 and close the screen.
                presenter.setBleFailCode(2);
                presenter.exitMatch(3);
                finish();
            }

            @Override
            public void onAdvertiseFailed(int errorCode) {
                super.onAdvertiseFailed(errorCode);
                ToastUtil.showShort(IntercomMatchActivity.this, R.string.intercom_scan_fail);
                presenter.setBleFailCode(1);
                presenter.exitMatch(3);
                finish();
            }

            @Override
            public void onRestartCommunication() {
                super.onRestartCommunication();
                presenter.onRestartCommunication();
            }
        };
        BleCommStrategy strategy = new BleCommStrategy(this, this, bleConfig, commCallback);
        NearCommApi.Builder builder = new NearCommApi.Builder(getApplicationContext());
        mNearCommApi = builder.addStrategy(strategy).build();
        mNearCommApi.initialize();
        mNearCommApi.startCommunication();
    }

    /**
     * Shows the countdown dialog only while the presenter still has matched users. The dialog is
     * built once and reused, so later calls only show it again.
     */
    private void showIntercomMatchTimeOutDialog() {
        if (isActivityFinish()) {
            return;
        }
        if (!presenter.hashMatchUser()) {
            // 已经没有匹配用户了，不弹出倒计时框
            LogUtil.d(TAG, "showIntercomMatchTimeOutDialog: no match user");
            return;
        }
        if (mIntercomMatchTimeOutDialog == null) {
            LogUtil.d(TAG, "showIntercomMatchTimeOutDialog");
            mIntercomMatchTimeOutDialog = new IntercomMatchTimeOutDialog(this, new IntercomMatchTimeOutDialog.OnChooseListener() {
                @Override
                public void onCancel() {
                    // Cancel stops BLE before the finishing check, so the scan ends even if the
                    // screen is already closing.
                    if (mNearCommApi != null) {
                        mNearCommApi.stopCommunication();
                    }
                    if (isActivityFinish()) {
                        return;
                    }
                    presenter.exitMatch(2);
                    LogUtil.d(TAG, "倒计时超时退出");
                    finish();
                }

                @Override
                public void onEnter() {
                    if (IntercomUtil.isIntercomFunClose()) {
                        finish();
                        return;
                    }
                    // Enter stops media and closes the dialog first. It then checks the match list
                    // again, because members may have left while the dialog was open.
                    stopPlayVideo();
                    stopPlayAudio();
                    dismissDialog(mIntercomMatchTimeOutDialog);
                    if (!presenter.hashMatchUser()) {
                        LogUtil.d(TAG, "onEnter: no match user");
                        showNoFoundView();
                        presenter.exitMatch(2);
                        return;
                    }
                    showCommonLoading();
                    // The countdown path passes true to the presenter, while the button and
                    // full-group paths go through createGroupOrInvite, which always passes false.
                    presenter.createGroupOrInvite(true);
                }

            });
        }
        DialogUtil.showDialog(mIntercomMatchTimeOutDialog);
    }

    /**
     * Hides the scanning content, turns off horizontal swipe and clears any loading indicator. The
     * no-found layout is inflated from its ViewStub only once.
     */
    @Override
    public void showNoFoundView() {
        if (isActivityFinish()) {
            return;
        }
        LogUtil.d(TAG, "showNoFoundView");
        scrollView.setVisibility(View.GONE);
        mFlMain.setCanScrollHorizontally(false);
        dismissCommonLoading();
        // After the first inflate the stub is gone from the view tree, so later calls reuse the
        // stored layout.
        if (mLlNoFound != null) {
            mLlNoFound.setVisibility(View.VISIBLE);
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_no_friend);
        if (viewStub == null) {
            return;
        }
        mLlNoFound = (LinearLayoutCompat) viewStub.inflate();
        mLlNoFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishActivity() {
        LogUtil.d(TAG, "finishActivity");
        finish();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public IntercomMatchPresenter createPresenter() {
        return new IntercomMatchPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Communication is restarted on each return to the foreground, since onStop stops it; the
        // null check skips the first onStart, which runs before setup.
        if (mNearCommApi != null) {
            mNearCommApi.startCommunication();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        // A screen that stops without already finishing is treated as the user leaving. It reports
        // reason 2 if the countdown was reached and 4 otherwise, then finishes.
        if (!isFinishing()) {
            LogUtil.d(TAG, "onStop: finish");
            presenter.exitMatch(isEnterCountDown ? 2 : 4);
            dismissDialog(mIntercomMatchTimeOutDialog);
            finish();
        }
        // Runs on every stop, finishing or not, so scanning, the pending countdown tip and the
        // sound all end when the screen is hidden.
        stopCommunication();
    }

    /**
     * Stops the BLE session, cancels the pending countdown tip and stops the sound; the video is
     * left to onDestroy and the timeout paths.
     */
    private void stopCommunication() {
        if (mNearCommApi != null) {
            mNearCommApi.stopCommunication();
        }
        if (mMatchTimeOutTipRunnable != null) {
            mFlMain.removeCallbacks(mMatchTimeOutTipRunnable);
        }
        stopPlayAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // The video player is released here rather than in onStop, so the animation survives until
        // the activity is destroyed.
        stopPlayVideo();
        dismissDialog(mFinishScanConfirmDialog);
        dismissDialog(mSwipeFinishRemindDialog);
        dismissDialog(mIntercomMatchTimeOutDialog);
        // Clears the shared manager's listener so pushes that arrive later are not sent to this
        // destroyed activity.
        IntercomGroupManager.getInstance().setIntercomMatchListener(null);
        try {
            if (mAudioPlayer != null) {
                // The completion listener is cleared before release, so no completion callback
                // runs during teardown.
                mAudioPlayer.setCompletionListener(null);
                mAudioPlayer.release();
            }
            mAudioPlayer = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void dismissCommonLoading() {
        super.dismissCommonLoading();
    }

    /**
     * Called by the presenter for each accepted member. It reopens the countdown dialog if the
     * countdown point has passed, records the member, enables the finish button and shows its
     * head.
     */
    @Override
    public void showMatchUser(IntercomGroupMember member) {
        LogUtil.d(TAG, "showMatchUser: member = [" + member +"]");
        if (isEnterCountDown) {
            showIntercomMatchTimeOutDialog();
        }
        if (mMatchUserList == null) {
            mMatchUserList = new ArrayList<>();
        }
        mMatchUserList.add(member);
        mBtnFinishScan.setEnabled(true);
        dealUserHead(member);
    }

    /**
     * A member already shown keeps its slot. A new one takes a random free slot, or none if all
     * seven are used, and its contact photo is used in place of the server icon when the watch is
     * a known contact.
     */
    private void dealUserHead(IntercomGroupMember member) {
        if (mMemberImageViewMap.containsKey(member.getWatchId())) {
            LogUtil.d(TAG, "showUserHeadView: user is showing");
            return;
        }
        ImageView imageView = getNextHeadView();
        if (imageView == null) {
            LogUtil.d(TAG, "showUserHeadView: all imageview used");
            return;
        }
        String watchId = member.getWatchId();
        // The slot is recorded before the image loads, so a repeat of the same watch during
        // loading is still treated as already shown.
        mMemberImageViewMap.put(watchId, imageView);
        String iconUrl = member.getIconUrl();
        ContactBean contactBean = contactManager.getContactByWatchId(watchId);
        if (contactBean != null) {
            iconUrl = contactBean.getPhotoPath();
        }
        showHeadImage(imageView, iconUrl, true);
    }

    /**
     * An empty url falls back to the contact manager's default head. Failed loads go to
     * showDefaultHead, and successful ones play the entry animation only when isAnim is true.
     */
    private void showHeadImage(ImageView imageView, String url, boolean isAnim) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "showHeadImage: useDefault");
            url = contactManager.getDefaultHead(getApplicationContext());
        }
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()));
        GlideApp.with(this).load(url).apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        showDefaultHead(imageView, isAnim);
                        // Returning false in both callbacks lets Glide still handle the request as
                        // usual: it sets the result or the error on the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (isAnim) {
                            showHeadViewAnim(imageView);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Fades the slot in from 0 to 1 and scales it from 5% to full size over 300 ms, using an
     * ease-in-out curve on API 21 and above. When the animation ends it checks whether the group
     * is full.
     */
    final void showHeadViewAnim(ImageView imageView) {
        LogUtil.d(TAG, "showHeadViewAnim");
        imageView.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView,
                View.ALPHA, 0.0F, 1.0F);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView,
                View.SCALE_X, 0.05F, 1.0F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView,
                View.SCALE_Y, 0.05F, 1.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.setInterpolator(new PathInterpolator(0.42f, 0f, 0.58f, 1f));
        }
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 检测一下成员是否满了
                checkIsMemberFull();
            }
        });
        animatorSet.start();
    }

    /**
     * When the presenter reports the group full, it starts creation 500 ms later, after the last
     * head has appeared; if not full, it does nothing.
     */
    private void checkIsMemberFull() {
        if (!presenter.isMemberFull()) {
            return;
        }
        LogUtil.d(TAG, "checkIsMemberFull");
        // 开启对讲群
        mBtnFinishScan.postDelayed(() -> {
            createGroupOrInvite(true);
        }, 500);
    }

    /**
     * Loads the default head in a new request posted to the view, so it does not start inside the
     * failed request's callback. The slot animates whether this load succeeds or fails, with a
     * built-in error drawable as the last fallback.
     */
    private void showDefaultHead(ImageView imageView, boolean isAnim) {
        LogUtil.d(TAG, "showDefaultHead");
        imageView.post(() -> {
            RequestOptions options = new RequestOptions().error(R.drawable.default_custom_default);
            GlideApp.with(IntercomMatchActivity.this)
                    .load(contactManager.getDefaultHead(getApplicationContext()))
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            if (isAnim) {
                                showHeadViewAnim(imageView);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (isAnim) {
                                showHeadViewAnim(imageView);
                            }
                            return false;
                        }
                    }).into(imageView);
        });
    }

    /**
     * Picks a random free slot and removes it from the pool. Example: with 7 slots, nextInt(10000)
     * % 7 gives an index from 0 to 6. One slot is taken directly, and an empty pool returns null.
     */
    private ImageView getNextHeadView() {
        int size = mImageViewList.size();
        if (size == 1) {
            return mImageViewList.remove(0);
        } else if (size > 0) {
            int index = new Random().nextInt(10000) % size;
            return mImageViewList.remove(index);
        }
        return null;
    }

    /**
     * Frees the leaving member's slot, clears and hides it. The finish button is disabled when no
     * shown heads remain, counting only members that got a slot.
     */
    private void onUserExit(IntercomGroupMember userInfo) {
        if (userInfo == null) {
            return;
        }
        LogUtil.d(TAG, "onUserExit: member = [" + userInfo +"]");
        ImageView imageView = mMemberImageViewMap.remove(userInfo.getWatchId());
        if (mMemberImageViewMap.size() == 0) {
            mBtnFinishScan.setEnabled(false);
        }
        if (imageView == null) {
            return;
        }
        // A slot already back in the pool is not added twice, so the pool never holds duplicates.
        if (mImageViewList.contains(imageView)) {
            return;
        }
        mImageViewList.add(imageView);
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped, so one press cannot start group creation twice.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "onClick too fast");
            return;
        }
        if (IntercomUtil.isIntercomFunClose()) {
            finish();
            return;
        }
        // 这里根据目前匹配成功人数进行判断
        if (presenter.isMemberFull()) {
            // 满员，直接开群
            createGroupOrInvite(true);
        } else {
            // 弹出提示框
            showConfirmDialog();
        }
    }

    /**
     * Asks for confirmation before opening a group that is not full; confirming goes to the same
     * creation path as a full group, but with false so the scan is not stopped first.
     */
    private void showConfirmDialog() {
        DoubleFlatBtnWithTitleBean bean = new DoubleFlatBtnWithTitleBean(this, false,
                getString(R.string.enter_group_notice_title),
                getString(R.string.intercom_scan_finish_confirm),
                R.string.cancel, R.string.cancel_btn_confirm);
        DialogUtil.dismissDialog(mFinishScanConfirmDialog);
        mFinishScanConfirmDialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(this, bean);
        mFinishScanConfirmDialog.getTvTitle().setTextSize(20);
        mFinishScanConfirmDialog.getTvContent().setTextSize(15);
        mFinishScanConfirmDialog.getTvContent().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mFinishScanConfirmDialog.getBottomBtn().setLeftBgColorIdArray(IntercomConstant.GRAY_COLORS);
        mFinishScanConfirmDialog.getBottomBtn().setRightBgColorIdArray(IntercomConstant.GREEN_COLORS);
        mFinishScanConfirmDialog.getBottomBtn().getLeftButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "取消mFinishScanConfirmDialog");
                        DialogUtil.dismissDialog(mFinishScanConfirmDialog);
                    }
                });
        mFinishScanConfirmDialog.getBottomBtn().getRightButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "开启对讲群");
                        DialogUtil.dismissDialog(mFinishScanConfirmDialog);
                        createGroupOrInvite(false);
                    }
                });
        DialogUtil.showDialog(mFinishScanConfirmDialog);
    }

    /**
     * Stops scanning only when isSupportEmpty is true, then shows the loading indicator and asks
     * the presenter to create the group or send the invite.
     */
    private void createGroupOrInvite(boolean isSupportEmpty) {
        if (isSupportEmpty && mNearCommApi != null) {
            mNearCommApi.stopCommunication();
        }
        showCommonLoading();
        presenter.createGroupOrInvite(false);
    }

    /**
     * Besides the base class's dialog, a group timeout also stops BLE, the countdown tip and the
     * sound.
     */
    @Override
    protected void showTimeOutDialog() {
        super.showTimeOutDialog();
        stopCommunication();
    }
}
