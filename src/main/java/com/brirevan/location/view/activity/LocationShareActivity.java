/*
 * Shows a shared-location screen: a Baidu map with the user's own marker and the conversation
 * partner's marker, plus a hold-to-talk button that records and sends voice messages into the
 * current conversation. onCreate builds the map, the close button and the recording widgets, then
 * initData reads the stored share record off the main thread and either joins the share or resumes
 * heartbeat reporting through the presenter. Location, sharing and voice-playback updates arrive
 * as EventBus events on the main thread in locationStateChange, which moves, removes or animates
 * markers or closes the screen. Recording state is split between the presenter's isRecording flag
 * and this activity's animation and touch flags, which the touch listener and the view callbacks
 * keep in step. Lifecycle callbacks resume, pause and stop the map SDK and write a state value
 * into the stored share record on a background thread.
 */
package com.brirevan.location.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.audio.util.VoiceUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.listener.EmptyAnimatorListener;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.SecToTimeUtil;
import com.brirevan.business.common.widget.AnimFinishCallback;
import com.brirevan.business.common.widget.BaseVolumeView;
import com.brirevan.business.common.widget.InterceptFrameLayout;
import com.brirevan.business.common.widget.LottieVolumeView;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.business.common.widget.VoiceSendConfirmView;
import com.brirevan.business.common.widget.VoiceToWordView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.service.delegate.MsgBinderDelegate;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.discovery.callback.OnNextCallBack;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.location.R;
import com.brirevan.location.bean.LocationShareEvent;
import com.brirevan.location.bean.PushAppLocationDetails;
import com.brirevan.location.bean.PushLocationDetails;
import com.brirevan.location.bigdata.LocationShareBigDataSender;
import com.brirevan.location.manager.LocationSDKInitManager;
import com.brirevan.location.presenter.LocationSharePresenter;
import com.brirevan.location.report.LocationReportReceiver;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationAlarmUtils;
import com.brirevan.location.view.interfaces.ILocationShareView;
import com.brirevan.location.widget.slideback.DefaultSlideView;
import com.brirevan.location.widget.slideback.OnSlide;
import com.brirevan.location.widget.slideback.SlideBack;
import com.brirevan.log.LogUtil;
import com.brirevan.map.bean.MarkerInfoBean;
import com.brirevan.map.interfaces.MapClickListener;
import com.brirevan.map.model.XtcMapSdk;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts both as the MVP view for LocationSharePresenter and as the send-message interceptor
 * registered with MsgService once the message service connects.
 */
