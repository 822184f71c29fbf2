/*
 * Creates and binds the rows of the chat list, using a grid-style holder for view type 200 and a
 * list-style holder for every other type. onBindViewHolder hands each holder its ChatViewState
 * together with headCallback, through which the holder asks for avatars. That can be a single
 * portrait in an ImageView or a row of group member avatars built into a LinearLayout. Portraits
 * are looked up by account id in ContactManager and loaded with Glide, using cache signatures so
 * changed pictures reload. Default, teacher or deleted-friend heads serve as fallbacks.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.bean.ContactAvatar;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;
import com.brirevan.osweichat.utils.HeaderUtil;
import com.brirevan.osweichat.widget.CornerImageView;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 聊天列表的适配器
 */
public class ChatDelegateAdapter implements IDelegateAdapter<ChatViewState, BaseChatViewHolder>,
        IShowHeadToViewStrategy {

    private final Context context;

    private final ContactManager contactManager;

    private static final String TAG = "osweichat_" + ChatDelegateAdapter.class.getSimpleName();

    /**
     * Marks a real avatar in setAvatarImg; any other type value draws the mask image instead.
     */
    private final int IMG_AVATAR = 1;

    /**
     * Bridge passed to each holder so it can reach the private setHead overloads; the
     * single-avatar form unwraps the conversation from the view state.
     */
    private final BaseChatViewHolder.HeadCallback headCallback = new BaseChatViewHolder.HeadCallback() {
        @Override
        public void setHead(ChatViewState data, ImageView headView) {
            ChatDelegateAdapter.this.setHead(data.getConversation(), headView);
        }

        @Override
        public void setHead(List<ContactAvatar> data, LinearLayout headLayout, int groupMemberCount) {
            ChatDelegateAdapter.this.setHead(data, headLayout, groupMemberCount);
        }
    };

    public ChatDelegateAdapter(Context context) {
        this.context = context;
        // The shared ContactManager is obtained with the application context.
        contactManager = ContactManager.getInstance(context.getApplicationContext());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 200 uses the compact item_chat_simple layout; every other type, including unknown
        // ones, uses item_chat.
        if (viewType == 200) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_simple, parent, false);
            return new GridChatViewHolder(view, context);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
            return new ListChatViewHolder(view, context);
        }
    }


    @Override
    public void onBindViewHolder(BaseChatViewHolder holder, int position, ChatViewState data) {
        holder.bindHolder(position,data, headCallback);
    }

    /**
     * Prefers the current contact record for the conversation's account id. Only when none exists
     * does it fall back to the deleted-friend cache, or to a default head chosen by role and
     * account type.
     */
    private void setHead(DbChatConversation data, ImageView headView) {
        /*聊天列表的头像，需要拿到最新的。*/
        ContactBean bean = contactManager.getContactByWatchId(data.getAccountId());
        if (bean != null) {
            String iconPath = bean.getPhotoPath();
            // The contact's last-updated timestamp is the Glide signature, so a new timestamp
            // forces a reload instead of a cached image for the same path.
            RequestOptions options = HeaderUtil.getCircleCropOptions(new RequestOptions().error(R.drawable.default_custom_default).signature(new ObjectKey(bean.getLastUpdatedTimestamp())));
            Glide.with(context.getApplicationContext()).load(iconPath).apply(options).into(headView);
        } else {
            if (data.isDeleteFriend()) {
                LogUtil.d(TAG, "删好友的头像 setHead : data = [" + data.getTitle() + "]");
                RequestOptions options = HeaderUtil.getCircleCropOptions(new RequestOptions().error(R.drawable.default_custom_default));
                // Deleted friends have no contact record, so their head comes from a file that
                // DeleteFriendHeadManager maps from the conversation icon; if that file is
                // missing, the default head is shown.
                String headImagePath = DeleteFriendHeadManager.getInstance().getHeadFilePath(data.getIcon());
                File iconPath = new File(headImagePath);
                if (FileUtils.isFileExists(iconPath)) {
                    Glide.with(context.getApplicationContext()).load(iconPath).apply(options).into(headView);
                } else {
                    Glide.with(context.getApplicationContext()).load(contactManager.getDefaultHead(context)).into(headView);
                }
            } else {
                LogUtil.i(TAG, "contactBean is null AccountId:" + data.getAccountId() + ", name: " + data.getTitle());
                setAvatar(data.getRole(), headView, data.getAccountType());
            }
        }
    }

    /**
     * Rebuilds the group avatar row from scratch. Each avatar except the last is followed by a
     * mask image, and after the last one a count badge is added only when the group has more
     * members than avatars shown. For example, 3 avatars with groupMemberCount 5 give avatar,
     * mask, avatar, mask, avatar and a badge "5"; with a count of 3 there is no badge. An empty
     * list leaves the row empty.
     */
    private void setHead(List<ContactAvatar> datas, LinearLayout headLayout, int groupMemberCount) {
        headLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ContactAvatar data = datas.get(i);
            setAvatarImg(headLayout, i, data, IMG_AVATAR);
            if (i == datas.size() - 1) {
                //如果是最后一个头像，在最后一个添加群聊头像不为空时，进行渲染。
                if (groupMemberCount > datas.size()) {
                    showCountImg(headLayout, groupMemberCount);
                }
                break;
            } else {
                setAvatarImg(headLayout, i, data,  2);
            }
        }
    }

    /**
     * Builds one square, rounded image the width of a group avatar and appends it to headLayout;
     * type decides the margin and whether a member picture or the mask is drawn.
     */
    private void setAvatarImg(LinearLayout headLayout, int i, ContactAvatar data, int type) {
        CornerImageView imageView = new CornerImageView(context);
        int contactCardMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_margin_left);
        int maskMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_mask_margin_left);
        int imgViewWH = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgViewWH, imgViewWH);
        // The first avatar sits flush left, later avatars get the card margin, and masks use the
        // mask margin.
        if(type == IMG_AVATAR){
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(contactCardMarginLeft, 0, 0, 0);
            }
        }else {
            layoutParams.setMargins(maskMarginLeft, 0, 0, 0);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setType(1);
        imageView.setRoundRadius(imageView.dpTodx(5));

        if(type == IMG_AVATAR){
            // The user's own icon falls back to the default head when no path is set.
            if (data.isMyIcon()) {
                //为自己的头像
                RequestOptions options = new RequestOptions();
                String myIconPath = data.getIconPath();
                if (TextUtils.isEmpty(myIconPath)) {
                    myIconPath = contactManager.getDefaultHead(context);
                }
                // For an existing file, the file length is the signature, so replacing the picture
                // with one of a different size reloads it; otherwise the path itself is the
                // signature.
                if (FileUtils.isFileExists(myIconPath)) {
                    File iconPath = new File(myIconPath);
                    long myIconLength = iconPath.length();
                    options.error(R.drawable.default_custom_default).signature(new ObjectKey(String.valueOf(myIconLength)));
                } else {
                    options.error(R.drawable.default_custom_default).signature(new ObjectKey(myIconPath));
                }
                LogUtil.d(TAG, "myIconPath " + myIconPath);
                Glide.with(context.getApplicationContext()).load(myIconPath).transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options).into(imageView);
            } else {
                // With no icon path, teacher phones get the teacher drawable and everyone else
                // gets the default head.
                if (TextUtils.isEmpty(data.getIconPath())) {
                    if (data.isTeacherPhone()) {
                        //为老师头像
                        HeaderUtil.setHeadView(context,R.drawable.ic_portrait_teacher_app, imageView);
                    } else {
                        HeaderUtil.setHeadView(context,contactManager.getDefaultHead(context), imageView);
                    }
                } else {
                    String headPath = data.getIconPath();
                    RequestOptions options = HeaderUtil.getCircleCropOptions(new RequestOptions().error(R.drawable.default_custom_default).signature(new ObjectKey(data.getLastUpdatedTimestamp())));
                    File headPathFile = new File(headPath);
                    // An existing file is loaded with the timestamp signature. When the file is
                    // gone, the default head is loaded instead, and a zero timestamp means the
                    // path is requested as the signature.
                    if (headPathFile.exists()) {
                        Glide.with(context.getApplicationContext()).load(headPath).apply(options).into(imageView);
                    } else {
                        if (data.getLastUpdatedTimestamp() == 0) {
                            options.signature(new ObjectKey(headPath));
                        }
                        Glide.with(context.getApplicationContext()).load(contactManager.getDefaultHead(context)).apply(options).into(imageView);
                    }
                }

            }
        }else {
            //mask
            HeaderUtil.setHeadView(context,R.drawable.os_subscript_mask,imageView);
        }

        headLayout.addView(imageView);
    }

    /**
     * Appends a badge the size of one avatar showing the member count in white 13sp text on the
     * people-count background.
     */
    private void showCountImg(LinearLayout llAvatar, int groupMemberCount) {
        TextView textView = new TextView(context);
        int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_width);
        int imgHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_height);
        int contactCardMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_group_avatar_margin_left);
        int textPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        // Formatting with an empty second argument yields just the number; 12 becomes "12".
        String formatTextNum = String.format("%s%s", groupMemberCount, "");
        layoutParams.setMargins(contactCardMarginLeft, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.bg_number_of_people);
        textView.setGravity(Gravity.CENTER);
        textView.setText(formatTextNum);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);

        llAvatar.addView(textView);
    }


    /**
     * Account type 0 gets a default head chosen by role, 2 gets the teacher portrait, and any
     * other value gets the generic default head.
     */
    private void setAvatar(int role, ImageView headView, int contactType) {
        if (contactType == 0) {
            HeaderUtil.setHeadView(context,contactManager.getDefaultHeadPath(context, role),headView);
        } else if (contactType == 2) {
            HeaderUtil.setHeadView(context,R.drawable.ic_portrait_teacher_app,headView);
        } else {
            HeaderUtil.setHeadView(context,contactManager.getDefaultHead(context),headView);
        }
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean, View view, BitmapDrawable bitmapDrawable) {

    }
}
