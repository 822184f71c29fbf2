/*
 * Runnable that logs an upload-success message under the MsgService tag, ending with what
 * FileUtils.i returns for the outer runnable's photo local path.
 */
package com.brirevan.deal.message.service;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

class MsgService$6$1 implements Runnable {
    final MsgService$6 outer;

    MsgService$6$1(MsgService$6 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        LogUtil.i("MsgService",
                "upload success, delay delete local photo:" +
                FileUtils.i(outer.photoMsg.getLocalPath()));
    }
}
