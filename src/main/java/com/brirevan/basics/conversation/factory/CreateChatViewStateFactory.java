/*
 * Turns stored conversations into ChatViewState rows by looking up a creator for each conversation
 * type in a SparseArray registry. The constructor fills that registry once from the builder's
 * filter flags, a module switch and the current mode, so the supported types are fixed for the
 * factory's life. The builder's moment, news and personal-center flags, by contrast, are read on
 * every list build. createChatViewStateList drops group conversations whose feature is closed,
 * creates rows, sorts them unless a stored moment-first flag is set, and adds fixed rows around
 * them; the update methods later mutate existing rows.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;
import android.util.SparseArray;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.basics.conversation.util.IWatchBaseData;
import com.brirevan.basics.conversation.util.SortUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.system.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建缓存list实体的工厂
 */
public class CreateChatViewStateFactory implements ICreateChatViewStateFactory<ChatViewState> {

    private static final String TAG = "osweichat_" + CreateChatViewStateFactory.class.getSimpleName();

    /**
     * Maps conversation type to its creator; a type with no entry gets no row from
     * createChatViewStateList and null from createChatViewState.
     */
    private SparseArray<ICreateChatViewState<ChatViewState>> factoryList;

    private Context mContext;

    /**
     * Kept by reference, so changing the builder's add flags after build() changes later list
     * builds, while its filter flags only matter during construction.
     */
    private ChatViewStateBuilder builder;

    /**
     * These fields only hold creators that are also placed in the registry; the filterable ones
     * stay null when their flag kept them out.
     */
    private ICreateChatViewState<ChatViewState> friendRecommendFactory;
    private ICreateChatViewState<ChatViewState> activityNearByFactory;
    private ICreateChatViewState<ChatViewState> classGroupFactory;
    private ICreateChatViewState<ChatViewState> commonGroupFactory;
    private ICreateChatViewState<ChatViewState> makeFriendFactory;
    private ICreateChatViewState<ChatViewState> chatFactory;
    private ICreateChatViewState<ChatViewState> groupFactory;
    private ICreateChatViewState<ChatViewState> birthdayConversationFactory;
    private ICreateChatViewState<ChatViewState> headerFactory;
    private ICreateChatViewState<ChatViewState> footerFactory;
    private ICreateChatViewState<ChatViewState> officialAnnouncementFactory;
    private ICreateChatViewState<ChatViewState> intercomGroupFactory;

    public CreateChatViewStateFactory(Context context, ChatViewStateBuilder builder) {
        this.builder = builder;
        mContext = context;
        factoryList = new SparseArray<>();
        initFactory();
    }

    /**
     * Registers each optional creator only when its filter flag is false, so a builder left at
     * defaults gets all of them; header, official announcement and footer are registered
     * unconditionally. SparseArray.append falls back to a normal put when a key is not above the
     * existing ones, so this unsorted key order does not affect lookups.
     */
    private void initFactory() {
        boolean isFilterSingleChat = builder.isFilterSingleChat;
        boolean isFilterGroupChat = builder.isFilterGroupChat;
        boolean isFilterActiveEntrance = builder.isFilterActiveEntrance;
        boolean isFilterRecommendFriendEntrance = builder.isFilterRecommendFriendEntrance;
        boolean isFilterClassGroupEntrance = builder.isFilterClassGroupEntrance;
        boolean isFilterCreateGroupEntrance = builder.isFilterCreateGroupEntrance;
        boolean isFilterMakeFriendEntrance = builder.isFilterMakeFriendEntrance;
        boolean isFilterIntercomGroupEntrance = builder.isFilterIntercomGroupEntrance;
        boolean isFriendBirEntrance = builder.isFriendBirEntrance;
        // Key 203 matches the type HeaderFactory stamps onto every row it builds.
        headerFactory = new HeaderFactory(mContext);
        factoryList.append(203, headerFactory);
        if (!isFilterSingleChat) {
            chatFactory = new ChatFactory(mContext);
            factoryList.append(3, chatFactory);
        }
        if (!isFilterGroupChat) {
            groupFactory = new GroupFactory(mContext);
            factoryList.append(4, groupFactory);
        }

        if (!isFilterActiveEntrance) {
            activityNearByFactory = new ActivityNearByFactory(mContext);
            factoryList.append(103, activityNearByFactory);
        }
        if (!isFilterClassGroupEntrance) {
            classGroupFactory = new ClassGroupFactory(mContext);
            factoryList.append(102, classGroupFactory);
        }
        if (!isFilterCreateGroupEntrance) {
            commonGroupFactory = new CommonGroupFactory(mContext);
            factoryList.append(101, commonGroupFactory);
        }
        if (!isFilterRecommendFriendEntrance) {
            friendRecommendFactory = new FriendsRecommendFactory(mContext);
            factoryList.append(104, friendRecommendFactory);
        }
        // initFactory runs only once, from the constructor, so this field is still null here and
        // type 108 is registered whatever the builder says.
        if (officialAnnouncementFactory == null) {
            officialAnnouncementFactory = new OfficialAnnouncementFactory(mContext);
            factoryList.append(108, officialAnnouncementFactory);
        }
        if (!isFilterMakeFriendEntrance) {
            makeFriendFactory = new MakeFriendFactory(mContext);
            factoryList.append(100, makeFriendFactory);
        }
        // Type 207 needs both this module switch open and the builder flag clear; the switch is
        // read only here, so a later change needs a new factory.
        boolean isIntercomSwitchOn = ModuleSwitchUtil.isSwitchOpen(mContext,
                3552, false);
        if (!isFilterIntercomGroupEntrance && isIntercomSwitchOn) {
            intercomGroupFactory = new IntercomGroupFactory(mContext);
            factoryList.append(207, intercomGroupFactory);
        }
        // The footer key follows forbid mode at construction, 205 when on and 204 when off,
        // matching the type FooterFactory stamps while the mode is unchanged.
        footerFactory = new FooterFactory(mContext);
        if (ModeStatusUtil.isForbidMode(mContext)){
            factoryList.append(205, footerFactory);
        } else {
            factoryList.append(204, footerFactory);
        }
        // This flag has no Filter in its name but works like the others: true leaves type 107
        // unregistered.
        if (!isFriendBirEntrance) {
            birthdayConversationFactory = new BirthdayConversationFactory(mContext);
            factoryList.append(107, birthdayConversationFactory);
        }
    }

