/*
 * Plugin entry point driven by the host: contextInit prepares app state, the message receiver and
 * the cache switches; getView builds the main view; sendMessage forwards host messages to the
 * receiver. The receiver exists only after contextInit, so messages arriving earlier return null.
 * Static accessors reach the base class's shared instance.
 */
package com.brirevan.osweichat;

import android.content.Context;
import android.view.View;

import com.brirevan.basics.conversation.convert.OSBeanConvert;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CommonBeanConvert;
import com.brirevan.osweichat.init.OsWeiChatApp;
import com.brirevan.osweichat.message.HostMessageReceive;
import com.brirevan.osweichat.view.OsV2StateWeiChatView;
import com.brirevan.plugin.plugin.BasePlugin;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Objects;

public class OSWeiChatPlugin extends BasePlugin {
    private static final String TAG = "osweichat_OSWeiChatPlugin";
    private OsV2StateWeiChatView mMainPluginView;
    private HostMessageReceive hostMessageReceive;

    @Override
    public void contextInit(Context context) {
        // A null context fails here before any other setup runs.
        super.contextInit(Objects.requireNonNull(context));

        OsWeiChatApp.getInstance().init(context);
        CommonBeanConvert.setIBeanConvert(OSBeanConvert.getInstance3());

        hostMessageReceive = new HostMessageReceive(context);
        FunSwitchUtil.setCacheState(true);
        ModuleSwitchUtil.setIsOpenCache(true);
    }

    @Override
    public View getView() {
        // Each call builds a fresh view and replaces the stored one, so getMainPluginView returns
        // the latest.
        mMainPluginView = new OsV2StateWeiChatView(context);
        return mMainPluginView;
    }

    @Override
    public Object sendMessage(int msgCode, Object... objects) {

        if (hostMessageReceive == null){
            LogUtil.d(TAG,"sendMessage:hostMessageReceive=null");
            return null;
        }
        return hostMessageReceive.receiveMsg(msgCode, objects);
    }

    public static Context getContext() {
        // Returns null when no shared instance is available.
        return getInstance() == null ? null : getInstance().applicationContext;
    }
    public static Context getActivityContext() {
        return getInstance() == null ? null : getInstance().applicationContext;
    }

    public OsV2StateWeiChatView getMainPluginView() {
        return mMainPluginView;
    }
    public static OSWeiChatPlugin getOSWeiChatPlugin() {
        // Casts the base class's shared instance, which throws ClassCastException if that instance
        // is a different plugin type.
        return (OSWeiChatPlugin) instance;
    }
}
