/*
 * Routes integer-coded messages from the host either to the plugin's main view or to the push
 * receiver. Each call looks up the current main view through the plugin singleton and casts the
 * varargs by position to the type each code expects. Codes not listed in the switch are ignored,
 * and every call returns null.
 */
package com.brirevan.osweichat.message;

import android.content.Context;

import com.brirevan.osweichat.OSWeiChatPlugin;
import com.brirevan.osweichat.push.PluginPushReceiver;
import com.brirevan.osweichat.view.OsV2StateWeiChatView;

/**
 * 接收宿主发送过来的消息
 *
 */
public class HostMessageReceive {
    private static final String TAG = "osweichat_HostMessageReceive";
    /**
     * Created once per instance from the constructor's context and reused for every push message
     * that arrives under code 17.
     */
    private final PluginPushReceiver mPluginPushReceiver;

    public HostMessageReceive(Context context) {
        mPluginPushReceiver = new PluginPushReceiver(context);
    }

    public Object receiveMsg(int what, Object... arg) {
        // The view is fetched before the switch on every call, including for code 17, which does
        // not use it.
        OsV2StateWeiChatView pluginView = getPluginView();
        switch (what) {
            case 16:
                // The first argument must be a Boolean; it is unboxed into the visibility flag.
                pluginView.setUserVisibleHint((boolean) arg[0]);
                break;
            case 17:
                mPluginPushReceiver.onReceive((String) arg[0]);
                break;
            case 18:
                pluginView.onStart();
                break;
            case 19:
                pluginView.onResume();
                break;
            case 20:
                pluginView.onPause();
                break;
            case 21:
                pluginView.onStop();
                break;
            case 22:
                pluginView.onDestroy();
                break;
            case 23:
                // Both arguments are cast to Integer and passed on in the order the host sent
                // them.
                pluginView.onFragmentIndexOrCountChange((Integer) arg[0], (Integer) arg[1]);
                break;
            case 24:
                pluginView.onBind();
                break;
            case 33:
                pluginView.onModeChanged();
                break;
            case 25:
                pluginView.packageAdded((String) arg[0]);
                break;
            case 32:
                pluginView.packageRemoved((String) arg[0]);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Delegates to the plugin singleton, so each message reaches whichever view the plugin holds
     * at that moment rather than a cached one.
     */
    public OsV2StateWeiChatView getPluginView() {
        return OSWeiChatPlugin.getOSWeiChatPlugin().getMainPluginView();
    }
}
