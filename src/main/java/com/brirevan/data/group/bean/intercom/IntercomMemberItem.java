/*
 * Wraps an IntercomGroupMember together with a show-animation flag and an animation URL, kept
 * beside the member rather than inside it. The member comes in through the constructor and can be
 * replaced later. The flag starts false and the URL starts null until they are set.
 */
package com.brirevan.data.group.bean.intercom;

import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;

/**
 * 用于组内成员的适配器
 *
 */

public class IntercomMemberItem {
    private IntercomGroupMember groupMember;
    private boolean isShowAnim;
    private String animUrl;

    public IntercomMemberItem(IntercomGroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public IntercomGroupMember getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(IntercomGroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public boolean isShowAnim() {
        return isShowAnim;
    }

    public void setShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public void setAnimUrl(String animUrl) {
        this.animUrl = animUrl;
    }

    @Override
    public String toString() {
        // Builds its text from the member's own toString, so the output depends on that class; a
        // null member or URL prints as the word null.
        return "IntercomMemberItem{" +
                "groupMember=" + groupMember +
                ", isShowAnim=" + isShowAnim +
                ", animUrl=" + animUrl +
                '}';
    }
}
