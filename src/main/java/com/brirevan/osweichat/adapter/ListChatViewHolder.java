package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.View;

/**
 * 精彩模式（列表）的会话条目，布局item_chat
 */
public class ListChatViewHolder extends BaseChatViewHolder {

    public ListChatViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
