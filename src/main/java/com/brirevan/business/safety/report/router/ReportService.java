/*
 * Implements the report service by opening report dialogs and passing message-level report calls
 * on to StartReportUtil. The person-picker dialog feeds the chosen account into the report-content
 * dialog. That dialog's item click launches ReportActivity with the account and the chosen item as
 * JSON extras. The launch uses the context saved by init, so init has to run before any report
 * item is picked.
 */
package com.brirevan.business.safety.report.router;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.safety.report.bean.ReportInformBean;
import com.brirevan.business.safety.report.util.StartReportUtil;
import com.brirevan.business.safety.report.view.ReportActivity;
import com.brirevan.business.safety.report.view.SelectPersonDialog;
import com.brirevan.business.safety.report.view.SelectReportContentDialog;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.List;

/**
 * 举报组件
 */
public class ReportService implements IReportService {

    private static final String TAG = "ReportService";

    /**
     * Set only by init. The item-click runnable starts ReportActivity through this context, not
     * through the one passed to the dialog method, so it stays null until init runs.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public Dialog showSelectReportContentDialog(final Context context, final DbChatAccount dbChatAccount) {
        // A null context returns null and shows nothing, so callers must handle a null dialog.
        if (context == null) return null;

        SelectReportContentDialog dialog = new SelectReportContentDialog(context, new SelectReportContentDialog.OnItemClickCallback() {
            @Override
            public void onItemClick(final ReportInformBean reportInformBean, final int position) {
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // 跳转举报页面
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("informSource", 1);
                        // Both objects travel as JSON strings, so the receiving activity gets text
                        // rather than the objects themselves.
                        intent.putExtra("dbChatAccount", JSONUtil.toJSON(dbChatAccount));
                        intent.putExtra("reportInformBean", JSONUtil.toJSON(reportInformBean));
                        // Needed because mContext may not be an activity, and Android will not
                        // start an activity from such a context without a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        });
        DialogUtil.showDialog(dialog);
        return dialog;
    }

    @Override
    public Dialog showSelectPersonDialog(final Context context, List<DbChatAccount> accountList) {
        if (context == null) return null;

        // Confirming a person opens the content dialog with the same context. The returned dialog
        // is only this person dialog, not the one chained after it.
        SelectPersonDialog dialog = new SelectPersonDialog(context, accountList, new SelectPersonDialog.ConfirmDialogCallback() {
            @Override
            public void confirm(DbChatAccount dbChatAccount) {
                showSelectReportContentDialog(context, dbChatAccount);
            }
        });
        DialogUtil.showDialog(dialog);
        return dialog;
    }

    @Override
    public void startReport(Context context, ChatMsg msg) {
        StartReportUtil.startReport(context, msg);
    }

    @Override
    public boolean isSupportReport(Context context, ChatMsg msg) {
        return StartReportUtil.isSupportReport(context, msg);
    }

    @Override
    public void startReportMsg(Context context, String dbChatAccount) {
        StartReportUtil.startReportMsg(context, dbChatAccount);
    }
}
