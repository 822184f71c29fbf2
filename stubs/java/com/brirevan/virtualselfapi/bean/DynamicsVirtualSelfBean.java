// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): a user's animated character: its type and
// Spine files, gender, dress parts and the thumbnail of its outfit.
package com.brirevan.virtualselfapi.bean;

import java.util.List;

public class DynamicsVirtualSelfBean {

    private String customType;
    private String atlasResourceName;
    private String skeletonResourceName;
    private int gender;
    private String customSetThumbnailUrl;
    private List<ResourceAttachmentBean> headDress;
    private List<ResourceAttachmentBean> upperBodyDress;
    private List<ResourceAttachmentBean> lowerBodyDress;
    private List<ResourceAttachmentBean> shoesDress;

    public String getCustomType() {
        return customType;
    }

    public String getAtlasResourceName() {
        return atlasResourceName;
    }

    public String getSkeletonResourceName() {
        return skeletonResourceName;
    }

    public int getGender() {
        return gender;
    }

    public String getCustomSetThumbnailUrl() {
        return customSetThumbnailUrl;
    }

    public List<ResourceAttachmentBean> getHeadDress() {
        return headDress;
    }

    public List<ResourceAttachmentBean> getUpperBodyDress() {
        return upperBodyDress;
    }

    public List<ResourceAttachmentBean> getLowerBodyDress() {
        return lowerBodyDress;
    }

    public List<ResourceAttachmentBean> getShoesDress() {
        return shoesDress;
    }
}
