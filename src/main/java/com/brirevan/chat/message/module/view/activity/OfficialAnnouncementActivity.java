/*
 * Shows an announcements screen with a community banner, a "no more" label, an about entry and an
 * optional empty placeholder. The layout is set only when the base class fires
 * permissionReminderCallback, not in onCreate. That callback then binds views and asks the
 * presenter to load data. The presenter reports back through loadDataComplete, which either shows
 * the banner and label or hides them and inflates the empty view.
 */
package com.brirevan.chat.message.module.view.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.business.common.widget.ScalableImageView;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.OfficialAnnouncementPresenter;
import com.brirevan.chat.message.module.view.interfaces.IOfficialAnnouncementView;
import com.brirevan.log.LogUtil;

/**
 * 官方公告页面
 */

public class OfficialAnnouncementActivity extends BaseExternalPermissionActivity<IOfficialAnnouncementView,
        OfficialAnnouncementPresenter> implements IOfficialAnnouncementView{

    private static final String TAG = "OfficialAnnouncementActivity";
    private ScalableImageView mIvCommunityBanner;

    private TextView noMoreText;
    private LinearLayout aboutLayout;
    private TextView tvAboutWeichat;
    private View mViewEmpty;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void permissionReminderCallback() {
        // Views exist only after this line, so initView must run before initData; the presenter's
        // reply in loadDataComplete touches the bound banner and label fields.
        setContentView(R.layout.activity_official_announcement);
        initView();
        initData();
    }

    @Override
    public OfficialAnnouncementPresenter createPresenter() {
        return new OfficialAnnouncementPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Paints the window's root view black so the screen behind the layout matches.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        mIvCommunityBanner = (ScalableImageView) findViewById(R.id.iv_community_banner);
        noMoreText = (TextView) findViewById(R.id.tv_no_more);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about_weichat);
        tvAboutWeichat = (TextView) findViewById(R.id.tv_about_weichat);
        // about_settings is a format string whose placeholder receives the app name.
        tvAboutWeichat.setText(String.format(getString(R.string.about_settings), getString(R.string.app_name)));
        mIvCommunityBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityConversationActivity.start(OfficialAnnouncementActivity.this);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutWeichatActivity.jumpIntent(OfficialAnnouncementActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The result is not returned here; the presenter delivers it later through
        // loadDataComplete.
        presenter.initData();
    }

    @Override
    public void loadDataComplete(boolean isCommunityShow){
        LogUtil.d(TAG,"loadDataComplete : isCommunityShow = [" + isCommunityShow + "]");
        //社区会话可显示，则显示社区会话
        if (isCommunityShow){
            mIvCommunityBanner.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.VISIBLE);
        }else{
        //社区会话不可显示，则隐藏社区会话并显示空页面
            mIvCommunityBanner.setVisibility(View.GONE);
            noMoreText.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    /**
     * The null check makes repeat calls do nothing. A ViewStub inflates only once and then leaves
     * the view tree, so a second findViewById for it would return null.
     */
    public void showEmptyView(){
        if (null != mViewEmpty){
            return;
        }
        LogUtil.d(TAG,"showEmptyView!");
        ViewStub stubEmpty = (ViewStub) findViewById(R.id.vs_empty);
        mViewEmpty = stubEmpty.inflate();
    }

}
