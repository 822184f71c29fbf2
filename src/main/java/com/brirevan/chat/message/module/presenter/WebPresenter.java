package com.brirevan.chat.message.module.presenter;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.message.module.view.interfaces.IWebView;

/**
 * Description : webPresenter
 */
public class WebPresenter extends MvpBasePresenter<IWebView> {
}
