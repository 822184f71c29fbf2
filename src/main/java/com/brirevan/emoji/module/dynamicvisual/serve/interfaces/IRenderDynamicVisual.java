/*
 * Contract for a component that renders a DynamicsVirtualSelfBean at a screen position and scale.
 * It can hide that render and switch its animation, and it reports when render data is finished
 * through a callback that callers can attach and detach.
 */
package com.brirevan.emoji.module.dynamicvisual.serve.interfaces;

import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

public interface IRenderDynamicVisual{

    void initDynamicVisualRenderFragment(DynamicsVirtualSelfBean dynamicsVirtualSelfBean, int showX, int showY, float scale);

    void loadDynamicVisualRender(DynamicsVirtualSelfBean dynamicsVirtualSelfBean, int showX, int showY, float scale);

    void hideDynamicVisualContent();

    void setCurrentVisualAnimName(String dynamicVisualAnimName);

    void setRenderDataFinishCallBack(IDynamicVisualService.RenderDataFinishCallBack callBack);

    void removeRenderDataFinishCallBack();
}
