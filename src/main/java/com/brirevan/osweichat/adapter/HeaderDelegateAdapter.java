package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;

/**
 * @desc 列表头部（应用入口）条目的代理类
 */
public class HeaderDelegateAdapter implements IDelegateAdapter<ChatViewState, BaseViewHolder> {

    private final Context context;

    public HeaderDelegateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_os_header, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, ChatViewState listBean) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        ivIcon.setImageResource(listBean.getIvHeadResId());
        tvTitle.setText(listBean.getTvContentStr());
    }
}
