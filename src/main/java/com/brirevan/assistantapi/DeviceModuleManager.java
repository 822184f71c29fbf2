/*
 * Process-wide singleton that routes JSON directives to registered device modules by the namespace
 * in the header. registerModule keys each module by its name and adds its payload types to the
 * shared PayloadConfig. handleDirective parses the string with Gson. handleDirectiveCore then
 * looks up the module and posts the work to the main thread. The returned HTTP-style code reports
 * only parsing and dispatch, never the module's own outcome. destroy releases all modules and
 * drops queued work. Outgoing messages go to the configured sender, or to DuerMessageSender by
 * default.
 */
package com.brirevan.assistantapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirevan.assistantapi.client.BaseDeviceModule;
import com.brirevan.assistantapi.common.DuerMessageSender;
import com.brirevan.assistantapi.core.IMessageSender;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveDeserializer;
import com.brirevan.assistantapi.message.PayloadConfig;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Direct description:设备模块管理器
 */
public class DeviceModuleManager {

    private static final String TAG = LogTag.getTag("DeviceModuleManager");

    /**
     * Keyed by module name, which must match a directive's header namespace. Registering a second
     * module with the same name replaces the first.
     */
    private final HashMap<String, BaseDeviceModule> deviceModules;

    /**
     * Bound to the main looper, so every module handles directives on the main thread whichever
     * thread called handleDirective.
     */
    private Handler handler;

    /**
     * Uses DirectiveDeserializer for Directive, so all parsing in handleDirective goes through
     * that custom adapter.
     */
    private Gson gson;

    private IMessageSender messageSender;

    private DeviceModuleManager() {
        this.deviceModules = new HashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.gson = new GsonBuilder()
                .registerTypeAdapter(Directive.class, new DirectiveDeserializer())
                .create();
    }

    /**
     * 释放资源
     * <p>
     * 释放资源，防止内存泄露
     * </p>
     */
    public void destroy() {
        // Modules are released first, then queued directives are removed, so a directive that is
        // posted but not yet run is never delivered.
        for (BaseDeviceModule deviceModule: deviceModules.values()) {
            deviceModule.release2();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The holder class is initialised on the first call, which gives one lazily created instance
     * without locking.
     */
    public static DeviceModuleManager getInstance() {
        return DeviceModuleManagerHolder.INSTANCE;
    }

    private static class DeviceModuleManagerHolder {
        private static final DeviceModuleManager INSTANCE = new DeviceModuleManager();
    }

    /**
     * 注册设备模块
     * <p>
     * 注册设备模块，模块必须继承BaseDeviceModule类，且模块的name和相应的Header的namespace一致
     * </p>
     *
     * @param deviceModule 设备模块
     */
    public void registerModule(BaseDeviceModule deviceModule) {
        // A null module is ignored without error.
        if (null != deviceModule) {
            this.deviceModules.put(deviceModule.getName(), deviceModule);

            PayloadConfig.getInstance().insertPayload(deviceModule.getPayloadTypes());
        }
    }

    /**
     * 处理指令（外部入口）
     * <p>
     * 处理与设备相关的指令，指令格式Deirctive,具体可参考{@link Directive}
     * </p>
     *
     * @param directive Json格式的Directive
     */
    public int handleDirective(String directive) {
        // Null or empty input returns 400 before any parsing.
        if (TextUtils.isEmpty(directive)) {
            return HttpURLConnection.HTTP_BAD_REQUEST;
        }

        Directive instruction = gson.fromJson(directive, Directive.class);

        // Gson returns null for a JSON null literal, which also yields 400.
        if (null == instruction) {
            return HttpURLConnection.HTTP_BAD_REQUEST;
        }

        return handleDirectiveCore(instruction);
    }

        /**
        * 内部详细处理指令
        * <p>
        * 根据设备模块的Namespace,将Directive正确分发到相应的模块进行处理
        * </p>
        *
        * @param directive Directive
        */
        private int handleDirectiveCore(final Directive directive) {
            if (null != directive) {
                Log.d(TAG, "handleDirectiveCore:" + directive);
                Log.d(TAG, "handleDirectiveCore:" + directive.getName());

                try {
                    // A missing header throws here and is caught below as 500.
                    String namespace = directive.header.getNamespace();

                    final BaseDeviceModule deviceModule = deviceModules.get(namespace);

                    if (null == deviceModule) {
                        // An unregistered namespace returns 404.
                        return HttpURLConnection.HTTP_NOT_FOUND;
                    }

                    // Example: for a directive with namespace "x" and a registered module "x", 200
                    // is returned at once, and handleDirective2 runs later on the main thread,
                    // outside this try block.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deviceModule.handleDirective2(directive);
                        }
                    });
                } catch(Exception e) {
                    return HttpURLConnection.HTTP_INTERNAL_ERROR;
                }
            } else {
                return HttpURLConnection.HTTP_BAD_REQUEST;
            }

            return HttpURLConnection.HTTP_OK;
        }

    public void setMessageSender(IMessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public IMessageSender getMessageSender() {
        // Setting the sender to null restores the default.
        return null == messageSender ? DuerMessageSender.getInstance() : messageSender;
    }

}
