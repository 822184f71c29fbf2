/*
 * Assembles the full chat conversation list from stored conversations plus optional built-in
 * entries. A GenerateConversationBuilder decides which sub-factories initFactories creates.
 * buildConversationList then loads the stored conversations and applies either forbid mode or the
 * per-type filters. It appends the built-in entries in a fixed order, and sortConversations
 * finally regroups pending friend conversations by age. Any sub-factory may return null, which
 * leaves its entry out. The builder object is kept, so its enabled, preLoad and filter flags are
 * read again on every build.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.basics.conversation.util.SortUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话列表构造工厂
 */
public class GenerateConversationFactory implements IGenerateConversation {

  private static final String logTag = GenerateConversationFactory.class.getSimpleName();

  /**
   * Chosen once in initFactories: either the preload loader or the loader that reads every
   * conversation from the database.
   */
  private IGenerateConversation<List<DbChatConversation>> conversationListFactory;
  private IGenerateConversation<DbChatConversation> activeFactory;
  private IGenerateConversation<DbChatConversation> classGroupFactory;
  private IGenerateConversation<DbChatConversation> normalGroupFactory;
  private IGenerateConversation<DbChatConversation> intercomGroupFactory;
  private IGenerateConversation<DbChatConversation> makeFriendFactory;
  private IGenerateConversation<DbChatConversation> officialAnnouncementFactory;
  private IGenerateConversation<DbChatConversation> recommendFactory;
  /**
   * The same builder instance that constructed this object. Setter calls made on it later change
   * filtering, preload and the enabled check for later builds, but not which sub-factories exist.
   */
  private GenerateConversationFactory.GenerateConversationBuilder builder;
  private Context context;

  @Override
  public Object create() {
    return buildConversationList();
  }

  /**
   * Fluent configuration for the list factory. Every show flag starts true and every filter flag
   * starts false, so a plain build() creates every optional sub-factory and filters nothing out.
   */
  public static class GenerateConversationBuilder {

    private Context context;

    // 初始总开关
    private boolean enabled = true;
    // 是否需要预加载，预加载的意思为：获取指定数量的联系人，一般便于提前构造最近联系人
    private boolean preLoad = false;

    private boolean showActive;
    private boolean showRecommend;
    private boolean showClassGroup;
    private boolean showNormalGroup;
    private boolean showMakeFriend;
    private boolean showIntercomGroup;

    // 是否过滤或者保留 单聊
    private boolean filterSingleChat = false;
    // 是否过滤或者保留 群聊
    private boolean filterGroupChat = false;
    // 是否过滤或者保留 班级群聊
    private boolean filterClassChat = false;
    // 是否过滤或者保留 手表亲子留言
    private boolean filterHomeworkTransferChat = false;


    public GenerateConversationBuilder(Context context) {
      this.context = context;
      showActive = true;
      showRecommend = true;
      showClassGroup = true;
      showNormalGroup = true;
      showMakeFriend = true;
      showIntercomGroup = true;
    }

    /**
     * With false, buildConversationList returns a new empty list without calling any loader.
     */
    public GenerateConversationBuilder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    /**
     * Read in two places: initFactories uses it to pick PreChatGenerateConversationFactory, and
     * buildConversationList uses it for the early return once preLoadLimit conversations are
     * loaded.
     */
    public GenerateConversationBuilder setPreLoad(boolean preLoad) {
      this.preLoad = preLoad;
      return this;
    }

    /**
     * 过滤单聊
     * @param filterSingleChat 默认保留
     * @return Builder
     */
    public GenerateConversationBuilder setFilterSingleChat(boolean filterSingleChat) {
      this.filterSingleChat = filterSingleChat;
      return this;
    }

    /**
     * 过滤群聊
     * @param filterGroupChat 默认保留
     * @return Builder
     */
    public GenerateConversationBuilder setFilterGroupChat(boolean filterGroupChat) {
      this.filterGroupChat = filterGroupChat;
      return this;
    }

    /**
     * 过滤班级群组
     * @param filterClassChat 默认保留
     * @return Builder
     */
    public GenerateConversationBuilder setFilterClassChat(boolean filterClassChat) {
      this.filterClassChat = filterClassChat;
      return this;
    }

    /**
     * 过滤手表亲子留言会话
     * @param filterHomeworkTransferChat 默认保留
     * @return Builder
     */
    public GenerateConversationBuilder setFilterHomeworkTransferChat
    (boolean filterHomeworkTransferChat) {
      this.filterHomeworkTransferChat = filterHomeworkTransferChat;
      return this;
    }

