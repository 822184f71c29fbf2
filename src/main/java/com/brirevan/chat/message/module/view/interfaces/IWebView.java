/*
 * Declares no methods of its own; it only gives a web screen the MvpView type.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IWebView extends MvpView{

}
