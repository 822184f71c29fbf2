/*
 * Abstract device module whose name, fixed at construction, is the key the manager routes
 * directives by. Subclasses handle directives, release their resources, and supply payload classes
 * that are registered for JSON parsing.
 */
package com.brirevan.assistantapi.client;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;

import java.util.HashMap;

/**
 * Direct description: 设备模块抽象类
 */

public abstract class BaseDeviceModule {

    protected final String name;

    public BaseDeviceModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 模块释放资源时调用
     */
    public abstract void release2();

    public abstract void handleDirective2(Directive instruction) throws HandleDirectiveException;

    /**
     * 提供该设备模块的载荷配置，用于json格式转化的配置文件
     */
    public abstract HashMap<String, Class<?>> getPayloadTypes();

}