    /**
     * conversations must be non-null; an empty list yields only the fixed moment, news and
     * personal-center rows the builder and mode allow. Example: a type 3 conversation with single
     * chat filtered gets no row, yet still reaches dealDeleteFriendHead.
     */
    @Override
    public List<ChatViewState> createChatViewStateList(List<DbChatConversation> conversations,
                                                       boolean isHomeworkOpen, boolean isGroupOpen,
                                                       boolean isClassGroupOpen) {
        List<ChatViewState> result = new ArrayList<>();

        //禁用模式下不加入悦动圈、消息、我的入口
        final boolean forbidMode = ModeStatusUtil.isForbidMode(mContext);
        // The moment row joins the list before sorting, so SortUtil places it, whereas news and
        // personal-center rows are appended after the sort.
        if (builder.isAddMoment && !forbidMode) {
            result.add(new MomentFactory(mContext).createChatViewState(null));
        }

        for (DbChatConversation item : conversations) {
            // The lookup comes before the filters, and a missing creator only drops the row, not
            // the head handling at the end of the loop.
            ICreateChatViewState<ChatViewState> iCreateChatViewState = factoryList.get(item.getConversationType());
            // These filters touch only type 4: group type 5, 1 or 2 is dropped when homework,
            // group or class group is closed, and continue also skips dealDeleteFriendHead.
            // Example: type 4 with group type 1 and isGroupOpen false is logged and skipped; any
            // other group type passes.
            if (!isHomeworkOpen && item.getConversationType() == 4
                    && item.getGroupType() == 5) {
                LogUtil.i(TAG, "HomeworkTransfer is close! = " + item);
                continue;
            }
            if (!isGroupOpen && item.getConversationType() == 4
                    && item.getGroupType() == 1) {
                LogUtil.i(TAG, "group is close! = " + item);
                continue;
            }
            if (!isClassGroupOpen && item.getConversationType() == 4
                    && item.getGroupType() == 2) {
                LogUtil.i(TAG, "group is close! = " + item);
                continue;
            }

            if (iCreateChatViewState != null) {
                result.add(iCreateChatViewState.createChatViewState(item));
            }

            dealDeleteFriendHead(item);
        }
        //排序
        IWatchBaseData service = BaseDataRouter.getService(mContext);
        // While the moment-first flag is set, the list keeps its input order instead of being
        // sorted, and the current time is saved as moment time. The flag is cleared only when
        // com.brirevan.moment is installed. Without that package, every call takes this path.
        boolean momentFirst = service.getMomentFirst(mContext);
        if (!momentFirst) {
            SortUtil.sortChatList(result);
        } else {
            service.saveMomentTime(mContext, SystemDateUtil.getCurrentTime());
            if (AppUtils.isInstallApp(mContext, "com.brirevan.moment")) {
                service.saveMomentFirst(mContext,false);
            }
        }

        // Forbid mode ends here, so it gets neither news nor personal-center rows, just as it
        // skipped the moment row.
        if (forbidMode) {
            return result;
        }

        //加入消息、我的
        if (builder.isAddNews) {
            // Added after sorting, so with both flags set news and then personal center are the
            // last two rows.
            result.add(new NewsFactory(mContext).createChatViewState(null));
        }
        if (builder.isAddPersonalCenter) {
            result.add(new PersonalCenterFactory(mContext).createChatViewState(null));
        }
        return result;
    }

