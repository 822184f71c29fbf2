/*
 * Scroll listener that triggers paging on a RecyclerView whose layout manager is linear and whose
 * adapter is a LoadMoreAdapter. On each scroll it checks whether the last item is visible and, if
 * the adapter allows it, posts a loadingMore call to run after the current scroll pass.
 */
package com.brirevan.emoji.module.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.emoji.module.adapter.LoadMoreAdapter;

/**
 * [加载更多滚动监听器]
 *
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (recyclerView != null && layoutManager != null&&
        layoutManager instanceof LinearLayoutManager) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      if(adapter != null && adapter instanceof LoadMoreAdapter){
        int visibleItemPosition = ((LinearLayoutManager) layoutManager)
            .findLastVisibleItemPosition();
        final LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
        boolean allowLoadMore = loadMoreAdapter.allowLoadMore();
        // Fires only when the last visible position is the final index; for example, with 20 items
        // it fires at position 19. Every further scroll event at the end fires again, so
        // allowLoadMore is what gates repeats.
        if (allowLoadMore && loadMoreAdapter.getItemCount() - 1 == visibleItemPosition) {
          // Posting runs loadingMore after the scroll callback returns, because RecyclerView
          // rejects adapter change notifications made during a scroll callback.
          recyclerView.post(new Runnable() {
            @Override
            public void run() {
              loadMoreAdapter.loadingMore();
            }
          });
        }
      }

    }
  }
}
