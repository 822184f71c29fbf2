/*
 * Holds view state for one chat conversation: the conversation, its latest message, group members
 * and their avatars, a preview, counts and flags. Callers set most fields directly. setCommonData
 * fills the message, member list, avatar list and preview by querying the service from
 * BaseDataRouter, and it hands avatar building to setGroupMemberAvatar. It reads conversation from
 * this object but writes its results into the state object passed in.
 */
package com.brirevan.basics.conversation.bean;

import android.content.Context;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.basics.conversation.convert.PreviewMsgConvert;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.IWatchBaseData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description:
 * <ul>
 * <li>聊天界面的视图某些状态,存放于此
 * </ul>
 */
public class ChatViewState {

    private DbChatConversation conversation;//会话
    /**
     * Starts as an empty list, so getGroupMember is non-null before setCommonData runs.
     * groupChatAvatars stays null until it is set.
     */
    private List<DbChatAccount> groupMember = new ArrayList<>();//群成员
    private List<ContactAvatar> groupChatAvatars;//群聊头像
    private DbChatMessage dbChatMessage;//某人发的消息
    private PreviewMsgBean previewMsgBean;
    private String tvContentStr;
    private String labelTvStr;
    private int unReadNumber;

    private int ivHeadResId;//默认单聊头像
    private int ivHeadResIdDisable;//默认单聊头像

    private boolean isShowPoint;
    private boolean isFirstUse;//是否第一次使用
    private boolean funSwitch;//功能开关
    private int todayMessageCount;//(今日某一个联系人对自己发送的消息数量)
    private int contactAccount;//(某一个联系人发送的所有消息数量)
    private List<DbNearByActivity> dbNearByActivities;//附近有显示

    public ChatViewState() {
    }

    public boolean isShowPoint() {
        return isShowPoint;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
    }


    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getIvHeadResId() {
        return ivHeadResId;
    }

    public void setIvHeadResId(int ivHeadResId) {
        this.ivHeadResId = ivHeadResId;
    }

    public int getIvHeadResIdDisable() {
        return ivHeadResIdDisable;
    }

    public void setIvHeadResIdDisable(int ivHeadResIdDisable) {
        this.ivHeadResIdDisable = ivHeadResIdDisable;
    }

    public String getLabelTvStr() {
        return labelTvStr;
    }

    public void setLabelTvStr(String labelTvStr) {
        this.labelTvStr = labelTvStr;
    }

    public String getTvContentStr() {
        return tvContentStr;
    }

