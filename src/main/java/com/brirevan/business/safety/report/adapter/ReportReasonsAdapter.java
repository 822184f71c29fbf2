/*
 * Lists report reasons in a RecyclerView. Position 0 holds a header view that the caller supplies,
 * and each later position shows one reason string in an item_report_reasons row. The caller sets
 * the header before the list is laid out, fills the rows with setReasons and registers an
 * OnItemClickListener. A tap on a row hands back that reason and its index in the reasons list.
 */
package com.brirevan.business.safety.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.interfaces.OnItemClickListener;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns them, and onCreateViewHolder reads them to pick a
     * holder.
     */
    private final static int TYPE_ITEM = 0;

    private final static int TYPE_HEADER = 1;

    /**
     * Starts empty so getItemCount works before setReasons. After that it is the caller's list
     * itself, which must not be null because getItemCount calls size on it.
     */
    private List<String> reasons;

    private Context context;

    private OnItemClickListener<String> itemClickListener;

    /**
     * Wrapped as the holder for position 0. The RecyclerView ViewHolder constructor rejects a null
     * view, so this must be set before the header is created.
     */
    private View headerView;

    public ReportReasonsAdapter(Context context) {
        this.context = context;
        reasons = new ArrayList<>();
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_HEADER){
            return new HeaderViewHolder(headerView);
        }else{
            return new ReasonsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_reasons, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding, since their view comes ready from setHeaderView.
        if(holder instanceof ReasonsViewHolder){
            final ReasonsViewHolder reasonsHolder = (ReasonsViewHolder)holder;
            reasonsHolder.reasonContainer.setBackgroundResource(R.drawable.item_backgroud_grey_report);
            reasonsHolder.reasonText.setTextColor(context.getResources().getColor(R.color.reasons_color_check));
            // position 0 is the header, so reasons start at position 1
            reasonsHolder.reasonText.setText(reasons.get(position-1));
            // A new listener replaces the one from any earlier bind of this recycled holder.
            reasonsHolder.reasonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(itemClickListener!=null){
                        // Read at click time rather than captured at bind, so a moved row reports
                        // its current place. Adapter position 3 gives reason index 2.
                        int pos = reasonsHolder.getAdapterPosition()-1;
                        itemClickListener.onItemClick(reasons.get(pos),pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header alone.
        return reasons.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        if(position==0){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private LongSolidButton sureButton;

        FooterViewHolder(View itemView) {
            super(itemView);
            sureButton = (LongSolidButton) itemView.findViewById(R.id.btn_report_seasons);
            sureButton.getTv().setText(R.string.sure);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's text and clickable container so binding need not search the layout again.
     */
    class ReasonsViewHolder extends RecyclerView.ViewHolder {

        private TextView reasonText;
        private AppRelativeLayout reasonContainer;

        ReasonsViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.tv_report_reasons_item);
            reasonContainer = (AppRelativeLayout) itemView.findViewById(R.id.rl_report_reasons);
        }
    }

}
