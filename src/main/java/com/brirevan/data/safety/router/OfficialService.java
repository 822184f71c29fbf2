/*
 * Decides whether a conversation action may continue. isOfficialDisabled either calls
 * onNextCallBack so the caller proceeds, or shows the official dialog instead. It consults
 * OfficialDisabledHelper in a fixed order: the conversation flag, the support flag, a recent
 * cached result, and finally a fresh check. Only that fresh check is asynchronous; the other
 * branches answer on the calling thread. init builds the HTTP proxy and database service, which
 * isOfficialDisabled does not use.
 */
package com.brirevan.data.safety.router;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.safety.net.SensitiveWordHttpProxy;
import com.brirevan.data.safety.official.OfficialDisabledHelper;
import com.brirevan.data.safety.serve.DbSafetyServeImpl;
import com.brirevan.discovery.callback.OnNextCallBack;
import com.brirevan.discovery.service.safety.IOfficialService;
import com.brirevan.log.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公众号敏感
 */
public class OfficialService implements IOfficialService {

    private static final String TAG = OfficialService.class.getSimpleName();

    private Context mContext;
    private DbSafetyServeImpl mDbSafetyServe;
    private SensitiveWordHttpProxy sensitiveHttp;

    @Override
    public void init(Context context) {
        // Stores the application context so the proxy and service built from it hold no
        // shorter-lived Activity context.
        mContext = context.getApplicationContext();
        sensitiveHttp = new SensitiveWordHttpProxy(mContext);
        mDbSafetyServe = DbSafetyServeImpl.getInstance(mContext);
    }

    @Override
    public void isOfficialDisabled(DbChatConversation conversation, Context context,
                                   OnNextCallBack onNextCallBack) {
        // Without a callback the method does nothing, not even showing the dialog.
        if (null == onNextCallBack) {
            return;
        }
        if (OfficialDisabledHelper.isConversationDisabled(conversation)) {
            onNextCallBack.onNext();
        } else if (OfficialDisabledHelper.isSupportOfficialDisable()) {
            LogUtil.d(TAG, "dealOfficialDisabled: isSupportOfficialDisable");
            onNextCallBack.onNext();
        } else if (OfficialDisabledHelper.isRecentlyChecked()) {
            // A recent check's stored outcome is reused here instead of starting a new request.
            if (OfficialDisabledHelper.isSecondDisabled()) {
                OfficialDisabledHelper.showOfficialDialog(context, null);
            } else {
                LogUtil.d(TAG, "dealOfficialDisabled: 不禁用");
                onNextCallBack.onNext();
            }
        } else {
            // The check runs on an io thread, and its result is delivered on the main thread
            // because it may show a dialog.
            OfficialDisabledHelper
                    .checkDisabledForConversation(conversation, context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isOfficialDisabled -> {
                        LogUtil.d(TAG, "onClick call: isOfficialDisabled = [" + isOfficialDisabled + "]");
                        if (isOfficialDisabled) {
                            OfficialDisabledHelper.showOfficialDialog(context, null);
                        } else {
                            onNextCallBack.onNext();
                        }
                    }, t->{
                        // On failure the error is only logged, so neither the callback nor the
                        // dialog fires.
                        LogUtil.e(TAG, "onClick error", t);
                    });
        }
    }
}
