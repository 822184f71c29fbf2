/*
 * Shared RecyclerView adapter base for pull-down menus. It owns the item list, reports that list's
 * size as the item count, and holds a click listener that subclasses call when an entry is chosen.
 * Subclasses supply the view holder creation and the binding.
 */
package com.brirevan.basics.conversation.pulldown.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brirevan.basics.conversation.bean.PullDownItemBean;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePullDownItemAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected List<PullDownItemBean> items;
    protected Context context;
    protected Listener listener;

    public BasePullDownItemAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<>();
    }

    public List<PullDownItemBean> getItems() {
        return items;
    }

    /**
     * A null or empty source is ignored, so the items already shown stay in place and this method
     * cannot clear the menu. Otherwise the adapter's own list is refilled with the source's
     * elements and the whole list is redrawn.
     */
    public void setItems(List<PullDownItemBean> source){
        if (CollectionUtil.isEmpty(source)) {
            return;
        }
        items.clear();
        items.addAll(source);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Listener{
        void onClickItem(PullDownItemBean item);
    }
}
