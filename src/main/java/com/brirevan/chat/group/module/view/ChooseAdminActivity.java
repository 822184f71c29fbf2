/*
 * Lets the user pick one conversation from a list read from the local database and hands it back
 * to the calling activity as a JSON result. initView greys out the confirm button, runs the
 * database query on an io thread and builds the adapter on the main thread once the list arrives.
 * Tapping a row moves the adapter's single checked index and turns confirm on. The confirm click
 * then reads that index against adminConversations, which is the same list object the adapter
 * displays, and finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.brirevan.chat.group.module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.ChooseAdminPresenter;
import com.brirevan.chat.group.widget.AnimateLinearLayout;
import com.brirevan.chat.group.widget.InterceptLinearLayout;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChooseAdminActivity extends BaseWeiChatActivity<ChooseAdminActivity, ChooseAdminPresenter>
        implements MvpView {

    /**
     * Result extra key whose value is the chosen DbChatConversation serialized with
     * JSONUtil.toJSON.
     */
    public static final String EXTRA_ADMIN_CHAT_CONVERSATION = "EXTRA_ADMIN_CHAT_CONVERSATION";
    private static final String TAG = ChooseAdminActivity.class.getSimpleName();

    private RecyclerView rvContent;
    private Button btnConfirm;
    private Adapter adapter;
    private List<DbChatConversation> adminConversations;
    private AnimateLinearLayout allConfirm;
    /**
     * Kept so onDestroy can unsubscribe from the background query.
     */
    private Subscription querySubscription;

    /**
     * The caller gets the outcome in onActivityResult for requestCode: RESULT_OK with
     * EXTRA_ADMIN_CHAT_CONVERSATION, or RESULT_CANCELED.
     */
    public static void startForResult(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, ChooseAdminActivity.class), requestCode);
    }

    @Override
    public ChooseAdminPresenter createPresenter() {
        return new ChooseAdminPresenter();
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_admin);
        initView();
    }

    @Override
    public void initView() {
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        allConfirm = (AnimateLinearLayout) findViewById(R.id.all_confirm);

        // Confirm starts disabled, grey and without a click listener; only enableConfirm, called
        // from a row tap, turns it on.
        allConfirm.setEnabled(false);
        btnConfirm.setEnabled(false);
        btnConfirm.setTextColor(getResources().getColor(R.color.color_666666));
        btnConfirm.setBackgroundResource(R.drawable.bg_complete_school_info_send_disabled);

        // The query runs on Schedulers.io() and the adapter is built on the main thread. adapter
        // stays null until then, but no row exists to tap before it is set, so the confirm
        // listener never reads a null adapter.
        querySubscription = Observable.create(new Observable.OnSubscribe<List<DbChatConversation>>() {
            @Override
            public void call(Subscriber<? super List<DbChatConversation>> subscriber) {
                // Assigned on the io thread and also emitted through onNext, so the adapter's data
                // and this field are one list and a checked position indexes both.
                adminConversations = DBServeImpl.getInstance(ChooseAdminActivity.this).
                        querySingleConversations(3, 0);

                LogUtil.i(TAG, "adminConversations:  " + adminConversations);

                subscriber.onNext(adminConversations);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DbChatConversation>>() {
                    @Override
                    public void call(List<DbChatConversation> adminConversations) {
                        adapter = new Adapter(ChooseAdminActivity.this, adminConversations);
                        rvContent.setLayoutManager(new LinearLayoutManager(ChooseAdminActivity.this));
                        rvContent.setAdapter(adapter);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing drops a query result not yet delivered, so the main-thread callback does
        // not build an adapter for a destroyed activity.
        if (querySubscription != null) {
            querySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void enableConfirm() {
        btnConfirm.setEnabled(true);
        btnConfirm.setTextColor(Color.WHITE);
        btnConfirm.setBackgroundResource(R.drawable.bg_btn_create);
        // Runs on every row tap; each call replaces the previous listener, so only one is ever
        // attached.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedPostion = adapter.getCheckedPostion();
                // The cancel branch is reached when a tap leaves no row chosen, e.g.
                // getAdapterPosition returned NO_POSITION (-1) while checkedPostion was still -1.
                if (checkedPostion == -1) {
                    //如果checkPostion为-1则取消选择管理员
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // Example: with the third row chosen, checkedPostion is 2 and
                    // adminConversations.get(2) is serialized into the result.
                    Intent intent = new Intent().putExtra(EXTRA_ADMIN_CHAT_CONVERSATION
                            , JSONUtil.toJSON(adminConversations.get(checkedPostion)));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Besides binding rows, the adapter is the head-display strategy for its own
     * ContactHeadManager.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.Holder>
            implements IShowHeadToViewStrategy {


        private Context context;
        private LayoutInflater inflater;
        private List<DbChatConversation> data;
        /**
         * -1 means no row chosen; holding a single index is what makes the list single-choice.
         */
        private int checkedPostion = -1;
        private ContactHeadManager contactHeadManager;

        public Adapter(Context context, List<DbChatConversation> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
            // Passing this as the strategy makes contactHeadManager.showHead call back into
            // showContactPortrait for drawing.
            contactHeadManager = new ContactHeadManagerConfig.Builder()
                    .setShowHeadStrategy(this)
                    .setContext(context)
                    .build();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(context, inflater.inflate(R.layout.item_admin_select, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final DbChatConversation account = data.get(position);
            String title = account.getTitle();
            holder.tvName.setText(title);
            holder.setMemberIcon(account);
            // The position is read from the holder at click time rather than captured from
            // position, so it stays correct if rows shift after binding.
            holder.illItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allConfirm.setEnabled(true);
                    enableConfirm();

                    //当前item的adapter position
                    int curPosition = holder.getAdapterPosition();

                    LogUtil.d(TAG, "onCheckedChanged: checkedPostion :" + checkedPostion + "\tholder.getAdapterPosition():" + holder.getAdapterPosition());
                    // Tapping the already checked row keeps it checked; there is no way to clear a
                    // selection once made.
                    if (curPosition == checkedPostion) {//没有改变，不做处理,直接返回
                        return;
                    }


                    //更新状态、更新界面的item
                    if (checkedPostion != -1) {
                        notifyItemChanged(checkedPostion);
                    }
                    checkedPostion = curPosition;
                    notifyItemChanged(checkedPostion);
                }
            });

            // The checkbox is set on every bind from checkedPostion, so a recycled holder never
            // keeps a stale check from another row.
            holder.cbSelect.setChecked(checkedPostion == position);//根据postion更新状态
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public int getCheckedPostion() {
            return checkedPostion;
        }

        @Override
        public void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean, View view, BitmapDrawable bitmapDrawable) {
            // The view is always ivAvatar passed from setMemberIcon, so the cast holds.
            ImageView imageView= (ImageView) view;
            // Memory and disk caching are both skipped, so each bind loads the drawable afresh; a
            // failed load shows the default portrait.
            RequestOptions requestOptions = RequestOptions.noTransformation()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.ic_portrait_default);

            GlideApp.with(context).load(bitmapDrawable)
                    .apply(requestOptions)
                    .into(imageView);
        }


        private class Holder extends RecyclerView.ViewHolder {
            private Context context;
            private InterceptLinearLayout illItem;
            private ImageView ivAvatar;
            private TextView tvName;
            private CheckBox cbSelect;

            public Holder(Context context, View itemView) {
                super(itemView);
                this.context = context;
                illItem = (InterceptLinearLayout) itemView.findViewById(R.id.ill_item);
                ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            }

            /**
             * 设置好友/群成员头像
             */
            void setMemberIcon(DbChatConversation conversationBean) {
                // Looks up the contact by the conversation's account id; a null result means no
                // matching contact.
                ContactBean contactBean = ContactManager.getInstance(context).getContactByWatchId(conversationBean.getAccountId());
                LogUtil.d(TAG, "setMemberIcon:account.getAccountId(): " + conversationBean.getAccountId() + "\tcontactBean:" + contactBean);
                // Without a matching contact, no head is requested and the avatar view shows the
                // default portrait.
                if(contactBean == null){
                    LogUtil.e(TAG, "setMemberIcon: contactBean is null !!!" );
                    // Clearing cancels any Glide request left on this recycled holder, which could
                    // otherwise overwrite the default image later.
                    GlideApp.with(context).clear(ivAvatar);
                    ivAvatar.setImageResource(R.drawable.ic_portrait_default);
                    return;
                }

                // 44dp converted to pixels for the current screen density, used for both width and
                // height.
                int attachWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                int attachHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                contactHeadManager.showHead(context, contactBean, ivAvatar, attachWidth, attachHeight);
            }
        }
    }


}
