/*
 * Builds the conversation-list generator from feature switches, device support, system properties
 * and an active-content service. It also clears unread counts of the homework transfer
 * conversation when that conversation is hidden. queryConversations computes each flag, starts the
 * homework cleanup in the background without waiting, and passes the flags to
 * GenerateConversationBuilder. Show flags combine a switch with device support or stored state,
 * while each filter flag is simply the negated switch or display check.
 */
package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.basics.conversation.generateconversation.GenerateConversationFactory;
import com.brirevan.basics.conversation.generateconversation.IGenerateConversation;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @Description: 创建会话列表工具类
 */

public class CreateConversationUtil {

    private static final String TAG = "CreateConversationUtil";

    /**
     * isLoadContactSuccess only feeds setPreLoad. Example of show versus filter: with switch 82 on
     * but no group chat support, setShowNormalGroup gets false, yet setFilterGroupChat also gets
     * false, so group chats are not filtered out.
     */
    public static IGenerateConversation<List<DbChatConversation>> queryConversations(Context mContext,
            boolean isLoadContactSuccess) {
        //私聊开关
        boolean singleChatOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 2374, true);
        //是否显示班级群会话
        boolean classGroupOpen = GroupStringConstant.isClassGroupConversationDisplay(mContext);
        //普通群开关
        boolean groupStatus = ModuleSwitchUtil.isSwitchOpen(mContext, 82, false);
        //判断是否展示活动
        boolean isActiveState;
        // Active content is shown only when the router returns a service that reports
        // isShowActive. A router exception is logged and counts as not shown.
        IActiveService activeService = getActiveService();
        if (activeService != null && activeService.isShowActive()) {
            isActiveState = true;
        } else {
            isActiveState = false;
        }
        //推荐好友开关
        boolean recommendStatus = ModuleSwitchUtil.isSwitchOpen(mContext, 2416, false);
        //是否显示作业传输会话
        boolean homeworkTransfeConversationDisplay = GroupStringConstant
                .isHomeworkTransferConversationDisplay(mContext);
        //处理作业会话中未读信息
        dealHomeworkSwitchClose(mContext, homeworkTransfeConversationDisplay);
        // The builder receives the application context, so the returned generator does not keep
        // the caller's context.
        IGenerateConversation<List<DbChatConversation>> generateConversation = new GenerateConversationFactory.GenerateConversationBuilder(mContext.getApplicationContext())
                .setShowClassGroup(isClassGroupEnabled(mContext))
                .setShowNormalGroup(isGroupEnabled(mContext))
                .setShowActive(isActiveState)
                .setShowMakeFriend(isBleAddFriendEnabled(mContext))
                .setShowIntercomGroup(isSwitch3552Open(mContext))
                .setShowRecommend(recommendStatus)
                .setFilterSingleChat(!singleChatOpen)
                .setFilterClassChat(!classGroupOpen)
                .setFilterGroupChat(!groupStatus)
                .setFilterHomeworkTransferChat(!homeworkTransfeConversationDisplay)
                .setEnabled(isBindAllowed())
                .setPreLoad(isLoadContactSuccess)
                .build();
        return generateConversation;
    }
    private static IActiveService getActiveService() {
        IActiveService activeService = null;
        try {
            activeService = XtcRouter.getService(IActiveService.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "getActiveService", e);
        }
        return activeService;
    }

    /**
     * Does work only when the homework transfer conversation is hidden and returns at once
     * otherwise. The lookup runs on the io scheduler without being awaited, so queryConversations
     * returns before any count is cleared, and errors are only logged.
     */
    private static void dealHomeworkSwitchClose(final Context mContext, final boolean appDisplay) {
        if (appDisplay) {
            return;
        }
        Observable.just(appDisplay)
                .map(new Func1<Boolean, DbChatConversation>() {
                    @Override
                    public DbChatConversation call(Boolean isOpened) {
                        if (isOpened) {
                            return null;
                        } else {
                            return DBServeImpl.getInstance(mContext).queryHomeworkConversation();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DbChatConversation>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "dealHomeworkSwitchClose#onError: ", e);
                    }

                    @Override
                    public void onNext(DbChatConversation conv) {
                        handleConversation(conv);
                    }

                    private void handleConversation(DbChatConversation conv) {
                        if (conv == null) {
                            return;
                        } else {
                            int unreadNum = conv.getUnreadCount();
                            LogUtil.d(TAG, "dealHomeworkSwitchClose unreadNum = " + unreadNum);
                            // Clears the count only when it is positive, passing 4 as shown. The
                            // notification service, if present, is then asked to resend the unread
                            // number under the label given.
                            if (unreadNum > 0) {
                                DBServeImpl.getInstance(mContext).clearConversationUnreadCount(conv.getConversationId(), 4);
                                INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                                if (notificationService != null) {
                                    notificationService.sendUnreadNumber("WeichatPresenter#dealHomeworkSwitchClose");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否应该显示班级群会话
     */
    private static boolean isClassGroupEnabled(Context context) {
        boolean classGroupOpen = ModuleSwitchUtil.isSwitchOpen(context, 100, false);
        boolean hasClassGroup = SharedManager.getInstance(context).getBoolean("have_created_class_group", false);
        // All three must hold: switch 100 on, the stored have_created_class_group flag false (read
        // as false when absent), and class group chat support.
        return classGroupOpen && !hasClassGroup && FuncUtil.supportClassGroupChatWatch();
    }

    /**
     * 判断是否应该显示普通群会话
     */
    private static boolean isGroupEnabled(Context context) {
        boolean groupOpen = ModuleSwitchUtil.isSwitchOpen(context, 82, false);
        // Switch and device support must both hold. The filter flag in queryConversations uses the
        // switch alone.
        return groupOpen && FuncUtil.supportGroupChatWatch();
    }

    /**
     * 判断是否应该显示配对好友会话
     */
    private static boolean isBleAddFriendEnabled(Context context) {
        boolean switchOpened = ModuleSwitchUtil.isSwitchOpen(context, 231,
                true);
        boolean funcSupported = FuncUtil.supportWeichatShowBleAddFriend();
        // Same logic as ConversationSwitchUtils.isBleAddFriendEnabled, kept separately here.
        return switchOpened && funcSupported;
    }

    /**
     * 判断3552开关是否打开
     */
    private static boolean isSwitch3552Open(Context context) {
        return ModuleSwitchUtil.isSwitchOpen(context, 3552, false);
    }

    /**
     * Allowed only when persist.sys.bindstatus is true and ro.cta_enabled is not 1; missing
     * properties read as false and 0. Example: bindstatus true with cta_enabled 1 gives false,
     * which goes to setEnabled.
     */
    private static boolean isBindAllowed() {
        boolean updatedBindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        int isCTAEnabled = SystemProperties.getInt("ro.cta_enabled", 0);
        return updatedBindStatus && isCTAEnabled != 1;
    }
}
