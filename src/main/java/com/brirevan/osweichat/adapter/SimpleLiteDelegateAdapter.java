package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.osweichat.R;

/**
 * 精简系统下的会话条目：全部使用宫格布局，头像加载同ChatDelegateAdapter
 */
public class SimpleLiteDelegateAdapter extends ChatDelegateAdapter {

    private final Context context;

    public SimpleLiteDelegateAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_simple, parent, false);
        return new GridChatViewHolder(view, context);
    }
}
