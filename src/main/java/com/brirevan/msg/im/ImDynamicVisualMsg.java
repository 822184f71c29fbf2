/*
 * Chat message bean that extends ImChatMsg with a display name, an animation resource name and a
 * DynamicsVirtualSelfBean payload. Plain accessors store and return each one as given.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

public class ImDynamicVisualMsg extends ImChatMsg{
    private String displayName;
    private String resourceAnimationName;
    private DynamicsVirtualSelfBean dynamicsVirtualSelfBean;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getResourceAnimationName() {
        return resourceAnimationName;
    }

    public void setResourceAnimationName(String resourceAnimationName) {
        this.resourceAnimationName = resourceAnimationName;
    }


    /**
     * Returns the same reference that was set, so changes made through it affect this message.
     */
    public DynamicsVirtualSelfBean getDynamicsVirtualSelfBean() {
        return dynamicsVirtualSelfBean;
    }

    public void setDynamicsVirtualSelfBean(DynamicsVirtualSelfBean dynamicsVirtualSelfBean) {
        this.dynamicsVirtualSelfBean = dynamicsVirtualSelfBean;
    }
}
