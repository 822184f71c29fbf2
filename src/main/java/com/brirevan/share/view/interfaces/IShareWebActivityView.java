/*
 * View contract whose methods ShareWebActivity calls in order: views, data, then URL loading.
 */
package com.brirevan.share.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IShareWebActivityView extends MvpView {

  void initView();
  
  void initData();
  
  void loadUrl();
  
  
}
