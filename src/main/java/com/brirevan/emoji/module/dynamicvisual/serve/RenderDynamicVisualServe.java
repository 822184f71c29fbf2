/*
 * Shows a user's dynamic Spine image over a screen. It places a DynamicVisualRenderFragment into a
 * container and fades the root layout in, then waits for the fragment's load-finished callback
 * before playing the chosen animation. The image hides itself with a fade-out when it is tapped or
 * when its animation ends, and the fragment is removed at that point. On load errors it either
 * hides with a toast or rebuilds the fragment with a default boy or girl outfit, using
 * currentLoadData. setCurrentVisualAnimName must be called before loading finishes, because the
 * delayed play step reads that field.
 */
package com.brirevan.emoji.module.dynamicvisual.serve;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.dynamicvisual.serve.interfaces.IRenderDynamicVisual;
import com.brirevan.emoji.module.dynamicvisual.view.DynamicVisualRenderFragment;
import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.game.engine.bean.SpineCodeLoadBean;
import com.brirevan.game.engine.render.BaseSpineAdapter;
import com.brirevan.game.engine.support.SpineFunctionDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;
import com.brirevan.virtualselfapi.bean.SuitVirtualBean;
import com.brirevan.virtualselfapi.manager.DynamicsShowCache;

/**
 * Description :   处理 消息动态形象的显示 预加载过程
 */
public class RenderDynamicVisualServe implements IRenderDynamicVisual, BaseSpineAdapter.LoadDataListener {

    private static final String TAG = RenderDynamicVisualServe.class.getSimpleName();

    //延迟执行动画
    private static final int DELAY_TIME = 100;

    private static final float FROM_ALPHA = 0.0f;
    private static final float TO_ALPHA = 1.0f;
    // 动画过渡时间
    private static final int ALPHA_ANIM_DURATION = 250;
    // 动画开始前的延迟
    private static final int ALPHA_ANIM_OFFSET = 200;
    // 默认boy形象
    private static final String DEFAULT_BOY_SKIN = "xiandai_nan_xuesheng";
    // 默认girl形象
    private static final String DEFAULT_GIRL_SKIN = "xiandai_nv_xuesheng";

    // 男孩
    private final int BOY = 0;
    // 女孩
    private final int GIRL = 1;

    // 形象显示的fragment 一些必备的管理参数
    private DynamicVisualRenderFragment dynamicVisualRenderFragment;
    // 渲染view存储的容器
    private LinearLayout llRenderContent;
    /**
     * Root layout that is faded in and out. It is VISIBLE only between the start of the show
     * animation and the end of the hide animation.
     */
    private FrameLayout flRootView;
    private FragmentManager fragmentManager;
    /**
     * The data behind the image currently shown. loadDefaultVisual reads it to build the fallback,
     * and it is cleared when the image is hidden.
     */
    private DynamicsVirtualSelfBean currentLoadData;
    private IDynamicVisualService.RenderDataFinishCallBack renderDataFinishCallBack;
    private String currentVisualAnimName;

