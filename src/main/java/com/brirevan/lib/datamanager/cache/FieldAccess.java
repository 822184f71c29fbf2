package com.brirevan.lib.datamanager.cache;

/**
 * 指示支持选择性字段内存缓存，若指定了该注解则需要实现{@link FieldAccessHelper}。
 * 若没有指定注解禁用{@link #generateCloner()}，则还需要实现{@link Cloner}
 */
public @interface FieldAccess {

    /**
     * 若为{@code true}，则生成{@link Cloner}
     */
    boolean generateCloner() default true;
}
