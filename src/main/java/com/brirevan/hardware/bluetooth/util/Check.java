package com.brirevan.hardware.bluetooth.util;

public final class Check {

    private Check() {
        // 禁止实例化
    }

    /**
     * 检查参数非空
     *
     * @param object 被检查的对象
     * @param <T> 对象的类型
     *
     * @return 非空时返回该对象，为空时抛出NullPointerException
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