    public GenerateConversationBuilder setShowActive(boolean showActive) {
      this.showActive = showActive;
      return this;
    }

    public GenerateConversationBuilder setShowClassGroup(boolean showClassGroup) {
      this.showClassGroup = showClassGroup;
      return this;
    }

    public GenerateConversationBuilder setShowNormalGroup(boolean showNormalGroup) {
      this.showNormalGroup = showNormalGroup;
      return this;
    }

    public GenerateConversationBuilder setShowRecommend(boolean showRecommend) {
      this.showRecommend = showRecommend;
      return this;
    }

    public GenerateConversationBuilder setShowMakeFriend(boolean showMakeFriend) {
      this.showMakeFriend = showMakeFriend;
      return this;
    }

    public GenerateConversationBuilder setShowIntercomGroup(boolean showIntercomGroup) {
      this.showIntercomGroup = showIntercomGroup;
      return this;
    }

    /**
     * The new factory reads the show flags at once, so show setters called after build() have no
     * effect on it.
     */
    public GenerateConversationFactory build() {
      return new GenerateConversationFactory(context, this);
    }
  }

  /**
   * 构造聊天会话列表工作
   * @param context 上下文
   * @param builder 建造者
   */
  private GenerateConversationFactory(Context context,
      GenerateConversationFactory.GenerateConversationBuilder builder) {
    this.builder = builder;
    this.context = context;
    // Must run after builder and context are assigned, because every sub-factory is built from
    // them.
    initFactories();
  }

