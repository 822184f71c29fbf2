/*
 * Shows intercom call records between a fixed header row at position 0 and a footer row after the
 * last record. Because of the header, record index equals position minus one, so getItemCount is
 * the record count plus two, and getItemViewType picks the row kind from the position alone. The
 * list passed to the constructor is kept and refilled in place by setData. The footer compares the
 * record count with the group config's recently count to choose between a no-more tip and a count
 * text.
 */
package com.brirevan.chat.group.intercom.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupRecord;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * Description : 传呼记录适配器
 */
public class IntercomRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "IC_IntercomRecordAdapter";
    /**
     * 页脚类型
     */
    private static final int TYPE_FOOT = 1;
    /**
     * 页眉类型
     */
    private static final int TYPE_HEAD = 2;
    /**
     * 内容类型
     */
    private static final int TYPE_BODY = 3;
    private Context mContext;
    /**
     * 传呼记录
     */
    private List<IntercomGroupRecord> mRecordList;

    /**
     * The caller's list object is stored, not copied. It must be non-null for getItemCount and
     * mutable because setData clears and refills it.
     */
    public IntercomRecordAdapter(Context context, List<IntercomGroupRecord> recordList) {
        mContext = context;
        mRecordList = recordList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_intercom_record_foot, parent, false));
        } else if (viewType == TYPE_HEAD) {
            return new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_intercom_record_head, parent, false));
        } else {
            return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_intercom_record, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordViewHolder) {
            // Records are shifted by the header. With 3 records, positions 1 to 3 map to indices 0
            // to 2, and position 3, which equals the size, marks the last record so its divider is
            // hidden.
            IntercomGroupRecord groupRecord = mRecordList.get(position - 1);
            if (groupRecord == null) {
                return;
            }
            ((RecordViewHolder) holder).setData(groupRecord, position == mRecordList.size());
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).setData();
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and footer, so an empty record list still shows 2
        // rows.
        return mRecordList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // The footer sits just past the last record; with 3 records it is at position 4.
        if (position == mRecordList.size() + 1) {
            return TYPE_FOOT;
        }
        return TYPE_BODY;
    }

    public void setData(List<IntercomGroupRecord> recordList) {
        // Null or empty input is ignored, leaving the old records displayed.
        if (CollectionUtil.isEmpty(recordList)) {
            return;
        }
        LogUtil.d(TAG, "setData: recordList size = [" + recordList.size() + "]");
        // Clears and refills the same list object the constructor received, so the caller's list
        // changes too.
        mRecordList.clear();
        mRecordList.addAll(recordList);
        notifyDataSetChanged();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView mTvStartTime;
        TextView mTvDuration;
        View mVLine;

        RecordViewHolder(View itemView) {
            super(itemView);
            mTvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            mVLine = itemView.findViewById(R.id.v_line);
        }

        void setData(IntercomGroupRecord intercomRecord, boolean isLast) {
            mTvStartTime.setText(IntercomUtil.formatRecordTime(intercomRecord.getJoinTime()));
            mTvDuration.setText(mContext.getString(R.string.intercom_record_duration_format, intercomRecord.getDuration()));
            // The divider separates records, so it is hidden under the last one only.
            mVLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        TextView mTvFoot;

        FootViewHolder(View itemView) {
            super(itemView);
            mTvFoot = (TextView) itemView.findViewById(R.id.tv_foot);
        }

        void setData() {
            // The footer compares the record count with the configured recently count. With a
            // limit of 10, 7 records show the no-more tip, while 10 records show the count text
            // with 10.
            int recentlyCount = IntercomGroupManager.getInstance().getGroupConfig().getRecentlyCount();
            if (mRecordList.size() < recentlyCount) {
                mTvFoot.setText(R.string.intercom_no_more_tip);
            } else {
                mTvFoot.setText(mContext.getString(R.string.intercom_record_foot_format, mRecordList.size()));
            }
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        /**
         * The header binds no data; onBindViewHolder leaves it untouched, and its content comes
         * entirely from the layout.
         */
        HeadViewHolder(View itemView) {
            super(itemView);
        }
    }
}
