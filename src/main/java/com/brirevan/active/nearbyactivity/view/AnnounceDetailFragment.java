/*
 * Shows an announcement either as a web page, through WebManager and WebClientManager, or as a
 * native list with a sign-up button, through AnnounceDetailAdapter. onCreateView binds the views,
 * then branches on the host intent's EXTRA_INTENT_TYPE. Type 1 loads the bean, type 2 delivers a
 * plant-exploration result to the page, and type 3 hands the intent to the share handler with this
 * fragment as the response callback. After a page loads, the fragment registers itself as the
 * speech-recognition and recording callback. Those requests go to the presenter, and their results
 * return to the page through callHandler. Plant data is kept in static AnnounceUtil fields and
 * cleared in onDestroy, together with the web and presenter resources.
 */
package com.brirevan.active.nearbyactivity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.adapter.AnnounceDetailAdapter;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.nativejscall.ExplorePlantJsCall;
import com.brirevan.active.nearbyactivity.presenter.AnnounceDetailPresenter;
import com.brirevan.active.nearbyactivity.share.JsShareManager;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.view.interfaces.IAnnounceDetailView;
import com.brirevan.active.nearbyactivity.widget.WebViewLoadingView;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.architecture.mvp.core.MvpActivity;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.core.WebManager;
import com.brirevan.web.core.callback.ASRCallback;
import com.brirevan.web.core.callback.CompletionHandler;
import com.brirevan.web.core.callback.RecordCallback;
import com.brirevan.web.core.data.resp.RespVoiceResult;

import java.util.List;

