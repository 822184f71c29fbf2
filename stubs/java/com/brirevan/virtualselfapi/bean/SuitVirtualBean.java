// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): a character shown in a whole outfit (one
// named Spine skin) instead of single dress parts.
package com.brirevan.virtualselfapi.bean;

public class SuitVirtualBean {

    private String customType;
    private String atlasResourceName;
    private String skeletonResourceName;
    private String customSetName;
    private String customSetResourceName;

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getAtlasResourceName() {
        return atlasResourceName;
    }

    public void setAtlasResourceName(String atlasResourceName) {
        this.atlasResourceName = atlasResourceName;
    }

    public String getSkeletonResourceName() {
        return skeletonResourceName;
    }

    public void setSkeletonResourceName(String skeletonResourceName) {
        this.skeletonResourceName = skeletonResourceName;
    }

    public void setCustomSetName(String customSetName) {
        this.customSetName = customSetName;
    }

    public String getCustomSetResourceName() {
        return customSetResourceName;
    }

    public void setCustomSetResourceName(String customSetResourceName) {
        this.customSetResourceName = customSetResourceName;
    }
}
