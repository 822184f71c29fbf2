package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.osweichat.R;

/**
 * 好友圈入口条目：图标、名称和未读数，使用列表布局
 */
public class MomentDelegateAdapter extends ChatDelegateAdapter {

    private final Context context;

    public MomentDelegateAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ListChatViewHolder(view, context);
    }
}
