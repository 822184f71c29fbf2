package com.brirevan.game.engine.support;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.brirevan.game.engine.bean.SpineCodeLoadBean;
import com.brirevan.game.engine.render.BaseSpineAdapter;

/**
 * 对已加载角色的操作，在渲染线程执行
 */
public class SpineFunctionDelegate {

    private static final String logTag = SpineFunctionDelegate.class.getSimpleName();

    private final BaseSpineAdapter spineAdapter;

    public SpineFunctionDelegate(BaseSpineAdapter spineAdapter) {
        this.spineAdapter = spineAdapter;
    }

    /**
     * 播放角色的动画
     *
     * @param bean          加载完成的角色
     * @param animationName 动画名称
     * @param loop          是否循环
     */
    public void playAnimation(final SpineCodeLoadBean bean, final String animationName, final boolean loop) {
        if (bean == null || animationName == null) {
            Log.w(logTag, "playAnimation bean or animationName is null");
            return;
        }
        Runnable play = new Runnable() {
            @Override
            public void run() {
                if (!spineAdapter.getLoadBeans().contains(bean)) {
                    Log.w(logTag, "playAnimation bean not rendered by this adapter");
                    return;
                }
                if (bean.getSkeleton().getData().findAnimation(animationName) == null) {
                    Log.w(logTag, "animation not found: " + animationName);
                    return;
                }
                bean.getAnimationState().setAnimation(0, animationName, loop);
            }
        };
        if (Gdx.app != null) {
            Gdx.app.postRunnable(play);
        } else {
            play.run();
        }
    }
}
