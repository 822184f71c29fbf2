package com.brirevan.architecture.mvp.core;

/**
 * What a screen shows when it reminds the user of the permissions it holds under CTA.
 */
public interface IPermissionInfo {

    boolean needCheckPermissionReminder();

    void setCheckPermissionReminder();

    String getCtaTitle();

    String getTip();
}
