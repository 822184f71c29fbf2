/*
 * Shows a list of LocationListBean titles in a RecyclerView under one fixed header row at adapter
 * position 0, and passes the tapped entry to a listener. getItemViewType returns 2 for position 0
 * and 1 for every other position. That value decides which layout onCreateViewHolder inflates and
 * which views the holder looks up. onBindViewHolder fills only item rows, and it maps an adapter
 * position to a list index by subtracting HEADER_COUNT. addData appends entries and then refreshes
 * the whole list.
 */
package com.brirevan.location.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.location.R;
import com.brirevan.location.bean.LocationListBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：地址列表Adapter
 */

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationListAdapterHolder> {

	/**
	 * Number of rows that come before the first data entry. It is used to convert between adapter
	 * positions and list indexes.
	 */
	private static final int HEADER_COUNT = 1;

	private static final String TAG = "LocationListAdapter";

	private List<LocationListBean> dataList;

	private OnItemClickListener onItemClickListener;

	/**
	 * The holder looks up only the views of its own type. tvHeader is null in item holders, and
	 * tvTitle and rlParent are null in the header holder.
	 */
	class LocationListAdapterHolder extends RecyclerView.ViewHolder{
		TextView tvHeader;
		TextView tvTitle;
		RelativeLayout rlParent;

		int viewType;

		LocationListAdapterHolder(int viewType, View itemView) {
			super(itemView);
			this.viewType = viewType;
			// 2: header view type
			if(viewType == 2){
				tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
			}else {
				tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
				rlParent = (RelativeLayout) itemView.findViewById(R.id.rl_location_content);
			}
		}
	}

	@Override
	public LocationListAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		if(viewType == 2){
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.header_recyclerview_location_list, parent, false);
		}else {
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_location_list_content, parent, false);
		}
		return new LocationListAdapterHolder(viewType, itemView);
	}

	@Override
	public void onBindViewHolder(LocationListAdapterHolder holder, int position) {
		// The header row is left as it was inflated, because only item rows get bound.
		if(getItemViewType(position) != 2){
			if(CollectionUtil.isEmpty(dataList)){
				return;
			}

			// With the header at position 0, adapter position 3 maps to list index 2. The index is
			// captured here, so a later tap reads whatever entry sits at that index at the moment
			// of the tap.
			final int dataIndex = holder.getAdapterPosition() - HEADER_COUNT;
			LocationListBean locationListBean = this.dataList.get(dataIndex);

			if(locationListBean == null){
				return;
			}

			holder.tvTitle.setText(locationListBean.getTitle());

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						LocationListBean point = dataList.get(dataIndex);
						LogUtil.d(TAG, "onClick: " + point);
						onItemClickListener.onItemClick(point);
					}
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		// A null list still yields 1, so the header is shown; with 4 entries the count is 5.
		return dataList != null ? dataList.size() + HEADER_COUNT : HEADER_COUNT;
	}

	/**
	 * 数据添加
	 */
	public void addData(List<LocationListBean> dataList) {
		if(CollectionUtil.isEmpty(dataList)){
			return;
		}
		// The list is created on the first non-empty add. Until then getItemCount reports only the
		// header row.
		if(this.dataList == null){
			this.dataList = new ArrayList<>();
		}
		int lastItemIndex = this.dataList.size();
		this.dataList.addAll(dataList);
		LogUtil.d(TAG, "dataList:" +this.dataList.toString());
		// Every row is redrawn, including the header.
		notifyDataSetChanged();
	}

	public interface OnItemClickListener{
		void onItemClick(LocationListBean locationBean);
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
