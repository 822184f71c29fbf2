/*
 * Lists class-info entries between a fixed header row and a footer row that holds a create-group
 * button. Positions are shifted by one to index the data list, and each entry row carries its data
 * index as its view tag. The adapter is the click listener for every entry row and for the footer
 * button. onClick forwards to the registered OnInfoItemClick: the button as createGroup, any other
 * view as choseInfo with its tag.
 */
package com.brirevan.chat.group.module.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.data.group.bean.ClassInfo;

import java.util.List;

public class ClassGroupInFoAdapter extends RecyclerView.Adapter<ClassGroupInFoAdapter.MyViewHolder> implements
        View.OnClickListener {
    private static final int VIEWTYPE_FOOTER = 0;
    private static final int VIEWTYPE_ITEM = 1;
    private static final int VIEWTYPE_HEAD = 2;//头部

    List<ClassInfo> datas;
    OnInfoItemClick infoItemClick;

    public ClassGroupInFoAdapter(List<ClassInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_FOOTER) {
            //底部
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_classgroup_foot, parent, false);
            return new MyViewHolder(view, viewType);
        } else if (viewType == VIEWTYPE_HEAD) {
            //头部
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_class_group_head, parent, false);
            return new MyViewHolder(view, viewType);
        } else {
            //item
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_info_item, parent, false);
            return new MyViewHolder(view, viewType);
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The header row needs no binding; its layout is shown as inflated.
        if (getItemViewType(position) == VIEWTYPE_HEAD) {
            // 第一个item应该加载head type

        } else if (getItemViewType(position) == VIEWTYPE_FOOTER) {
            holder.createClassGroup.setOnClickListener(this);
        } else {
            //减1
            int pos = position - 1;
            // Row 1 is datas[0]; with three entries, rows 1 to 3 map to indices 0 to 2 and row 4
            // is the footer.
            ClassInfo info = datas.get(pos);
            holder.decorateView.setBackground(info.getDecorateColor());
            holder.infoTitleTv.setText(info.getInfoTitle());
            holder.infoContentTv.setText(info.getInfoContent());
            // The data index, not the adapter position, is stored as the tag, so onClick can pass
            // it straight to choseInfo.
            holder.itemView.setTag(pos);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and the footer; an empty list yields just those two.
        return datas.size() + 2;
    }

    /**
     * 需要  1 header type + footer type
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {

        // Position 0 is tested first, so with an empty list row 0 is the header and row 1 the
        // footer.
        if (position == 0) {
            return VIEWTYPE_HEAD;
        } else {
            return position == getItemCount() - 1 ? VIEWTYPE_FOOTER : VIEWTYPE_ITEM;
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setInfoClick are ignored.
        if (infoItemClick != null) {
            // Among the views given this listener, only the footer's create button is a Button;
            // entry rows are recognised by their integer tag.
            if (view instanceof Button) {
                infoItemClick.createGroup();
            } else {
                infoItemClick.choseInfo((int) view.getTag());
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View decorateView;
        TextView infoTitleTv;
        TextView infoContentTv;
        ImageView choseIv;
        TextView finishInfoTitle;
        Button createClassGroup;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == VIEWTYPE_HEAD) {
                finishInfoTitle = (TextView) itemView.findViewById(R.id.finish_info_tv);
            } else if (viewType == VIEWTYPE_FOOTER) {
                createClassGroup = (Button) itemView.findViewById(R.id.create_class_group_btn);
            } else {
                decorateView = itemView.findViewById(R.id.decorate_view);
                infoTitleTv = (TextView) itemView.findViewById(R.id.info_title_tv);
                infoContentTv = (TextView) itemView.findViewById(R.id.info_content_tv);
                choseIv = (ImageView) itemView.findViewById(R.id.chose_iv);

            }
        }
    }

    public void setInfoClick(OnInfoItemClick infoItemClick) {
        this.infoItemClick = infoItemClick;
    }

    public interface OnInfoItemClick {
        public void choseInfo(int position);

        public void createGroup();
    }
}
