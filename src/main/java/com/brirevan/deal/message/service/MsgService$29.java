/*
 * Runnable that, when run, shows a short network-exception toast through the held MsgService's
 * context and string resources.
 */
package com.brirevan.deal.message.service;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.deal.message.R;

class MsgService$29 implements Runnable {
    final MsgService service;

    MsgService$29(MsgService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ToastUtil.showShort(service.mContext,
                service.getString(R.string.net_work_exception));
    }
}
