/*
 * RecyclerView adapter listing group notices, with an optional header at position 0 and an
 * optional footer at the last position around the mDatas list. Adapter positions are shifted by
 * the header count to index mDatas. Each bound row shows a theme icon loaded with Glide, the theme
 * name, the content, the formatted creation time, and the publisher's nickname looked up by watch
 * id in a member map. The list must be given through setDatas before the add methods have any
 * effect, and the member map only grows through updateGroupMember. A long press reports the mDatas
 * index and the notice to the registered listener.
 */
package com.brirevan.chat.group.module.groupnotice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.chat.group.R;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *@Description:群公告Adapter
 */

public class GroupNoticeAdapter extends RecyclerView.Adapter<GroupNoticeAdapter.GroupNoticeViewHolder> {
    /**
     * Stays null if the constructor received a null context; onCreateViewHolder then returns null.
     */
    private LayoutInflater inflater;
    /**
     * 群员信息列表
     */
    private Map<String,DbChatAccount> mGroupMemberMap;
    private Context mContext;
    /**
     * 存储数据的容器
     */
    private List<DbGroupNotice> mDatas;
    private static final String TAG = GroupNoticeAdapter.class.getSimpleName();
    /**
     * 主题的服务类
     */
    private GroupNoticeThemeServe mGroupNoticeThemeServe;


    /**
     * 长按
     */
    private OnLongClickGroupNoticeListener mOnLongClikGroupNoticeListener;

    public interface OnLongClickGroupNoticeListener{
        /**
         * position is the index into mDatas, not the adapter position that includes the header.
         */
        void onLongClick(int position,DbGroupNotice dbGroupNotice);
    }

    public void setOnLongClikGroupNoticeListener(OnLongClickGroupNoticeListener onLongClikGroupNoticeListener){
        this.mOnLongClikGroupNoticeListener= onLongClikGroupNoticeListener;
    }

    public List<DbGroupNotice> getDatas(){
        // Returns the live list, so changes made through it show up in the adapter.
        return mDatas;
    }

    public void setDatas(List<DbGroupNotice> datas) {
        // Stores the list as given and sends no change notification.
        this.mDatas = datas;
    }


