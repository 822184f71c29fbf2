/*
 * Contract for the report screen's view: callbacks to show messages, accounts, report data, the
 * title, errors and tips, and to show or hide loading.
 */
package com.brirevan.business.safety.report.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.report.bean.ReportDataBean;

import java.util.List;

public interface IReportView extends MvpView {

    void showMessages(List<ChatMsg> dataList, boolean isRefresh);

    void showAccounts(List<DbChatAccount> dataList);

    void showReportData(ReportDataBean bean);

    void showErrorMessage(String message);

    void showLoading();

    void showTitle(String nickName);

    void hideLoading();

    void showTip(String text);

}
