/*
 * Shows one row per chat account with its nickname and a framed avatar, and reports the tapped
 * row's account to the OnClickListener set through setItemOnClickListener. Each avatar is masked
 * with an avatar-frame drawable. It comes from the contact's photo file when that file exists, and
 * otherwise from the contact manager's default head.
 */
package com.brirevan.chat.group.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.chat.group.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.List;

public class DeleteFriendAdapter extends RecyclerView.Adapter<DeleteFriendAdapter.DeleteFriendViewHolder> {

    private static final String TAG = GroupStringConstant.TAG;

    private List<DbChatAccount> mAccounts;
    private Context mContext;

    private OnClickListener mOnClickListener;
    private ContactManager contactManager;


    public DeleteFriendAdapter(Context context,List<DbChatAccount>  accounts){
        this.mContext = context;
        this.mAccounts = accounts;
        this.contactManager = ContactManager.getInstance(context);
    }

    @Override
    public DeleteFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeleteFriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delete_friend,parent,false));
    }

    @Override
    public void onBindViewHolder(DeleteFriendViewHolder holder, int position) {
        DbChatAccount dbChatAccount = mAccounts.get(position);
        holder.setTvName(dbChatAccount);
        holder.setMemberIcon(dbChatAccount);

    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }


    class DeleteFriendViewHolder extends RecyclerView.ViewHolder{
        AppLinearLayout mRlItem;
        TextView mTvName;
        ImageView mMemberIcon;

        DeleteFriendViewHolder(View view){
            super(view);
            mRlItem = (AppLinearLayout) view.findViewById(R.id.rl_delete_friend_item);
            mTvName = (TextView) view.findViewById(R.id.tv_iv_delete_friend_item_icon_name);
            mMemberIcon = (ImageView) view.findViewById(R.id.iv_delete_friend_item_icon);
            // The click listener is attached once per holder and reads the position at click time,
            // so it stays correct when the holder is rebound to another account.
            mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that SystemUtil reports as a fast double click are dropped, so one tap
                    // burst reports the account only once.
                    if(SystemUtil.isFastDoubleClick()){
                        return;
                    }
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is not tied to an adapter row at this moment,
                    // for example while it is being removed, so there is no account to look up.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DbChatAccount account = mAccounts.get(position);
                    LogUtil.i(TAG,"onClick: "+account);
                    // With no listener set, the tap is only logged.
                    if (mOnClickListener != null) {
                        mOnClickListener.clickItem(account);
                    }
                }
            });
        }

        void setTvName(DbChatAccount dbChatAccount){
            mTvName.setText(dbChatAccount.getNickName());
        }

        void setMemberIcon(DbChatAccount dbChatAccount){


            // The same options, the frame mask plus the default error image, serve all three load
            // paths below.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MaskTransformation(R.drawable.ic_avatar_frame))
                    .error(R.drawable.default_custom_default);
            ContactBean contactBean = contactManager.getContactByWatchId(dbChatAccount.getAccountId());
            String defaultPortrait = contactManager.getDefaultHead(mContext);

            // A missing contact entry or an empty photo path goes straight to the default head.
            if(contactBean!=null && !TextUtils.isEmpty(contactBean.getPhotoPath())){
                File file = new File(contactBean.getPhotoPath());

                if (FileUtils.isFileExists(file)) {
                    // The file length becomes the cache signature, so a rewritten photo of a
                    // different size is loaded under a new key instead of the earlier cached
                    // image.
                    requestOptions.signature(new ObjectKey(String.valueOf(file.length())));
                    GlideApp.with(mContext)
                            .load(file)
                            .apply(requestOptions)
                            .into(mMemberIcon);
                } else {
                    // A stored path whose file no longer exists also falls back to the default
                    // head.
                    GlideApp.with(mContext)
                            .load(defaultPortrait)
                            .apply(requestOptions)
                            .into(mMemberIcon);

                }
            } else {
                GlideApp.with(mContext)
                        .load(defaultPortrait)
                        .apply(requestOptions)
                        .into(mMemberIcon);
            }
        }



    }


    public interface OnClickListener{
        public void clickItem(DbChatAccount dbChatAccount);
    }

    public void setItemOnClickListener(OnClickListener onClickListener){
        // The listener is read only when a row is tapped, so it can be set after rows are bound.
        this.mOnClickListener = onClickListener;
    }
}
