/*
 * Feeds a RecyclerView with intercom group members, each row showing an avatar, a speaking marker
 * and an optional animation. The adapter keeps its own list, filled by setData and shrunk by
 * removeMember. It also holds one speakingWatchId shared by every row, which each holder compares
 * with its member's watch id when it binds. Avatars load through Glide with a signature key, so a
 * changed contact timestamp or local file length forces a fresh load; if the load fails, the
 * contact manager's default head is loaded instead. Taps pass a fast-double-click guard before
 * reaching the registered OnItemClickListener with the row's group member.
 */
package com.brirevan.chat.group.intercom.module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.chat.group.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.bean.intercom.IntercomMemberItem;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Description : 传呼成员适配器
 */
public class IntercomMemberAdapter extends RecyclerView.Adapter<IntercomMemberAdapter.MemberViewHolder> {
    private static final String TAG = "IC_IntercomMemberAdapter";
    private Context mContext;
    /**
     * 成员列表
     */
    private List<IntercomMemberItem> mMemberList;
    /**
     * 发言手表id
     */
    private String speakingWatchId;

    /**
     * Used both to look up a contact's local photo by watch id and to supply the default head path
     * when no photo is available.
     */
    private ContactManager contactManager;

    /**
     * Stays null until setItemOnClickListener is called; until then, taps on a row do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list starts empty, so getItemCount returns 0 until setData supplies members.
     */
    public IntercomMemberAdapter(Context context) {
        mContext = context;
        contactManager = ContactManager.getInstance(mContext);
        mMemberList = new ArrayList<>();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_intercom_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        IntercomMemberItem memberItem = mMemberList.get(position);
        // A null entry is skipped without rebinding, so the holder keeps whatever it showed
        // before.
        if (memberItem == null) {
            return;
        }
        holder.setData(memberItem);
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    public void setData(List<IntercomMemberItem> memberList) {
        // Null or empty input is ignored, so setData cannot clear the list and the previous
        // members stay on screen.
        if (CollectionUtil.isEmpty(memberList)) {
            return;
        }
        LogUtil.d(TAG, "setData: memberList size = [" + memberList.size() + "]");
        // Entries are copied into the adapter's own list, so later structural changes to the
        // caller's list don't reach the adapter.
        mMemberList.clear();
        mMemberList.addAll(memberList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<IntercomMemberItem> getData() {
        return mMemberList;
    }

    /**
     * 移除组成员
     *
     * @param watchId 手表id
     */
    public void removeMember(String watchId) {
        if (CollectionUtil.isEmpty(mMemberList)) {
            return;
        }
        // List index equals adapter position, so notifyItemRemoved(i) animates the right row; the
        // break removes only the first match and stops the loop before the shifted indices matter.
        for (int i = 0; i < mMemberList.size(); i++) {
            IntercomMemberItem memberItem = mMemberList.get(i);
            if (memberItem != null && memberItem.getGroupMember() != null && Objects.equals(memberItem.getGroupMember().getWatchId(), watchId)) {
                mMemberList.remove(i);
                notifyItemRemoved(i);
                LogUtil.d(TAG, "removeMember: watchId = [" + watchId + "]");
                break;
            }
        }
    }

    public String getSpeakingWatchId() {
        return speakingWatchId;
    }

    /**
     * 设置发言手表id
     *
     * @param watchId 手表id
     */
    public void setSpeakingWatchId(String watchId) {
        // Every row is rebound so the previous speaker's marker is hidden and the new one shown;
        // an id that matches no member hides all markers.
        speakingWatchId = watchId;
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnItemClickListener itemOnClickListener) {
        mOnItemClickListener = itemOnClickListener;
    }

    public interface OnItemClickListener{
        void clickItem(IntercomGroupMember member);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mFlItem;
        FrameLayout mFlAnim;
        ImageView mIvCircle;
        ImageView mIvHead;
        ImageView mIvSpeak;
        ImageView mIvAnim;

        MemberViewHolder(View itemView) {
            super(itemView);
            mFlItem = (FrameLayout) itemView.findViewById(R.id.fl_item);
            mFlAnim = (FrameLayout) itemView.findViewById(R.id.fl_anim);
            mIvCircle = (ImageView) itemView.findViewById(R.id.iv_circle);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mIvSpeak = (ImageView) itemView.findViewById(R.id.iv_speak);
            mIvAnim = (ImageView) itemView.findViewById(R.id.iv_anim);

            // The listener is attached once per holder and reads the position at tap time, so it
            // follows rows that moved after removals.
            mFlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SystemUtil.isFastDoubleClick()){
                        return;
                    }
                    if(mOnItemClickListener!=null){
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the holder is being laid out or removed;
                        // the size check guards against a list that shrank after the tap was
                        // queued.
                        if (position == RecyclerView.NO_POSITION || position >= mMemberList.size() || mMemberList.get(position) == null) {
                            return;
                        }
                        IntercomGroupMember groupMember = mMemberList.get(position).getGroupMember();
                        mOnItemClickListener.clickItem(groupMember);
                    }
                }
            });

        }

