/*
 * Minimal RecyclerView row holder that passes the inflated item view to the base class and keeps
 * no view references of its own.
 */
package com.brirevan.emoji.module.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmojiStoreHolder extends RecyclerView.ViewHolder{
  private static final String TAG = "EmojiStoreHolder";

  public EmojiStoreHolder(View itemView) {
    super(itemView);
  }
}
