package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.View;

/**
 * 精简模式（宫格）的会话条目，布局item_chat_simple
 */
public class GridChatViewHolder extends BaseChatViewHolder {

    public GridChatViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
