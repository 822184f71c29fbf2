package com.brirevan.lib.datamanager.cache;

/**
 * 用于对缓存中的实体进行深度复制，以提供独立但内容相同的实体。
 *
 * @param <T> 需要深度复制的类型
 */
public interface Cloner<T> {
    /**
     * 使用此 Cloner 实例对对象 {@code src} 进行复制。
     *
     * @param src  需要进行深度复制的源对象
     * @param <U>  源对象的类型
     * @return  复制出的新对象
     */
    <U extends T> T clone(U src);
}
