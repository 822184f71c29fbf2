/*
 * View contract for the record screen, declaring nothing beyond MvpView.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IntercomRecordView extends MvpView {

}
