/*
 * Response body of a group detail query, plus the code that turns it into a GroupDetail.
 * convert2GroupDetail takes the group name and dialog id from the nested GroupBean, the audit
 * switch from the response and the inviter from the first member. It builds a friends message by
 * checking each member's account id against a map supplied by the caller. All display text comes
 * from string resources through the passed Context.
 */
package com.brirevan.data.group.bean;

import android.content.Context;
import android.util.ArrayMap;

import com.brirevan.data.group.R;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

 public class GroupDetailResponse {
     private static final String TAG = "GroupDetailResponse";
     /** 好友信息 */
     private List<GroupDetailAccounts> accounts;

     /** 群组信息 */
     private GroupBean group;

     /** 是否有验证开关, 1是开启，2是关闭 */
     private Integer selfAuditSwitch;

     public List<GroupDetailAccounts> getAccounts() {
         return accounts;
     }

     public void setAccounts(List<GroupDetailAccounts> accounts) {
         this.accounts = accounts;
     }

     public GroupBean getGroup() {
         return group;
     }

     public void setGroup(GroupBean group) {
         this.group = group;
     }

     public Integer getSelfAuditSwitch() {
         return selfAuditSwitch;
     }

     public void setSelfAuditSwitch(Integer selfAuditSwitch) {
         this.selfAuditSwitch = selfAuditSwitch;
     }

     /**
      * 群组信息组装
      * @param context 上下文
      */
    public static GroupDetail convert2GroupDetail(Context context, GroupDetailResponse response,
                                                  ArrayMap<String, Boolean> finalAccountsHashMap){
        // A missing response or a missing group yields null rather than a half-filled detail, so
        // callers must null-check the result.
        if(response == null){
            return null;
        }

        GroupBean group = response.getGroup();
        if(group == null){
            return null;
        }

        GroupDetail groupDetail = new GroupDetail();

        groupDetail.setGroupName(group.getName());
        groupDetail.setDialogId(group.getDialogId());
        groupDetail.setSelfAuditSwitch(response.getSelfAuditSwitch());

        List<GroupDetailAccounts> accounts = response.getAccounts();
        // With no members the people count is 0, the inviter stays null and the own-friend count
        // keeps its default 0.
        if(CollectionUtil.isEmpty(accounts)){
            groupDetail.setGroupPeopleNumbers(0);
            groupDetail.setGroupFriendsMessage(context.getString(R.string.string_group_detail_have_not_friends));

            return groupDetail;
        }

        // 邀请人取第一个AccountBean
        GroupDetailAccounts inviteAccounts = accounts.get(0);
        // The inviter is taken from the first entry only; the inviter fields of later entries are
        // ignored.
        groupDetail.setInviteId(inviteAccounts.getInviteId());
        groupDetail.setInviteName(inviteAccounts.getInviteName());

        // 根据好友id从map中找
        List<String> familyNames = new ArrayList<>();
        int friendsNumber = 0;
        for(GroupDetailAccounts item : accounts){
            String accountId = item.getAccountId();
            // Only key presence is tested, so an id mapped to false still counts as a friend. The
            // map must be non-null whenever the list has members.
            if(!finalAccountsHashMap.containsKey(accountId)){
                continue;
            }
            // Falls back to the real name only when name is null; an empty name is kept as is.
            familyNames.add(item.getName() ==null ? item.getRealName(): item.getName());
            ++friendsNumber;
            LogUtil.d(TAG, "index = " + friendsNumber);
        }

        // The total counts every member, friend or not. For example, 5 members of whom 3 are in
        // the map give a people count of 5 and an own-friend count of 3.
        groupDetail.setGroupPeopleNumbers(accounts.size());
        if(friendsNumber <=0){
            groupDetail.setOwnFriendsNumbers(0);
            groupDetail.setGroupFriendsMessage(context.getString(R.string.string_group_detail_have_not_friends));
            return groupDetail;
        }
        String friendsNames = "";
        // At most the first two friend names are used, joined with "、".
        if(friendsNumber == 1){
            friendsNames = familyNames.get(0);
        }else if(friendsNumber > 1){
            friendsNames = familyNames.get(0) + "、" + familyNames.get(1);
        }
        // Up to two friends use the plain friends format filled with the names. With more than
        // two, the count-based text is appended after the first two names: friends A, B and C give
        // "A、B" followed by the more-format filled with 3.
        String groupFriendsMessageStr = friendsNumber <=2 ?
                String.format(context.getString(R.string.string_group_detail_friends), friendsNames)
                : friendsNames + String.format(context.getString(R.string.string_group_detail_friends_more), friendsNumber);
        groupDetail.setOwnFriendsNumbers(friendsNumber);
        groupDetail.setGroupFriendsMessage(groupFriendsMessageStr);
        return groupDetail;
    }
}