public class LocationShareActivity extends BaseWeiChatActivity<ILocationShareView, LocationSharePresenter>
                                   implements MsgBinderDelegate.SendMessageInterceptorListener, ILocationShareView {

    private static final String TAG = "LocationShareActivity";
    /**
     * Created only when the message service connects and its binder implements IVoiceSendServe, so
     * it is null until then; every record, stop, cancel and send call to the presenter passes it
     * as it stands at that moment.
     */
    private IVoiceRecordServe           mVoiceRecordServe;
    private ISendMessageService         mMsgBinder;
    /**
     * Shared instance taken from XtcMapSdk.getInstance() in initMapView; it stays null if map
     * setup throws before that line, which is why the event handlers and lifecycle methods check
     * it.
     */
    private XtcMapSdk                   mapSdk;

    private InterceptFrameLayout        mChatRecordFl;
    private RecordImageView             mChatRecordIv;
    private TextView                    mChatRecordTv;
    private BaseVolumeView              mChatVolumeView;
    private View                        mChatMaskIv;
    private VoiceToWordView             mChatVoiceToWordView;
    private FrameLayout                 frameLayout;
    private VoiceSendConfirmView        mVoiceSendConfirmView;
    private ConstraintLayout            clTopViews;
    private ConstraintLayout            rootRl;
    /**
     * Filled asynchronously by setHead and used as the icon of the user's own marker in event 15;
     * while still null, changeMapLocation treats it as empty and falls back to a default head.
     */
    private String                      myIconPath;
    /**
     * Current conversation captured in initData; when it is null the activity finishes, and the
     * event handlers and lifecycle tasks skip their work.
     */
    private DbChatConversation          chatConversation;
    private ContactManager              contactManager;
    private ContactBean                 contactBean;
    /**
     * Non-null only while the send-delay dialog is open; its dismiss listener clears it, and
     * onSendMessageInterceptor uses it to avoid opening a second dialog.
     */
    private Dialog                      delayMessageDialog;
    /**
     * Wall-clock milliseconds at onCreate, handed to pageUseDuration from onDestroy.
     */
    private long                        joinPageTime;
    /**
     * Follows window focus rather than plain visibility, so it is also false while another window
     * such as a dialog holds focus; hint toasts and marker moves are skipped then.
     */
    private boolean                     isWindowVisible;    //判断当前页面是否展示

    // 当发送录音动画完全结束时，这个标记会变为true
    // 在不会去触发录音时，一直保持为true
    // 该标记位是为了控制录音动画的发送的，保证在录音动画运行时，不再重新触发新的录音
    private boolean isLastMsgSendAnimationFinish = true;
    // 该标记记录是否在录音按钮上按下
    private  boolean    isDownInRecordArea  = false;
    // 当前按下时是否空间不足
    private boolean isSpaceNotEnough = false;
    /**
     * True while the close button shows the icon; the first tap turns it into a text label and
     * only a tap on the text actually leaves the share.
     */
    private boolean    isCloseDrawable  = true;
    //是否正在播放
    private    boolean    isVoicePlaying  = false;

    /**
     * On connect this registers the activity as the send-message interceptor and takes the binder;
     * on disconnect it only removes the interceptor, leaving mMsgBinder and mVoiceRecordServe at
     * their last values.
     */
    private MessageServeImpl.MessageServiceConnectListener messageServiceConnectListener = new MessageServeImpl.MessageServiceConnectListener() {
        @Override
        public void onServiceConnected() {
            LogUtil.d(TAG, "message service serviceConnected");
            if (MsgService.getInstance() != null) {
                MsgService.getInstance().setSendMessageInterceptorListener(LocationShareActivity.this);
            }
            mMsgBinder = MessageServeImpl.getInstance(LocationShareActivity.this).getMessageManage();
            // The voice record service needs the binder as an IVoiceSendServe; with any other
            // binder recording calls receive null.
            if (mMsgBinder instanceof IVoiceSendServe) {
                mVoiceRecordServe = new VoiceRecordServe(getApplicationContext(), (IVoiceSendServe) mMsgBinder);
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.i(TAG, "message service serviceDisconnected");
            if (MsgService.getInstance() != null) {
                MsgService.getInstance().removeSendMessageInterceptorListener();
            }
        }
    };


    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public LocationSharePresenter createPresenter() {
        return new LocationSharePresenter(this);
    }

    /**
     * Order matters: the window feature and layout come first, then views are looked up in
     * initView, and initData last because its callback uses mapSdk set during initView.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(20);
        setContentView(R.layout.activity_location_share);

        joinPageTime = System.currentTimeMillis();
        // A swipe-back gesture closes the page through finishActivity, which ignores repeated
        // finish requests, and then reports the leave event.
        SlideBack.create()
                 .slideView(new DefaultSlideView(this))
                 .setOnSlide(() -> {
                     finishActivity();
                     LocationShareBigDataSender.leaveLocationSharePage(LocationShareActivity.this);
                 }).attachToActivity(this);
        initView();
        initData();
    }

    /**
     * Without a current conversation the screen cannot show anything, so it finishes at once and
     * skips the receiver registration and the database read.
     */
    @Override
    public void initData() {
        chatConversation = ConversationManager.getInstance().getConversation();
        contactManager   = ContactManager.getInstance(this);
        if(null == chatConversation){
            finishActivity();
            return;
        }
        // May be null if no contact matches the account id; event 14 retries the lookup before
        // drawing the partner's marker.
        contactBean = contactManager.getContactByWatchId(chatConversation.getAccountId());
        // Paired with unRegisterNetWorkReceiver in onDestroy.
        presenter.registerNetWorkReceiver();
        // The database read runs on the io scheduler and the result is handled on the main thread;
        // RxJava 1 lets fromCallable emit null, so a missing record reaches the subscriber as null
        // and simply stops there.
        Observable.fromCallable(()->DbLocationServeImpl.getInstance(getApplicationContext()).getLocationShareData(chatConversation.getConversationId(), chatConversation.getConversationType()))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<DbLocationShare>() {
                        @Override
                        public void call( DbLocationShare locationShareData ) {
                            LogUtil.d(TAG, "initData: chatConversation = " + chatConversation + locationShareData);
                            if(null == locationShareData){
                                return;
                            }
                            mapSdk.onStartLocation();
                            boolean selfSharing = locationShareData.isSelfSharing();
                            if (!selfSharing) { // 1----在非定位中点击进入，需要调用 —selfJoinSharing
                                presenter.selfJoinSharing(chatConversation, locationShareData);
                            } else {
                                 // 5----在定位中点击进入，开始上报
                                presenter.startReportHeartbeat(true, 0);
                            }
                            // When the partner app is also sharing, the presenter is asked to
                            // notify it to push its location; otherwise only a log line is
                            // written.
                            if (!locationShareData.isAppSharing()) {
                                LogUtil.d(TAG, "initData: appSharing = false");
                            }else{
                                presenter.notifyAppPushLocation(chatConversation);
                            }
                        }
                    }, e->{LogUtil.e(TAG, "getLocationShareData error : ", e);});
    }

    /**
     * Registers with EventBus only if not yet registered, because greenrobot EventBus throws when
     * the same subscriber registers twice.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.w(TAG, "eventBus register");
            EventBus.getDefault().register(this);
        }
        clTopViews = (ConstraintLayout) findViewById(R.id.cl_map_top_views);
        clTopViews.setVisibility(View.VISIBLE);
        // A failure while building the map is logged and swallowed so the close button and
        // recording widgets are still set up; mapSdk may then remain null.
        try {
            //加载地图
            initMapView();
        } catch (Exception e) {
            LogUtil.e("LocationShareActivity", "initView: ", e);
        }
        //退出按钮
        initCloseBtn();
        initChatRecord();
    }

    /**
     * 初始化百度地图
     *
     */
    private void initMapView() {
        // The SDK must be initialised before getInstance and before any map setting is applied.
        frameLayout = (FrameLayout) findViewById(R.id.fl_map);
        LocationSDKInitManager.init(getApplication());
        mapSdk = XtcMapSdk.getInstance();
        setHead();
        // 设置定位扫描间隔
        mapSdk.onSetScanSpanTime(5000);
        //设置watchId
        mapSdk.onSetWatchId(WeiChatApp.getWatchId());
        // Any map view the shared SDK instance already holds is cleared before a new one is
        // created for this activity.
        mapSdk.removeMapView();
        MapView mapView = mapSdk.onAddMapView(this);            //添加百度地图view
        BaiduMap map = mapView.getMap();
        if (map != null) {
            // Fixed starting centre for the camera before any real location arrives; markers
            // placed later through changeMapLocation carry their own coordinates.
            LatLng cenpt = new LatLng(42.24994,91.12076);
            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();//定义地图状态
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            map.setMapStatus(mMapStatusUpdate);//改变地图状态
        }
        // A View can have only one parent and addView throws if the map view is still attached
        // elsewhere, so it is detached first.
        ViewGroup parent = (ViewGroup) mapView.getParent();     //获得地图view的父布局，并移除地图
        if (parent != null) {
            parent.removeView(mapView);
        }
        // Tapping the map toggles the top controls between VISIBLE and GONE, giving the full map
        // area when they are hidden.
        frameLayout.addView(mapView);                           //把地图加到布局中
        //设置地图的点击事件，控制地图上方控件的隐藏与展示
        mapSdk.setOnMapClickListener(new MapClickListener() {
            @Override
            public void setOnMapClickListener() {
                if(clTopViews.getVisibility() == View.VISIBLE){
                    clTopViews.setVisibility(View.GONE);
                }else{
                    clTopViews.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //设置自己的头像
    private void setHead(){
        // The icon path is read on the io scheduler; an empty or null result sets a default
        // drawable as the user's head, otherwise the path is passed to the SDK, and the value is
        // kept in myIconPath for later marker updates.
        Observable.fromCallable(()->ChatFileManager.getMyIconPath(getApplicationContext()))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<String>() {
                        @Override
                        public void call( String s ) {
                                LogUtil.d(TAG, "initMapView: " + s);
                                myIconPath = s;
                                if(TextUtils.isEmpty(s)){
                                    mapSdk.onSetUserHeadUrl(getResources().getDrawable(R.drawable.default_custom_default));
                                }else{
                                    mapSdk.onSetUserHeadUrl(s);
                                }
                        }
                    }, e->{LogUtil.e(TAG, "setHead error : ", e);});
    }
    //设置退出按钮
    private void initCloseBtn(){
        // The single space is a placeholder that the ImageSpan over range 0 to 1 replaces with the
        // close icon.
        SpannableString register_dismiss = new SpannableString(" ");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
        // ImageSpan draws using the drawable's bounds, so without explicit bounds the icon would
        // have zero size.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        register_dismiss.setSpan(imageSpan,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);   //用图标替换占位的空格
        TextView textView = (TextView) findViewById(R.id.tv_close);

        dealBtnToDrawable(textView,register_dismiss);

        AppLinearLayout ll_close = (AppLinearLayout) findViewById(R.id.ll_close);
        // Two-step close: the first tap only switches the label to text, and a second tap reports
        // the click and asks the presenter to leave the share; dealBtnToDrawable runs only during
        // setup, so the label stays text after the first tap.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCloseDrawable){
                    dealBtnToText(textView);
                }else{
                    // A fast repeated tap shows a hint toast and returns without leaving, so one
                    // quick double tap cannot go straight through.
                    if(SystemUtil.isFastDoubleClick()){
                        LogUtil.d(TAG,"onClick: click fast");
                        ToastUtil.showShortCover(LocationShareActivity.this,
                                getString(R.string.location_permission_hint_message));
                        return;
                    }
                    LocationShareBigDataSender.leaveRoomClick(LocationShareActivity.this);
                    if (chatConversation != null) {
                        presenter.leaveSharing(chatConversation);
                    }
                }
            }
        });
    }
    //按钮显示为关闭图标
    private void dealBtnToDrawable(TextView textView,SpannableString register_dismiss) {
        // Zero padding lets the oval background fit the icon tightly; it also sets the flag that
        // makes the next tap switch to text.
        textView.setBackground(getResources().getDrawable(R.drawable.bg_dismiss_oval));
        textView.setPadding(0,0,0,0);
        textView.setText(register_dismiss);
        isCloseDrawable = true;
    }
    //按钮显示为关闭文字
    private void dealBtnToText(TextView textView) {
        // setPadding takes raw pixel values, so this padding does not scale with screen density.
        textView.setBackground(getResources().getDrawable(R.drawable.bg_dismiss_rectangle));
        textView.setPadding(15,7,15,8);
        textView.setText(getResources().getString(R.string.string_close));
        isCloseDrawable = false;
    }

    /**
     * Order matters: views are looked up first, then the volume view and mask are created, then
     * the enabled or disabled state is applied, and the message service is bound last so voice
     * recording becomes available once it connects.
     */
    private void initChatRecord(){
        mChatRecordFl = findViewById(R.id.chat_record_shade);
        mChatRecordIv = findViewById(R.id.chat_record_iv);
        // The lite OS type uses its own hold-button background; setRecordButtonNormal repeats this
        // choice later.
        if(ModeStatusUtil.isCurrentPrimaryOsType()){
            mChatRecordIv.setImageResource(R.drawable.bg_btn_lite_hold);
        }
        mChatRecordTv = findViewById(R.id.chat_record_tv);
        mChatVoiceToWordView = findViewById(R.id.chat_voice_to_word);
        rootRl = findViewById(R.id.cl_root);

        mChatRecordIv.setTouchListener(mRecordTouchListener);

        if (null == mChatVolumeView) {
            addView();
        }
        initRecordWidget();
        bindMsgService();
    }

    /**
     * The volume view is built on the io scheduler with the application context and added to the
     * root layout on the main thread, hidden and pinned to the top; until that finishes
     * mChatVolumeView is null and the show methods return early.
     */
    private void addView() {
        if (null == mChatVolumeView) {
            Observable.just(false).map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call( Boolean aBoolean ) {
                    mChatVolumeView = new LottieVolumeView(WeiChatApp.getAppContext());
                    return true;
                }
            }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Boolean>() {
                                   @Override
                                   public void call( Boolean aBoolean ) {
                                       FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                       layoutParams.gravity = Gravity.TOP;
                                       mChatVolumeView.setLayoutParams(layoutParams);
                                       mChatVolumeView.setVisibility(View.GONE);
                                       rootRl.addView(mChatVolumeView);
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call( Throwable throwable ) {
                                       LogUtil.w(TAG , "addView " , throwable);
                                   }
                               });
        }
        // A ViewStub can be inflated only once, since inflating replaces it in the hierarchy, so
        // the inflated mask is kept and the stub is used only the first time.
        if (null == mChatMaskIv) {
            ViewStub mChatMaskVs = findViewById(R.id.chat_msg_cover_vs);
            mChatMaskIv = mChatMaskVs.inflate();
            mChatMaskIv.setVisibility(View.GONE);
        }
    }

    // 绑定消息服务
    private void bindMsgService() {
        // Binding is started on a background thread; the result arrives through
        // messageServiceConnectListener.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MessageServeImpl.getInstance(LocationShareActivity.this).bindMsgService(LocationShareActivity.this,
                        messageServiceConnectListener);
            }
        });
    }

    /**
     * Translates touches on the record button into presenter calls; every path that ends a press
     * clears isRecording, isDownInRecordArea and the keep-screen-on flag, and most also unlock new
     * presses through isLastMsgSendAnimationFinish.
     */
    private RecordImageView.OnRecordTouchListener mRecordTouchListener = new RecordImageView.OnRecordTouchListener() {

        // No send animation follows a recording that is too short, so the animation lock is
        // released here and the recording is cancelled.
        @Override public void onRecordTimeTooShort() {
            LogUtil.d(TAG, "onRecordTimeTooShort");
            showToast(getString(R.string.record_time_too_short));
            presenter.setIsRecording(false);
            isLastMsgSendAnimationFinish = true;
            isDownInRecordArea = false;
            disableScreenKeepOn();
            presenter.cancelRecord(mVoiceRecordServe);
        }

        // A press starts a recording only when the previous send animation has finished and
        // nothing is recording; the lock is set to false here so further presses are ignored until
        // an end animation, reset, cancel or too-short path sets it back.
        @Override public void onDownInRecordArea() {
            LogUtil.d(TAG, "onDownInRecordArea");
            if (isLastMsgSendAnimationFinish && !presenter.isRecording) {
                isDownInRecordArea = true;
                isLastMsgSendAnimationFinish = false;
                enableScreenKeepOn();
                stopIfPlaying();
                // Blocks the calling thread for 100 milliseconds before the recording UI is shown
                // and recording starts.
                SystemClock.sleep(100);
                showStartRecord();
                presenter.startRecord(mVoiceRecordServe, mChatRecordIv);
            } else {
                LogUtil.i(TAG,
                        "onDownInRecordArea but isLastMsgSendAnimationFinish or isRecording, isLastMsgSendAnimationFinish:"
                                + isLastMsgSendAnimationFinish + " isRecording:" + presenter.isRecording);
            }
        }

        // Sliding into the cancel area only changes the button and hint while a recording is
        // active; otherwise it just logs.
        @Override public void onMoveToCancelArea() {
            LogUtil.d(TAG, "onMoveToCancelArea");
            if (presenter.isRecording) {
                showCancelRecord();
            } else {
                LogUtil.d(TAG,
                        "onMoveToCancelArea but isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish
                                + " isRecording:" + presenter.isRecording);
            }
        }

        // Sliding back into the record area restores the recording display, again only while
        // recording is active.
        @Override public void onMoveToRecordArea() {
            LogUtil.d(TAG, "onMoveToRecordArea");
            if (presenter.isRecording) {
                showRecording();
            } else {
                LogUtil.d(TAG,
                        "onMoveToRecordArea but isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish
                                + " isRecording:" + presenter.isRecording);
            }
        }

        // Stops and keeps the recording; the animation lock stays false here and is released later
        // by showRecordEndAnim's animation end, showSimpleRecordComplete or showResetRecord.
        @Override public void onUpInRecordArea() {
            LogUtil.d(TAG, "onUpInRecordArea");
            presenter.setIsRecording(false);
            isDownInRecordArea = false;
            disableScreenKeepOn();
            presenter.stopRecord(mVoiceRecordServe);
        }

        // Releasing in the cancel area discards the recording and releases the animation lock at
        // once, since nothing will be sent.
        @Override public void onUpInCancelArea() {
            LogUtil.d(TAG, "onUpInCancelArea");
            presenter.setIsRecording(false);
            isDownInRecordArea = false;
            disableScreenKeepOn();
            isLastMsgSendAnimationFinish = true;
            presenter.cancelRecord(mVoiceRecordServe);
        }

        // Opens the storage manager and discards the recording, releasing every flag as in a
        // cancel.
        @Override public void onSpaceNotEnough() {
            LogUtil.d(TAG, "onSpaceNotEnough");
            StorageUtil.startSpaceManager(ContextUtils.getContext());
            isSpaceNotEnough = true;
            presenter.setIsRecording(false);
            isDownInRecordArea = false;
            disableScreenKeepOn();
            isLastMsgSendAnimationFinish = true;
            presenter.cancelRecord(mVoiceRecordServe);
        }

        // Reaching the maximum time clears the press and screen flags but neither stops the
        // recording nor releases the animation lock here.
        @Override public void onUpForArriveMaxTime() {
            LogUtil.d(TAG, "onUpForArriveMaxTime");
            presenter.setIsRecording(false);
            isDownInRecordArea = false;
            disableScreenKeepOn();
        }

        // Neither permission outcome restarts recording, so the user must press again after
        // granting.
        @Override public void onNeedRequestAudioPermission() {
            requestRunTimePermission(PermissionStringUtils.audioPermissions, new PermissionListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onPartPermissionDenied( List<String> deniedPermissions, List<String> belongToAlwaysDeniedList) {

                }
            });
        }
    };

    //初始化录音配置
    private void initRecordWidget() {
        // Does nothing until initChatRecord has found the record image view.
        if (null == mChatRecordIv) {
            return;
        }
        // Sets the touch listener again, then decides whether recording is allowed for this
        // conversation.
        mChatRecordIv.setRecordType(1);
        mChatRecordIv.setTouchListener(mRecordTouchListener);
        dealIllegalEditAndRecordState();
    }
    //判断是否禁止发送微聊消息
    public  void dealIllegalEditAndRecordState() {
        //// 检查是否禁止发送微聊消息
        if (presenter.checkNeedDisableSend()) {
            // The presenter decides whether sending is blocked; the record button is then shown as
            // disabled or restored to normal.
            LogUtil.i(TAG, "当前为禁止发送微聊消息状态");
            dealDisableSendMessage();
        } else {
            dealEnableSendMessage();
        }

    }
    //禁止发送微聊消息
    public void dealDisableSendMessage() {
        // A click listener makes the shade clickable so it consumes taps, and setIntercept(true)
        // is set on the InterceptFrameLayout together with the disabled look.
        setRecordButtonDisable();
        mChatRecordFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

            }
        });
        mChatRecordFl.setIntercept(true);

    }

    /**
     * Restores the normal button and turns interception off; the empty click listener set by
     * dealDisableSendMessage stays in place.
     */
    private void dealEnableSendMessage() {
        LogUtil.i(TAG, "reset send message state");
        setRecordButtonNormal();
        mChatRecordFl.setIntercept(false);
    }

    /**
     * Idle hold-to-speak look, with a background that depends on whether the lite OS type is
     * active.
     */
    private void setRecordButtonNormal() {
        mChatRecordIv.setImageResource(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.bg_btn_lite_hold
                : R.drawable.bg_btn_hold);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_voice);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChatRecordTv.setCompoundDrawables(drawable, null, null, null);
        mChatRecordTv.setTextColor(getResources().getColor(R.color.white));
        mChatRecordTv.setText(R.string.hold_to_speak);
        mChatRecordTv.setShadowLayer(3, 0, 0, getResources().getColor(R.color.color_0068dc));
    }

    /**
     * Look while a press is recording and would send on release; the lite OS type gets its own
     * background, icon and text colour.
     */
    private void setRecordButtonPressSend() {
        mChatRecordIv.setImageResource(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.bg_btn_lite_send_or_cancel
                : R.drawable.bg_btn_send_or_cancel);
        Drawable drawable = getResources().getDrawable(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.ic_lite_chat_voice_click_dr : R.drawable.ic_chat_voice_click);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChatRecordTv.setCompoundDrawables(drawable, null, null, null);
        mChatRecordTv.setTextColor(getResources().getColor(ModeStatusUtil.isCurrentPrimaryOsType() ? R.color.color_99ffffff : R.color.color_bcddef));
        mChatRecordTv.setText(R.string.release_to_send);
        mChatRecordTv.setShadowLayer(3, 0, 0, getResources().getColor(R.color.color_0068dc));
    }

    /**
     * Same look as the press-to-send state except for the text, which tells the user that
     * releasing cancels.
     */
    private void setRecordButtonPressCancel() {
        mChatRecordIv.setImageResource(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.bg_btn_lite_send_or_cancel
                : R.drawable.bg_btn_send_or_cancel);
        Drawable drawable = getResources().getDrawable(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.ic_lite_chat_voice_click_dr : R.drawable.ic_chat_voice_click);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChatRecordTv.setCompoundDrawables(drawable, null, null, null);
        mChatRecordTv.setTextColor(getResources().getColor(ModeStatusUtil.isCurrentPrimaryOsType() ? R.color.color_99ffffff : R.color.color_bcddef));
        mChatRecordTv.setText(R.string.record_up_cancel_send);
        mChatRecordTv.setShadowLayer(3, 0, 0, getResources().getColor(R.color.color_0068dc));
    }

    /**
     * Disabled look; a shadow radius of 0 removes the text shadow used by the other states.
     */
    private void setRecordButtonDisable() {
        mChatRecordIv.setImageResource(R.drawable.bg_btn_disable_send);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_jingyan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChatRecordTv.setCompoundDrawables(drawable, null, null, null);
        mChatRecordTv.setTextColor(getResources().getColor(R.color.white));
        mChatRecordTv.setText(R.string.text_disable_send);
        mChatRecordTv.setShadowLayer(0, 0, 0, getResources().getColor(R.color.white));
    }

    /**
     * Cancels only when a recording is active, so calling it while idle does nothing.
     */
    private void cancelRecord() {
        if (presenter.isRecording) {
            LogUtil.d(TAG, "取消录音");
            presenter.setIsRecording(false);
            disableScreenKeepOn();
            presenter.cancelRecord(mVoiceRecordServe);
        }
    }

    /**
     * Marks the record view as interrupted by a call and clears its click-recording state before
     * cancelling any active recording.
     */
    public void cancelRecordForCall() {
        LogUtil.d(TAG, "取消录音:cancelRecordForCall");
        if (mChatRecordIv != null) {
            mChatRecordIv.setOnCall(true);
            mChatRecordIv.setClickRecording(false);
        }
        cancelRecord();
    }

    public void stopIfPlaying() {
        if (presenter == null) {
            LogUtil.e(TAG, "presenter is null");
        }
    }

    private void hideView() {
        LogUtil.i(TAG, "hideView.");
        mChatRecordFl.setVisibility(View.GONE);
        mChatRecordIv.setVisibility(View.GONE);
        mChatRecordTv.setVisibility(View.GONE);
    }

    /**
     * The touch listener is re-attached only while the record image view has no focus-change
     * listener; otherwise the current wiring is left and logged.
     */
    private void showView() {
        LogUtil.i(TAG, "showView.");
        if((mChatRecordIv.getOnFocusChangeListener() == null)){
            mChatRecordIv.setTouchListener(mRecordTouchListener);
        }else{
            LogUtil.i(TAG, "showView: mChatRecordIv.getOnFocusChangeListener() is not null.");
        }
        mChatRecordFl.setVisibility(View.VISIBLE);
        mChatRecordIv.setVisibility(View.VISIBLE);
        mChatRecordTv.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the mask, image and volume views; before the asynchronously created volume view exists
     * it returns without showing anything, while recording itself may still start.
     */
    public void showStartRecord() {
        LogUtil.i(TAG, "showStartRecord.");
        if (null == mChatMaskIv || null == mChatRecordIv || null == mChatVolumeView) {
            return;
        }
        mChatMaskIv.setVisibility(View.VISIBLE);
        showView();
        setRecordButtonPressSend();
        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showStartRecord();
    }

    /**
     * Unlike showStartRecord, this leaves the record views' visibility alone and switches the
     * volume view into its recording display.
     */
    @Override
    public void showRecording() {
        if (null == mChatMaskIv || null == mChatRecordIv || null == mChatVolumeView) {
            return;
        }
        mChatMaskIv.setVisibility(View.VISIBLE);
        setRecordButtonPressSend();
        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showRecording();
    }

    /**
     * The mask stays visible; only the button text and the volume hint change, and the voice
     * animation stops.
     */
    @Override
    public void showCancelRecord() {
        if (null == mChatMaskIv || null == mChatVolumeView) {
            return;
        }
        setRecordButtonPressCancel();
        mChatVolumeView.showCancelRecordHint();
        mChatVolumeView.cancelVoiceAnim();
    }

    /**
     * Full reset: hides the mask and volume view, restores the button and releases all record
     * flags, including the presenter's isRecording.
     */
    @Override
    public void showResetRecord() {
        if (null == mChatMaskIv || null == mChatVolumeView) {
            return;
        }
        mChatMaskIv.setVisibility(View.GONE);
        setRecordButtonNormal();
        mChatVolumeView.setVisibility(View.GONE);
        mChatVolumeView.cancelVoiceAnim();

        isDownInRecordArea = false;
        isLastMsgSendAnimationFinish = true;
        presenter.setIsRecording(false);
    }

    /**
     * Empty or null text shows no toast.
     */
    private void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.showShortCover(this, text);
        }
    }
    /**
     * Added when a press starts recording and cleared on every path that ends the press, so the
     * screen does not sleep mid-recording.
     */
    public void enableScreenKeepOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public void disableScreenKeepOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called by MsgService before a message goes out; calling nextProcess lets sending continue,
     * and not calling it holds the message back.
     */
    @Override
    public void onSendMessageInterceptor(int action, final MsgBinderDelegate.DealNextProcessListener nextProcess) {
        LogUtil.i(TAG, "onSendMessageInterceptor action：" + action);
        ISafetyDataService safetyMode = XtcRouter.getService(ISafetyDataService.class);
        // Without a safety service the message always continues at once.
        if (null == safetyMode) {
            if (nextProcess != null) {
                nextProcess.onDealNextProcess();
            }
            return;
        }
        //判断是否需要拦截
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // The check uses the conversation read again from ConversationManager, not
        // chatConversation; if it needs no handling, the message continues.
        if (!safetyMode.checkCurrentConversionNeedDeal(conversation)) {
            if (nextProcess != null) {
                nextProcess.onDealNextProcess();
            }
            LogUtil.i(TAG, "now conversion don't deal delay send dialog conversation:" + conversation);
            return;
        }

        // Only action 1 opens the delay dialog, and the message continues only when the dialog
        // reports onNext; any other action value ends here with nothing further done.
        if (action == 1) {
            // While a dialog is already open, a new request returns without opening another one
            // and without continuing its message.
            if (delayMessageDialog != null) {
                LogUtil.e(TAG, "dialog is exist don't deal");
                return;
            }
            delayMessageDialog = safetyMode.showSendDelayMessageDialog(LocationShareActivity.this, new OnNextCallBack() {
                @Override
                public void onNext() {
                    LogUtil.i(TAG, "结束发送延迟");
                    if (nextProcess != null) {
                        nextProcess.onDealNextProcess();
                    }
                }
            });
            // Clearing the field on dismiss lets a later send open a new dialog.
            delayMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    delayMessageDialog = null;
                }
            });
            delayMessageDialog.show();
        }
    }

    /**
     * The mask fades from opaque to transparent over 650 milliseconds while the volume view plays
     * its send animation; the record button is reset at once, but new presses are unlocked only
     * when the fade ends.
     */
    private void showRecordEndAnim() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mChatMaskIv, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(650);
        alphaAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd( Animator animation ) {
                if (null == mChatVolumeView) {
                    return;
                }
                // Alpha is restored to 1 after hiding so the mask is opaque the next time it is
                // shown.
                mChatMaskIv.setVisibility(View.GONE);
                mChatMaskIv.setAlpha(1.0f);
                mChatVolumeView.setVisibility(View.GONE);
                LogUtil.i(TAG, "onAnimFinish isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish);
                isLastMsgSendAnimationFinish = true;
                mChatVolumeView.setVisibility(View.GONE);
                mChatVolumeView.cancelAnimation();
            }
        });
        alphaAnimator.start();
        setRecordButtonNormal();

        if (null == mChatVolumeView) {
            return;
        }
        mChatVolumeView.showSendAnimation(new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {

            }

        });
    }


    @Override
    public void showStartRecordError() {
        // Posting to the UI thread lets the reset touch views no matter which thread reports the
        // error.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showResetRecord();
            }
        });
    }


    @Override
    public void arriveRecordMaxTime() {
        // Tells the record image view that the maximum length was reached;
        // showSimpleRecordComplete clears it again.
        mChatRecordIv.setArriveMaxTime(true);
    }

    /**
     * The presenter's second count is shown plus one, so a value of 0 is displayed as one second.
     */
    @Override
    public void updateRecordTime( final int second) {
        //  聊天录音显示时长
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mChatVolumeView) {
                    return;
                }
                mChatVolumeView.setTitle(SecToTimeUtil.formatSecondsToTime(second + 1));
            }
        });
    }

    @Override
    public void setPlayTotalLength(int duration) {

    }

    @Override
    public void updatePlayProgress(int progress) {

    }

    @Override
    public void showPlayVoiceEnd(boolean isEnd) {

    }

    @Override
    public void showCompleteRecord() {
        showRecordEndAnim();
    }

    //简单录音完成，可试听或发送
    @Override
    public void showSimpleRecordComplete( final String localPath ) {
        // Plays the end animation, then shows a confirm view where the user can listen to, send or
        // discard the recording.
        showRecordEndAnim();
        // The confirm view is created once with the application context and reused for later
        // recordings.
        if (mVoiceSendConfirmView == null) {
            mVoiceSendConfirmView = new VoiceSendConfirmView(ContextUtils.getContext());
        }
        mVoiceSendConfirmView.clickStopButton();
        // The cast applies before the division, so the duration is truncated to whole seconds and
        // 1 is added: 2500 gives 2 + 1 = 3, and exactly 3000 gives 4.
        int duration = (int) VoiceUtil.getDurationOfPath(localPath) / 1000 + 1;
        mVoiceSendConfirmView.setVoiceDuration(duration);
        // Play keeps the screen on and auditions the file; send dismisses the view and sends
        // through the presenter; cancel discards through the presenter; send and cancel also clear
        // the click-recording state.
        mVoiceSendConfirmView.setClickListener(new VoiceSendConfirmView.OnSendConfirmViewClickListener() {
            @Override
            public void onWaveButtonClicked() {

            }

            @Override
            public void onPlayButtonClicked() {
                ChatVideoUtil.keepScreenOn(LocationShareActivity.this.getWindow());
                presenter.auditionSimpleRecordVoice( localPath);
            }

            @Override
            public void onSendButtonClicked() {
                LogUtil.d(TAG, "homework click send!");
                mVoiceSendConfirmView.dismiss();
                presenter.sendSimpleRecordVoice(mVoiceRecordServe);
                mChatRecordIv.setClickRecording(false);
            }

            @Override
            public void onCancelButtonClicked() {
                LogUtil.d(TAG, "homework click cancel!");
                presenter.cancelSendVoice(mVoiceRecordServe);
                mChatRecordIv.setClickRecording(false);
            }
        });
        // The animation lock is released while the confirm view is still showing, so a new press
        // is accepted right away, and the max-time mark is cleared for the next recording.
        mVoiceSendConfirmView.show(rootRl);
        isLastMsgSendAnimationFinish = true;
        mChatRecordIv.setArriveMaxTime(false);
    }

    @Override
    public void showRecordCountDown( int second ) {

    }

    /**
     * Focus is tracked here because the event handlers skip toasts and marker moves whenever the
     * window lacks focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        isWindowVisible = hasFocus;
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread; a return inside a case leaves the whole
     * method, and any event type not listed is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locationStateChange(LocationShareEvent locationShareEvent){
        LogUtil.d(TAG, "locationStateChange: " + locationShareEvent + mapSdk);
        switch (locationShareEvent.getEventType()) {
            // A record for this conversation is matched by conversation id; its hint is shown as a
            // toast only if the window has focus, and the partner app is asked again to push its
            // location.
            case 10:
                DbLocationShare dbLocationShareEventType10 = (DbLocationShare)locationShareEvent.getEventData();
                if(chatConversation != null){
                    if(dbLocationShareEventType10.getConversationId() == chatConversation.getConversationId()){
                        if(!TextUtils.isEmpty(locationShareEvent.getHintText())){
                            if(isWindowVisible){
                                ToastUtil.showShortCover(this,locationShareEvent.getHintText());
                            }
                        }
                        presenter.notifyAppPushLocation(chatConversation);
                    }
                }

                break;
            // Types 11 and 12 are handled alike: when the event's IM account is the conversation's
            // account, the app heartbeat alarm is cancelled, the hint is shown and the partner's
            // marker, keyed by account id, is removed.
            case 11:
            case 12:
                DbLocationShare dbLocationShareEventType12 = (DbLocationShare)locationShareEvent.getEventData();
                if(chatConversation == null || mapSdk == null){
                    return;
                }
                if(Objects.equals(chatConversation.getAccountId(), dbLocationShareEventType12.getImAccountId())){
                    cancelAppPushLocation();
                    if(!TextUtils.isEmpty(locationShareEvent.getHintText())){
                        if(isWindowVisible){
                            ToastUtil.showShortCover(this,locationShareEvent.getHintText());
                        }
                    }
                    //移除app marker
                    mapSdk.onRemoveMarker(chatConversation.getAccountId());
                }
                break;
            // The user's own marker is removed only when the account matches, but the activity
            // finishes for every type 13 event.
            case 13:
                DbLocationShare dbLocationShareEvent13 = (DbLocationShare) locationShareEvent.getEventData();
                if (chatConversation != null && mapSdk != null
                        && Objects.equals(chatConversation.getAccountId(), dbLocationShareEvent13.getImAccountId())) {
                    mapSdk.onRemoveMarker(XtcMapSdk.MARKER_TAG_MYSELF);
                }
                finishActivity();
                break;
            // Partner position update: skipped while a voice animation plays, when the data is
            // missing or when the window lacks focus; the contact is looked up again if needed,
            // and an empty photo path makes changeMapLocation use a default head.
            case 14:
                if (null == chatConversation || mapSdk == null) {
                    return;
                }
                if (isVoicePlaying) { // 语音播放时位置不变化
                    LogUtil.d(TAG, "locationStateChange: voice playing return" );
                    return;
                }
                PushAppLocationDetails pushAppLocationDetails = (PushAppLocationDetails)locationShareEvent.getEventData();
                if(pushAppLocationDetails == null){
                    LogUtil.d(TAG, "locationStateChange: pushAppLocationDetails = null");
                    return;
                }
                if (checkIsVisible()) {
                    return;
                }
                if(contactBean == null){
                    contactBean = contactManager.getContactByWatchId(chatConversation.getAccountId());
                }
                String photoPath = "";
                if(contactBean != null){
                    photoPath = contactBean.getPhotoPath();
                }
                changeMapLocation(pushAppLocationDetails.getLatitude(),
                                  pushAppLocationDetails.getLongitude(),
                                  (float) pushAppLocationDetails.getCourse(),
                                  chatConversation.getAccountId(),
                                  photoPath);
                break;
            // Stops the SDK's own location first, even when the pushed data turns out to be
            // missing or the window lacks focus, then places the user's marker at the pushed point
            // with direction 0.
            case 15:
                if (null == mapSdk) {
                    return;
                }
                mapSdk.onStopLocation(); // 停止定位
                PushLocationDetails pushLocationDetails = (PushLocationDetails)locationShareEvent.getEventData();
                if(pushLocationDetails == null){
                    LogUtil.d(TAG, "locationStateChange: pushLocationDetails = null");
                    return;
                }
                if (checkIsVisible()) {
                    return;
                }
                changeMapLocation(pushLocationDetails.getLatitude(),
                                  pushLocationDetails.getLongitude(),
                                  0f,
                                  XtcMapSdk.MARKER_TAG_MYSELF,
                                  myIconPath);
                break;
            // Starts the speaking animation on the partner's marker and sets isVoicePlaying, which
            // freezes the partner's position updates until type 17 or onDestroy clears it.
            case 16:
                if (null == chatConversation || null ==  mapSdk) {
                    return;
                }
                mapSdk.onPlaySpeak(chatConversation.getAccountId());
                isVoicePlaying = true;
                break;
            // Stops the speaking animation and lets partner position updates through again.
            case 17:
                if (null == mapSdk) {
                    return;
                }
                mapSdk.onStopSpeak();
                isVoicePlaying = false;
                break;
            case 18:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the window does not have focus, so every caller returns early on true and
     * skips the map update.
     */
    private boolean checkIsVisible(){
        LogUtil.d(TAG, "checkIsVisible: isWindowVisible = " + isWindowVisible);
        if(!isWindowVisible){
            return true;
        }
        return false;
    }

    /**
     * Builds the marker on the io scheduler, because loading a default head can read a file, and
     * applies it on the main thread; markerTagOther picks which marker is updated, the account id
     * for the partner or MARKER_TAG_MYSELF for the user.
     */
    private void changeMapLocation(final double latitude, final double longitude, final float direction, final String markerTagOther , final String icon){
        Observable.fromCallable(new Callable<MarkerInfoBean>() {
            @Override
            public MarkerInfoBean call() throws Exception {
                LogUtil.d(TAG, "changeMapLocation() called with: latitude = [" + latitude + "], longitude = ["
                        + longitude + "], markerTagOther = [" + markerTagOther + "], icon = [" + icon + "]");
                MarkerInfoBean markerInfoBean = new MarkerInfoBean();
                markerInfoBean.setMarkerTag(markerTagOther);
                // An empty or null icon with a known conversation gets a default drawable chosen
                // by account type and role; otherwise the icon string is used as the image URL.
                if(chatConversation != null && TextUtils.isEmpty(icon)){
                    markerInfoBean.setUserHeadDrawable(getDefaultHead(chatConversation.getAccountType(),chatConversation.getRole()));
                }else{
                    markerInfoBean.setUserHeadImgUrl(icon);
                }
                markerInfoBean.setLatitude(latitude);
                markerInfoBean.setLongitude(longitude);
                markerInfoBean.setDirection(direction);
                return markerInfoBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MarkerInfoBean>() {
            @Override
            public void call( MarkerInfoBean markerInfoBean ) {
                mapSdk.onUpdateMarker(LocationShareActivity.this,markerInfoBean);
                LogUtil.d(TAG, "changeMapLocation: markerInfoBean = " + markerInfoBean.getUserHeadImgUrl() +"  " + markerInfoBean.getUserHeadDrawable() );
            }
        }, e->{LogUtil.e(TAG, "changeMapLocation error : ", e);});
    }
    /**
     * Account type 2 gets the bundled teacher portrait; all other types load the contact manager's
     * default head file for the role, and Drawable.createFromPath returns null when that path is
     * null or cannot be decoded.
     */
    private Drawable getDefaultHead(int accountType, int role){
        getResources().getDrawable(R.drawable.default_custom_default);

        if (accountType == 0) {
            return Drawable.createFromPath(contactManager.getDefaultHeadPath( getApplicationContext() , role));
        } else if (accountType == 2) {//老师
            return getResources().getDrawable(R.drawable.ic_portrait_teacher_app);
        } else {
            return Drawable.createFromPath(contactManager.getDefaultHeadPath( getApplicationContext() , role));
        }
    }

    @Override
    public void finishActivity(){
        // Swipe-back, the close events and initData can all request finishing, so a request while
        // finishing or destroyed is ignored.
        if(isFinishing() || isDestroyed()){
            return;
        }else{
            finish();
        }

    }

    @Override
    protected void onResume(){
        // Resumes the map and restarts location, which onStop stopped.
        super.onResume();
        if(mapSdk != null){
            mapSdk.onResume();
            mapSdk.onStartLocation();
        }

        // On a background thread this cancels the delayed finish started in onStop and writes
        // state 130 into the stored share record, skipping the write when the value is already
        // 130.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DealLocationDataManager.getInstance(LocationShareActivity.this).cancelDelayFinish();
                if(chatConversation != null){
                    DbLocationShare locationShareData = DbLocationServeImpl.getInstance(LocationShareActivity.this).getLocationShareData(chatConversation.getConversationId(), chatConversation.getConversationType());
                    if(locationShareData == null){
                        return;
                    }
                    if(locationShareData.getState() == 130){
                        return;
                    }
                    locationShareData.setState(130);
                    DbLocationServeImpl.getInstance(LocationShareActivity.this).updateLocationShare(locationShareData);
                }
            }
        });

    }

    @Override
    protected void onPause(){
        // Only the map view is paused here; location keeps running until onStop.
        super.onPause();
        if(mapSdk != null){
            mapSdk.onPause();
        }
    }

    @Override
    protected void onStop(){
        // Stops location while the page is not visible.
        super.onStop();
        if(mapSdk != null){
            mapSdk.onStopLocation();
        }
        // On a background thread this starts the delayed finish that onResume cancels and writes
        // state 120 into the stored share record, skipping the write when it is already 120.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DealLocationDataManager.getInstance(LocationShareActivity.this).startDelayFinish();
                if(chatConversation != null){
                    DbLocationShare locationShareData = DbLocationServeImpl.getInstance(LocationShareActivity.this).getLocationShareData(chatConversation.getConversationId(), chatConversation.getConversationType());
                    if(locationShareData == null){
                        return;
                    }
                    if(locationShareData.getState() == 120){
                        return;
                    }
                    locationShareData.setState(120);
                    DbLocationServeImpl.getInstance(LocationShareActivity.this).updateLocationShare(locationShareData);
                }
            }
        });
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Every teardown step sits in one try block, so an exception in one step skips the
        // remaining ones and is only logged.
        try {
            presenter.unRegisterNetWorkReceiver();
            EventBus.getDefault().unregister(this);
            if (frameLayout != null) {
                if (frameLayout.getChildCount() > 0) {
                    frameLayout.removeAllViews();
                }
            }
            if(mapSdk != null){
                mapSdk.onStopLocation();
                mapSdk.onStopSpeak();
                isVoicePlaying = false;
                mapSdk.onDestroy();
            }
            // The page-duration report and the heartbeat alarm cancel run on a background thread
            // after the map has been torn down.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    LocationShareBigDataSender.pageUseDuration(LocationShareActivity.this,joinPageTime);
                    dealCancelAlarm();
                }
            });
            if (MsgService.getInstance() != null) {
                MsgService.getInstance().removeSendMessageInterceptorListener();
            }
        } catch (Exception e){
            LogUtil.e(TAG, "onDestroy: ", e);
        }

    }
    private void dealCancelAlarm() {
        cancelAppPushLocation();
    }

    /**
     * Builds the heartbeat intent aimed at LocationReportReceiver, with a fixed action and type,
     * and asks LocationAlarmUtils to cancel the alarm under the same number used as the type and
     * request code.
     */
    private void cancelAppPushLocation() {
        // 取消对应app 下的心跳
        Intent locationHeartbeat = new Intent(this, LocationReportReceiver.class);
        locationHeartbeat.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        locationHeartbeat.setType(String.valueOf(102));
        LocationAlarmUtils.cancelAlarmClock(this, locationHeartbeat, 102);
    }
}
