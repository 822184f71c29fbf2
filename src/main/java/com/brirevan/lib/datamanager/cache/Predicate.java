/*
 * Single-method test that the in-memory store uses to select elements.
 */
package com.brirevan.lib.datamanager.cache;

public interface Predicate<T> {

    boolean test(T item);
}
