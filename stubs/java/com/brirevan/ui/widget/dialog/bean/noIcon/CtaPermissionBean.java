// Stands in for com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean of the watch maker's shared ui library:
// the data of the permission declaration dialog: the permissions asked for and the app asking.
package com.brirevan.ui.widget.dialog.bean.noIcon;

import java.util.List;

public class CtaPermissionBean {

    private List<String> authorityInfos;
    private String appName;

    public CtaPermissionBean(List<String> authorityInfos, String appName) {
        this.authorityInfos = authorityInfos;
        this.appName = appName;
    }

    public List<String> getAuthorityInfos() {
        return authorityInfos;
    }

    public String getAppName() {
        return appName;
    }
}
