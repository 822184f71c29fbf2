/*
 * Contract for one item type in a RecyclerView adapter: create its holder, then bind item data at
 * a position.
 */
package com.brirevan.osweichat.interfaces;

import android.view.ViewGroup;

import com.brirevan.osweichat.adapter.BaseViewHolder;

/**
 * RecycleView的条目接口
 *
 */
public interface IDelegateAdapter<T, V extends BaseViewHolder> {

    BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(V holder , int position, T t);
}
