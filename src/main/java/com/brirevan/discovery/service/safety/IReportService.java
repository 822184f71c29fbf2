/*
 * Reporting flow for chat messages exposed through ARouter: support check, start report, and
 * person or content selection dialogs.
 */
package com.brirevan.discovery.service.safety;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;

import java.util.List;

public interface IReportService extends IProvider {

    void startReport(Context mContext, ChatMsg messageSafely);

    void startReportMsg(Context mContext, String message);

    /**
     * Both dialog builders return the created Dialog to the caller. One takes the account list,
     * the other a single account.
     */
    Dialog showSelectPersonDialog(Context context, List<DbChatAccount> accounts);

    Dialog showSelectReportContentDialog(Context context,DbChatAccount account);

    /**
     * Lets callers test a ChatMsg before calling startReport with it.
     */
    boolean isSupportReport(Context mContext, ChatMsg chatMsg);
}
