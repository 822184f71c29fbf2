/*
 * Drives a RecyclerView listing group members, with an optional header row, one row per
 * DbChatAccount and a footer row of group actions. classOwnerUpdate supplies the conversation and
 * member list, and the group type decides whether a header row is present. Member avatar clicks
 * and footer button clicks pass through onClick to the registered OnClickListener, but only while
 * the network is connected. Taps on the no-disturb switch flip the shared enableDistub flag at
 * once, then go out through OnGroupEventListener.onSwitchChange. isHandling, RequestQueue and a
 * delayed Handler message keep those requests to one at a time.
 */
package com.brirevan.chat.group.module.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.NoDisturbingMode;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.business.common.widget.SlantedTextView;
import com.brirevan.business.common.widget.superellipse.SuperEllipseImageView;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.util.PluralUtil;
import com.brirevan.chat.group.util.RequestQueue;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter is its own click handler for avatars and footer buttons. It is also the head-display
 * strategy handed to headManager, so contact heads come back through showContactPortrait.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder>
    implements View.OnClickListener, IShowHeadToViewStrategy {

  private static final String TAG = GroupMemberAdapter.class.getSimpleName();
  /**
   * View types are decided by position in getItemViewType: an optional header at position 0, the
   * footer at the last position, and member rows in between.
   */
  private static final int VIEWTYPE_FOOTER = 0;
  private static final int VIEWTYPE_ITEM = 1;
  private static final int VIEWTYPE_ITEM_HEAD = 2;
  /**
   * Message code that delayHandler turns into a cycleHandleRequest call once a switch request has
   * reported back.
   */
  private static final int DELAY_REQUEST = 1;
  /**
   * Gap in milliseconds between a switch request's result and sending the next queued request.
   */
  private static final long DELAY_TIME = 1 * 1000;
  Context      mContext;
  List<DbChatAccount> list;
  /**
   * Shared by every footer holder through refreshView, and updated both by the database read and
   * by user taps.
   */
  private boolean enableDistub = true;
  private Handler                                 delayHandler;
  private DBServeImpl                             dbServe;
  /**
   * While true, new switch requests are queued instead of sent; lastTime is the time of the last
   * request sent or queued.
   */
  private boolean isHandling = false;
  private long lastTime = 0, curTime = 0;
  // Switch requests made while a previous one is still being handled
  private RequestQueue<Boolean>                   requestQueue;
  /**
   * Handling that has lasted longer than this many milliseconds since lastTime is treated as timed
   * out, so a new request is sent directly.
   */
  private final long MAX_TIME = 2 * 1000;
  /**
   * Set only by classOwnerUpdate; until then it is 0, so hasHeader reports no header.
   */
  private int mGroupType;
  private String mWatchId;
  private String mMyIconPath;
  OnClickListener listener;
  private OnGroupEventListener                    onGroupEventListener;
  private DbChatConversation mConversation;
  private ContactManager    contactManager;
  private ContactHeadManager headManager;
  private List<String>       myFriendIds;
  private boolean            addFriendSwitch;

  public GroupMemberAdapter(Context context) {
    this.mContext = context;
    list = new ArrayList<>();
    // Read once here, so a later change of this switch does not affect an adapter that already
    // exists.
    addFriendSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 98, false);
    LogUtil.e("ModuleSwitch", "addFriendSwitch:" + addFriendSwitch);
    // The no-argument Handler binds to the looper of the constructing thread, so the adapter has
    // to be created on a thread that has one.
    delayHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (DELAY_REQUEST == msg.what) {
          cycleHandleRequest();
        }
      }
    };
    dbServe = DBServeImpl.getInstance(context);
    requestQueue = new RequestQueue<>();
    contactManager = ContactManager.getInstance(mContext);
    // Passing this as the strategy makes headManager.showHead finish in showContactPortrait below.
    headManager = new ContactHeadManagerConfig.Builder()
        .setShowHeadStrategy(this)
        .setContext(mContext)
        .build();
    myFriendIds = new ArrayList<>();
  }

  /**
   * Drops any pending DELAY_REQUEST so cycleHandleRequest does not run after the owner is torn
   * down.
   */
  public void onDestroy() {
    if (delayHandler != null) {
      delayHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * A null conversation is ignored and keeps the old rows. A null accounts list leaves zero member
   * rows but still redraws the header and footer.
   */
  public void classOwnerUpdate(DbChatConversation conversation, List<DbChatAccount> accounts) {
    if (conversation != null) {
      this.mConversation = conversation;
      mGroupType = conversation.getGroupType();
      list.clear();
      if (accounts != null) {
        list.addAll(accounts);
      }
      notifyDataSetChanged();
    } else {
      LogUtil.w(TAG, "classOwnerUpdate: conversation = null");
    }
  }

  /**
   * Keeps the given list reference, then looks for watchId among the members. If it is not found,
   * everything is redrawn; otherwise only that row is redrawn. Both refresh branches add one for a
   * header, so list index 3 becomes adapter position 4 when a header exists.
   */
  public void setFriendsList(List<String> friendIds, String watchId, boolean refresh) {
    myFriendIds = friendIds;
    int position = -1;
    // The loop has no break, so if an account id appears twice the last match is used; each
    // account id must be non-null.
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getAccountId().equals(watchId)) {
        position = i;
      }
    }
    LogUtil.i(TAG, "setFriendsList: onRefreshAdapter " + position + "  " + refresh);
    if (-1 == position) {
      notifyDataSetChanged();
    } else {
      if (refresh) {
        notifyItemChanged(getHolderPositionForListPosition(position));
      } else if (hasHeader()) {
        notifyItemChanged(position + 1);
      } else {
        notifyItemChanged(position);
      }
    }
  }

  /**
   * Inflates a different layout for each view type; the holder constructor then looks up only the
   * views of that layout.
   */
  public GroupMemberAdapter.GroupMemberViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    if (viewType == VIEWTYPE_FOOTER) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_group_member_footer, parent, false);
      return new GroupMemberViewHolder(view, viewType);
    } else if (viewType == VIEWTYPE_ITEM_HEAD) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_group_member_head, parent, false);
      return new GroupMemberViewHolder(view, viewType);
    } else {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_group_member, parent, false);
      return new GroupMemberViewHolder(view, viewType);
    }
  }

  /**
   * Binds by the type of the position. Header and footer depend on mConversation; member rows
   * depend on list and the current watch id.
   */
  public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
    if (getItemViewType(position) == VIEWTYPE_ITEM_HEAD) {
      if (mConversation != null) {
        // Group type 2 shows the school name line; other types hide it so a recycled header does
        // not keep it.
        if (2 == mConversation.getGroupType()) {
          holder.classGroupSchoolName.setVisibility(View.VISIBLE);
          holder.classGroupSchoolName.setText(ClassOwnerShareUtil.getClassSchoolName(mContext));
        } else {
          holder.classGroupSchoolName.setVisibility(View.GONE);
        }
        // The plural resource is chosen by member count and then formatted with the same count.
        // With 5 members, the quantity string for 5 gets 5 filled in and is appended to the title.
        String number = String.format(
            PluralUtil
                .getQuantityString(mContext, R.plurals.group_member_title_num, list.size()),
            list.size());
        holder.classGroupTitle.setText(mConversation.getTitle() + number);
      }
    } else if (getItemViewType(position) == VIEWTYPE_FOOTER) {
      if (mConversation != null) {
        // Each footer helper dereferences mConversation, so they only run inside this null check.
        setupGroupNameBtn(holder);
        setClassOwnerBtn(holder);
        setInviteFriendBtn(holder);
        setDeleteFriendBtn(holder);
        setDissolveGroupBtn(holder);
        initDisturbStatus(holder);
        setOnDistubSwitchChangeListener(holder);
        showReportCome(holder);
      } else {
        LogUtil.i(GroupStringConstant.TAG, "onBindViewHolder: mConversation is null.");
      }
    } else {
      DbChatAccount item;

      int p;
      // Converts an adapter position to a list index. With a header, position 1 is list index 0.
      if (hasHeader()) {
        p = position - 1;
      } else {
        p = position;
      }
      item = list.get(p);
      holder.memberOwnerIcon.setVisibility(View.GONE);
      // The owner badge compares against the conversation held by ConversationManager, not
      // mConversation. It is only considered when mGroupType is 2 and is hidden first so recycled
      // rows start without it.
      DbChatConversation conversation = ConversationManager.getInstance().getConversation();
      if (2 == mGroupType) {
        if (conversation != null && item.getAccountId().equals(conversation.getWatchId())) {
          holder.memberOwnerIcon.setVisibility(View.VISIBLE);
        }
      }
      // A signature based on the current time gives every bind a new cache key, so Glide reloads
      // instead of reusing a cached image.
      RequestOptions requestOptions = new RequestOptions()
          .error(R.drawable.default_custom_default)
          .signature(new ObjectKey(System.currentTimeMillis()));
      // The row for the current watch id uses the app-wide name when one is set, and the local
      // icon path, and never shows the add-friend plus.
      if (item.getAccountId().equals(getWatchId())) {
        if (TextUtils.isEmpty(WeiChatApp.getName())) {
          holder.memeberName.setText(item.getNickName());
        } else {
          holder.memeberName.setText(WeiChatApp.getName());
        }
        // Clearing these tags and the pending Glide request stops a recycled view from showing a
        // head that headManager loaded for another member.
        holder.memberIcon.setTag(R.string.contact_head_dislocation_tag, null);
        holder.memberIcon.setTag(R.string.contact_head_last_update_tag, null);
        GlideApp.with(mContext).clear(holder.memberIcon);
        GlideApp.with(mContext).load(mMyIconPath)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(requestOptions).into(holder.memberIcon);
        holder.memberPlus.setVisibility(View.INVISIBLE);
      } else {
        holder.memeberName.setText(item.getNickName());
        // A known contact gets its head through headManager. Unknown members fall back to a
        // built-in picture chosen by account type.
        ContactBean contactBean = contactManager.getContactByWatchId(item.getAccountId());
        if (contactBean != null) {
          int width = mContext.getResources()
              .getDimensionPixelSize(R.dimen.dp_44);
          int height = mContext.getResources()
              .getDimensionPixelSize(R.dimen.dp_44);
          headManager.showHead(mContext, contactBean,
              holder.memberIcon, width, height);
        } else {
          Log.i(TAG, "contactBean is null WatchId or MobileId:" + item.getAccountId());
          holder.memberIcon.setTag(R.string.contact_head_dislocation_tag, null);
          holder.memberIcon.setTag(R.string.contact_head_last_update_tag, null);
          GlideApp.with(mContext).clear(holder.memberIcon);
          if (item.getAccountType() == 2) {
            GlideApp.with(mContext).load(R.drawable.ic_portrait_teacher_app)
                .apply(requestOptions).into(holder.memberIcon);
          } else if (item.getAccountType() == 0) {
            // This branch loads a default head path chosen by role and omits the time signature,
            // so Glide may serve it from cache.
            RequestOptions parentRequestOptions = new RequestOptions()
                .error(R.drawable.default_custom_default);
            GlideApp.with(mContext)
                .load(contactManager.getDefaultHeadPath(mContext, item.getRole()))
                .apply(parentRequestOptions)
                .into(holder.memberIcon);
          } else {
            GlideApp.with(mContext).load(
                contactManager.getDefaultHead(mContext))
                .apply(requestOptions).into(holder.memberIcon);
          }
        }
        // When either check fails, memberPlus keeps whatever visibility the layout or an earlier
        // binding gave it.
        if (addFriendSwitch && FuncUtil.supportGroupAddFriendWatch()) {
          // Teachers (2) and parents (0) cannot be added as friends
          if (2 == item.getAccountType() || item
              .getAccountType() == 0) {
            holder.memberPlus.setVisibility(View.INVISIBLE);
          } else if (!CollectionUtil.isEmpty(myFriendIds) && myFriendIds.contains(item.getAccountId())) {
            holder.memberPlus.setVisibility(View.INVISIBLE);
          } else {
            holder.memberPlus.setVisibility(View.VISIBLE);
          }
        }
      }
      // The bound account is stored on the icon so onClick can read it back under the same id.
      holder.memberIcon.setTag(R.id.member_icon, item);
      holder.memberIcon.setOnClickListener(this);
    }
  }

  /**
   * The report entry needs module switch 2784 and a group type other than 7. Its handler passes
   * the whole member list to the report service.
   */
  private void showReportCome(GroupMemberViewHolder holder) {
    boolean isShow = ModuleSwitchUtil.isSwitchOpen(mContext, 2784, false)
        && 7 != mConversation.getGroupType();
    if (!isShow) {
      holder.tvReportGroupCome.setVisibility(View.GONE);
      return;
    }
    holder.tvReportGroupCome.setVisibility(View.VISIBLE);
    holder.tvReportGroupCome.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        IReportService reportService = XtcRouter.getService(IReportService.class);
        if (reportService != null) {
          reportService.showSelectPersonDialog(mContext, list);
        }
      }
    });
  }

  /**
   * The name can be edited only for group type 1, with switch 2146 on, when the current watch id
   * owns the conversation. Tapping the row loads the current title into the input before opening
   * the keyboard.
   */
  private void setupGroupNameBtn(GroupMemberViewHolder holder) {
    holder.tvGroupName.setText(mConversation.getTitle());
    boolean enableEdit = ModuleSwitchUtil
        .isSwitchOpen(mContext, 2146, false);
    boolean isOwner =
        mConversation.getWatchId() != null && mConversation.getWatchId()
            .equals(WeiChatApp.getWatchId());
    boolean editable = 1 == mConversation.getGroupType() && enableEdit
        && isOwner;
    if (editable) {
      holder.ivArrow.setVisibility(View.VISIBLE);
      holder.etGroupName.setOnInputListener(new InputHelper.OnInputListener() {
        @Override
        public boolean onDone(CharSequence text) {
          if (onGroupEventListener != null) {
            onGroupEventListener.onGroupNameInputCompleted(mConversation, text.toString());
          }
          return true;
        }

        @Override
        public void onCancel() {
        }
      });
      holder.arlGroupName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          holder.etGroupName.setCurrentText(mConversation.getTitle());
          holder.etGroupName.showInputMethod();
          IDataConversationService conversationService = XtcRouter
              .getService(IDataConversationService.class);
          if (conversationService != null) {
            conversationService.sendEntryRemarkFunction();
          }
        }
      });
    } else {
      holder.ivArrow.setVisibility(View.GONE);
    }
  }

  /**
   * Shown when the current watch owns the conversation: for type 2 only if the class-owner display
   * flag is on, and for any other type always. WeiChatApp.getWatchId must be non-null, because
   * equals is called on it.
   */
  private void setDeleteFriendBtn(GroupMemberViewHolder holder) {
    boolean isClassGroupOwner = GroupStringConstant.isClassGroupOwnerDisplay(mContext);
    int conversationGroupType = mConversation.getGroupType();
    String conversationWatchId = mConversation.getWatchId();
    String watchId = WeiChatApp.getWatchId();
    LogUtil.d(TAG, " isClassGroupOwnerDisplay = " + isClassGroupOwner);
    LogUtil.d(TAG, "setDeleteFriendBtn: conversationGroupType =" + conversationGroupType);
    LogUtil.d(TAG, "setDeleteFriendBtn: conversationWatchId =" + conversationWatchId);
    LogUtil.d(TAG, "setDeleteFriendBtn: watchId =" + watchId);

    if (isClassGroupOwner && 2 == conversationGroupType
        && watchId.equals(conversationWatchId)) {
      LogUtil.d(TAG, "setDeleteFriendBtn: ClassGroupOwner");
      holder.llDeleteMember.setVisibility(View.VISIBLE);
      holder.llDeleteMember.setOnClickListener(this);
    } else if (2 != conversationGroupType
        && watchId.equals(conversationWatchId)) {
      LogUtil.d(TAG, "setDeleteFriendBtn: GroupOwner");
      holder.llDeleteMember.setVisibility(View.VISIBLE);
      holder.llDeleteMember.setOnClickListener(this);
    } else {
      LogUtil.d(TAG, "setDeleteFriendBtn: other");
      holder.llDeleteMember.setVisibility(View.GONE);
    }
    LogUtil.d(TAG, "setDeleteFriendBtn: deleteMemberBtn is VISIBLE?" + (
        holder.llDeleteMember.getVisibility() == View.VISIBLE));
  }

  /**
   * Owners of groups other than type 2 see the dismiss label. Types 1, 4 and 7 otherwise get the
   * quit-group label, and everything else the quit-class-group label.
   */
  private void setDissolveGroupBtn(GroupMemberViewHolder holder) {
    if (mConversation.getWatchId() != null && mConversation.getWatchId()
        .equals(WeiChatApp.getWatchId())
        && 2 != mConversation.getGroupType()) {
      holder.dissolveGroup.setText(mContext.getResources().getString(R.string.dismiss_group));
    } else if (1 == mConversation.getGroupType()
        || 4 == mConversation.getGroupType()
        || 7 == mConversation.getGroupType()) {
      holder.dissolveGroup.setText(mContext.getResources().getString(R.string.quit_group));
    } else {
      holder.dissolveGroup.setText(mContext.getResources().getString(R.string.quit_class_group));
    }
    holder.llDissolveGroup.setOnClickListener(this);
  }

  /**
   * The mirror of the delete rule for type 2: with the flag on, the "want to be owner" entry is
   * shown only to watches that do not own the conversation.
   */
  private void setClassOwnerBtn(GroupMemberViewHolder holder) {
    boolean isClassGroupOwner = GroupStringConstant.isClassGroupOwnerDisplay(mContext);
    int conversationGroupType = mConversation.getGroupType();
    String conversationWatchId = mConversation.getWatchId();
    String watchId = WeiChatApp.getWatchId();
    LogUtil.d(TAG, "setClassOwnerBtn: isClassGroupOwnerDisplay = " + isClassGroupOwner);
    LogUtil.d(TAG, "setClassOwnerBtn: conversationGroupType =" + conversationGroupType);
    LogUtil.d(TAG, "setClassOwnerBtn: conversationWatchId =" + conversationWatchId);
    LogUtil.d(TAG, "setClassOwnerBtn: watchId =" + watchId);
    if (isClassGroupOwner && 2 == conversationGroupType
        && !watchId.equals(conversationWatchId)) {
      holder.llClassGroupOwner.setVisibility(View.VISIBLE);
      holder.classGroupOwner
          .setText(mContext.getString(R.string.i_want_be_group_owner));
      holder.llClassGroupOwner.setOnClickListener(this);
    } else {
      holder.llClassGroupOwner.setVisibility(View.GONE);
    }
    LogUtil.d(TAG, "setClassOwnerBtn: classGroupOwner is VISIBLE?" + (
        holder.llClassGroupOwner.getVisibility() == View.VISIBLE));
  }

  private void setInviteFriendBtn(GroupMemberViewHolder holder) {
    // Unknown types fall back to the friend-invite label and are logged. The click listener is
    // attached even when the row is hidden.
    switch (mConversation.getGroupType()) {
      case 1:
        holder.llInviteMember.setVisibility(View.VISIBLE);
        holder.inviteMember
            .setText(mContext.getResources().getString(R.string.invite_friend_group));
        break;
      case 4:
      case 7:
        holder.llInviteMember.setVisibility(View.GONE);
        break;
      case 2:
        holder.llInviteMember.setVisibility(View.VISIBLE);
        holder.inviteMember
            .setText(mContext.getResources().getString(R.string.invite_classmate_group));
        break;
      default:
        holder.llInviteMember.setVisibility(View.VISIBLE);
        holder.inviteMember
            .setText(mContext.getResources().getString(R.string.invite_friend_group));
        LogUtil.i(TAG, "setInviteFriendBtn: group type error. " + mConversation);
        break;
    }
    holder.llInviteMember.setOnClickListener(this);
  }

  /**
   * For type 2 with 3 members, getItemCount is 5: position 0 is the header, 1 to 3 are members and
   * 4 is the footer. The header check comes first so position 0 never becomes the footer.
   */
  public int getItemViewType(int position) {
    if (position == 0 && hasHeader()) {
      return VIEWTYPE_ITEM_HEAD;
    } else if (position == getItemCount() - 1) {
      return VIEWTYPE_FOOTER;
    } else {
      return VIEWTYPE_ITEM;
    }
  }

  /**
   * Group types 2 and 4 get a header row; every other type, including the initial 0, does not.
   */
  private boolean hasHeader() {
    return 2 == mGroupType || 4 == mGroupType;
  }

  /**
   * One extra row for the footer, plus one for the header when present.
   */
  public int getItemCount() {
    if (hasHeader()) {
      return list.size() + 2;
    } else {
      return list.size() + 1;
    }
  }

  /**
   * Does nothing without a listener and shows a toast when offline. An avatar passes its tagged
   * account; any other view passes its id to onButtonClick.
   */
  public void onClick(View view) {
    if (listener == null) {
      LogUtil.w(TAG, "onClick: listener is null");
      return;
    }
    LogUtil.i(TAG, "onClick");
    if (!NetworkUtil.isConnected(mContext)) {
      ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
      return;
    }
    if (view.getId() == R.id.member_icon) {
      DbChatAccount item = (DbChatAccount) view.getTag(R.id.member_icon);
      listener.onIconItemClick(item);
    } else {
      listener.onButtonClick(view.getId());
    }
  }

  /**
   * Redraws only the current user's row. If no account matches, index stays 0 and the first member
   * row is redrawn.
   */
  public void refreshMyHeadIcon() {
    int index = 0;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getAccountId().equals(getWatchId())) {
        index = i;
        break;
      }
    }
    int position = getHolderPositionForListPosition(index);
    LogUtil.i(TAG, "refreshMyHeadIcon: " + position);
    notifyItemChanged(position);
  }

  private int getHolderPositionForListPosition(int position) {
    // Adds the header offset whenever hasHeader reports a header row.
    if (hasHeader()) {
      position = position + 1;
    }
    return position;
  }

  public void setMyFriendIds(List<String> myFriendIds) {
    this.myFriendIds = myFriendIds;
  }

  /**
   * Called by headManager with the resolved bitmap. The tags and the previous request are cleared
   * before the cross-fade load so an older head cannot replace it.
   */
  @Override
  public void showContactPortrait(Context context, ContactHeadManager target, ContactBean bean,
      View avatarView, BitmapDrawable bitmapDrawable) {
    avatarView.setTag(R.string.contact_head_dislocation_tag, null);
    avatarView.setTag(R.string.contact_head_last_update_tag, null);
    if (avatarView instanceof ImageView) {
      RequestOptions options = RequestOptions.errorOf(R.drawable.default_custom_default);
      GlideApp.with(mContext).clear(avatarView);
      GlideApp.with(mContext).load(bitmapDrawable)
          .apply(options)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into((ImageView) avatarView);
    } else {
      LogUtil.e(TAG, "showContactPortrait: view is not ImageView. avatarView is " + avatarView);
    }
  }


  /**
   * Changes the title on the held conversation, which must be non-null, and redraws only the
   * footer that shows the name.
   */
  public void updateGroupName(String newName) {
    mConversation.setTitle(newName);
    notifyItemChanged(getItemCount() - 1);
  }

  /**
   * The stored state is read asynchronously. When it arrives it becomes the shared flag and this
   * holder redraws its switch.
   */
  public void initDisturbStatus(GroupMemberViewHolder holder) {
    if (holder == null) {
      return;
    }
    getConversationDisturb(new OnGetNoDisturbingCallback() {
      @Override
      public void onCallback(boolean enableDistub) {
        GroupMemberAdapter.this.enableDistub = enableDistub;
        holder.refreshView();
      }
    });
  }

  /**
   * Offline taps only show a toast. Otherwise the flag flips and the view updates before the
   * request is sent, so the UI does not wait for the result.
   */
  private void updateDistubSwitch(GroupMemberViewHolder holder) {
    if (!NetworkUtil.isNetConnected(mContext)) {
      ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
      return;
    }
    if (holder == null) {
      return;
    }
    enableDistub = !enableDistub;
    holder.refreshView();
    enQueueNoDistubus(enableDistub);
  }

  /**
   * The database read runs on the io scheduler and the result is delivered on the main thread. A
   * failed read reports true.
   */
  private void getConversationDisturb(final OnGetNoDisturbingCallback callback) {
    if (mConversation == null) {
      LogUtil.d(TAG, "mConversation == null");
      if (callback != null) {
        callback.onCallback(true);
      }
    }

    Observable.just(mConversation)
        .map(new Func1<DbChatConversation, Boolean>() {
          @Override
          public Boolean call(DbChatConversation conversation) {
            return dbServe.queryConversionNoDisturbing(mConversation);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.d(TAG, "getConversationDisturb#e:" + e);
            e.printStackTrace();
            if (callback != null) {
              callback.onCallback(true);
            }
          }

          @Override
          public void onNext(Boolean disturbing) {
            if (callback != null) {
              callback.onCallback(disturbing);
            }
          }
        });
  }

  /**
   * Sends the switch request at once, or queues it while an earlier request is still
   * being handled; a handling state older than MAX_TIME is treated as timed out.
   */
  private void enQueueNoDistubus(boolean canDistub) {
    // Worked example: a tap at t=0 sends at once and sets isHandling. A tap at t=500 is queued and
    // moves lastTime to 500. A tap at t=3000 is more than MAX_TIME after 500, so handling is reset
    // and that request is sent at once.
    curTime = System.currentTimeMillis();
    if (!isHandling || curTime - lastTime > MAX_TIME) {
      if (isHandling && (curTime - lastTime > MAX_TIME)) {
        LogUtil.d(TAG, "isHandling \u5904\u7406\u8d85\u65f6");
        isHandling = false;
      }
      lastTime = curTime;
      isHandling = true;
      saveConversationDistubus(canDistub);
    } else {
      // Queuing also moves lastTime, so rapid taps keep extending the window before a timeout.
      lastTime = curTime;
      if (requestQueue == null) {
        requestQueue = new RequestQueue<>();
      }
      requestQueue.enQueue(canDistub);
    }
  }

  /**
   * The boolean is converted with NoDisturbingMode. The shared callback is what later triggers the
   * next queued request.
   */
  private void saveConversationDistubus(final boolean needDistub) {
    if (onGroupEventListener != null) {
      onGroupEventListener.onSwitchChange(mConversation, NoDisturbingMode.coverToNoDIsturbing(needDistub), updateNoDistubingCallback);
    }
  }


  /**
   * Sends the next queued switch request, or ends handling when none is left.
   */
  private void cycleHandleRequest() {
    // An empty queue or a null head ends handling, so the next tap is sent directly. Otherwise one
    // request is sent per callback, at least DELAY_TIME apart.
    if (requestQueue == null || requestQueue.queueEmpty()
        || requestQueue.queuePeek() == null) {
      isHandling = false;
      return;
    }
    try {
      Boolean distub = requestQueue.deQueue();
      saveConversationDistubus(distub.booleanValue());
    } catch (Exception e) {
      LogUtil.e(TAG, "saveConversationDistubus#e:" + e);
    }
  }

  /**
   * Both the switch row and its state text toggle the same switch.
   */
  public void setOnDistubSwitchChangeListener(GroupMemberViewHolder holder) {
    if (holder == null) {
      return;
    }
    holder.rlGroupNoDistub.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handlerChangeDistubSwitch(holder);
      }
    });
    holder.tvGroupNoDistubState.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handlerChangeDistubSwitch(holder);
      }
    });
  }

  private void handlerChangeDistubSwitch(GroupMemberViewHolder holder) {
    updateDistubSwitch(holder);
  }

  public void setWatchId(String watchId) {
    mWatchId = watchId;
  }

  public String getWatchId() {
    return mWatchId;
  }

  public void setMyIconPath(String iconPath) {
    mMyIconPath = iconPath;
    LogUtil.i(TAG, "setMyIconPath: " + iconPath);
  }

  public void setOnClickListener(
      OnClickListener listener) {
    this.listener = listener;
  }

  public void setOnGroupEventListener(OnGroupEventListener onGroupEventListener) {
    this.onGroupEventListener = onGroupEventListener;
  }

  /**
   * Only the views of the holder's own layout are looked up; the rest stay null. Footer helpers
   * and refreshView must therefore only be used with footer holders.
   */
  class GroupMemberViewHolder extends RecyclerView.ViewHolder {

    TextView                  memeberName;
    SuperEllipseImageView     memberIcon;
    ImageView                 memberPlus;
    SlantedTextView           memberOwnerIcon;
    //class head
    TextView                  classGroupTitle;
    TextView                  classGroupSchoolName;

    // footer
    AppRelativeLayout         rlGroupNoDistub;
    ImageView                 ivGroupNoDistubSwitch;
    TextView                  tvGroupNoDistubState;
    TextView                  inviteMember;
    TextView                  tvReportGroupCome;
    AppLinearLayout           llInviteMember;
    TextView                  deleteMemberBtn;
    AppLinearLayout           llDeleteMember;
    TextView                  dissolveGroup;
    AppLinearLayout           llDissolveGroup;
    TextView                  classGroupOwner;
    AppLinearLayout           llClassGroupOwner;
    AppRelativeLayout         arlGroupName;
    TextView                  tvGroupName;
    InputHelper               etGroupName;
    ImageView                 ivArrow;

    public GroupMemberViewHolder(View itemView, int viewType) {
      super(itemView);
      if (viewType == VIEWTYPE_ITEM) {
        memeberName = itemView.findViewById(R.id.member_name);
        memberIcon = itemView.findViewById(R.id.member_icon);
        memberPlus = itemView.findViewById(R.id.member_plus);
        // Built-in images are set here once per holder, not on every bind.
        ViewUtils.setImageResource(mContext, memberPlus, R.drawable.ic_plus_sign);
        memberOwnerIcon = itemView.findViewById(R.id.class_group_leader_tv_slanted_textView);
        memberOwnerIcon.setText(mContext.getString(R.string.group_owner));
      } else if (viewType == VIEWTYPE_ITEM_HEAD) { // headView
        classGroupTitle = itemView.findViewById(R.id.class_group_member_title);
        classGroupSchoolName = itemView.findViewById(R.id.class_group_member_school_name);
      } else {
        rlGroupNoDistub = itemView.findViewById(R.id.rl_group_no_distub);
        ivGroupNoDistubSwitch = itemView.findViewById(R.id.iv_group_no_distub_switch);
        ViewUtils.setImageResource(mContext, ivGroupNoDistubSwitch, R.drawable.function_off);
        tvGroupNoDistubState = itemView.findViewById(R.id.tv_group_no_distub_state);
        // Whether the no-disturb row is visible is decided once when the footer holder is created.
        boolean noDistubEnable = ModuleSwitchUtil.isSwitchOpen(mContext, 117, true)
            && FuncUtil.supportGroupNoDisturbWatch();
        if (noDistubEnable) {
          rlGroupNoDistub.setVisibility(View.VISIBLE);
        } else {
          rlGroupNoDistub.setVisibility(View.GONE);
        }

        // invite member
        inviteMember = itemView.findViewById(R.id.invite_group_member);
        tvReportGroupCome = itemView.findViewById(R.id.tvReportGroupCome);
        llInviteMember = itemView.findViewById(R.id.ll_invite_group_member);
        // kick member / exit group
        deleteMemberBtn = itemView.findViewById(R.id.delete_group_member);
        llDeleteMember = itemView.findViewById(R.id.ll_delete_group_member);
        // exit class group
        dissolveGroup = itemView.findViewById(R.id.dissolve_group);
        llDissolveGroup = itemView.findViewById(R.id.ll_dissolve_group);
        classGroupOwner = itemView.findViewById(R.id.class_group_owner);
        llClassGroupOwner = itemView.findViewById(R.id.ll_class_group_owner);
        // group name
        arlGroupName = itemView.findViewById(R.id.arl_group_name);
        tvGroupName = itemView.findViewById(R.id.tv_group_name);
        etGroupName = itemView.findViewById(R.id.et_group_name);
        ivArrow = itemView.findViewById(R.id.iv_arrow);
        ViewUtils.setImageResource(mContext, ivArrow, R.drawable.chat_select_icon);
      }
    }

    /**
     * Reads the adapter-level flag, so any footer holder shows the latest state when redrawn.
     */
    public void refreshView() {
      if (enableDistub) {
        ViewUtils.setImageResource(mContext, ivGroupNoDistubSwitch, R.drawable.function_on);
        tvGroupNoDistubState.setText(R.string.group_no_distub_enable);
      } else {
        ViewUtils.setImageResource(mContext, ivGroupNoDistubSwitch, R.drawable.function_off);
        tvGroupNoDistubState.setText(R.string.group_no_distub_disable);
      }
    }
  }

  /**
   * Receives avatar clicks with the tapped account, and footer button clicks with the view id.
   */
  public interface OnClickListener {

    void onButtonClick(int id);

    void onIconItemClick(DbChatAccount item);
  }

  /**
   * Either result schedules the next queued switch request after DELAY_TIME.
   */
  private UpdateNoDistubingCallback updateNoDistubingCallback = new UpdateNoDistubingCallback() {
    @Override
    public void onFail(int code) {
      LogUtil.d(TAG, "onFail#noDisturbing:" + code);
      // Removing an earlier message first keeps at most one cycle pending, so a single result
      // never dequeues twice.
      delayHandler.removeMessages(DELAY_REQUEST);
      delayHandler.sendEmptyMessageDelayed(DELAY_REQUEST, DELAY_TIME);
    }

    @Override
    public void onSuccess(int code) {
      LogUtil.d(TAG, "onSuccess#noDisturbing:" + code);
      // Success and failure are handled alike: the switch has already been flipped locally, and
      // only the next queued request is scheduled.
      delayHandler.removeMessages(DELAY_REQUEST);
      delayHandler.sendEmptyMessageDelayed(DELAY_REQUEST, DELAY_TIME);
    }
  };

  /**
   * Delivers the stored no-disturb state, or true when it could not be read.
   */
  public interface OnGetNoDisturbingCallback {

    void onCallback(boolean result);
  }

  /**
   * Passed into onSwitchChange; the adapter's instance ignores the code apart from logging it.
   */
  public interface UpdateNoDistubingCallback {

    void onFail(int code);

    void onSuccess(int code);
  }

  /**
   * Implemented by the host: it applies a new group name and carries out switch requests,
   * reporting back through the given callback.
   */
  public interface OnGroupEventListener {

    void onGroupNameInputCompleted(DbChatConversation conversation, String newName);

    void onSwitchChange(DbChatConversation conversation, int isOpenNoDisturbing, UpdateNoDistubingCallback callback);
  }
}
