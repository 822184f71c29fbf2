/*
 * Lite-style pull-down adapter that inflates item_pull_down_lite rows, each showing an item's icon
 * and name. The icon changes to the disabled drawable when the item's function switch is closed. A
 * tap passes through a series of checks before the shared listener receives the item.
 */
package com.brirevan.basics.conversation.pulldown.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.PullDownItemBean;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * Extends the base adapter as a raw type, so items is a raw List and each element is cast to
 * PullDownItemBean when read.
 */
public class PullDownItemLiteAdapter extends BasePullDownItemAdapter {

    private static final String LOG_TAG = "PullDownBottomNormalAdapter";

    public PullDownItemLiteAdapter(Context context){
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a BottomNormalViewHolder.
        bindViewHolder((BottomNormalViewHolder)viewHolder, position);
    }

    public BottomNormalViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_pull_down_lite, viewGroup, false);
        return new BottomNormalViewHolder(view);
    }


    public void bindViewHolder(BottomNormalViewHolder holder, int position){
        PullDownItemBean item = (PullDownItemBean) items.get(position);
        if (null == item) {
            return;
        }
        holder.updateItemView(item);
    }

    class BottomNormalViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public BottomNormalViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> {
                onItemClicked(v);
            });
        }

        private void onItemClicked(View view){
            // The checks run in this order: rapid repeat taps, a stale position, a closed function
            // switch, then no network. Any failing check returns before the listener is called.
            if (SystemUtil.isFastDoubleClick()) {
                LogUtil.w(LOG_TAG, "onClickItem too fast");
                return;
            }
            // getAdapterPosition can be -1 while the adapter's data is changing, and the list may
            // have shrunk since binding, so the bounds are checked before the get.
            int position = getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                LogUtil.w(LOG_TAG, "onClickItem position invalid");
                return;
            }
            PullDownItemBean item = (PullDownItemBean) items.get(position);
            String funSwitch = item.getFunSwitch();
            // An empty function-switch name means the item has no switch, so it is never blocked
            // here.
            if (!TextUtils.isEmpty(funSwitch)
                    && !WeiChatFunSwitchUtil.isFunSwitchOpen(context, funSwitch, item.isFunSwitchDefault())) {
                LogUtil.i(LOG_TAG, context.getResources().getString(item.getNameStrId()) + "被禁用");
                ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                ToastUtil.showShortCover(context, context.getString(R.string.network_exception));
                return;
            }
            // Taps are dropped without notice when no listener has been set.
            if (null != listener) {
                listener.onClickItem(item);
            }
        }

        public void updateItemView(PullDownItemBean item){
            String funSwitch = item.getFunSwitch();
            // Items without a function switch stay enabled. An item whose switch is closed keeps
            // its name but shows getIconDisableResId. Tapping it still reaches onItemClicked,
            // which then shows the forbidden toast.
            boolean enable = true;
            if (!TextUtils.isEmpty(funSwitch)) {
                enable = WeiChatFunSwitchUtil.isFunSwitchOpen(context, funSwitch, item.isFunSwitchDefault());
            }
            iconView.setImageResource(enable ? item.getIconResId() : item.getIconDisableResId());
            nameView.setText(context.getString(item.getNameStrId()));
        }
    }
}
