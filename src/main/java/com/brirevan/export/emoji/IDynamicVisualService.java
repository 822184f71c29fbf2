package com.brirevan.export.emoji;

import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

/**
 * @desc 动态视觉服务
 */
public interface IDynamicVisualService extends IProvider {

    /**
     * 是否支持本地播放动态视觉
     *
     * @param curVisualAnimName
     * @param nextVisualAnimName
     * @param nextDynamicVirtualSelfRefId
     * @return
     */
    boolean isSupportShowAnimationWithLocal(String curVisualAnimName, String nextVisualAnimName, String nextDynamicVirtualSelfRefId);

    /**
     * 显示动态视觉(入口位置需要初始化render显示)
     *
     * @param dynamicsVirtualSelfBean
     * @param width
     * @param height
     * @param radius
     */
    void loadDynamicVisualRender(DynamicsVirtualSelfBean dynamicsVirtualSelfBean, int width, int height, float radius);

    /**
     * 释放动态视觉资源
     */
    void releaseRender();

    /**
     * 清除安装动态视觉状态
     */
    void clearInstallVisualState();

    /**
     * 设置当前执行动态视觉动画名称
     *
     * @param animName
     */
    void setCurrentVisualAnimName(String animName);

    /**
     * 隐藏动态视觉视图
     */
    void hideDynamicVisualContent();

    /**
     * 初始化
     *
     * @param rlRender
     * @param hintVisualPhrase
     * @param fragmentManager
     */
    void initRenderDynamicVisual(LinearLayout rlRender, FrameLayout hintVisualPhrase ,FragmentManager fragmentManager);


    /**
     * 设置渲染数据完成监听接口
     * @param callBack
     */
    void setRenderDataFinishCallBack(RenderDataFinishCallBack callBack);

    /**
     * 移除回调
     */
    void removeRenderDataFinishCallBack();

    /**
     * RenderDataFinishCallBack
     */
    interface RenderDataFinishCallBack {
        /**
         * The remove method takes no argument, so it cannot target one listener; pair each
         * setRenderDataFinishCallBack with one removeRenderDataFinishCallBack from the same owner.
         * Which thread calls onRenderDataFinish is decided by the implementation, so code that
         * touches views should not assume it.
         */
        void onRenderDataFinish();
    }
}