public class AnnounceDetailFragment extends BaseFragment<IAnnounceDetailView, AnnounceDetailPresenter>
        implements IAnnounceDetailView, IResponseCallback, ASRCallback, RecordCallback {

    private static final String TAG = "AnnounceDetailActivity";

    /** 植物精灵数据 */
    private static final String EXTRA_PLANT_NAME = "extra_plant_name";
    /**
     * These plant keys are read from the host intent in handleExploreResult.
     */
    private static final String EXTRA_PLANT_DESCRIPTION = "extra_plant_description";
    private static final String EXTRA_PLANT_PICTURE_PATH = "extra_plant_picture_path";
    private static final String EXTRA_PLANT_SIMILARITY = "extra_plant_similarity";
    private NearByActivityBean nearByActivityBean;

    private RecyclerView mScrollbarRecyclerView;
    private AnnounceDetailAdapter mAnnounceDetailAdapter;
    private WebClientManager mWebClientManager;
    private WebManager mWebManager;
    private RelativeLayout mRlWebView;
    private FrameLayout mFrameAnim;
    private LottieAnimationView mAnimSuccess;
    /**
     * Set by entry type 2 and cleared in onPause; while true, showAnnounceDetail also installs a
     * success listener that calls showExploreResult on the page.
     */
    private boolean isExplorePlantSuccess = false;
    /**
     * Set just before a load starts and reset by the explore success listener, so that listener
     * calls showExploreResult only on the first success after each showAnnounceDetail.
     */
    private boolean isLoading = false;
    private AudioManager mAudioManager;
    /**
     * Sent to the page as the error type when the storage and audio permission request is denied.
     */
    private static final int PERMISSION_REFUSE = 0;// 录音权限被拒绝
    private static final String RECORD_SUCCESS_CALLBACK = "onRecordSuccessCallback";// 录音成功App回调web的接口名称
    private static final String RECORD_ERROR_CALLBACK = "onRecordErrorCallback";// 录音失败App回调web的接口名称
    private Intent intent = null;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initView, which looks up every child through this field.
        view = inflater.inflate(R.layout.activity_near_by_detail, container, false);
        initView();
        // Must follow initView, because every branch uses the container, the adapter or the
        // animation views bound there.
        processExtraData();
        // Used by startASR to take transient audio focus and by onChatToWordExit to release it.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        HandlerUtil.runOnBackground(presenter.initVoicePlayerTask());
        return view;
    }

    @Override
    public AnnounceDetailPresenter createPresenter() {
        return new AnnounceDetailPresenter(getContext());
    }

    @Override
    public void initView() {
        mRlWebView = (RelativeLayout) view.findViewById(R.id.rl_near_by_activity_web_view);
        mScrollbarRecyclerView = (RecyclerView) view.findViewById(R.id.rv_near_by_detail_activity_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mScrollbarRecyclerView.setLayoutManager(layoutManager);
        // Created with no data; freshAllData fills it only when the announcement has no URL.
        mAnnounceDetailAdapter = new AnnounceDetailAdapter(getContext(), null);
        mScrollbarRecyclerView.setAdapter(mAnnounceDetailAdapter);
        mFrameAnim = (FrameLayout) view.findViewById(R.id.frame_announce_detail_anim);
        mAnimSuccess = (LottieAnimationView) view.findViewById(R.id.anim_near_by_activity_success);
    }

    @Override
    public void initData() {
        // The bean comes from the host activity's intent; without it the host is finished and
        // nothing is shown.
        nearByActivityBean = (NearByActivityBean) ((Activity) getContext()).getIntent().getSerializableExtra(
                        AnnounceContainerActivity.EXTRA_ANNOUNCEMENT_BEAN);
        if (nearByActivityBean == null) {
            ((Activity) getContext()).finish();
            return;
        }
        final int announcementId = nearByActivityBean.getId();
        LogUtil.i(TAG, "initData: announcementId: " + announcementId);
        freshAllData(nearByActivityBean);
        // 通告已读埋点日志上传
        HandlerUtil.runOnBackground(
                () -> AnnounceUtil.uploadAnnouncementReadedEntity(getContext(), WeiChatApp.getWatchId(), String.valueOf(announcementId)));
    }

    /**
     * 处理不同入口进入当前页面的情况
     */
    @Override
    public void processExtraData() {
        intent = getActivity().getIntent();
        // Defaults to 3, so an intent without the extra takes the share branch;
        // startNearByActivity always puts 1.
        int intentType = intent.getIntExtra(AnnounceContainerActivity.EXTRA_INTENT_TYPE, 3);
        LogUtil.d(TAG, "intent type: " + intentType);
        switch (intentType) {
            case 2:// 植物精灵
                isExplorePlantSuccess = true;
                // With no page set up yet, the last URL stored through AnnounceUtil is loaded
                // first and the result delivered after; if a page exists, the result is delivered
                // straight away.
                if (mWebManager == null || mWebManager.getWebView() == null || mWebClientManager == null) {
                    LogUtil.d(TAG, "WebManager is null");
                    String announcementUrl = AnnounceUtil.getAnnouncementUrl(getContext().getApplicationContext(), null);
                    if (!TextUtils.isEmpty(announcementUrl)) {
                        showAnnounceDetail(announcementUrl);
                        // The request below is issued right after the load starts, so it may reach
                        // the page too early; the explore success listener repeats
                        // showExploreResult once loading finishes.
                        handleExploreResult(intent);
                    } else {
                        LogUtil.d(TAG, "WebManager is null, and url is null");
                    }
                } else {
                    handleExploreResult(intent);
                }
                break;
            case 1:// 正常初始化
                initData();
                break;
            case 3: // 分享
                // This fragment receives the share handler's outcome through onResp and onReq.
                new XTCCallbackImpl().handleIntent(intent, this);
                break;
            default:
                LogUtil.d(TAG, "other intent type: " + intentType);
                break;
        }
    }

    @Override
    public void handleExploreResult(Intent intent) {
        // Needs mWebClientManager to be non-null; the type-2 branch only calls this after one has
        // been created or found.
        mWebClientManager.requestFromUrl("javascript:" + "showExploreResult()");
        String plantPicturePath = intent.getStringExtra(EXTRA_PLANT_PICTURE_PATH);
        String plantDescription = intent.getStringExtra(EXTRA_PLANT_DESCRIPTION);
        String plantName = intent.getStringExtra(EXTRA_PLANT_NAME);
        String plantSimilarity = intent.getStringExtra(EXTRA_PLANT_SIMILARITY);
        LogUtil.d(TAG, "plant picture path: " + plantPicturePath);
        LogUtil.d(TAG, "plant name: " + plantName);
        LogUtil.d(TAG, "plant description: " + plantDescription);
        LogUtil.d(TAG, "plant similarity: " + plantSimilarity);
        // Kept in static AnnounceUtil state until onDestroy clears it.
        AnnounceUtil.setPlantName(plantName);
        AnnounceUtil.setPlantDescription(plantDescription);
        AnnounceUtil.setPlantSimilarity(plantSimilarity);
        presenter.getPlantPicture(plantPicturePath);
    }

    @Override
    public void freshAllData(final NearByActivityBean nearByActivityBean) {
        String url = nearByActivityBean.getUrl();
        LogUtil.d(TAG, "url: " + url);
        // A non-empty URL shows the web page; a null or empty one falls back to the native list.
        if (!TextUtils.isEmpty(url)) {// 展示webview
            showAnnounceDetail(url);
        } else {// 展示原生的View
            initAnim();
            mAnnounceDetailAdapter.setOnClickListener(new AnnounceDetailAdapter.OnClickListener() {
                @Override
                public void onClick() {
                    mAnimSuccess.playAnimation();//播放动画
                    // Sign-up is sent after the animation starts, and its start listener disables
                    // the button against repeat taps.
                    presenter.signUp(nearByActivityBean.getId());
                    // 通告报名事件埋点日志上传
                    AnnounceUtil.uploadAnnouncementSignupEntity(getContext().getApplicationContext(), WeiChatApp.getWatchId(),
                            String.valueOf(nearByActivityBean.getId()));
                }
            });
            mAnnounceDetailAdapter.refreshAllData(nearByActivityBean);
        }
    }

    @Override
    public void showAnnounceDetail(final String url) {
        mWebManager = WebManager.getInstance(getActivity(), mRlWebView);
        // A new client manager is built on each call, wrapping the WebManager obtained above.
        mWebClientManager = new WebClientManager(mWebManager, getContext().getApplicationContext(),
                "weichat.db");
        mWebClientManager.setPreLoadWebViewKernel(true, new WebManager.PreLoadWebViewKernelListener() {
            @Override
            public void onPreLoadFinish() { }

            @Override
            public void onPreLoadFail() { }
        });

        mWebManager.setLoadingView(new WebViewLoadingView(getActivity()));
        // Exposes the plant-exploration bridge to page scripts under the name ExplorePlantJsCall.
        mWebManager.addJavascriptObject(new ExplorePlantJsCall(getContext().getApplicationContext()), "ExplorePlantJsCall");// 植物精灵
        mWebClientManager.requestFromUrl(url);
        // Voice and record callbacks are attached only after a successful load, so the page cannot
        // start them before that.
        mWebManager.setLoadSuccessListener(new WebManager.LoadSuccessListener() {
            @Override
            public void onLoadSuccess(String loadedUrl) {
                saveAnnouncementUrl(url);
                mWebManager.setASRCallback(AnnounceDetailFragment.this);//语音识别回调
                mWebManager.setRecordCallback(AnnounceDetailFragment.this);//录音功能回调
            }
        });

        mWebManager.setLoadFailListener(new WebManager.LoadFailListener() {
            @Override
            public void onLoadFail(String failedUrl) {
                // The URL is saved on failure as well, so a later type-2 entry can reload it.
                saveAnnouncementUrl(url);
            }
        });

        isLoading = true;
        if (isExplorePlantSuccess) {
            // In explore mode a second success listener is set; it repeats the steps above and
            // also runs showExploreResult once.
            mWebManager.setLoadSuccessListener(new WebManager.LoadSuccessListener() {
                @Override
                public void onLoadSuccess(String loadedUrl) {
                    saveAnnouncementUrl(url);
                    mWebManager.setASRCallback(AnnounceDetailFragment.this);//语音识别回调
                    mWebManager.setRecordCallback(AnnounceDetailFragment.this);//录音功能回调
                    LogUtil.d(TAG, "load success, isLoading: " + isLoading);
                    // Example: the first load success sees true, calls showExploreResult and
                    // clears the flag; a later success of the same page skips it.
                    if (isLoading) {
                        if (mWebManager != null && mWebManager.getWebView() != null) {
                            mWebManager.getWebView().loadUrl("javascript:" + "showExploreResult()");
                        }
                    }
                    isLoading = false;
                }
            });

        }
    }

    /**
     * Saved on a background thread; getContext is checked there because the fragment may be
     * detached by the time the task runs.
     */
    private void saveAnnouncementUrl(final String url) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(getContext() == null) {
                    LogUtil.e(TAG,"saveAnnouncementUrl getContext() == null");
                    return;
                }
                AnnounceUtil.saveAnnouncementUrl(getContext().getApplicationContext(), url);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page ends explore mode, so a later showAnnounceDetail does not install the
        // explore listener.
        isExplorePlantSuccess = false;
    }

    @Override
    public void onDestroy() {
        // With a client manager, it is released and the callbacks detached from WebManager; with
        // only a WebManager, that is released directly.
        if (mWebClientManager != null) {
            mWebClientManager.release();
            if (mWebManager != null) {
                mWebManager.setASRCallback(null);
                mWebManager.setRecordCallback(null);
            }
        } else if (mWebManager != null){
            mWebManager.release();
        }
        intent = null;
        // 使用完毕后清除所有临时记录
        AnnounceUtil.clearPlantPictureStringBuffer();
        AnnounceUtil.clearPlantName();
        AnnounceUtil.clearPlantDescription();
        AnnounceUtil.cleanPlantSimilarity();
        JsShareManager.getInstance().release();
        presenter.releaseAsrRecognize();
        presenter.releaseRecordResource();
        // Runs before super.onDestroy, while getActivity still returns the host.
        presenter.cancelKeepScreenOn(getActivity().getWindow());
        super.onDestroy();
    }

    private void initAnim() {
        /** "报名成功"的动画 */
        mAnimSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mFrameAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                mFrameAnim.setVisibility(View.VISIBLE);
                // Passing true disables the sign-up button.
                mAnnounceDetailAdapter.refreshBtn(true);//禁止再次点击
            }
        });
    }


    /**
     * 分享回调
     */
    @Override
    public void onResp(boolean b, BaseResponse baseResponse) {
        LogUtil.d(TAG, "onResp: isSuccess = [" + b + "], baseResponse = [" + baseResponse + "]");
        // Passes the share result on to JsShareManager, which relays it back to the page.
        JsShareManager.getInstance().shareCallBack(baseResponse);
    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {

    }


    @Override
    public void startASR(CompletionHandler<RespVoiceResult> completionHandler) {
        // Any running recognition is stopped before starting again, so two sessions never overlap.
        presenter.stopAsrRecognize();
        presenter.startAsrRecognize();// 开始语音识别
        // Transient focus with no listener; onChatToWordExit abandons it.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void startRecord(final CompletionHandler<RespVoiceResult> completionHandler) {
        LogUtil.i(TAG, "startRecord");
        final FragmentActivity activity = getActivity();
        // Permission is requested, and recording started, only when the host is an MvpActivity.
        if (activity instanceof MvpActivity) {
            // 这里主动判断下权限是否全都授予
            ((MvpActivity) activity).requestRunTimePermission(PermissionStringUtils.storageAudioPermissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    LogUtil.i(TAG, "startRecord checkPemission onGranted");
                    presenter.startRecord();
                    // The screen is kept on while recording; stopRecord and onDestroy cancel it.
                    presenter.keepScreenOn(getActivity().getWindow());
                }

                @Override
                public void onPartPermissionDenied(List<String> deniedList, List<String> deniedForeverList) {
                    LogUtil.i(TAG, "startRecord checkPemission onPartPermissionDenied");
                    // 录音权限被拒绝
                    dealRecordError(PERMISSION_REFUSE);
                }
            });
        }
    }

    @Override
    public void stopRecord() {
        LogUtil.i(TAG, "stopRecord");
        presenter.stopRecord();
        presenter.cancelKeepScreenOn(getActivity().getWindow());
    }

    @Override
    public void stopASR() {
        presenter.stopAsrRecognize();// 停止语音识别
    }

    @Override
    public void onChatToWordPartialResult(String partialResult) {
        LogUtil.d(TAG, "onChatToWordPartialResult() returned: " + partialResult + ";");
        // Partial and final results both go to the same page handler.
        dealResult(partialResult);
    }


    @Override
    public void onChatToWordFinalResult(String finalResult) {
        LogUtil.d(TAG, "onChatToWordFinalResult() returned: " + finalResult + ";");
        dealResult(finalResult);
    }


    private void dealResult(String result) {
        // Results are dropped when no page exists; the log records how long the callHandler call
        // took.
        if (mWebManager != null && mWebManager.getWebView() != null) {
            long beforeTime = System.currentTimeMillis();
            mWebManager.getWebView().callHandler("onVoiceToWordResult", new Object[]{result});
            LogUtil.d(TAG, "dealResult: " + (System.currentTimeMillis() - beforeTime));
        }
    }

    @Override
    public void onChatToWordExit() {
        // ASR退出
        presenter.stopAsrRecognize();
        mAudioManager.abandonAudioFocus(null);
    }

    @Override
    public void dealRecordError(int type) {
        // The type is sent as-is to the page's error handler, for example PERMISSION_REFUSE (0)
        // when permission is denied.
        mWebManager.getWebView().callHandler(RECORD_ERROR_CALLBACK, new Object[]{type});
    }

    @Override
    public void dealRecordSuccess(String resultContent) {
        LogUtil.i(TAG, "dealRecordSuccess resultContent = " + resultContent);
        // The presenter's recording result is passed unchanged to the page's success handler.
        mWebManager.getWebView().callHandler(RECORD_SUCCESS_CALLBACK, new Object[]{resultContent});

    }

}
