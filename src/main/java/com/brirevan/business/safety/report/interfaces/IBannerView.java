/*
 * MVP view type that adds nothing to MvpView.
 */
package com.brirevan.business.safety.report.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IBannerView extends MvpView {
}
