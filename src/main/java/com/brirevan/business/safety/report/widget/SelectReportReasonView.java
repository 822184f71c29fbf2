package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.adapter.ReportReasonsAdapter;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.business.safety.report.interfaces.OnItemClickListener;
import com.brirevan.log.LogUtil;

import java.util.Arrays;

/**
 * The report step that asks why: the picked reason's place in the list is the report type.
 */
public class SelectReportReasonView extends AbsBaseJumpView {

    private static final String TAG = "SelectReportReasonView";

    public SelectReportReasonView(Context context, IJumpView jumpView) {
        super(context, jumpView);
        LayoutInflater.from(context).inflate(R.layout.layout_report_select, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.selectReportRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ReportReasonsAdapter adapter = new ReportReasonsAdapter(context);
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_report_reason_header, recyclerView, false);
        ((TextView) headerView.findViewById(R.id.tv_header_view)).setText(context.getString(R.string.please_select_reason));
        adapter.setHeaderView(headerView);
        adapter.setReasons(Arrays.asList(context.getResources().getStringArray(R.array.report_reasons)));
        adapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String reason, int position) {
                LogUtil.d(TAG, "onItemClick: reason = " + reason + ", position = " + position);
                reportPresenter.setReportType(position);
                showNextView();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