  /**
   * 构建会话列表
   * @return 会话列表
   */
  public List<DbChatConversation> buildConversationList() {
    // A disabled builder gives an empty list rather than null, so callers can iterate the result
    // directly.
    if (conversationListFactory == null || !builder.enabled) {
      return new ArrayList<>(0);
    }

    List<DbChatConversation> conversations = conversationListFactory.create();

    // Forbid mode returns early and skips the filters, intercom removal, head updates, all
    // built-in entries and sortConversations. For example, a type 3 chat with account type 2 is
    // kept, a type 3 chat with account type 1 is dropped, and a type 4 chat is kept only when its
    // group type is 3.
    if (ModeStatusUtil.isForbidMode(context)) {
      //仅支持绑定成员和家庭群聊进行互动
      List<DbChatConversation> conversations1 = new ArrayList<>();
      for (int i = 0; i < conversations.size(); i++) {
        DbChatConversation dbChatConversation = conversations.get(i);
        if (dbChatConversation.getConversationType() == 3
            && dbChatConversation.getAccountType() != 1) {
          conversations1.add(dbChatConversation);
        } else if (dbChatConversation.getConversationType() == 4
            && dbChatConversation.getGroupType() == 3) {
          conversations1.add(dbChatConversation);
        }
      }
      SortUtil.sort(conversations1);
      LogUtil.d(logTag, "仅支持绑定成员和家庭群聊进行互动");
      return conversations1;
    }

    boolean isFilterSingleChat = builder.filterSingleChat;
    boolean isFilterGroupChat = builder.filterGroupChat;
    boolean isFilterClassChat = builder.filterClassChat;
    boolean isFilterHomeworkTransferChat = builder.filterHomeworkTransferChat;

    LogUtil.i(logTag, "isFilterSingleChat: " + isFilterSingleChat
        + ", isFilterGroupChat: " + isFilterGroupChat
        + ", isFilterClassChat: " + isFilterClassChat
        + ", isFilterHomeworkTransferChat: " + isFilterHomeworkTransferChat);

    // 获取已有会话后，作处理
    if (!CollectionUtil.isEmpty(conversations)) {
      // filterAll lets the loop skip all four type checks when no filter flag is set.
      boolean filterAll = (isFilterSingleChat || isFilterGroupChat
          || isFilterClassChat || isFilterHomeworkTransferChat);

      // Iterating from the end means remove(i) never shifts an item not yet visited; removing
      // index 2 of three items leaves indexes 0 and 1 in place.
      for (int i = conversations.size() - 1; i >= 0; i--) {
        DbChatConversation conversation = conversations.get(i);

        if (conversation != null) {
          // 意见群会话由单独的工厂构造，这里先移除
          if (conversation.isIntercomGroup()) {
            // This removal happens whatever the filter and showIntercomGroup flags are, so outside
            // forbid mode an intercom entry can only come from intercomGroupFactory.
            conversations.remove(i);
            continue;
          }
          // 对好友头像进行更新
          updateFriendHead(conversation);

          // Each rule pairs a conversation type with a subtype: type 3 uses account type 1, and
          // type 4 uses group types 1, 2 and 5. A conversation matching none of them is kept.
          if (filterAll) {
            // 1. 手表的单聊
            if (isFilterSingleChat && conversation.getConversationType()
                == 3 && conversation.getAccountType()
                == 1) {
              LogUtil.i(logTag, "loadDataAsync#call: remove watch single chat: " + conversation);
              conversations.remove(i);
              continue;
            }

            // 2. 手表的群聊
            if (isFilterGroupChat && conversation.getConversationType()
                == 4 && conversation.getGroupType()
                == 1) {
              LogUtil.i(logTag, "loadDataAsync#call: remove watch group chat: " + conversation);
              conversations.remove(i);
              continue;
            }

            // 3. 手表的班级群
            if (isFilterClassChat && conversation.getConversationType()
                == 4 && conversation.getGroupType()
                == 2) {
              LogUtil.i(logTag, "loadDataAsync#call: remove watch class chat: " + conversation);
              conversations.remove(i);
              continue;
            }

            // 4. 手表的亲子留言
            if (isFilterHomeworkTransferChat && conversation.getConversationType()
                == 4 && conversation.getGroupType()
                == 5) {
              LogUtil.i(logTag,
                  "loadDataAsync#call: remove watch homework transfer chat: " + conversation);
              conversations.remove(i);
              continue;
            }
          }
        }
      }
    }

    int size = CollectionUtil.isEmpty(conversations) ? 0 : conversations.size();

    // 预加载，获取到指定数量后，进行返回。
    if (builder.preLoad && size >= PreChatGenerateConversationFactory.preLoadLimit) {
      // Reached only when preloading and at least preLoadLimit (3) conversations were loaded; the
      // list is then returned without built-in entries and without sortConversations. With only 2
      // loaded, the build continues and appends them.
      return conversations;
    }

    // 活动
    if (activeFactory != null) {
      // 添加"近期活动"会话
      DbChatConversation activeConversation = activeFactory.create();
      if (activeConversation != null) {
        conversations.add(activeConversation);
      }
    }

    // 官方公告
    if (officialAnnouncementFactory != null) {
      DbChatConversation officialAnnouncementConversation =
          officialAnnouncementFactory.create();

      if (officialAnnouncementConversation != null) {
        conversations.add(officialAnnouncementConversation);
      }
    }

    // The active and official entries were added before this sort, so they are sorted together
    // with the stored chats. Every entry added after this point keeps its insertion position.
    SortUtil.sort(conversations);

    // 意见群会话
    if (intercomGroupFactory != null) {
      // From here entries are appended in a fixed order: intercom, class group and create group,
      // with the add-friend entry last. The recommend entry goes either to the front or to the
      // back.
      DbChatConversation intercomGroupConversation = intercomGroupFactory
          .create();

      if (intercomGroupConversation != null) {
        conversations.add(intercomGroupConversation);
      }
    }

    // 班级群会话
    if (classGroupFactory != null) {
      DbChatConversation classGroupConversation = classGroupFactory.create();
      if (classGroupConversation != null) {
        conversations.add(classGroupConversation);
      }
    }

    // 普通群组会话
    if (normalGroupFactory != null) {
      DbChatConversation normalGroupConversation =
          normalGroupFactory.create();

      if (normalGroupConversation != null) {
        conversations.add(normalGroupConversation);
      }
    }

    // 构造推荐会话
    if (recommendFactory != null) {
      // isEmpty stays true only when no conversation in the list, built-in entries included, has
      // account type 1.
      boolean isEmpty = true;
      for (int i = 0; i < conversations.size(); i++) {
        DbChatConversation conversation = conversations.get(i);
        if (conversation.getAccountType() == 1) {
          isEmpty = false;
          break;
        }
      }

      DbChatConversation recommendConversation = recommendFactory.create();
      if (recommendConversation != null) {
        // 有绑定成员且无未读时置底显示，否则置顶显示
        if (isEmpty || recommendConversation.getUnreadCount() > 0) {
          // The entry goes first when nothing has account type 1 or its unread count is positive.
          // For example, with an account type 1 chat present and 0 unread, it is appended instead.
          conversations.add(0, recommendConversation);
        } else {
          conversations.add(recommendConversation);
        }
      }
    }

    // 构造添加好友会话
    if (makeFriendFactory != null) {
      DbChatConversation makeFriendConversation = makeFriendFactory.create();
      if (makeFriendConversation != null) {
        conversations.add(makeFriendConversation);
      }
    }

    // Final regrouping, which keeps the relative order inside each group.
    return sortConversations(conversations);
  }

