/*
 * Supplies placeholder holders inflated from item_empty for positions BaseDelegateAdapter cannot
 * match to a delegate; the context is not kept and binding does nothing.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.osweichat.R;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;

public class EmptyDelegateAdapter implements IDelegateAdapter<Object, BaseViewHolder> {

  public EmptyDelegateAdapter(Context context) {
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder = null;
    viewHolder = new EmptyViewHolder(parent, R.layout.item_empty) {
      @Override
      public String toString() {
        return super.toString();
      }
    };
    return viewHolder;
  }

  /**
   * Nothing to bind, since BaseDelegateAdapter calls this with null data.
   */
  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position, Object data) {

  }

  public static class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(ViewGroup parent, int resId) {
      super(parent, resId);
    }
  }
}
