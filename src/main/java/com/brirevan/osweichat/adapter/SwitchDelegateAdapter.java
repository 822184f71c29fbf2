/*
 * Renders the single list row that offers a mode switch. onCreateViewHolder inflates item_switch.
 * On each bind, the button label, hint text and subscript icon visibility are chosen from the
 * item's contact account and the switch mode read at that moment from ConversationSwitchModeUtil.
 * The hint is then tinted with the launcher theme's text color.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;
import com.brirevan.osweichat.utils.ConversationSwitchModeUtil;
import com.brirevan.themelib.client.LauncherThemeApi;

/**
 * @desc 切换模式条目的代理类
 */
public class SwitchDelegateAdapter implements IDelegateAdapter<ChatViewState, BaseViewHolder> {

    private static final String TAG = "osweichat_SwitchDelegateAdapter";

    private Context context;

    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    private BaseViewHolder viewHolder;

    public SwitchDelegateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup contentView, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_switch, contentView, false);
        viewHolder = new BaseViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, ChatViewState listBean) {
        LogUtil.d(TAG, "尾部局: position = " + position + " " + listBean.getTvContentStr());

        TextView tvSwitch = (TextView) holder.getView(R.id.tv_switch);
        TextView tvSwitchText = (TextView) holder.getView(R.id.tv_switch_text);
        ImageView ivSubscriptSwitch = (ImageView) holder.getView(R.id.iv_subscript_switch);

        // A contact account of 0 shows the make-friend prompt and hides the subscript. Any other
        // account shows the switch-now label with the subscript visible. Only the hint text then
        // differs: mode 2 gives the wonderful-mode text, and every other mode value gives the
        // simple-mode text.
        if (listBean.getContactAccount() == 0) {
            tvSwitch.setText(context.getString(R.string.chat_make_friend));
            tvSwitchText.setText(context.getString(R.string.switch_no_friend_mode_text));
            ivSubscriptSwitch.setVisibility(View.GONE);
        } else {
            if (2 == ConversationSwitchModeUtil.switchMode()) {
                tvSwitch.setText(context.getString(R.string.switch_now));
                tvSwitchText.setText(context.getString(R.string.switch_wonderful_mode_text));
                ivSubscriptSwitch.setVisibility(View.VISIBLE);
            } else {
                tvSwitch.setText(context.getString(R.string.switch_now));
                tvSwitchText.setText(context.getString(R.string.switch_simple_mode_text));
                ivSubscriptSwitch.setVisibility(View.VISIBLE);
            }
        }

        // Applied on every bind, after the texts, so a recycled holder also picks up the theme
        // color current at bind time.
        setThemeTextColor(tvSwitchText);
    }

    /**
     * 设置切换模式文字的颜色
     * @param textView 提示文本textView
     */
    private void setThemeTextColor(TextView textView) {
        String color = LauncherThemeApi.getInstance(context).getTextColor();
        // An empty theme color falls back to the theme_text_color resource. A non-empty value goes
        // through Color.parseColor, which throws IllegalArgumentException for a string it cannot
        // parse.
        if (TextUtils.isEmpty(color)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
        } else {
            textView.setTextColor(Color.parseColor(color));
        }
    }

}
