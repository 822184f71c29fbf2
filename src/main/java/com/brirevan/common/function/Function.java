/*
 * Declares a one-argument function from T to R, modelled on Java 8's Function.
 */
package com.brirevan.common.function;

/**
 * Desc	1.8特性Function
 */
@FunctionalInterface
public interface Function<T,R>{
    R apply(T t);
}
