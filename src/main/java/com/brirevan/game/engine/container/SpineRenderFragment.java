package com.brirevan.game.engine.container;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.brirevan.game.engine.bean.SpineCodeLoadBean;
import com.brirevan.game.engine.render.BaseSpineAdapter;

/**
 * 承载 Spine 渲染的页面（libGDX），子类在 buildRenderFragment 中给出渲染配置。
 * 宿主 Activity 需实现 AndroidFragmentApplication.Callbacks。
 */
public abstract class SpineRenderFragment extends AndroidFragmentApplication implements BaseSpineAdapter.LoadDataListener {

    private BaseSpineAdapter spineAdapter;

    private BaseSpineAdapter.LoadDataListener loadDataListener;
    private BaseSpineAdapter.OnClickListener onClickListener;
    private BaseSpineAdapter.AnimationStateListener animationStateListener;

    /**
     * 填写渲染配置
     */
    public abstract BasicSpineRenderConfig buildRenderFragment(BasicSpineRenderConfig config);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BasicSpineRenderConfig renderConfig = buildRenderFragment(new BasicSpineRenderConfig());
        spineAdapter = renderConfig.getSpineAdapter();
        spineAdapter.setTransparent(renderConfig.isTransparent());
        spineAdapter.setLoadDataListener(this);
        spineAdapter.setOnClickListener(onClickListener);
        spineAdapter.setAnimationStateListener(animationStateListener);

        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useAccelerometer = renderConfig.isUseAccelerometer();
        if (renderConfig.isTransparent()) {
            configuration.r = configuration.g = configuration.b = configuration.a = 8;
        }
        View view = initializeForView(spineAdapter, configuration);
        if (renderConfig.isTransparent() && view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().setFormat(PixelFormat.TRANSLUCENT);
            ((SurfaceView) view).setZOrderOnTop(true);
        }
        return view;
    }

    public BaseSpineAdapter getSpineRender() {
        return spineAdapter;
    }

    public void setLoadDataListener(BaseSpineAdapter.LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setOnClickListener(BaseSpineAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (spineAdapter != null) {
            spineAdapter.setOnClickListener(onClickListener);
        }
    }

    public void setOnAnimationStateListener(BaseSpineAdapter.AnimationStateListener animationStateListener) {
        this.animationStateListener = animationStateListener;
        if (spineAdapter != null) {
            spineAdapter.setAnimationStateListener(animationStateListener);
        }
    }

    @Override
    public void onLoadDataFinish(SpineCodeLoadBean spineCodeLoadBean) {
        if (loadDataListener != null) {
            loadDataListener.onLoadDataFinish(spineCodeLoadBean);
        }
    }

    @Override
    public void onLoadDataDestroy() {
        if (loadDataListener != null) {
            loadDataListener.onLoadDataDestroy();
        }
    }

    @Override
    public void onLoadDataError(int type, String msg) {
        if (loadDataListener != null) {
            loadDataListener.onLoadDataError(type, msg);
        }
    }
}
