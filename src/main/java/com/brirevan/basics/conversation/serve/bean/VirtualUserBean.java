/*
 * Holds one user's virtual avatar stock as decoded from the getUserStock response. It carries
 * gender, decoration and debris strings, an image URL, a dynamic dress bean and a flag for dynamic
 * use. It has only getters and setters, with no checks and no defaults beyond Java's zero and
 * null.
 */
package com.brirevan.basics.conversation.serve.bean;

import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

/**
 * 虚拟人 用户库存
 */

public class VirtualUserBean {
    /**
     * 性别
     */
    private int gender;
    /**
     * 装饰
     */
    private String decoration;
    private String debris;
    /**
     * 形象图片地址
     */
    private String imageUrl;
    /**
     * Dynamic dress data typed from the separate virtualselfapi package; it stays null unless it
     * is set.
     */
    private DynamicsVirtualSelfBean talentCustomDress;
    /**
     * 是否使用动态形象
     */
    private int useDynamic;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String getDebris() {
        return debris;
    }

    public void setDebris(String debris) {
        this.debris = debris;
    }

    public DynamicsVirtualSelfBean getTalentCustomDress() {
        return talentCustomDress;
    }

    public void setTalentCustomDress(DynamicsVirtualSelfBean talentCustomDress) {
        this.talentCustomDress = talentCustomDress;
    }

    /**
     * Stored as an int rather than a boolean; the code shown gives no meaning to particular
     * values.
     */
    public int getUseDynamic() {
        return useDynamic;
    }

    public void setUseDynamic(int useDynamic) {
        this.useDynamic = useDynamic;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // The printed label reads RespUser, not the class name, which matters when searching logs
        // for this output.
        return "RespUser{" +
                "gender=" + gender +
                ", decoration='" + decoration + '\'' +
                ", debris='" + debris + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", talentCustomDress=" + talentCustomDress + '\'' +
                ", useDynamic=" + useDynamic +
                '}';
    }
}