  /**
   * 会话置顶处理
   * <p>待认证好友会话中，创建时间距当前时间小于8的置顶，其余置底</p>
   * <p>需置顶的会话列表>最近会话列表>置底的会话列表</p>
   */
  private List<DbChatConversation> sortConversations(List<DbChatConversation> conversations) {
    // Stable three-way split by getType() == 1 and age. For example, [A, P-new, B, P-old] becomes
    // [P-new, A, B, P-old], where the P entries have type 1.
    List<DbChatConversation> waitComfirmConversations = new ArrayList<>();
    List<DbChatConversation> normalConversations = new ArrayList<>();
    //超时的待认证好友会话需要置底显示
    List<DbChatConversation> dueConversations = new ArrayList<>();

    for (DbChatConversation conversation : conversations) {
      // For a type 1 conversation, getTimeDistance(createTime, now) below 8 counts as recent, and
      // 8 or more moves it to the bottom group. The current time is read once per type 1
      // conversation.
      if (conversation.getType() == 1) {
        // 待认证好友会话
        long currentTime = SystemDateUtil.getCurrentTime();
        // 根据会话创建时间与当前时间的间隔决定置顶或置底
        if (DateUtil.getTimeDistance(conversation.getCreateTime(), currentTime) < 8) {
          waitComfirmConversations.add(conversation);
          LogUtil.d(logTag, "置顶显示待认证好友：" + conversation);
        } else {
          dueConversations.add(conversation);
          LogUtil.d(logTag, "置底显示待认证好友：" + conversation);
        }
      } else {
        normalConversations.add(conversation);
      }
    }

    // 将"置顶 - 已显示"的会话置顶
    List<DbChatConversation> sortedConversations = new ArrayList<>(waitComfirmConversations);

    // 将"普通"会话添加
    sortedConversations.addAll(normalConversations);

    //将"置底 - 已显示"的会话置底
    sortedConversations.addAll(dueConversations);
    return sortedConversations;
  }

  /**
   * 更新已解除好友的会话头像
   * @param conversation 会话
   */
  private void updateFriendHead(DbChatConversation conversation) {
    //非单聊会话不进行处理
    if (conversation.getConversationType() != 3) {
      return;
    }

    //解除好友的会话头像替换接口
    if (DeleteFriendManager.isDeleteFriendCached(conversation.getConversationId())) {
      // For a cached deleted friend, the head image named by getIcon() is downloaded. Otherwise,
      // once the head cache reports expired, that image file is deleted instead.
      DeleteFriendHeadManager.getInstance()
          .downloadHeadImage(conversation.getIcon());
    } else if (DeleteFriendHeadManager.getInstance().isExpired()) {
      //缓存过期，清理缓存
      DeleteFriendHeadManager.getInstance().deleteHeadFile(conversation.getIcon());
    }
  }


  /**
   * 根据建造者的配置初始化各会话工厂
   */
  private void initFactories() {
    // The loader choice is fixed here: PreChatGenerateConversationFactory loads a capped list, and
    // ChatGenerateConversationFactory loads every conversation.
    if (builder.preLoad) {
      LogUtil.i(logTag, "now preLoad conversation factory ");
      conversationListFactory = new PreChatGenerateConversationFactory(context);
    } else {
      LogUtil.i(logTag, "now normal conversation factory ");
      conversationListFactory = new ChatGenerateConversationFactory(context);
    }

    // Each show flag that is false leaves its field null, and buildConversationList then skips
    // that entry.
    if (builder.showActive) {
      activeFactory = new ActiveConversationFactory(context);
    }

    if (builder.showClassGroup) {
      classGroupFactory = new ClassGroupConversationFactory(context);
    }

    if (builder.showNormalGroup) {
      normalGroupFactory = new NormalGroupConversationFactory(context);
    }

    if (builder.showMakeFriend) {
      makeFriendFactory = new MakeFriendConversationFactory(context);
    }

    if (builder.showIntercomGroup) {
      intercomGroupFactory = new IntercomGroupConversationFactory(context);
    }

    // Created unconditionally with no builder flag, so only that factory's own module switch
    // controls the official entry.
    officialAnnouncementFactory = new OfficialAnnouncementFactory(context);

    if (builder.showRecommend) {
      recommendFactory = new RecommendConversationFactory(context);
    }
  }
}