    public void setTvContentStr(String tvContentStr) {
        this.tvContentStr = tvContentStr;
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void setFirstUse(boolean firstUse) {
        isFirstUse = firstUse;
    }

    public boolean isFunSwitch() {
        return funSwitch;
    }

    public void setFunSwitch(boolean funSwitch) {
        this.funSwitch = funSwitch;
    }

    public DbChatConversation getConversation() {
        return conversation;
    }

    public void setConversation(DbChatConversation conversation) {
        this.conversation = conversation;
    }

    public int getContactAccount() {
        return contactAccount;
    }

    public void setContactAccount(int contactAccount) {
        this.contactAccount = contactAccount;
    }

    public List<DbChatAccount> getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(List<DbChatAccount> groupMember) {
        this.groupMember = groupMember;
    }

    public List<ContactAvatar> getGroupChatAvatars() {
        return groupChatAvatars;
    }

    public void setGroupChatAvatars(List<ContactAvatar> groupChatAvatar) {
        this.groupChatAvatars = groupChatAvatar;
    }

    public DbChatMessage getDbChatMessage() {
        return dbChatMessage;
    }

    public void setDbChatMessage(DbChatMessage dbChatMessage) {
        this.dbChatMessage = dbChatMessage;
    }

    public int getTodayMessageCount() {
        return todayMessageCount;
    }

    public void setTodayMessageCount(int todayMessageCount) {
        this.todayMessageCount = todayMessageCount;
    }

    public List<DbNearByActivity> getDbNearByActivities() {
        return dbNearByActivities;
    }

    public void setDbNearByActivities(List<DbNearByActivity> dbNearByActivities) {
        this.dbNearByActivities = dbNearByActivities;
    }

    public PreviewMsgBean getPreviewMsgBean() {
        return previewMsgBean;
    }

    public void setPreviewMsgBean(PreviewMsgBean previewMsgBean) {
        this.previewMsgBean = previewMsgBean;
    }

    @Override
    public String toString() {
        // Prints only the conversation id, guarding against a null conversation, and leaves out
        // lists and messages.
        return "ChatViewState{" +
                "conversation=" + (conversation==null?"null":conversation.getConversationId()) +
                ", tvContentStr='" + tvContentStr + '\'' +
                ", isFirstUse=" + isFirstUse +
                ", funSwitch=" + funSwitch +
                ", isShowPoint=" + isShowPoint +
                ", unReadNumber=" + unReadNumber +
                '}';
    }

    /**
     * Precondition: conversation must be set on this instance, otherwise the method throws a
     * NullPointerException once the early checks pass. Low-end devices and a missing service both
     * return before anything is written, so mChatViewState keeps its previous values.
     */
    public void setCommonData(Context context, ChatViewState mChatViewState, ContactManager contactManager, String tag) {
        if (FuncUtil.isLowMachine()) {//低端机直接跳过
            return;
        }
        System.currentTimeMillis();
        int conversationType = conversation.getConversationType();
        IWatchBaseData service = BaseDataRouter.getService(context);
        LogUtil.i(tag, "service = " + service);
        if (service == null) {
            LogUtil.e(tag, "BaseDataRouter.getService is empty");
            return;
        }
        DbChatMessage dbChatMessage;
        // Only conversation types 3 and 4 query the stored last message. Every other type, and a
        // query that finds nothing, gets an empty DbChatMessage, so buildPreview never receives
        // null.
        if (conversationType == 3 || conversationType == 4) {
            dbChatMessage = service.queryTheLastMessage(context, conversation.getConversationId(), conversationType);
            if (dbChatMessage == null) {
                dbChatMessage = new DbChatMessage();
            }
        } else {
            dbChatMessage = new DbChatMessage();
        }
        mChatViewState.setDbChatMessage(dbChatMessage);
        // Members and avatars are loaded only for type 4 with a group type other than 5. Every
        // other case resets both to empty lists rather than leaving old ones in place.
        if (conversationType == 4 && conversation.getGroupType() != 5) {
            List<DbChatAccount> groupMember = service.queryGroupMember(context, conversation.getConversationId());
            if (GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {//家人群
                // 按im账号去重
                Map<Long, DbChatAccount> chatAccountMap = new HashMap<>();
                Iterator<DbChatAccount> iterator = groupMember.iterator();
                while (iterator.hasNext()) {
                    DbChatAccount account = iterator.next();
                    // Members that are null or have no IM account id never enter the map, so they
                    // are missing from the rebuilt list.
                    if (account == null
                            || account.getImAccountId() == null) {
                        continue;
                    }
                    DbChatAccount dbChatAccount = chatAccountMap.get(account.getImAccountId());
                    if (dbChatAccount == null) {
                        chatAccountMap.put(account.getImAccountId(), account);
                    } else if (account.getImAccountId().equals(dbChatAccount.getImAccountId())) {
                        // For a repeated IM id, the later entry is dropped when its nickname is
                        // null or contains the kept entry's nickname; otherwise it replaces the
                        // kept entry. Example: with "Mom" kept, a later "Mom (phone)" is dropped.
                        // With "Mom (phone)" kept, a later "Mom" replaces it.
                        if (account.getNickName() == null || (dbChatAccount.getNickName() != null
                                && account.getNickName().contains(dbChatAccount.getNickName()))) {
                            iterator.remove();
                        } else {
                            chatAccountMap.put(account.getImAccountId(), account);
                        }
                    } else {
                        chatAccountMap.put(account.getImAccountId(), account);
                    }
                }

                // The result is rebuilt from the map values, so the removals above do not shape
                // it, and its order follows HashMap iteration rather than query order.
                groupMember = new ArrayList<>(chatAccountMap.values());
            }
            mChatViewState.setGroupMember(groupMember);
            // Avatars are built from the member list after any de-duplication.
            setGroupMemberAvatar(context, mChatViewState, groupMember, contactManager);
        } else {
            mChatViewState.setGroupMember(new ArrayList<>());
            mChatViewState.setGroupChatAvatars(new ArrayList<>());
        }
        // Runs after both branches, so the preview uses the message chosen above, which may be
        // empty.
        mChatViewState.setPreviewMsgBean(PreviewMsgConvert.buildPreview(context, dbChatMessage, conversation));
    }
    /**
     * Builds at most three avatars on the primary OS type and four otherwise, taking the last
     * members in list order. Example: six members with a limit of four keep indices 2 to 5. The
     * result replaces groupChatAvatars on chatViewState.
     */
    private void setGroupMemberAvatar(Context context, ChatViewState chatViewState, List<DbChatAccount> groupMember, ContactManager contactManager) {
        List<DbChatAccount> groupMember2 = new ArrayList<>();
        int maxImage = ModeStatusUtil.isCurrentPrimaryOsType() ? 3 : 4;
        if (groupMember.size() > maxImage) {
            for (int i = groupMember.size() - maxImage; i < groupMember.size(); i++) {
                groupMember2.add(groupMember.get(i));
            }
            groupMember = groupMember2;
        }
        String myIconPath = UserInfoImpl.getInstance(context).getLocalIconPath();
        // Relies on the service being available, which setCommonData checked before calling this
        // method.
        String myAccount = BaseDataRouter.getService(context).getWatchId();
        List<ContactAvatar> contactAvatars = new ArrayList<>();
        for (int j = 0; j < groupMember.size(); j++) {
            DbChatAccount account = groupMember.get(j);
            ContactAvatar contactAvatar = new ContactAvatar();
            // Requires a non-null account id. The member matching the local watch id gets the
            // local icon path and is flagged as mine.
            if (account.getAccountId().equals(myAccount)) {
                contactAvatar.setIconPath(myIconPath);
                contactAvatar.setMyIcon(true);
            } else {
                contactAvatar.setMyIcon(false);
                // Other members take the contact's photo path and update timestamp when the
                // contact list knows their watch id.
                ContactBean contactBean = contactManager.getContactByWatchId(account.getAccountId());
                if (contactBean != null) {
                    contactAvatar.setIconPath(contactBean.getPhotoPath());
                    contactAvatar.setLastUpdatedTimestamp(contactBean.getLastUpdatedTimestamp());
                } else {
                    // Unknown contacts fall back to the default head. Account type 2 sets the
                    // teacherPhone flag, and type 0 with a non-null avatar switches to the
                    // role-based default path.
                    contactAvatar.setIconPath(contactManager.getDefaultHead(context));
                    contactAvatar.setTeacherPhone(account.getAccountType() == 2);
                    if (account.getAccountType() == 0 && account.getAvatar() != null) {
                        contactAvatar.setIconPath(contactManager.getDefaultHeadPath(context, account.getRole()));
                    }
                }
            }
            contactAvatars.add(contactAvatar);
        }
        chatViewState.setGroupChatAvatars(contactAvatars);
    }


}
