/*
 * Previews a location message as a text line and a map picture. onCreate sets the layout, binds
 * the two views and passes the launching Intent to the presenter, which calls back into the show
 * methods with content, a picture URL or a request for a default image. Pictures load through
 * Glide, and the same placeholder drawable covers the loading, error and default cases.
 */
package com.brirevan.location.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.library.GlideApp;
import com.brirevan.location.R;
import com.brirevan.location.presenter.LocationPreviewPresenter;
import com.brirevan.location.view.interfaces.ILocationPreviewView;

public class LocationPreviewActivity extends BaseWeiChatActivity<ILocationPreviewView, LocationPreviewPresenter> implements ILocationPreviewView{

    private ImageView ivLocation;
    private TextView tvLocation;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_preview);

        initView();
        initData();
    }

    @Override
    public LocationPreviewPresenter createPresenter() {
        return new LocationPreviewPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // Without an Intent the presenter is never called, so both views keep their layout
        // defaults.
        if (intent != null) {
            presenter.getDataFromIntent(intent);
        }
    }

    @Override
    public void showLocationContent(String content) {
        tvLocation.setText(content);
    }

    @Override
    public void showLocationPicture(String url) {
        // DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather than the
        // original download, so showing the same URL again reads the center-cropped result from
        // disk.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.bg_msg_location_placeholder)
                .error(R.drawable.bg_msg_location_placeholder)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        GlideApp.with(this)
                .load(url)
                .apply(requestOptions)
                .into(ivLocation);
    }

    @Override
    public void showDefaultLocationPicture() {
        // Unlike showPlaceHolder, this load applies no centerCrop and no cache options.
        GlideApp.with(this)
                .load(Integer.valueOf(R.drawable.bg_msg_location_placeholder))
                .into(ivLocation);
    }

    @Override
    public void showPlaceHolder() {
        RequestOptions requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        GlideApp.with(this)
                .load(Integer.valueOf(R.drawable.bg_msg_location_placeholder))
                .apply(requestOptions)
                .into(ivLocation);
    }
}
