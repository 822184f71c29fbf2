/*
 * Empty MVP view contract that declares no methods beyond those of MvpView.
 */
package com.brirevan.active.nearbyactivity.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IEmptyView extends MvpView {
}
