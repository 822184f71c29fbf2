/*
 * Full-screen popup that plays a looping Lottie loading animation, then a one-shot success
 * animation, and reports the outcome through a callback. The builder fills in defaults; the
 * constructor inflates the views, wires the animator listeners, creates the popup and loads both
 * animations from assets on a background thread. Showing the popup starts the loading loop.
 * Cancelling it, through stopLoading or the retry limit, switches to the success animation, whose
 * end dismisses the popup and calls the callback. loadingOk, shared by these listeners, decides
 * which callback method runs.
 */
package com.brirevan.business.common.utils;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * popup 加载动画 工具类
 * <p>
 * 提供builder方式实例化{@link LoadAnimPopupUtil}对象
 * <p>
 * 提供简单访问方式{@link #showPopup(View) 显示}{@link #dismissPopup()  消失}{@link #stopLoading()  停止loading}，
 * 调用者无需考虑过多的UI逻辑
 */

public class LoadAnimPopupUtil {
    private static final String TAG = "LoadAnimPopupUtil";

    private LottieAnimationView loadingView;
    private LottieAnimationView succeedView;
    private TextView messageView;
    private String loadingJsonPath;
    private String succeedJsonPath;
    private String loadingText;
    private String succeedText;
    /**
     * True after construction and set false when the retry limit is hit; it is read when the
     * success animation ends.
     */
    private boolean loadingOk;
    /**
     * Number of completed loading loops, reset to 0 whenever the loading animation is cancelled or
     * the limit is reached.
     */
    private int loopCount;

    private int maxRetryCount;

    private OnSucceedAnimCancelCallBack callback;
    private PopupWindow popupWindow;
    /**
     * Carries loop counts from the repeat listener to a main-thread subscriber that enforces
     * maxRetryCount.
     */
    private PublishSubject<Integer> countSubject = PublishSubject.create();

    /**
     * LoadAnimPopupBuilder is a non-static inner class, so it can only be created through an
     * instance, such as one made with this constructor.
     */
    public LoadAnimPopupUtil() {
    }

    protected LoadAnimPopupUtil(final Context context, String loadingJsonPath, String succeedJsonPath, String loadingText,
                                String succeedText, int maxRetryCount, OnSucceedAnimCancelCallBack callback) {
        this.loadingJsonPath = loadingJsonPath;
        this.succeedJsonPath = succeedJsonPath;
        this.loadingText = loadingText;
        this.succeedText = succeedText;
        this.maxRetryCount = maxRetryCount;
        this.callback = callback;
        this.loadingOk = true;
        initViews(context);
    }

    public void setLoadingOk(boolean flag) {
        this.loadingOk = flag;
    }

    /**
     * With a null context nothing is created, so the views and the popup stay null.
     */
    private void initViews(final Context context) {
        if (context == null) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.popup_loading_publish, null);
        loadingView = root.findViewById(R.id.loading_animation_view);
        succeedView = root.findViewById(R.id.succeed_animation_view);
        messageView = root.findViewById(R.id.create_group_suc_tv);
        if (SystemUtil.isHighMachine()) {
            succeedView.useHardwareAcceleration();
            loadingView.useHardwareAcceleration();
        }

        loadingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each start restores the loading state, so a popup reused after a success run
                // shows the loading view and text again.
                messageView.setText(loadingText);
                loadingView.setVisibility(View.VISIBLE);
                succeedView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling the loop is what switches to the success stage: the count resets and
                // the one-shot success animation plays.
                loopCount = 0;
                succeedView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                succeedView.playAnimation();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //无限循环
                LogUtil.d(TAG, "onAnimationRepeat : animation = [" + animation + "]");
                loopCount++;

                // The first loop's count is published before any subscriber exists and is dropped,
                // so the limit is first checked at count 2. With maxRetryCount 1 the popup still
                // runs two loops.
                countSubject.onNext(loopCount);

                // One subscriber, made on the first loop, takes the count of every later loop.
                if (countSubject.hasObservers()) {
                    return;
                }
                countSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // With the default limit of 20, the twentieth repeat triggers this branch.
                        // dismissPopup cancels the loading loop, which starts the success
                        // animation through onAnimationCancel, and loadingOk is already false by
                        // the time that animation ends.
                        if (integer >= maxRetryCount) {
                            LogUtil.d(TAG, "onNext : integer = [" + integer + "]");
                            ToastUtil.showShortCover(context, R.string.network_exception);
                            dismissPopup();
                            if (loadingView != null) {
                                loadingView.cancelAnimation();
                            }
                            //已经有提示了，故置为false，不需要再次提示
                            loadingOk = false;
                            loopCount = 0;
                        }
                    }
                });


            }
        });

        succeedView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                messageView.setText(succeedText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only the success animation reaches here, because it plays once; the loading
                // animation loops and is ended by cancel instead.
                dismissPopup();

                if (callback == null) {
                    return;
                }

                // When loadingOk is false, after the retry limit, onSuccedAnimCancel is called.
                // When it is true, as set at construction unless setLoadingOk changed it,
                // onLoadingError is called.
                if (!loadingOk) {
                    callback.onSuccedAnimCancel();
                } else {
                    callback.onLoadingError();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The last argument makes the popup focusable, and it covers the whole window.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Asset loading runs off the calling thread, and each load listener checks its view before
        // applying the composition.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                loadCompositions(context);
            }
        });
    }

    private void loadCompositions(final Context context) {

        LottieComposition.Factory.fromAssetFileName(context, loadingJsonPath,
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (loadingView == null) {
                            return;
                        }
                        loadingView.setComposition(composition);
                        // The loading animation repeats endlessly and so feeds onAnimationRepeat;
                        // the success one plays once so that its end listener fires.
                        loadingView.loop(true);
                    }
                });
        LottieComposition.Factory.fromAssetFileName(context, succeedJsonPath,
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (succeedView == null) {
                            return;
                        }
                        succeedView.setComposition(composition);
                        succeedView.loop(false);
                    }
                });
    }

    /**
     * Needs a non-null context at construction, because otherwise popupWindow and loadingView are
     * null.
     */
    public void showPopup(View parent) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        loadingView.playAnimation();
    }

    /**
     * Ends loading normally: the cancel plays the success animation, and unless
     * setLoadingOk(false) was called the callback then receives onLoadingError.
     */
    public void stopLoading() {
        loadingView.cancelAnimation();
    }

    /**
     * Every step is guarded, so it can run more than once, as it does both at the retry limit and
     * when the success animation ends.
     */
    public void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null != loadingView && loadingView.isAnimating()) {
            loadingView.cancelAnimation();
        }

        if (null != succeedView && succeedView.isAnimating()) {
            succeedView.cancelAnimation();
        }

    }

    public interface OnSucceedAnimCancelCallBack {

        void onSuccedAnimCancel();

        void onLoadingError();
    }

    public class LoadAnimPopupBuilder {
        private String loadingJson;
        private String succeedJson;
        private int maxRetries;
        private String loadingTextValue;
        private String succeedTextValue;
        private LoadAnimPopupUtil.OnSucceedAnimCancelCallBack callback;

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setLoadingJson(String loadingJson) {
            this.loadingJson = loadingJson;
            return this;
        }

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setSucceedJson(String succeedJson) {
            this.succeedJson = succeedJson;
            return this;
        }

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setLoadingText(String loadingTextValue) {
            this.loadingTextValue = loadingTextValue;
            return this;
        }

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setSucceedText(String succeedTextValue) {
            this.succeedTextValue = succeedTextValue;
            return this;
        }

        public LoadAnimPopupUtil.LoadAnimPopupBuilder setCallback(LoadAnimPopupUtil.OnSucceedAnimCancelCallBack callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Fills in defaults: "succeed.json", "bigloading.json", 20 retries for a zero or negative
         * count, and string resources for missing texts. If the two texts are equal, the loading
         * text is blanked; for example, both set to "Loading" leaves the loading stage with an
         * empty label.
         */
        public LoadAnimPopupUtil build(Context context) {
            if (TextUtils.isEmpty(succeedJson)) {
                succeedJson = "succeed.json";
            }

            if (TextUtils.isEmpty(loadingJson)) {
                loadingJson = "bigloading.json";
            }

            if (maxRetries <= 0) {
                maxRetries = 20;
            }

            if (TextUtils.isEmpty(loadingTextValue)) {
                loadingTextValue = context.getResources().getString(R.string.loading);
            }

            if (TextUtils.isEmpty(succeedTextValue)) {
                succeedTextValue = context.getResources().getString(R.string.load_finish);
            }

            if (loadingTextValue.equals(succeedTextValue)) {
                loadingTextValue = "";
            }

            return new LoadAnimPopupUtil(context, loadingJson, succeedJson, loadingTextValue, succeedTextValue, maxRetries, callback);
        }
    }

}