    public void addDatas(List<DbGroupNotice> datas){
        // Before setDatas both add methods do nothing; afterwards they change the caller's list in
        // place and refresh every row.
        if(mDatas==null) {
            return;
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(DbGroupNotice data){
        if(mDatas==null) {
            return;
        }
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * 删除公告
     *
     * @param dbGroupNotice 如果存在，删除该公告表示
     */
    public void deleteGroupNotice(DbGroupNotice dbGroupNotice) {
        if (dbGroupNotice == null) {
            return;
        }
        // Notices are matched by noticeId, and only the first match is removed.
        for (int i = 0; i < mDatas.size(); i++) {
            DbGroupNotice notice = mDatas.get(i);
            /**
             * 删除当前公告
             */
            if (notice.getNoticeId().equals(dbGroupNotice.getNoticeId())) {
                mDatas.remove(notice);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public GroupNoticeAdapter(Context context){
        // With a null context every field stays null.
        if (context == null) {
            return;
        }
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupMemberMap = new HashMap<>();
        mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(mContext);
    }

    public void updateGroupMember(Map<String,DbChatAccount> groupMemberMap){
        /**
         * 参数群成员列表为空
         */
        if(groupMemberMap==null||groupMemberMap.size()==0){
            return;
        }
        // Keys that are already present are skipped, so an existing entry keeps its old account.
        // For example, adding {a:X2, b:Y} to {a:X1} gives {a:X1, b:Y}.
        Set<String> keys = groupMemberMap.keySet();
        List<String> keyList = new ArrayList<>(keys);
        for(int i=0;i< keyList.size();i++){
            String key = keyList.get(i);
            if(!mGroupMemberMap.containsKey(key)){
                DbChatAccount dbChatAccount = groupMemberMap.get(key);
                mGroupMemberMap.put(key,dbChatAccount);
            }
        }
    }

    /**
     * Row view types returned by getItemViewType and passed to onCreateViewHolder.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_HEADER = 2;
    /**
     * 设置不同类型holder
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are reported as header and footer only when the
        // matching view is set. Those rows are never bound with notice data.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if (mFootView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else
            return TYPE_NORMAL;
    }

    private View mFootView;

    public void setFootView(View view) {
        this.mFootView = view;
        // The footer insert is notified only when there are rows. getItemCount is 0 while mDatas
        // is null, even when a footer is set.
        if (getItemCount() > 0) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private View mHeaderView;

    public void setHeaderView(View view) {
        this.mHeaderView = view;
        notifyItemInserted(0);
    }

    public int getFootViewCount() {
        return mFootView != null ? 1 : 0;
    }

    public int getHeaderViewCount() {
        return mHeaderView != null ? 1 : 0;
    }


    /**
     * 创建不同类型holder
     */
    @Override
    public GroupNoticeAdapter.GroupNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //获取view
        if(inflater==null){
            return null;
        }
        // Header and footer rows reuse the single view given by the caller instead of inflating
        // one.
        if (mFootView != null && viewType == TYPE_FOOTER)
            return new GroupNoticeViewHolder(mFootView);
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return new GroupNoticeViewHolder(mHeaderView);
        View view = inflater.inflate(R.layout.item_group_notice, parent, false);
        //创建ViewHolder
        return new GroupNoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupNoticeViewHolder holder, int position) {
        /**
         * 首先判断在数据为空的情况下，头布局和尾布局是否添加
         */
        if(mDatas==null||mDatas.size()==0){
            // With an empty or null list, header and footer rows also return here without binding.
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER||getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        /**
         * 适当进行偏移兼容header
         */
        final int contentPosition = position - getHeaderViewCount();
        // The header takes position 0, so with a header set, position 3 reads mDatas index 2.
        final DbGroupNotice noticeBean = mDatas.get(contentPosition);
        if (noticeBean == null) {
            return;
        }
        LogUtil.w(TAG, "DbGroupNotice :" + noticeBean.toString());
        /**
         * 设置主题
         */
        DbNoticeTheme noticeTheme = noticeBean.getNoticeTheme();
        /**
         * 如果主题服务类未准备完毕，那么设置默认的主题图片
         */
        if (!mGroupNoticeThemeServe.isDataReady()&&noticeTheme==null) {
            // The default theme is used only when the theme service is not ready and the notice
            // has no theme; a ready service with a null theme falls through to the blank row
            // below.
            noticeTheme = mGroupNoticeThemeServe.createDefaultTheme(mContext);
        }
        if (noticeTheme == null) {
            // A holder may be recycled from another row, so its image, texts and listener are
            // cleared rather than left showing the old notice.
            GlideApp.with(mContext).clear(holder.ivTheme);
            holder.tvTheme.setText("");
            holder.tvContent.setText("");
            holder.tvNoticeTime.setText("");
            holder.tvPromulgator.setText("");
            holder.llGroupNoticeItem.setOnLongClickListener(null);
            return;
        }
        /**
         * 占位图
         */
        RequestOptions options = new RequestOptions().error(R.drawable.ic_inform);
        GlideApp.with(mContext).load(noticeTheme.getIcon()).apply(options).into(holder.ivTheme);
        holder.tvTheme.setText(noticeTheme.getThemeName());
        holder.tvContent.setText(noticeBean.getContent());
        long createTime = 0;
        if(noticeBean.getCreateTime()!=null){
            // The creation time is stored as a string and parsed as a long; a missing value stays
            // 0, and non-numeric text throws NumberFormatException.
            createTime = Long.valueOf(noticeBean.getCreateTime());
        }
        holder.tvNoticeTime.setText(DateUtil.getShowTime2(mContext, createTime));
        setNoticePromulgator(noticeBean, holder);
        // The listener is replaced on every bind so it captures this row's index and notice.
        holder.llGroupNoticeItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongClikGroupNoticeListener!=null){
                    mOnLongClikGroupNoticeListener.onLongClick(contentPosition,noticeBean);
                }
                // The long press is consumed even when no listener is registered.
                return true;
            }
        });
    }

    private void setNoticePromulgator(DbGroupNotice dbGroupNotice, GroupNoticeViewHolder holder) {
        // With no member data, the publisher text is left as it already was on the holder.
        if(dbGroupNotice==null||mGroupMemberMap==null||mGroupMemberMap.size()==0){
            LogUtil.w(TAG,"setNoticePromulgator is null");
            return;
        }
        String noticePromulgator = dbGroupNotice.getWatchId();
        LogUtil.w(TAG,"noticePromulgator watchId :" + noticePromulgator);
        DbChatAccount noticePromulgatorChatAccount = mGroupMemberMap.get(noticePromulgator);
        if(noticePromulgatorChatAccount!=null){
            holder.tvPromulgator.setText(noticePromulgatorChatAccount.getNickName());
        }else {
            LogUtil.w(TAG,"noticePromulgator watchId not found");
            // A watch id that is not in the member map shows the default friend name.
            holder.tvPromulgator.setText(mContext.getResources().getString(R.string.default_friend_name));
        }
    }


    @Override
    public int getItemCount() {
        // The header and footer each add 1. For example, both set with 5 notices gives 7, only a
        // footer gives 6, and a null list gives 0.
        int count = (mFootView == null && mHeaderView == null) ? 0 : getFootViewCount() + getHeaderViewCount();

        if (null != mDatas) {
            return mDatas.size() + count;
        } else {
            return 0;
        }
    }

    /**
     * 群公告的ViewHolder
     */
    class GroupNoticeViewHolder extends RecyclerView.ViewHolder {


        /**
         * 公告item条目的外层布局
         */
        public LinearLayout llGroupNoticeItem;

        /**
         * 主图标
         */
        public ImageView ivTheme;
        /**
         * 主题
         */
        public TextView tvTheme;
        /**
         * 公告内容
         */
        public TextView tvContent;
        /**
         * 公告发布的时间
         */
        public TextView tvNoticeTime;
        /**
         * 公告发布者
         */
        public TextView tvPromulgator;

        public GroupNoticeViewHolder(View itemView) {
            super(itemView);
            // Header and footer holders skip the child lookups, so their view fields stay null;
            // onBindViewHolder returns before touching them.
            if (itemView == mFootView) {
                return;
            }

            if (itemView == mHeaderView) {
                return;
            }
            ivTheme = itemView.findViewById(R.id.iv_theme);
            tvTheme = itemView.findViewById(R.id.tv_theme);
            tvContent = itemView.findViewById(R.id.tv_notice_content);
            tvNoticeTime = itemView.findViewById(R.id.tv_notice_time);
            tvPromulgator = itemView.findViewById(R.id.tv_notice_promulgator);
            llGroupNoticeItem = itemView.findViewById(R.id.ll_group_notice_item);
        }
    }


}
