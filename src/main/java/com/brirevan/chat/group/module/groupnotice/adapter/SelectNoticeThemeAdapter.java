/*
 * Shows notice themes in a RecyclerView, each row with an icon, a name and a checkbox, and tracks
 * one selected theme. The selection lives in checkTheme, which is matched to rows by theme name
 * while binding, and in cbCheckView, the checkbox treated as selected. Checking a box unchecks the
 * previously recorded box, stores the new theme and reports it to the listener. Tapping a row
 * toggles its box, or if it is already checked, reports the current theme again. Callers supply
 * data with setDatas and may preset the selection with setCheckTheme.
 */
package com.brirevan.chat.group.module.groupnotice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.chat.group.widget.InterceptLinearLayout;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.library.GlideApp;

import java.util.List;

/**
 * description：群公告主题列表Adapter
 */
public class SelectNoticeThemeAdapter extends RecyclerView.Adapter<SelectNoticeThemeAdapter.SelectNoticeThemeViewHolder>{

    private Context mContext;
    private List<DbNoticeTheme> mDatas;
    /**
     * Set when a bound row matches checkTheme or when a box is checked, and cleared when a box is
     * unchecked; it is used to uncheck the previous box.
     */
    private CheckBox cbCheckView;
    private DbNoticeTheme checkTheme;
    private OnSelectThemeCheckListener onSelectThemeCheckListener;

    public SelectNoticeThemeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only stores the list reference; the RecyclerView does not refresh until the caller notifies
     * the adapter.
     */
    public void setDatas(List<DbNoticeTheme> datas) {
        mDatas = datas;
    }

    public DbNoticeTheme getCheckTheme() {
        return checkTheme;
    }

    /**
     * A preset theme makes the row with the same name appear checked on its next bind, without
     * calling the listener.
     */
    public void setCheckTheme(DbNoticeTheme checkTheme) {
        this.checkTheme = checkTheme;
    }

    public void setOnSelectThemeCheckListener(OnSelectThemeCheckListener onSelectThemeCheckListener) {
        this.onSelectThemeCheckListener = onSelectThemeCheckListener;
    }

    @Override
    public SelectNoticeThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_notice_theme, parent, false);

        SelectNoticeThemeViewHolder holder = new SelectNoticeThemeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectNoticeThemeViewHolder holder, final int position) {
        // With no data, getItemCount is 0, so this mainly guards binds that race a cleared list.
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        DbNoticeTheme noticeTheme = mDatas.get(position);

        if (noticeTheme == null) {
            return;
        }
        // 这里要先置为 null，防止列表因为 notifyDataSetChanged 引起的重绘监听事件失效
        holder.cbSelectTheme.setOnCheckedChangeListener(null);
        GlideApp.with(mContext).load(noticeTheme.getIcon()).into(holder.ivTheme);
        holder.tvTheme.setText(noticeTheme.getThemeName());
        // Example: if checkTheme is named "A", rows "A" and "B" bind as checked and unchecked, and
        // row A's box becomes cbCheckView. No listener is attached yet, so these setChecked calls
        // trigger no callback.
        if(checkTheme != null && checkTheme.getThemeName().equals(noticeTheme.getThemeName())){
            holder.cbSelectTheme.setChecked(true);
            cbCheckView = holder.cbSelectTheme;
        }else{
            holder.cbSelectTheme.setChecked(false);
        }

        holder.llThemeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理被点击时的状态
                boolean handleCheckIngState = handleCheckIngState(holder.cbSelectTheme);
                // An unchecked box, or a missing listener, toggles the box, which runs
                // onCheckedChanged below.
                if (!handleCheckIngState) {
                    holder.cbSelectTheme.setChecked(!holder.cbSelectTheme.isChecked());
                }
            }
        });

        holder.cbSelectTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mDatas == null || mDatas.size() == 0) {
                    return;
                }
                if(isChecked ){
                    // Unchecking the old box runs its own listener's else branch, which nulls
                    // cbCheckView and checkTheme. The assignments below must come after it, or
                    // that branch would wipe the new selection.
                    if(cbCheckView != null && cbCheckView != buttonView){
                        cbCheckView.setChecked(false);
                    }
                    cbCheckView = holder.cbSelectTheme;
                    // Uses the position captured at bind time, not a position looked up when the
                    // event fires.
                    checkTheme = mDatas.get(position);
                    if (onSelectThemeCheckListener != null) {
                        onSelectThemeCheckListener.onSelectThemeCheck(true, checkTheme);
                    }
                }else{
                    // Unchecking never calls the listener, so outside code is not told that the
                    // selection was cleared.
                    cbCheckView = null;
                    checkTheme = null;
                }

            }
        });
    }

    /**
     * 处理选中状态：已选中时直接回调当前选中的主题，返回 true 表示已处理
     */
    private boolean handleCheckIngState(CheckBox checkBox) {
        // Returns true only when the box is already checked and a listener exists; otherwise the
        // click handler toggles the box.
        if (checkBox == null) return false;
        if (checkBox.isChecked()) {
            if (onSelectThemeCheckListener != null) {
                onSelectThemeCheckListener.onSelectThemeCheck(true, checkTheme);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if(mDatas != null){
            return mDatas.size();
        }else{
            return 0;
        }

    }

    /**
     * Looks up the row's child views once per inflated item so that binding can reuse them.
     */
    class SelectNoticeThemeViewHolder extends RecyclerView.ViewHolder{
        public InterceptLinearLayout llThemeItem;
        public ImageView ivTheme;
        public TextView tvTheme;
        public CheckBox cbSelectTheme;

        public SelectNoticeThemeViewHolder(View itemView) {
            super(itemView);

            ivTheme = itemView.findViewById(R.id.iv_theme);
            tvTheme = itemView.findViewById(R.id.tv_theme);
            cbSelectTheme = itemView.findViewById(R.id.cb_select_theme);
            llThemeItem = itemView.findViewById(R.id.ll_theme_item);
        }
    }

    /**
     * Every call in this adapter passes true for isChecked.
     */
    public interface OnSelectThemeCheckListener {
        void onSelectThemeCheck(boolean isChecked, DbNoticeTheme checkTheme);
    }

}