    /**
     * 删除头像相关处理
     *
     * @param conversation 会话
     */
    private void dealDeleteFriendHead(DbChatConversation conversation) {
        // Runs for every type 3 conversation on each list build: a deleted friend's icon is
        // downloaded, otherwise the icon file is deleted only if the manager's isCanDeleteHead
        // allows it.
        if (conversation.getConversationType() != 3) {
            return;
        }
        if (conversation.isDeleteFriend()) {
            DeleteFriendHeadManager.getInstance().downloadHeadImage(conversation.getIcon());
        } else if (DeleteFriendHeadManager.getInstance().isCanDeleteHead()) {
            DeleteFriendHeadManager.getInstance().deleteHeadFile(conversation.getIcon());
        }
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // Single-row path with no homework or group filters and no head handling; conversation
        // must be non-null, and an unregistered type returns null.
        ICreateChatViewState<ChatViewState> iCreateChatViewState = factoryList.get(conversation.getConversationType());
        if (null != iCreateChatViewState) {
            return iCreateChatViewState.createChatViewState(conversation);
        }
        return null;
    }

    @Override
    public List<ChatViewState> updateChatViewStateList(List<ChatViewState> chatViewStateList) {
        // All four switches are read once per call, even before the empty check, and shared across
        // every matching row.
        boolean isClassGroupFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                "com.brirevan.classgroup", true);
        boolean isGroupFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                "com.brirevan.weichatgroup", true);
        boolean isMakeFriendFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                "com.brirevan.bleaddfriend", true);
        boolean isMomentFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                "com.brirevan.moment", true);

        List<ChatViewState> result = new ArrayList<>();
        // Null or empty input returns a new empty list, never null.
        if (CollectionUtil.isEmpty(chatViewStateList)) {
            return result;
        }
        // Rows are changed in place and the same objects go into the new list, so each row needs a
        // non-null conversation. Types not listed, e.g. 3 or type 4 with group type 5, keep their
        // funSwitch unchanged.
        for (ChatViewState item : chatViewStateList) {
            DbChatConversation conversation = item.getConversation();
            if (conversation.getConversationType() == 100) { //创建聚友的聚友会话需要进行开关控制
                item.setFunSwitch(isMakeFriendFunOn);
            } else if (conversation.getConversationType() == 101) { //创建群聊的聚友会话需要进行开关控制
                item.setFunSwitch(isGroupFunOn);
            } else if (conversation.getConversationType() == 4 && conversation.getGroupType() == 1) { //群聊会话需要根据开关控制
                item.setFunSwitch(isGroupFunOn);
            } else if (conversation.getConversationType() == 102) { //创建班级群的聚友会话需要根据开关控制
                item.setFunSwitch(isClassGroupFunOn);
            } else if (conversation.getConversationType() == 4 && conversation.getGroupType() == 2) { //班级群会话需要根据开关控制
                item.setFunSwitch(isClassGroupFunOn);
            } else if (conversation.getConversationType() == 202) { //悦动圈会话需要根据开关控制
                item.setFunSwitch(isMomentFunOn);
            } else if (conversation.getConversationType() == 105) {
                item.setFunSwitch(isMomentFunOn);
            }
            result.add(item);
        }
        return result;
    }

    @Override
    public List<ChatViewState> updateMomentViewStateList(List<ChatViewState> momentViewState, int unReadNumber, boolean hasNewMsg) {
        List<ChatViewState> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(momentViewState)) {
            return result;
        }
        for (ChatViewState item : momentViewState) {
            DbChatConversation conversation = item.getConversation();
            // Only type 202 rows are changed, but every row is kept and the whole list is
            // re-sorted.
            if (conversation.getConversationType() == 202) {
                // The check must run before setShowPoint and setUnReadNumber overwrite the row,
                // since it compares the row's old values with the new ones; when it reports news,
                // both the row's create time and the stored moment time become now before the
                // sort.
                if (checkIsNewMsgForMoment(item, unReadNumber, hasNewMsg)) {
                    item.getConversation().setCreateTime(SystemDateUtil.getCurrentTime());
                    BaseDataRouter.getService(mContext).saveMomentTime(mContext, SystemDateUtil.getCurrentTime());
                }
                item.setShowPoint(hasNewMsg);
                item.setUnReadNumber(unReadNumber);
            }
            result.add(item);
        }
        SortUtil.sortChatList(result);
        return result;
    }

    /**
     * 判断消息是否需要更新Item
     *
     * @param item        单项
     * @param unReadCount 未读数
     * @param isShowPoint 是否显示点
     * @return 需要返回true, 否则返回false
     */
    private boolean checkIsNewMsgForMoment(ChatViewState item, int unReadCount, boolean isShowPoint) {
        // Reports news unless the count and dot are unchanged and the count is positive. Stored 3
        // with dot, new 3 with dot: false; new 5 without dot: true; new 0 without dot: false;
        // stored 0 with dot, new 0 with dot: true, since the first test needs a count above zero.
        if (item.getUnReadNumber() == unReadCount && item.isShowPoint() == isShowPoint && unReadCount > 0) {
            return false;
        }
        return unReadCount != 0 || isShowPoint;
    }

    /**
     * All flags start false, so a plain builder filters nothing and adds no moment, news or
     * personal-center row. Setters return this for chaining, and the outer factory reads these
     * private fields directly.
     */
    public static class ChatViewStateBuilder {
        private Context context;
        // 活动附近入口
        private boolean isFilterActiveEntrance = false;
        // 好友推荐入口
        private boolean isFilterRecommendFriendEntrance = false;
        // 班级群入口
        private boolean isFilterClassGroupEntrance = false;
        // 创建群聊入口
        private boolean isFilterCreateGroupEntrance = false;
        // 创建聚友入口
        private boolean isFilterMakeFriendEntrance = false;
        // 对讲群入口
        private boolean isFilterIntercomGroupEntrance = false;
        // 生日通知入口
        private boolean isFriendBirEntrance = false;
        // 单聊
        private boolean isFilterSingleChat = false;
        // 群聊
        private boolean isFilterGroupChat = false;
        // 消息
        private boolean isAddNews = false;
        // 我的
        private boolean isAddPersonalCenter = false;
        // 悦动圈
        private boolean isAddMoment = false;

        public ChatViewStateBuilder(Context context) {
            this.context = context;
        }

        public ChatViewStateBuilder setFilterActiveEntrance(boolean isNotSetFilterActiveEntrance) {
            isFilterActiveEntrance = isNotSetFilterActiveEntrance;
            return this;
        }

        public ChatViewStateBuilder setFilterRecommendFriendEntrance(boolean filterRecommendFriendEntrance) {
            isFilterRecommendFriendEntrance = filterRecommendFriendEntrance;
            return this;
        }

        public ChatViewStateBuilder setFilterClassGroupEntrance(boolean filterClassGroupEntrance) {
            isFilterClassGroupEntrance = filterClassGroupEntrance;
            return this;
        }

        public ChatViewStateBuilder setFilterCreateGroupEntrance(boolean filterCreateGroupEntrance) {
            isFilterCreateGroupEntrance = filterCreateGroupEntrance;
            return this;
        }

        public ChatViewStateBuilder setFilterMakeFriendEntrance(boolean filterMakeFriendEntrance) {
            isFilterMakeFriendEntrance = filterMakeFriendEntrance;
            return this;
        }

        public ChatViewStateBuilder setFilterIntercomGroupEntrance(boolean filterIntercomGroupEntrance) {
            this.isFilterIntercomGroupEntrance = filterIntercomGroupEntrance;
            return this;
        }

        /**
         * true leaves type 3 unregistered, so single chats get no rows, though their head handling
         * still runs.
         */
        public ChatViewStateBuilder setFilterSingleChat(boolean filterSingleChat) {
            isFilterSingleChat = filterSingleChat;
            return this;
        }

        /**
         * true leaves type 4 unregistered, so every group conversation is dropped whatever the
         * open flags say.
         */
        public ChatViewStateBuilder setFilterGroupChat(boolean filterGroupChat) {
            isFilterGroupChat = filterGroupChat;
            return this;
        }

        public ChatViewStateBuilder setFriendBirthdayEntrance(boolean isFriendBirthdayEntrance) {
            isFriendBirEntrance = isFriendBirthdayEntrance;
            return this;
        }

        public ChatViewStateBuilder setAddNews(boolean addNews) {
            isAddNews = addNews;
            return this;
        }

        public ChatViewStateBuilder setAddPersonalCenter(boolean addPersonalCenter) {
            isAddPersonalCenter = addPersonalCenter;
            return this;
        }

        /**
         * Like the news and personal-center flags, this is read on each createChatViewStateList
         * call rather than at build, and forbid mode overrides it.
         */
        public ChatViewStateBuilder setAddMoment(boolean addMoment) {
            isAddMoment = addMoment;
            return this;
        }

        /**
         * Each call creates a new factory with its own registry, all sharing this builder.
         */
        public CreateChatViewStateFactory build() {
            return new CreateChatViewStateFactory(context, this);
        }
    }
}
