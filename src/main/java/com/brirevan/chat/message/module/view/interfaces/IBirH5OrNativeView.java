/*
 * Declares three callbacks: enterIntoBirNotice and upLoadResult carry an int requestCode, the
 * first adds a String pageId, and onError takes nothing.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IBirH5OrNativeView extends MvpView{
    void enterIntoBirNotice(int requestCode, String pageId);
    void upLoadResult(int requestCode);
    void onError();
}
