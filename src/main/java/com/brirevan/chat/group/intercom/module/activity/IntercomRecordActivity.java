/*
 * Lists the user's recent intercom group records, fetched when the screen is created and again on
 * retry. queryGroupRecord runs the proxy request on the io scheduler and handles the result on the
 * main thread. A non-empty list is shown through a new adapter, a null or empty result shows a
 * no-data view, and an error shows a network-error view. Both fallback views are inflated from
 * ViewStubs on first use and cached in fields, so later calls only toggle visibility.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.module.adapter.IntercomRecordAdapter;
import com.brirevan.chat.group.intercom.module.presenter.IntercomRecordPresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomRecordView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.net.IntercomGroupProxy;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupRecord;
import com.brirevan.data.group.net.bean.intercom.RespIntercomRecord;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *
 * 对讲近期记录
 */
public class IntercomRecordActivity extends BaseIntercomActivity<IntercomRecordView, IntercomRecordPresenter> implements
        IntercomRecordView {

    /**
     * Null until the no-data stub is first inflated. After that it is reused.
     */
    protected LinearLayout mLlNoData;
    protected RelativeLayout mRlNetError;
    private static final String TAG = "IC_IntercomRecordActivity";
    private RecyclerView mRecyclerView;
    private IntercomGroupProxy mIntercomGroupProxy;

    public static void start(Context context) {
        LogUtil.d(TAG, "start");
        Intent intent = new Intent(context, IntercomRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_record);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public Class getActivityName() {
        return IntercomRecordActivity.class;
    }

    @Override
    public void initData() {
        // The proxy must exist before queryGroupRecord runs, because every retry reuses it.
        mIntercomGroupProxy = new IntercomGroupProxy(getApplicationContext());
        queryGroupRecord();
    }

    private void queryGroupRecord() {
        // Each outcome path, whether list, no data or error, dismisses this loading indicator.
        showCommonLoading();
        mIntercomGroupProxy.queryGroupRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespIntercomRecord>() {
                    @Override
                    public void call(RespIntercomRecord record) {
                        dismissCommonLoading();
                        // A null response and an empty list are treated alike and both show the
                        // no-data view.
                        if (record != null && !CollectionUtil.isEmpty(record.getRecentlyList())) {
                            showRecordList(record.getRecentlyList());
                        } else {
                            showNoDataView();
                        }
                    }
                }, e -> {
                    LogUtil.e(TAG, "intercomGroupQuery error: ", e);
                    // An error whose message contains the text 1003 selects the frequent-error
                    // variant without a retry button. A null message counts as an ordinary error.
                    showNetError(e.getMessage() != null && e.getMessage().contains("1003"));
                });
    }

    private void showRecordList(List<IntercomGroupRecord> list) {
        mRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each successful query, replacing the previous one.
        IntercomRecordAdapter adapter = new IntercomRecordAdapter(IntercomRecordActivity.this, list);
        mRecyclerView.setAdapter(adapter);
    }

    public void showNetError(boolean isFrequentError) {
        dismissCommonLoading();
        LogUtil.d(TAG, "showNetError");
        mRecyclerView.setVisibility(View.GONE);
        // Once inflated, the view is only made visible again. The frequent or ordinary variant
        // chosen on the first inflation stays as it was.
        if (mRlNetError != null) {
            mRlNetError.setVisibility(View.VISIBLE);
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_net_error);
        // Returns quietly when the layout has no such stub.
        if (viewStub == null) {
            return;
        }
        mRlNetError = (RelativeLayout) viewStub.inflate();
        LinearLayout llRetry = (LinearLayout) mRlNetError.findViewById(R.id.ll_retry);
        if (isFrequentError) {
            TextView tvFrequentError= (TextView) mRlNetError.findViewById(R.id.tv_frequentError);
            TextView loadFailTV= (TextView) mRlNetError.findViewById(R.id.tv_load_fail);
            llRetry.setVisibility(View.GONE);
            loadFailTV.setVisibility(View.GONE);
            tvFrequentError.setVisibility(View.VISIBLE);
        } else {
            // Retry is wired only for the ordinary error. The frequent variant hides the retry row
            // and offers no retry.
            llRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid double taps are ignored. With no connection, a toast is shown and the
                    // error view stays visible.
                    if (SystemUtil.isFastDoubleClick()) {
                        LogUtil.d(TAG, "onClick too fast");
                        return;
                    }
                    if (!NetworkUtil.isConnected(getApplicationContext())) {
                        ToastUtil.showShort(IntercomRecordActivity.this, R.string.network_error_tip);
                        return;
                    }
                    mRlNetError.setVisibility(View.GONE);
                    // Hides the error and re-queries, which shows the loading indicator again.
                    queryGroupRecord();
                }
            });
        }
    }


    public void showNoDataView() {
        dismissCommonLoading();
        LogUtil.d(TAG, "showNoDataView");
        mRecyclerView.setVisibility(View.GONE);
        if (mLlNoData != null) {
            mLlNoData.setVisibility(View.VISIBLE);
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_no_data);
        if (viewStub == null) {
            return;
        }
        mLlNoData = (LinearLayout) viewStub.inflate();
        TextView mTvTip = (TextView) mLlNoData.findViewById(R.id.tv_tip);
        // The tip text is set once, at inflation. Later calls reuse the cached view unchanged.
        mTvTip.setText(R.string.intercom_record_no_data);
    }


    @Override
    public IntercomRecordPresenter createPresenter() {
        return new IntercomRecordPresenter(this);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
