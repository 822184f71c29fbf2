/*
 * Holds the payload returned by the user stock request: an int named useDynamic and the character
 * data in talentCustomDress, with toString giving both for log output.
 */
package com.brirevan.emoji.module.dynamicvisual.bean;

import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

/**
 * Description : 用户中独库存信息
 */
public class UserVisualBean {
    private int useDynamic;
    private DynamicsVirtualSelfBean talentCustomDress;// 独舞形象数据

    public int getUseDynamic() {
        return useDynamic;
    }

    public void setUseDynamic(int useDynamic) {
        this.useDynamic = useDynamic;
    }

    public DynamicsVirtualSelfBean getTalentCustomDress() {
        return talentCustomDress;
    }

    public void setTalentCustomDress(DynamicsVirtualSelfBean talentCustomDress) {
        this.talentCustomDress = talentCustomDress;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserVisualBean{");
        sb.append("useDynamic=").append(useDynamic);
        sb.append(", talentCustomDress=").append(talentCustomDress);
        sb.append('}');
        return sb.toString();
    }
}
