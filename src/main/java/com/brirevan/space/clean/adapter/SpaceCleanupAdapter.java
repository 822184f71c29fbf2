package com.brirevan.space.clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirevan.space.R;
import com.brirevan.space.clean.bean.WeiChatRecordBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 空间清理列表：头部为全选，中间为各类聊天记录及其大小，尾部留白
 */
public class SpaceCleanupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    private final List<WeiChatRecordBean> records;
    private final Context context;
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public SpaceCleanupAdapter(List<WeiChatRecordBean> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return records.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.item_space_cleanup_header, parent, false));
            case TYPE_FOOTER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_space_cleanup_footer, parent, false)) {
                };
            default:
                return new ItemHolder(inflater.inflate(R.layout.item_space_cleanup_record, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            CheckBox checkAll = ((HeaderHolder) holder).checkAll;
            checkAll.setOnCheckedChangeListener(null);
            checkAll.setChecked(isAllChecked());
            checkAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    for (WeiChatRecordBean record : records) {
                        if (record.getType() == TYPE_ITEM) {
                            record.setChecked(checked);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof ItemHolder) {
            final WeiChatRecordBean record = records.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.name.setText(record.getRecordName());
            double size = record.getSize();
            String data = size < 0.01 ? String.valueOf(0L) : decimalFormat.format(size);
            itemHolder.size.setText(data + context.getString(R.string.default_log_MB));
            itemHolder.check.setChecked(record.isChecked());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record.setChecked(!record.isChecked());
                    notifyDataSetChanged();
                }
            });
        }
    }

    private boolean isAllChecked() {
        boolean hasItem = false;
        for (WeiChatRecordBean record : records) {
            if (record.getType() == TYPE_ITEM) {
                hasItem = true;
                if (!record.isChecked()) {
                    return false;
                }
            }
        }
        return hasItem;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final CheckBox checkAll;

        HeaderHolder(View itemView) {
            super(itemView);
            checkAll = (CheckBox) itemView.findViewById(R.id.cb_space_cleanup_all);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final CheckBox check;

        ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_space_cleanup_name);
            size = (TextView) itemView.findViewById(R.id.tv_space_cleanup_size);
            check = (CheckBox) itemView.findViewById(R.id.cb_space_cleanup_item);
        }
    }
}
