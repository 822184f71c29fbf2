/*
 * Lists group members on the report page so the user can pick exactly one. Rows are a header at
 * position 0, one row per SelectBean-wrapped DbChatAccount, and a footer at the end, so member i
 * sits at adapter position i + 1. Binding sets the name, check state and avatar; the row for the
 * watch's own account gets no checkbox or row click handler. The own account's icon path is read
 * on an IO thread and loaded on the main thread. Other members' avatars go through a
 * ContactHeadManager built with this adapter as its show-head strategy.
 */
package com.brirevan.business.safety.report.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.business.common.widget.superellipse.SuperEllipseImageView;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.bean.SelectBean;
import com.brirevan.business.safety.report.holder.MessageFooterHolder;
import com.brirevan.business.safety.report.interfaces.OnItemClickListener;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.library.GlideApp;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 举报页-成员列表适配器
 *
 */
public class ReportPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IShowHeadToViewStrategy {
    /**
     * Type for member rows; the header uses TYPE_HEADER and the footer uses the literal -1.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    private static final String LOG_TAG = "ReportPersonAdapter";

    private final Context context;
    private View headerView;

    private OnItemClickListener<SelectBean<DbChatAccount>> onItemClickListener;
    /**
     * Replaced as a whole by setMembers; every selection flag lives in these beans.
     */
    private List<SelectBean<DbChatAccount>> members;
    private final ContactManager contactManager;
    private final ContactHeadManager contactHeadManager;

    public ReportPersonAdapter(Context context) {
        this.context = context;
        this.members = new ArrayList<>();
        contactManager = ContactManager.getInstance(context);
        // The head manager is built with this adapter as its show-head strategy, which is what
        // showContactPortrait below implements.
        contactHeadManager = new ContactHeadManagerConfig.Builder().setShowHeadStrategy(this).setContext(context).build();
    }

    public void setOnItemClickListener(OnItemClickListener<SelectBean<DbChatAccount>> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live list, so callers read the chosen member straight from its beans.
     */
    public List<SelectBean<DbChatAccount>> getMembers() {
        return members;
    }

    public void setMembers(List<SelectBean<DbChatAccount>> members) {
        // Keeps the caller's list rather than copying it, so later changes by the caller show up
        // on the next bind.
        this.members = members;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        // Does not refresh; position 0 is always a header row, and its holder wraps whatever view
        // is set when that row is created.
        this.headerView = headerView;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_footer, parent, false);
            return new MessageFooterHolder(view);
        } else {
            // Any other type, that is TYPE_ITEM, gets a member row.
            return new GroupMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_group_member, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders bind nothing.
        if (holder instanceof GroupMemberViewHolder) {
            final GroupMemberViewHolder memberHolder = (GroupMemberViewHolder) holder;

            // Member rows start at adapter position 1, so position 1 shows members[0].
            final DbChatAccount member = members.get(position - 1).getData();
            memberHolder.nameText.setText(member.getNickName());

            String watchId = WeiChatApp.getWatchId();

            loadAvatar(memberHolder, member, watchId);

            // The check state always comes from the bean, which selectMember keeps as the single
            // source of truth.
            memberHolder.checkBox.setChecked(members.get(position - 1).isSelect());

            // The own account cannot be picked: its checkbox is hidden and the row listener is
            // cleared, so a recycled holder keeps no handler from a previous member.
            if (member.getAccountId().equals(watchId)) {
                memberHolder.checkBox.setVisibility(View.GONE);
                memberHolder.itemView.setOnClickListener(null);
            } else {
                memberHolder.checkBox.setVisibility(View.VISIBLE);
                // Both the row and the checkbox go through selectMember; a checkbox tap first
                // toggles the box itself, then the full rebind restores the state held in the
                // beans, so tapping the member already chosen leaves it chosen.
                memberHolder.itemView.setOnClickListener(v -> selectMember(memberHolder));
                memberHolder.checkBox.setOnClickListener(v -> selectMember(memberHolder));
            }
        }
    }

    private void loadAvatar(final GroupMemberViewHolder holder, final DbChatAccount member, String watchId) {
        // Only logged; loading continues either way.
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.w(LOG_TAG, "onBindViewHolder: watchId is empty, watchId : " + watchId);
        }

