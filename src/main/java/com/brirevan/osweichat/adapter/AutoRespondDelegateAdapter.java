package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;

/**
 * @desc 禁用模式下底部自动回复设置条目的代理类
 */
public class AutoRespondDelegateAdapter implements IDelegateAdapter<ChatViewState, BaseViewHolder> {

    private static final String TAG = "osweichat_AutoRespondDelegateAdapter";

    private final Context context;

    public AutoRespondDelegateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_switch, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, ChatViewState listBean) {
        LogUtil.d(TAG, "自动回复: position = " + position + " " + listBean.getTvContentStr());
        TextView tvSwitch = (TextView) holder.getView(R.id.tv_switch);
        TextView tvSwitchText = (TextView) holder.getView(R.id.tv_switch_text);
        ImageView ivSubscriptSwitch = (ImageView) holder.getView(R.id.iv_subscript_switch);
        tvSwitch.setText(listBean.getTvContentStr());
        tvSwitchText.setText(context.getString(R.string.auto_respond));
        ivSubscriptSwitch.setImageResource(listBean.getIvHeadResId());
        ivSubscriptSwitch.setVisibility(View.VISIBLE);
    }
}
