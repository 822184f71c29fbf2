/*
 * RecyclerView adapter for the bottom pull-down menu. Each row shows the icon and name of a
 * PullDownItemBean, with the disabled icon when the item's function switch is off. The items,
 * context and listener are inherited from BasePullDownItemAdapter. A click must pass a debounce, a
 * position check, a switch check and a network check before the listener receives the item.
 */
package com.brirevan.osweichat.pulldown;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.basics.conversation.bean.PullDownItemBean;
import com.brirevan.basics.conversation.pulldown.adapter.BasePullDownItemAdapter;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bean.widget.RoundCornerImageView;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 底部普通弹窗 Adapter
 *
 */
public class PullDownItemNormalAdapter
        extends BasePullDownItemAdapter<PullDownItemNormalAdapter.BottomNormalViewHolder> {

    private static final String TAG = "PullDownBottomNormalAdapter";

    public PullDownItemNormalAdapter(Context context) {
        super(context);
    }

    @Override
    public BottomNormalViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pull_down_normal,
                viewGroup, false);
        return new BottomNormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomNormalViewHolder viewHolder, int position) {
        // A null entry returns early, so the recycled holder keeps showing whatever it displayed
        // before.
        PullDownItemBean itemBean = items.get(position);
        if (itemBean == null) {
            return;
        }
        viewHolder.setData(itemBean);
    }

    /**
     * Declared as an inner class so that it can read the adapter's items, context and listener.
     */
    class BottomNormalViewHolder extends RecyclerView.ViewHolder {

        private RoundCornerImageView ivIcon;
        private TextView tvName;

        public BottomNormalViewHolder(View v) {
            super(v);
            initView(v);
        }

        private void initView(View v) {
            ivIcon = v.findViewById(R.id.iv_icon);
            tvName = v.findViewById(R.id.tv_name);

            // The listener is set once per holder, and the item is resolved at click time so that
            // it matches the row's current position.
            v.setOnClickListener(view -> {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.w(TAG, "onClickItem too fast");
                    return;
                }
                int position = getAdapterPosition();
                // getAdapterPosition gives -1 when the holder is no longer bound to a position,
                // and the list may also have shrunk since binding, so both bounds are checked.
                if (position < 0 || position >= items.size()) {
                    LogUtil.w(TAG, "onClickItem position invalid");
                    return;
                }
                PullDownItemBean itemBean = items.get(position);
                String funSwitch = itemBean.getFunSwitch();
                // An empty switch name means the item is always enabled. Otherwise the switch is
                // checked again at click time, so a switch turned off after binding still blocks
                // the click with a toast.
                if (!TextUtils.isEmpty(funSwitch) && !WeiChatFunSwitchUtil.isFunSwitchOpen(
                        context, funSwitch, itemBean.isFunSwitchDefault())) {     // 开关关闭
                    LogUtil.i(TAG, context.getResources().getString(itemBean.getNameStrId())
                            + "被禁用");
                    ToastUtil.showShortCover(context,
                            context.getResources().getString(R.string.function_forbid_toast));
                    return;
                }
                // Checked after the switch, so a disabled item shows the forbid toast even when
                // offline.
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtil.showShortCover(context,
                            context.getString(R.string.network_exception));
                    return;
                }
                if (listener != null) {
                    listener.onClickItem(itemBean);
                }
            });
        }

        public void setData(PullDownItemBean itemBean) {
            String funSwitch = itemBean.getFunSwitch();
            // Items without a switch name are treated as on and get their normal icon.
            boolean switchOn = true;
            if (!TextUtils.isEmpty(funSwitch)) {
                switchOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context, funSwitch,
                        itemBean.isFunSwitchDefault());
            }
            ivIcon.setImageResource(
                    switchOn ? itemBean.getIconResId() : itemBean.getIconDisableResId());
            tvName.setText(context.getString(itemBean.getNameStrId()));
        }
    }

}
