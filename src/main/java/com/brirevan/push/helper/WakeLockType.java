/*
 * Lists wake-lock task kinds, each pairing a name string with a timeout value.
 */
package com.brirevan.push.helper;

/**
 * Description 电源锁的类型，需要单独为某项业务创建，并且增加对应的超时时间
 */
public enum WakeLockType {
    DEAL_WEICHAT_MSG("WEICHAT_LOCK_DEAL_MSG", 1000);

    public String name;
    public long timeout;

    private WakeLockType(String name, long timeout) {
        this.name = name;
        this.timeout = timeout;
    }
}
