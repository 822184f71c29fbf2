package com.brirevan.game.engine.container;

import com.brirevan.game.engine.render.BaseSpineAdapter;

/**
 * Spine 渲染页面的配置：渲染适配器、是否使用加速度计、背景是否透明
 */
public class BasicSpineRenderConfig {

    private BaseSpineAdapter spineAdapter;

    private boolean useAccelerometer;

    private boolean transparent;

    public BaseSpineAdapter getSpineAdapter() {
        return spineAdapter;
    }

    public void setSpineAdapter(BaseSpineAdapter spineAdapter) {
        this.spineAdapter = spineAdapter;
    }

    public boolean isUseAccelerometer() {
        return useAccelerometer;
    }

    public void setUseAccelerometer(boolean useAccelerometer) {
        this.useAccelerometer = useAccelerometer;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
