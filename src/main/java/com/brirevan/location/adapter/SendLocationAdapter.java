/*
 * Shows LocationInfo entries by their goal POI text in a RecyclerView, below a header row at
 * position 0 that displays the my_location string, and forwards taps to a listener.
 * getItemViewType returns 2 for position 0 and 1 otherwise. That value drives both the layout that
 * onCreateViewHolder inflates and the views the holder looks up. addData appends entries and
 * reports only the inserted range, so existing rows are not rebound. Adapter positions map to list
 * indexes by subtracting HEADER_COUNT.
 */
package com.brirevan.location.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.util.ClickUtils;
import com.brirevan.location.R;
import com.brirevan.location.bean.LocationInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：地址列表Adapter
 */

public class SendLocationAdapter extends RecyclerView.Adapter<SendLocationAdapter.SendLocationAdapterHolder> {

	private static final int HEADER_COUNT = 1;

	private static final String TAG = "SendLocationAdapter";

	private List<LocationInfo> dataList;

	private OnItemClickListener onItemClickListener;

	/**
	 * Only the views for its own type are looked up. tvHeader is null in item holders, and the
	 * content views are null in the header holder.
	 */
	class SendLocationAdapterHolder extends RecyclerView.ViewHolder{
		int viewType;
		TextView tvHeader;
		TextView tvLocationContent;
		AppLinearLayout llLocationContent;

		SendLocationAdapterHolder(int viewType, View itemView) {
			super(itemView);
			this.viewType = viewType;
			// 2: header view type
			if(viewType == 2){
				tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
			}else {
				tvLocationContent = (TextView) itemView.findViewById(R.id.tv_location_content);
				llLocationContent = (AppLinearLayout) itemView.findViewById(R.id.ll_location_content);
			}
		}
	}

	@Override
	public SendLocationAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		if(viewType == 2){
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.header_recyclerview_send_location, parent, false);
		}else {
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_location_content, parent, false);
		}
		return new SendLocationAdapterHolder(viewType, itemView);
	}

	@Override
	public void onBindViewHolder(SendLocationAdapterHolder holder, int position) {
		if(getItemViewType(position) == 2){
			// The header is the only header row, and its text is set on every bind.
			holder.tvHeader.setText(R.string.my_location);
		}else {
			if(CollectionUtil.isEmpty(dataList)){
				return;
			}

			// Adapter position 2 maps to list index 1. The click handler reuses this captured
			// index rather than reading the position again when tapped.
			final int dataIndex = holder.getAdapterPosition() - HEADER_COUNT;
			LocationInfo locationInfo = this.dataList.get(dataIndex);

			if(locationInfo == null){
				return;
			}

			holder.tvLocationContent.setText(locationInfo.getGoalPoi());

			// The listener is attached to the content container rather than to the whole row. It
			// forwards a tap only when ClickUtils.isNotFastClick returns true.
			holder.llLocationContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickUtils.isNotFastClick()) {
						if(onItemClickListener != null){
							onItemClickListener.onItemClick(dataList.get(dataIndex));
						}
					}
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		// A null list still yields 1 for the header row alone; with 5 entries the count is 6.
		return dataList != null ? dataList.size() + HEADER_COUNT : HEADER_COUNT;
	}

	/**
	 * 数据添加
	 */
	public void addData(List<LocationInfo> dataList) {
		if(CollectionUtil.isEmpty(dataList)){
			return;
		}
		if(this.dataList == null){
			this.dataList = new ArrayList<>();
		}
		// This is the size before appending, which is needed to find the adapter position where
		// the new rows start.
		int lastItemCount = this.dataList.size();
		this.dataList.addAll(dataList);
		LogUtil.d(TAG, "dataList:" +this.dataList.toString());

		// With 3 existing entries and 2 added, the insertion starts at adapter position 4 (3 plus
		// the header) with a count of 2.
		notifyItemRangeInserted(lastItemCount + HEADER_COUNT, dataList.size());
	}

	public interface OnItemClickListener{
		void onItemClick(LocationInfo locationInfo);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// 2: header, 1: item
		if(position == 0){
			return 2;
		}else {
			return 1;
		}
	}

}
