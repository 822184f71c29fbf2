/*
 * Presenter for the report banner detail page; it only keeps the context and builds its own
 * ReportHttpProxy, and issues no requests itself.
 */
package com.brirevan.business.safety.report.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.business.safety.report.interfaces.IBannerView;
import com.brirevan.business.safety.report.net.ReportHttpProxy;

/**
 * Description 举报的banner点击的详情页presenter
 */
public class BannerDetailPresenter extends MvpBasePresenter<IBannerView> {

    private final static String TAG = "BannerDetailPresenter";
    private Context context;

    private final ReportHttpProxy httpProxy;


    public BannerDetailPresenter(Context context) {
        this.context = context;
        httpProxy = new ReportHttpProxy(context);
    }
}
