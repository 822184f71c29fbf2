/*
 * Runnable that, when run, shows a short toast of the network-exception string using the held
 * MsgService's context and resources.
 */
package com.brirevan.deal.message.service;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.deal.message.R;

class MsgService$27 implements Runnable {
    final MsgService service;

    MsgService$27(MsgService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ToastUtil.showShort(service.mContext,
                service.getString(R.string.net_work_exception));
    }
}