        void setData(IntercomMemberItem memberItem) {
            IntercomGroupMember groupMember = memberItem.getGroupMember();
            // Without a group member there is no watch id or icon, so the row keeps its previous
            // views.
            if (groupMember == null) {
                return;
            }

            // 表情动画
            if (memberItem.isShowAnim()) {
                mFlAnim.setVisibility(View.VISIBLE);
                // A signature built from the current time gives every bind a new cache key, so the
                // animation is fetched again rather than reused from Glide's cache.
                RequestOptions requestOptions = new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis()));
                GlideApp.with(mContext)
                        .load(memberItem.getAnimUrl())
                        .apply(requestOptions)
                        .into(mIvAnim);
            } else {
                mFlAnim.setVisibility(View.GONE);
                // Clearing the drawable keeps a recycled row from showing the animation of the
                // member it held before.
                mIvAnim.setImageDrawable(null);
            }

            // Objects.equals avoids a null check on either side; only the speaking member gets the
            // circle and speak icon.
            if (Objects.equals(groupMember.getWatchId(), speakingWatchId)) {
                mIvCircle.setVisibility(View.VISIBLE);
                mIvSpeak.setVisibility(View.VISIBLE);
            } else {
                mIvCircle.setVisibility(View.GONE);
                mIvSpeak.setVisibility(View.GONE);
            }

            showHead(groupMember);
        }

        /**
         * 显示头像
         *
         * @param groupMember 组成员
         */
        private void showHead(IntercomGroupMember groupMember) {
            String photo;
            // 本人头像展示逻辑
            if (groupMember.isSelf()) {
                photo = UserInfoImpl.getInstance(mContext).getLocalIconPath();
                if(TextUtils.isEmpty(photo)) {
                    photo = contactManager.getDefaultHead(mContext);
                }
                if (FileUtils.isFileExists(photo)) {
                    long len = new File(photo).length();
                    showHeadView(photo, len);
                } else {
                    showHeadView(photo, photo);
                }
                return;
            }
            String watchId = groupMember.getWatchId();
            // Other members start from the server icon URL, keyed by that URL. A contact with a
            // local photo path overrides it, keyed by its last-update timestamp when that is
            // positive (for example 42 becomes the key "42"), otherwise by the path.
            photo = groupMember.getIconUrl();
            Object signature = photo;
            ContactBean contactBean = contactManager.getContactByWatchId(watchId);
            if (contactBean != null && !TextUtils.isEmpty(contactBean.getPhotoPath())) {
                photo = contactBean.getPhotoPath();
                long timestamp = contactBean.getLastUpdatedTimestamp();
                signature = timestamp > 0 ? timestamp + "" : photo;
            }

            // With no URL and no contact photo, the default head is shown and its path is used as
            // the key.
            if (TextUtils.isEmpty(photo)) {
                photo = contactManager.getDefaultHead(mContext);
                signature = photo;
            }
            showHeadView(photo, signature);
        }

        /**
         * 显示头像
         *
         * @param model  Glide综合模型
         * @param signature  签名key
         */
        private void showHeadView(Object model, Object signature) {
            // The placeholder is shown while the request runs; the signature decides whether a
            // cached result can be reused.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.intercom_avatar_default)
                    .signature(new ObjectKey(signature));
            GlideApp.with(mContext)
                    .load(model)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The fallback request is posted to the view's queue rather than
                            // started inside Glide's callback. It loads the default head, with its
                            // own error drawable in case that load fails too.
                            mIvHead.post(() -> {
                                RequestOptions failRequestOptions = new RequestOptions()
                                        .error(R.drawable.default_custom_default);
                                GlideApp.with(mContext)
                                        .load(contactManager.getDefaultHead(mContext))
                                        .apply(failRequestOptions)
                                        .into(mIvHead);
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into mIvHead
                            // itself.
                            return false;
                        }
                    })
                    .into(mIvHead);
        }
    }
}
