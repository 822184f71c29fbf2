/*
 * Router entry that answers the current bubble id query by delegating to the shared DressServeImpl
 * instance.
 */
package com.brirevan.dress.router;

import android.content.Context;

import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.log.LogUtil;
import com.brirevan.router.exception.RouterMethodNotFoundException;

public class DressService implements IDressService {

    private static final String TAG = "DressService";

    private Context mContext;

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "onCreate");
        // init must run first, because getCurBubbleId uses this application-scoped context.
        mContext = context.getApplicationContext();
    }

    @Override
    public <R> R call(int methodId, Object[] args) throws RouterMethodNotFoundException {
        // Method id 2 returns the current bubble id, and any other id throws
        // RouterMethodNotFoundException.
        switch (methodId) {
            case 2:
                // 获取当前的气泡id
                return (R) getCurBubbleId();

            default:
                throw new RouterMethodNotFoundException();
        }
    }

    @Override
    public String getCurBubbleId() {
        IDressServe dressServe = DressServeImpl.getInstance(mContext);
        return dressServe.getCurBubbleId();
    }

}
