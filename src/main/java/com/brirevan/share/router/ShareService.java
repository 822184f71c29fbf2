/*
 * Exposes the share entry points to the router. call maps type code 4 to startApp and type code 5
 * to startWeb. Both methods refuse to act while the device reports a forbidden mode, and show a
 * toast whose text comes from getStatus. Otherwise they ignore empty payloads, parse the JSON into
 * a message bean and hand it to ShareUtils. startWeb also checks a stored running flag and sets it
 * before launching, so requests that arrive while the flag is set are dropped.
 */
package com.brirevan.share.router;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.router.exception.RouterMethodNotFoundException;
import com.brirevan.share.R;
import com.brirevan.share.util.ShareUtils;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

/**
 * description:共享服务
 */
public class ShareService implements IShareService {

    private static final String TAG = "ShareService";

    /**
     * There is nothing to set up, because each entry point receives its context as an argument.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void startApp(Context context, String json) {
        LogUtil.i(TAG, "start app " + json);
        // The forbid-mode check runs before the empty check, so even an empty payload shows the
        // status toast while the mode is on.
        if (ModeStatusUtil.isForbidMode(context)) {
            ToastUtil.showShortCover(context, getStatus(context));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ShareAppMsg shareAppMsg = JSONUtil.fromJson(json, ShareAppMsg.class);
        ShareUtils.startApp(context, shareAppMsg);
    }

    @Override
    public void startWeb(Context context, String json) {
        LogUtil.i(TAG, "start web " + json);
        if (ModeStatusUtil.isForbidMode(context)) {
            ToastUtil.showShortCover(context, getStatus(context));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // The running flag is kept in SharedTool storage, so it persists beyond this call. While
        // it reads true, every further web request is dropped with only a debug log.
        if (SharedTool.getIsRunning(context)) {
            LogUtil.d(TAG, "too fast start web!");
            return;
        }
        // The flag is raised before parsing and launching, so a second call that arrives during
        // this launch is already rejected.
        SharedTool.saveIsRunning(context,true);
        ShareWebMsg shareWebMsg = JSONUtil.fromJson(json, ShareWebMsg.class);
        ShareUtils.startWeb(context, shareWebMsg);

    }

    /**
     * Maps the persist.sys.modestatus system property to a localized message. "class" and
     * "official_disable" share one text. Any other value, or an unset property, yields an empty
     * string, which is then passed to the toast as is.
     */
    public static String getStatus(Context context) {
        String status = "";
        String mode = SystemProperties.get("persist.sys.modestatus", "");
        if ("class".equals(mode) || "official_disable".equals(mode)) {
            status = context.getString(R.string.string_when_class);
        } else if ("sleep".equals(mode)) {
            status = context.getString(R.string.string_when_sleep);
        } else if ("long_battery".equals(mode)) {
            status = context.getString(R.string.string_when_long_battery);
        }
        return status;
    }

    @Override
    public <R> R call(int type, Object[] objs) throws RouterMethodNotFoundException {
        switch (type) {

            case 4:
                startApp((Context) objs[0], (String) objs[1]);
                return null;
            case 5:
                startWeb((Context) objs[0], (String) objs[1]);
                return null;
            default:
                throw new RouterMethodNotFoundException();
        }
    }
}
