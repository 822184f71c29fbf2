/*
 * View callbacks the presenter uses to deliver the emoji list, report load failures, prompt about
 * missing character data and confirm a send.
 */
package com.brirevan.emoji.module.dynamicvisual.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.emoji.module.dynamicvisual.bean.VisualAnimationBean;

import java.util.ArrayList;

public interface IDynamicVisual extends MvpView {

    void loadVisualAnimationFinish(ArrayList<VisualAnimationBean> visualAnimations);

    void loadVisualAnimationError();

    void showNotUseDynamicDialog();

    void sendDynamicVisualFinish();
}
