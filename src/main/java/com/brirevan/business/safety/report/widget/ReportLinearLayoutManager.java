package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the report message list.
 */
public class ReportLinearLayoutManager extends LinearLayoutManager {

    public ReportLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
