package com.brirevan.architecture.mvp.core;

/**
 * The view side of a presenter; activities and fragments implement it.
 */
public interface MvpView {
}