        // 是自己的人像
        if (member.getAccountId().equals(watchId)) {
            // The context goes into the pipeline as a WeakReference, and the map step emits null
            // if it has been collected.
            Observable.just(new WeakReference<>(context))
                    .map(new Func1<WeakReference<Context>, String>() {
                        @Override
                        public String call(WeakReference<Context> t) {
                            Context context = t.get();
                            if (context == null) {
                                LogUtil.w(LOG_TAG, "call: context is null");
                                return null;
                            }
                            // Runs on an IO thread because of subscribeOn below, and the result is
                            // delivered on the main thread.
                            return ChatFileManager.getMyIconPath(context);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String iconPath) {
                            // The member tag is set synchronously at the end of loadAvatar, before
                            // this main-thread callback can run, so it always names the member
                            // last bound to the holder; a late result for a recycled row is
                            // dropped.
                            if (iconPath == null || holder.iconView.getTag(R.id.member_icon) != member) return;
                            // Clearing these two tags and the pending Glide request keeps an
                            // earlier avatar load on this view from landing after this one.
                            holder.iconView.setTag(R.string.contact_head_dislocation_tag, null);
                            holder.iconView.setTag(R.string.contact_head_last_update_tag, null);
                            GlideApp.with(context).clear(holder.iconView);
                            RequestOptions drawableRequestOptions1 = new RequestOptions();
                            if (FileUtils.isFileExists(iconPath)) {
                                File loadingIconFile = new File(iconPath);
                                // The cache key is the file size: if the icon at the same path
                                // grows from 2048 to 3072 bytes, the key changes and Glide reloads
                                // instead of reusing the cached image.
                                drawableRequestOptions1
                                        .error(R.drawable.default_custom_default)
                                        .signature(new ObjectKey(loadingIconFile.length()));
                            } else {
                                // With no file at the path, the key is the path itself and the
                                // error drawable is what shows.
                                drawableRequestOptions1
                                        .error(R.drawable.default_custom_default)
                                        .signature(new ObjectKey(iconPath));
                            }
                            GlideApp.with(context)
                                    .load(iconPath)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .apply(drawableRequestOptions1)
                                    .into(holder.iconView);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(LOG_TAG, "onBindViewHolder#error", throwable);
                        }
                    });
        } else {
            // Other members are looked up as contacts by account id; a hit goes through the head
            // manager at 44dp square, and a miss shows the default head.
            ContactBean contactBean = contactManager.getContactByWatchId(member.getAccountId());
            if (contactBean != null) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                int height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                contactHeadManager.showHead(context, contactBean, holder.iconView,
                        width, height);
            } else {
                Log.i(LOG_TAG,
                        "contactBean is null WatchId or MobileId:" + member.getAccountId());
                // Same reset as for the own icon, so an earlier load on this recycled view cannot
                // replace the default head.
                holder.iconView.setTag(R.string.contact_head_dislocation_tag, null);
                holder.iconView.setTag(R.string.contact_head_last_update_tag, null);
                GlideApp.with(context).clear(holder.iconView);
                RequestOptions drawableRequestOptions = new RequestOptions()
                        .error(R.drawable.default_custom_default);
                GlideApp.with(context).load(contactManager.getDefaultHead(context))
                        .apply(drawableRequestOptions).into((holder.iconView));
            }
        }

        // Records which member this view now shows; the asynchronous own-icon callback checks this
        // tag.
        holder.iconView.setTag(R.id.member_icon, member);
    }

    private void selectMember(GroupMemberViewHolder memberHolder) {
        // The member index is the adapter position minus the header row; NO_POSITION gives -2,
        // which the range check below skips.
        int position = memberHolder.getAdapterPosition() - 1;
        // Single choice: every bean is cleared first, so at most one member is selected
        // afterwards.
        for (int i = 0; i < members.size(); i++) {
            members.get(i).setSelect(false);
        }

        if (position >= 0 && position < members.size()) {
            members.get(position).setSelect(true);
        }

        // A full refresh is needed because the previously selected row, wherever it is, must also
        // redraw its checkbox.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Header and footer are always counted, so an empty member list still gives two rows.
        return members.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Returned as a literal that onCreateViewHolder maps to the footer.
        if (position == getItemCount() - 1)
            return -1;
        return TYPE_ITEM;
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager
            contactHeadManager, ContactBean contactBean, View avatarView, BitmapDrawable drawable) {
        // The tags are reset as in loadAvatar before the contact drawable is loaded.
        avatarView.setTag(R.string.contact_head_dislocation_tag, null);
        avatarView.setTag(R.string.contact_head_last_update_tag, null);
        if (avatarView instanceof ImageView) {
            RequestOptions drawableRequestOptions = RequestOptions
                    .errorOf(R.drawable.default_custom_default);
            GlideApp.with(context).clear(avatarView);
            // Loads the drawable handed over by the head manager, with the default head as the
            // error image and a cross-fade.
            GlideApp.with(context).load(drawable).apply(drawableRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) avatarView);
        } else {
            // A view that is not an ImageView is logged and left unchanged.
            LogUtil.e(LOG_TAG, "showContactPortrait: view is not ImageView. avatarView is " + avatarView);
        }
    }

    /**
     * Holds the text and container views of a report-reason row.
     */
    class ReasonsViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;
        private AppRelativeLayout reasonsLayout;

        ReasonsViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.tv_report_reasons_item);
            reasonsLayout = (AppRelativeLayout) itemView.findViewById(R.id.rl_report_reasons);
        }
    }

    /**
     * Wraps the supplied header view without binding anything to it.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Member row views; the icon view's id doubles as the tag key that records which member is
     * shown.
     */
    class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        SuperEllipseImageView iconView;
        CheckBox checkBox;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.member_name);
            iconView = (SuperEllipseImageView) itemView.findViewById(R.id.member_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_report_comment_check);
        }
    }
}
