/*
 * Base for plugins that keeps the most recently constructed instance in a static field, captures
 * the application context once, and forwards messages to a registered callback.
 */
package com.brirevan.plugin.plugin;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.plugin.api.mix.IMessageCallback;
import com.brirevan.plugin.api.mix.IPlugin;

public abstract class BasePlugin implements IPlugin {

    private static final String TAG = "BasePlugin";
    protected Context context;
    public Context applicationContext;

    public static BasePlugin instance = null;

    protected IMessageCallback messageCallback;

    @Override
    public void contextInit(final Context context) {
        LogUtil.i(TAG,"contextInit:"+context);
        // Only the first call, while applicationContext is still null, stores the contexts; later
        // calls only log.
        if (this.applicationContext == null) {
            this.context = context;
            this.applicationContext = this.context.getApplicationContext();
        }
    }

    public BasePlugin() {
        // Each construction overwrites the shared static, so getInstance returns the last subclass
        // instance built, or null before any.
        instance = this;
    }

    public static BasePlugin getInstance(){
        return instance;
    }

    @Override
    public void registerCallback(IMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
   }

    /**
     * 将调用转为插件主工程的IMessageCallback
     */
    public Object dispatchMessage(final int type,Object ...params){
        // Reading the field once into a local makes the null check and the call use the same
        // reference. A missing callback yields null, the same as a callback that returns null.
        IMessageCallback callback = this.messageCallback;
        if ( callback == null) return null;
        return callback.callback(type,params);
    }
}
