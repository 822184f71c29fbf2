/*
 * Presenter for an IEmptyView that adds no behaviour beyond MvpBasePresenter.
 */
package com.brirevan.active.nearbyactivity.presenter;

import com.brirevan.active.nearbyactivity.view.interfaces.IEmptyView;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;

public class EmptyPresenter extends MvpBasePresenter<IEmptyView> {
}
