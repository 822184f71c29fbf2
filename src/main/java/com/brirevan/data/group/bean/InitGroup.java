package com.brirevan.data.group.bean;

import com.brirevan.export.group.bean.GroupBean;
import java.util.List;

/**
 * 初始化时获取的群及其成员
 */
public class InitGroup {

    private GroupBean group;

    private List<AccountsBean> accounts;

    public GroupBean getGroup() {
        return group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public List<AccountsBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountsBean> accounts) {
        this.accounts = accounts;
    }

    @Override
    public String toString() {
        return "InitGroup{" +
                "group=" + group +
                ", accounts=" + accounts +
                '}';
    }
}
