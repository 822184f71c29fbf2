/*
 * Receives assistant directives for one device interface namespace and relays send-message
 * requests to registered listeners. A directive named SendWechat has its payload checked for the
 * SendWechatPayload type and is then handed to each listener in turn. Any other directive name is
 * ignored, and any other payload type is only logged.
 */
package com.brirevan.basics.conversation.assistant;

import com.brirevan.assistantapi.LogTag;
import com.brirevan.assistantapi.client.BaseDeviceModule;
import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.basics.conversation.assistant.message.SendWechatPayload;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description: 处理微信助手相关指令
 * <ul>
 * <li>{@link #handleDirective2(Directive)} 按指令名称分发指令</li>
 * <li>{@link #handlePayload(Payload)} 按指令内容类型分发</li>
 * <li>{@link #dispatchSendWechat(SendWechatPayload)} 通知监听者进行相应逻辑处理</li>
 * </ul>
 */
public class WeichatDeviceModule extends BaseDeviceModule {
    public static final String MESSAGE_TYPE_TEXT = "TEXT";//消息类型：文本
    private static final String TAG = LogTag.getTag("WeichatDeviceModule");

    /**
     * Copy-on-write: each loop works on a snapshot, so a listener may add or remove listeners from
     * inside a callback without breaking the iteration.
     */
    private final List<IWeichatListener> listeners = new CopyOnWriteArrayList<>();

    public WeichatDeviceModule() {
        super("ai.dueros.device_interface.thirdparty.watch.assistant");
    }

    @Override
    public void handleDirective2(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.getName();
        LogUtil.d(TAG, "handleDirective: directiveName = " + directiveName);
        // Names other than SendWechat are dropped with no further handling.
        if ("SendWechat".equals(directiveName)) {
            handlePayload(directive.getPayload());
        }
    }

    private void handlePayload(Payload payload) {
        //region 微信
        if (payload instanceof SendWechatPayload) {
            SendWechatPayload sendWechatPayload = (SendWechatPayload) payload;
            dispatchSendWechat(sendWechatPayload);
        } else {
            LogUtil.d(TAG, "handle sendWechatPayload: payload no instanceof SendWeichatByNamePayload");
        }
        //endregion

    }

    private void dispatchSendWechat(SendWechatPayload payload) {
        for (IWeichatListener listener : listeners) {
            // Runs synchronously on the calling thread, in the order listeners were added.
            listener.onReceiveSendWeichatByName(payload);
        }
    }

    @Override
    public HashMap<String, Class<?>> getPayloadTypes() {
        HashMap<String, Class<?>> payloadMap = new HashMap<>();
        // The key is the module name followed by the directive name, and the value is the class
        // that handlePayload later tests payloads against.
        payloadMap.put(getName() + "SendWechat", SendWechatPayload.class);
        return payloadMap;
    }

    @Override
    public void release2() {
        if (listeners != null && !listeners.isEmpty()) {
            // 遍历的是快照，移除时不会跳过元素
            for (IWeichatListener listener : listeners) {
                removeListener(listener);
            }
        }
    }

    /**
     * 添加监听
     */
    public void addListener(IWeichatListener listener) {
        // Duplicates are kept, so adding the same listener twice delivers each payload to it
        // twice.
        listeners.add(listener);
    }

    /**
     * 移除监听
     */
    public void removeListener(IWeichatListener listener) {
        // Removes only the first entry that equals the given listener.
        listeners.remove(listener);
    }

    /**
     * 不同指令监听器，请分别添加不同的方法
     */
    public interface IWeichatListener {
        /**
         * 接收到发微信指令时回调
         *
         * @param sendWeichatByNamePayload 指令内容载体
         */
        void onReceiveSendWeichatByName(SendWechatPayload sendWeichatByNamePayload);
    }

}
