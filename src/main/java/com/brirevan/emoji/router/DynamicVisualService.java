/*
 * Routes dynamic-visual requests to one lazily created renderer and to the shared
 * DynamicVisualResourceServe. init must run first, because the resource calls use the context it
 * stores. initRenderDynamicVisual builds the renderer once. Until then, and after releaseRender
 * drops it, the render, hide, animation-name and callback methods return without doing anything.
 */
package com.brirevan.emoji.router;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirevan.emoji.module.dynamicvisual.serve.DynamicVisualResourceServe;
import com.brirevan.emoji.module.dynamicvisual.serve.RenderDynamicVisualServe;
import com.brirevan.emoji.module.dynamicvisual.serve.interfaces.IRenderDynamicVisual;
import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

public class DynamicVisualService implements IDynamicVisualService {


    /**
     * Set only by initRenderDynamicVisual and cleared by releaseRender; every renderer call below
     * checks it for null first.
     */
    private IRenderDynamicVisual renderDynamicVisualServe;
    private Context context;

    @Override
    public void init(Context context) {
        // Keeps the application context so this long-lived service does not hold on to an Activity
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void initRenderDynamicVisual(LinearLayout layoutContainer, FrameLayout emojiWebLayout, FragmentManager supportFragmentManager) {
        // An existing renderer is kept even when new views are passed, so releaseRender must come
        // first to bind another layout; a null emojiWebLayout does not block creation.
        if (renderDynamicVisualServe == null && layoutContainer != null && supportFragmentManager != null) {
            renderDynamicVisualServe = new RenderDynamicVisualServe(layoutContainer, emojiWebLayout, supportFragmentManager);
        }
    }

    @Override
    public void clearInstallVisualState() {
        DynamicVisualResourceServe.getInstance(context.getApplicationContext()).clearInstallVisualState();
    }

    @Override
    public void loadDynamicVisualRender(DynamicsVirtualSelfBean dynamicsVirtualSelfBean, int translucentStatusHeight, int imageH, float amplificationRateInPx) {
        if (renderDynamicVisualServe == null) {
            return;
        }
        renderDynamicVisualServe.loadDynamicVisualRender(dynamicsVirtualSelfBean, translucentStatusHeight, imageH, amplificationRateInPx);
    }

    @Override
    public void hideDynamicVisualContent() {
        if (renderDynamicVisualServe == null) {
            return;
        }
        renderDynamicVisualServe.hideDynamicVisualContent();
    }

    @Override
    public boolean isSupportShowAnimationWithLocal(String animDir, String defaulDir, String rarityFileName) {
        return DynamicVisualResourceServe.getInstance(context).isSupportShowAnimationWithLocal(animDir, defaulDir, rarityFileName);
    }

    @Override
    public void setCurrentVisualAnimName(String animName) {
        // Null or empty names are dropped here, so the renderer never receives one.
        if (renderDynamicVisualServe == null || TextUtils.isEmpty(animName)) {
            return;
        }
        renderDynamicVisualServe.setCurrentVisualAnimName(animName);
    }

    @Override
    public void setRenderDataFinishCallBack(RenderDataFinishCallBack renderDataFinishCallBack) {
        if (renderDynamicVisualServe == null || renderDataFinishCallBack == null) {
            return;
        }
        renderDynamicVisualServe.setRenderDataFinishCallBack(renderDataFinishCallBack);
    }

    @Override
    public void removeRenderDataFinishCallBack() {
        if (renderDynamicVisualServe == null) {
            return;
        }
        renderDynamicVisualServe.removeRenderDataFinishCallBack();
    }

    @Override
    public void releaseRender() {
        // Only the reference is dropped and nothing is called on the renderer, so the next
        // initRenderDynamicVisual builds a fresh one.
        renderDynamicVisualServe = null;
    }
}
