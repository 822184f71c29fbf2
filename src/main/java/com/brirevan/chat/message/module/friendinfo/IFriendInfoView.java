/*
 * Lists the calls a presenter can make on the friend profile screen under the MvpView contract.
 * They deliver account, contact, personal info, moment, badge and state data, report load success
 * or failure, and show toasts or loading. They can also close the screen or open a chat for a
 * given conversation.
 */
package com.brirevan.chat.message.module.friendinfo;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.chat.message.net.bean.BadgeBean;
import com.brirevan.chat.message.net.bean.Moment;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleResponse;
import com.brirevan.chat.message.net.bean.PersonalInfoResponse;
import com.brirevan.chat.message.net.bean.PersonalState;
import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

public interface IFriendInfoView extends MvpView {

    void showInfo(DbChatAccount chatAccount, ContactBean contactBean);

    void updatePersonalInfo(PersonalInfoResponse persInfoRes);

    void updateSignatureAndLike(PersonalInfoAndLikeRuleResponse persInfoAndLikeRule);

    void refreshMainBg(String mainbg);

    void updateFriendMoment(Moment imagesinfo);

    void updateName(String name);

    void loadSuccess();

    void loadFailed(String msg);

    void setHelperStr(String helpStr, String serverVersionStr, String terminalIdStr);

    void showShortToast(String text);

    void startToChatActivity(DbChatConversation chatConversation);

    void finishActivity();

    void showRemakeFail(boolean showRemakeFail);


    /**
     * Takes three booleans in this order: friend, in blacklist, self-warn. All three have the same
     * type, so callers must keep that order.
     */
    void setupView(boolean isFriend, boolean isInBlackList, boolean isSelfWarn);

    void deleteFriendSuccess();


    void updateBadge(List<BadgeBean> badgeBeans);

    void showLoading();

    void updateState(PersonalState personalState);

    void setMyHeadDress(String headDressUrl);
}
