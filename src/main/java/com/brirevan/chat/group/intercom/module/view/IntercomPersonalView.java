/*
 * View contract for the personal screen, declaring nothing beyond MvpView.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IntercomPersonalView extends MvpView {

}
