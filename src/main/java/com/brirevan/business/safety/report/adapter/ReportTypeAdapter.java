/*
 * Lists report types in a RecyclerView, using the same row layout as the reasons list. Position 0
 * holds a caller-supplied header view, and each later position shows the informName of one
 * ReportInformBean. The caller sets the header before layout, then calls setInformBeans and
 * setOnItemClickListener. A tap returns the whole bean and its index in informBeans, so the
 * listener gets the informSource as well as the name.
 */
package com.brirevan.business.safety.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.bean.ReportInformBean;
import com.brirevan.business.safety.report.interfaces.OnItemClickListener;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes for getItemViewType, which onCreateViewHolder uses to choose between wrapping
     * headerView and inflating a row.
     */
    private final static int TYPE_ITEM = 0;

    private final static int TYPE_HEADER = 1;

    /**
     * Empty until setInformBeans, so the count is 1 from the start. After that it is the caller's
     * list itself, and a null would fail in getItemCount.
     */
    private List<ReportInformBean> informBeans;

    private final Context context;

    private OnItemClickListener<ReportInformBean> itemClickListener;

    /**
     * Must be set before the first layout, because the RecyclerView ViewHolder constructor rejects
     * a null itemView.
     */
    private View headerView;

    public ReportTypeAdapter(Context context) {
        this.context = context;
        informBeans = new ArrayList<>();
    }

    public void setInformBeans(List<ReportInformBean> types) {
        this.informBeans = types;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ReportInformBean> listener) {
        this.itemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType== TYPE_HEADER){
            return new HeaderViewHolder(headerView);
        }else{
            return new ReasonsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_reasons, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows bind; the header keeps whatever its view already shows.
        if(holder instanceof ReasonsViewHolder){
            final ReasonsViewHolder reasonsHolder = (ReasonsViewHolder)holder;
            reasonsHolder.reasonContainer.setBackgroundResource(R.drawable.item_backgroud_grey_report);
            reasonsHolder.reasonText.setTextColor(context.getResources().getColor(R.color.reasons_color_check));
            // position 0 is the header, so types start at position 1
            reasonsHolder.reasonText.setText(informBeans.get(position-1).getInformName());

            // Replaced on every bind, so a recycled holder never keeps a listener for a bean it no
            // longer shows.
            reasonsHolder.reasonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        // This local shadows the bind parameter and is recomputed at click time.
                        // With the header at 0, adapter position 1 maps to informBeans index 0.
                        int position = reasonsHolder.getAdapterPosition()-1;
                        itemClickListener.onItemClick(informBeans.get(position),position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one to the size, so three beans give a count of 4.
        return informBeans.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first slot is the header; every other position is a bean row.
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
     * Holds the text and container views, looked up once from item_report_reasons.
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
