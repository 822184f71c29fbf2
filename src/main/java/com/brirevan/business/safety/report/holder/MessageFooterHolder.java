/*
 * Footer row of the message list; it binds no data and keeps no views of its own.
 */
package com.brirevan.business.safety.report.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
  *@ClassName MessageFooterHolder
  *@Description 消息底部 View Holder
  */
public class MessageFooterHolder extends RecyclerView.ViewHolder {
    public MessageFooterHolder(View itemView) {
        super(itemView);
    }
}