    public RenderDynamicVisualServe(LinearLayout llRenderContent, FrameLayout synamicVisualRoot,
                                    FragmentManager fragmentManager) {
        this.llRenderContent = llRenderContent;
        this.flRootView = synamicVisualRoot;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void initDynamicVisualRenderFragment(DynamicsVirtualSelfBean loadData, int x, int y, float scale) {
        clearManagedCaches();
        dynamicVisualRenderFragment = DynamicVisualRenderFragment.getInstance();
        dynamicVisualRenderFragment.init(loadData, x, y, scale);
        dynamicVisualRenderFragment.setLoadDataListener(this);
    }

    @Override
    public void setCurrentVisualAnimName(String animationName) {
        this.currentVisualAnimName = animationName;
    }

    @Override
    public void loadDynamicVisualRender(DynamicsVirtualSelfBean virtualBean, int x, int y, float scale) {
        // Does nothing unless the data and both containers exist; currentLoadData is not changed
        // in that case.
        if (virtualBean == null || llRenderContent == null || flRootView == null) {
            LogUtil.w(TAG, "loadDynamicVisualRender fail dynamicVisualMsg is null ");
            return;
        }
        currentLoadData = virtualBean;
        initDynamicVisualRenderFragment(virtualBean, x, y, scale);

        LogUtil.i(TAG, "loadDynamicVisualRender  talentCustomDress:");
        // Old views are cleared and the fragment is swapped in with commitAllowingStateLoss, which
        // does not throw if the host's state is already saved. The fade-in starts at once, while
        // the render data may still be loading.
        llRenderContent.removeAllViews();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(llRenderContent.getId(), dynamicVisualRenderFragment);
        fragmentTransaction.commitAllowingStateLoss();
        startShowAnimation();
    }

    /**
     * Fade from 0 to 1 over 250 ms after a 200 ms delay, so the image is fully shown about 450 ms
     * after this call. setFillAfter keeps the final alpha of 1.
     */
    private void startShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        animation.setDuration(ALPHA_ANIM_DURATION);
        animation.setFillAfter(true);
        animation.setStartOffset(ALPHA_ANIM_OFFSET);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //根布局可见
                flRootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new FastOutLinearInInterpolator());
        flRootView.startAnimation(animation);
    }

    @Override
    public void hideDynamicVisualContent() {
        // Returns early if no fragment exists or the root is already GONE. A second hide request
        // after the first has finished therefore does nothing.
        if (dynamicVisualRenderFragment == null || flRootView.getVisibility() == View.GONE) {
            LogUtil.i(TAG, "hideDynamicVisualContent but llDynamicVisualContent is gone or render is null return");
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(TO_ALPHA, FROM_ALPHA);
        animation.setDuration(ALPHA_ANIM_DURATION);
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Teardown waits until the 250 ms fade-out ends, so the fragment stays rendered while
            // it fades.
            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(dynamicVisualRenderFragment);
                fragmentTransaction.commitAllowingStateLoss();
                dynamicVisualRenderFragment = null;
                //根布局不可见
                flRootView.setVisibility(View.GONE);
                flRootView.setLayoutAnimationListener(null);
                // Clears the fill-after animation whose final alpha is 0, so the next show starts
                // from a clean root rather than a transparent one.
                flRootView.clearAnimation();
                // Cleared here, so a later code-2 error for this image finds no data and
                // loadDefaultVisual returns early.
                currentLoadData = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new LinearOutSlowInInterpolator());
        flRootView.startAnimation(animation);

    }

    @Override
    public void onLoadDataFinish(SpineCodeLoadBean spineCodeLoadBean) {
        if (dynamicVisualRenderFragment == null) {
            return;
        }
        executeVisualAnimation(spineCodeLoadBean);
        //点击屏幕 隐藏形象
        dynamicVisualRenderFragment.setOnClickListener(new BaseSpineAdapter.OnClickListener() {
            @Override
            public void onClick() {
                hideDynamicVisualContentByMain();
            }
        });
        // 设置动画 监听器
        dynamicVisualRenderFragment.setOnAnimationStateListener(new BaseSpineAdapter.AnimationStateListener() {
            @Override
            public void onAnimationStart() {
                LogUtil.i(TAG, "currentVisualAnimName：" + currentVisualAnimName + " onAnimationStart");
            }

            @Override
            public void onAnimationEnd() {
                LogUtil.i(TAG, "currentVisualAnimName：" + currentVisualAnimName + " onAnimationEnd");
                hideDynamicVisualContentByMain();
            }
        });

        // Captured into a final local now, so the posted runnable still calls this listener even
        // if it is removed before the runnable runs.
        final IDynamicVisualService.RenderDataFinishCallBack callBack = renderDataFinishCallBack;
        if (callBack != null) {
            MainHandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onRenderDataFinish();
                }
            });
        }
    }

    @Override
    public void setRenderDataFinishCallBack(IDynamicVisualService.RenderDataFinishCallBack renderDataFinishCallBack) {
        this.renderDataFinishCallBack = renderDataFinishCallBack;
    }

    @Override
    public void removeRenderDataFinishCallBack() {
        this.renderDataFinishCallBack = null;
    }


    /**
     * 执行动画
     *
     * @param spineCodeLoadBean 加载完成的形象数据
     */
    private void executeVisualAnimation(final SpineCodeLoadBean spineCodeLoadBean) {
        // 延迟执行形象动画
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                if (dynamicVisualRenderFragment == null) {
                    return;
                }
                LogUtil.i(TAG, "开始执行 currentVisualAnimName：" + currentVisualAnimName + " 动画");
                SpineFunctionDelegate spineFunctionDelegate
                        = new SpineFunctionDelegate(dynamicVisualRenderFragment.getSpineRender());
                spineFunctionDelegate.playAnimation(spineCodeLoadBean,
                        currentVisualAnimName, false);
            }
        }, DELAY_TIME);
    }

    /**
     * Hides by posting through MainHandlerUtil, because the tap and animation callbacks come from
     * the render adapter rather than from this class.
     */
    private void hideDynamicVisualContentByMain() {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                hideDynamicVisualContent();
            }
        });
    }

    @Override
    public void onLoadDataDestroy() {
        LogUtil.i(TAG, "onLoadDataDestroy");
    }

    /**
     * Code 1 hides the image and shows a short toast. Code 2 rebuilds with the default outfit. Any
     * other code is only logged.
     */
    @Override
    public void onLoadDataError(int type, String msg) {
        LogUtil.i(TAG, "onLoadDataError code:" + type + " msg:" + msg);
        switch (type) {
            case 1:
                hideDynamicVisualContentByMain();
                showValidErrorToast();
                break;
            case 2:
                loadDefaultVisual();
                break;
            default:
                break;
        }
    }

    private void showValidErrorToast() {
        ToastUtil.showShort(WeiChatApp.getAppContext(),
                WeiChatApp.getAppContext().getString(R.string.not_anim_resource));
    }

    /**
     * 形象资源加载失败调用 加载默认资源加载
     */
    private void loadDefaultVisual() {
        if (fragmentManager == null || currentLoadData == null || llRenderContent == null) {
            LogUtil.w(TAG, "loadDefaultVisual view is null return ");
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The failed fragment is removed and its graphics caches released before the replacement
        // is created. The second clearManagedCaches runs after the field is nulled, so it does
        // nothing.
        fragmentTransaction.remove(dynamicVisualRenderFragment);
        fragmentTransaction.commitAllowingStateLoss();
        clearManagedCaches();
        dynamicVisualRenderFragment = null;

        SuitVirtualBean defaultVirtualBean = new SuitVirtualBean();
        defaultVirtualBean.setAtlasResourceName(currentLoadData.getAtlasResourceName());
        defaultVirtualBean.setCustomType(currentLoadData.getCustomType());
        defaultVirtualBean.setSkeletonResourceName(currentLoadData.getSkeletonResourceName());
        defaultVirtualBean.setCustomSetName(currentLoadData.getGender() == BOY
                ? DEFAULT_BOY_SKIN : DEFAULT_GIRL_SKIN);
        defaultVirtualBean.setCustomSetResourceName(currentLoadData.getGender() == BOY
                ? DEFAULT_BOY_SKIN : DEFAULT_GIRL_SKIN);
        LogUtil.w(TAG, "start loadDefaultVisual ");

        clearManagedCaches();
        dynamicVisualRenderFragment = DynamicVisualRenderFragment.getInstance();
        dynamicVisualRenderFragment.init(defaultVirtualBean,
                ScreenUtils.getScreenWidth(WeiChatApp.getAppContext()) / 2,
                15,
                DynamicsShowCache.getScale());
        // This object listens again, so the default image's finish or error goes through the same
        // handlers as before.
        dynamicVisualRenderFragment.setLoadDataListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(llRenderContent.getId(), dynamicVisualRenderFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Frees the managed caches of the current fragment's AndroidGraphics, if there is one. When
     * the graphics object is null, this logs and skips the clearing.
     */
    private void clearManagedCaches() {
        if (dynamicVisualRenderFragment != null) {
            AndroidGraphics androidGraphics = (AndroidGraphics) dynamicVisualRenderFragment.getGraphics();
            if (androidGraphics == null) {
                LogUtil.e(TAG, "clearManagedCaches graphics == null");
                return;
            }
            androidGraphics.clearManagedCaches();
        }
    }

}
