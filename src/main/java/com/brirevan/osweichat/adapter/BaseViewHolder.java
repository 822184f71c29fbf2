/*
 * Base RecyclerView holder that can inflate its own layout from a resource id and caches child
 * lookups by view id in a SparseArray, so repeated getView calls for the same id skip
 * findViewById.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {

  private static final String TAG = BaseViewHolder.class.getSimpleName();

  public BaseViewHolder(View itemView) {
    super(itemView);
  }

  protected Context mContext;

  private SparseArray<View> viewArray;

  public BaseViewHolder(ViewGroup parent, int resId) {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself.
    super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    mContext = parent.getContext();
    viewArray = new SparseArray<>();

    LogUtil.i(TAG,"BaseViewHolder");

  }

  /**
   * 根据view的id去查找view，结合SparseArray进行使用
   * @param viewId
   * @param <T>
   * @return
   */
  public <T extends View> T getView(int viewId){
    // Holders built from an existing View never created the cache, so it is created on first use.
    if (viewArray == null) {
      viewArray = new SparseArray<>();
    }
    T view = (T) viewArray.get(viewId);
    if (view == null) {
      view = (T) itemView.findViewById(viewId);
      viewArray.put(viewId, view);
    }
    return view;
  }
}
