/*
 * Shows collected emoji and emoji entrance tiles in a single RecyclerView list,
 * dbCollectEmojiList, with one trailing footer slot. When fully rebuilt, the list holds server
 * entrances first (outsideEmojiSource), then store entrances (entranceRes), then collected emoji.
 * Setters such as setOutsideEmojiSource, setCollectEmojiEntrance and addData each rebuild or
 * splice one of these segments. getItemViewType maps each element to a view type, and
 * CollectEmojiHolder binds it and wires its clicks. Entrance clicks check the load state saved in
 * SeriesCollectEmojiImpl or OutsideEmojiServeImpl before starting an activity.
 * setIsSupportEmojiStore must be called before the methods that rebuild the menu, because they
 * read its flag.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.data.emoji.bean.MenuCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.MenuEmoji;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.serve.BigFaceEmojiResServeImpl;
import com.brirevan.data.emoji.serve.ChatEmojiServeImpl;
import com.brirevan.data.emoji.serve.EmoticonsEmojiResServeImpl;
import com.brirevan.data.emoji.serve.OutsideEmojiServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.data.emoji.util.EmojiSupportUtil;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.view.BigFaceEmojiActivity;
import com.brirevan.emoji.module.view.CameraEmoticonActivity;
import com.brirevan.emoji.module.view.EmojiLibActivity;
import com.brirevan.emoji.module.view.EmojiStoreActivity;
import com.brirevan.emoji.module.view.EmoticonsActivity;
import com.brirevan.emoji.module.view.NormalEmojiActivity;
import com.brirevan.emoji.module.view.RabbitEmojiActivity;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 展示收藏表情和表情小站入口
 */
public class CollectEmojiAdapter extends LoadMoreAdapter {

    /**
     * 储存所有表情的集合
     */
    private List<DbCollectEmoji> dbCollectEmojiList;


    /**
     * Used for Glide loads and for getting the index services inside the holder; the other calls
     * in this class use the mContext field instead.
     */
    private Context context;


    /**
     * May be null; the item and long-click handlers check for null and then do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the deduplicated server entrances, sorted by descending order. setFunSwitch may also
     * remove unsupported entries from this list. Because these entries sit at the front of
     * dbCollectEmojiList, their indices here match adapter positions, which getEmojiStorePosition
     * relies on.
     */
    private List<MenuEmojiFromServer> outsideEmojiSource = new ArrayList<>();    // 外部表情入口资源
    private DbChatConversation chatConversation;

    /**
     * Read only while binding an entrance whose jumpAction is 1, to show or hide its NEW flag;
     * showRedPoint and hideRedPoint toggle it.
     */
    private boolean isShowRedPoint;

    private boolean isSupportEmojiStore;    // 是否支持表情小站
    /**
     * Titles longer than this many characters are drawn at 12 instead of 15 in initWidget.
     */
    private static final int MAX_TEXT_LENGTH = 6;

    /**
     * View type codes. Codes 10, 11 and 12 come from outsideEmojiType values 0, 1 and 2 in
     * getItemViewType.
     */
    private static final int EMOTION_MENU = 0;
    private static final int ITEM = 1;
    private static final int MENU_FROM_SERVER_OFFICIAL_APP = 10;
    private static final int MENU_FROM_SERVER_OFFICIAL = 11;
    private static final int MENU_FROM_SERVER_THIRD = 12;

    private boolean mHasRabbitEmoji;

    /**
     * Set to true when refreshMenuFunSwitch finds an empty list. It is passed as the last argument
     * of isFunSwitchOpen in setFunSwitch, and setMenuItem resets it at its end, so it affects a
     * single rebuild.
     */
    private boolean mNoUseCache;

    /**
     * Store entrances, with uncollected ones first and then collected ones newest first. addData
     * copies them into the list on reload, and filterCollectedEntrance uses them to reject
     * duplicate package names.
     */
    private List<MenuCollectEmojiEntrance> entranceRes = new ArrayList<>();

    private static final String TAG = "CollectEmojiAdapter";

    public CollectEmojiAdapter(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Replaces the server entrance list, removes duplicates, sorts it, rebuilds the front of the
     * list, and redraws the list. deleteNoExistRes is passed on to setMenuItem.
     */
    public void setOutsideEmojiSource(List<MenuEmojiFromServer> outsideEmojiSource,
            boolean deleteNoExistRes) {
        // The list is cleared first because filterConstantEmoji appends to this field, not to its
        // argument; otherwise entries from the last call would remain.
        if (!CollectionUtil.isEmpty(this.outsideEmojiSource)) {
            this.outsideEmojiSource.clear();
        }
        filterConstantEmoji(outsideEmojiSource);
        // The field is sorted here, not the argument, since the field holds the filtered copy.
        sortDefaultMenuByOrder(this.outsideEmojiSource);
        setMenuItem(isSupportEmojiStore, deleteNoExistRes);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. It takes effect at the next setMenuItem, which runs from
     * setOutsideEmojiSource or from addData with reload set.
     */
    public void setIsSupportEmojiStore(boolean isSupportEmojiStore) {
        this.isSupportEmojiStore = isSupportEmojiStore;
    }

    /**
     * Rebuilds entranceRes from the given entrances and replaces every store entrance in the list.
     * The argument must not be null, because the loop reads it directly.
     */
    public void setCollectEmojiEntrance(List<MenuCollectEmojiEntrance> entrances) {
        if (!CollectionUtil.isEmpty(entranceRes)) {
            entranceRes.clear();
        }
        List<MenuCollectEmojiEntrance> unCollectEmojiList = new ArrayList<>();
        for (MenuCollectEmojiEntrance entrance : entrances) {
            // Any nonzero isCollected value counts as collected here; the click handler treats
            // only 1 as collected.
            if (entrance.getIsCollected() != 0) {
                entranceRes.add(entrance);
            } else {
                unCollectEmojiList.add(entrance);
            }
        }
        sortCollectMenuByAddTime(entranceRes);
        // Uncollected entries go before the sorted collected ones. Example: A uncollected, B
        // collected at time 5 and C collected at time 9 give [A, C, B].
        entranceRes.addAll(0, unCollectEmojiList);

        // Old store entrances are removed before the new ones are inserted, so repeated calls do
        // not duplicate them. This call also replaces a null or empty list with a new one, which
        // the insert below needs.
        removeCollectEmojiEntrance();
        addCollectEmojiEntrance(entranceRes);
    }

    /**
     * 过滤相同的默认表情入口
     * @param outsideEmojiSource 默认表情入口源数据
     */
    private void filterConstantEmoji(List<MenuEmojiFromServer> outsideEmojiSource) {
        // Keyed by name, so only the first entrance with a given non-empty name is kept.
        Map<String, MenuEmojiFromServer> mapTag = new HashMap<>();
        for (MenuEmojiFromServer menuEmojiFromServer : outsideEmojiSource) {
            // Entrances with an empty or null name are always kept. Example: names "a", "a", "",
            // "" keep the first "a" and both empty ones. HashMap accepts the null key that put may
            // receive.
            if (TextUtils.isEmpty(menuEmojiFromServer.getName())
                    || !mapTag.containsKey(menuEmojiFromServer.getName())) {
                mapTag.put(menuEmojiFromServer.getName(), menuEmojiFromServer);
                this.outsideEmojiSource.add(menuEmojiFromServer);
            }
        }

    }

    /**
     * 对默认表情按照order进行降序排序
     * @param outsideEmojiSource 默认表情源数据
     */
    private void sortDefaultMenuByOrder(List<MenuEmojiFromServer> outsideEmojiSource) {
        Collections.sort(outsideEmojiSource, new Comparator<MenuEmojiFromServer>() {
            @Override
            public int compare(MenuEmojiFromServer o1, MenuEmojiFromServer o2) {
                // Descending by order. Example: orders 3, 7, 5 sort to 7, 5, 3.
                return o2.getOrder() - o1.getOrder();
            }
        });
    }

    /**
     * 对已收藏表情入口按照收藏时间进行降序排序
     * @param entrances 已收藏表情入口源数据
     */
    private void sortCollectMenuByAddTime(List<MenuCollectEmojiEntrance> entrances) {
        Collections.sort(entrances, new Comparator<MenuCollectEmojiEntrance>() {
            @Override
            public int compare(MenuCollectEmojiEntrance o1, MenuCollectEmojiEntrance o2) {
                // Long.compare sorts newest first. Example: timestamps 5 and 9 put 9 first.
                return Long.compare(o2.getCollectTimestamp(), o1.getCollectTimestamp());
            }
        });
    }

    public void setChatConversation(DbChatConversation chatConversation) {
        this.chatConversation = chatConversation;
    }



    /**
     * 重新设置所有表情功能入口的开关
     */
    public void refreshMenuFunSwitch() {
        LogUtil.d(TAG, "refreshMenuFunSwitch");
        // Works on the current list object. subscribeOn and observeOn both use the main thread, so
        // the map step and onNext run there.
        Observable.just(dbCollectEmojiList)
                .map(new Func1<List<DbCollectEmoji>, List<DbCollectEmoji>>() {
                    @Override
                    public List<DbCollectEmoji> call(List<DbCollectEmoji> dbCollectEmojis) {
                        if (CollectionUtil.isEmpty(dbCollectEmojis)) {
                            return dbCollectEmojis;
                        }
                        // The scan stops at the first element that is not a MenuEmojiFromServer.
                        // Only the leading server entrances are refreshed, which depends on
                        // setMenuItem having put them at the front.
                        for (int i = 0; i < dbCollectEmojis.size(); i++) {
                            DbCollectEmoji emoji = dbCollectEmojis.get(i);
                            if (null != emoji && emoji instanceof MenuEmojiFromServer) {
                                MenuEmojiFromServer menuEmojiFromServer = (MenuEmojiFromServer) emoji;
                                String pkgName = "";
                                // Only jumpAction 0, 3 and 4 map to a package name. For other
                                // actions pkgName stays empty and the entrance keeps its current
                                // switch.
                                switch (menuEmojiFromServer.getJumpAction()) {
                                    case 0:
                                        pkgName = "com.brirevan.big_face_emoji";
                                        break;
                                    case 3:
                                        pkgName = "com.brirevan.emoticons";
                                        break;
                                    case 4:
                                        pkgName = "com.brirevan.emojilib";
                                        break;
                                    default:
                                        break;

                                }
                                if (!TextUtils.isEmpty(pkgName)) {
                                    // The last argument is always true here, whereas setFunSwitch
                                    // passes mNoUseCache.
                                    menuEmojiFromServer.setFunSwitch(WeiChatFunSwitchUtil.isFunSwitchOpen(
                                            mContext, pkgName, true, true));

                                }
                            } else {
                                break;
                            }
                        }

                        return dbCollectEmojis;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbCollectEmoji>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "refreshMenuFunSwitch onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "refreshMenuFunSwitch error: ", e);
                    }

                    @Override
                    public void onNext(List<DbCollectEmoji> dbCollectEmojis) {
                        // Reassigns the same list object that was passed in, then redraws the
                        // whole list.
                        dbCollectEmojiList = dbCollectEmojis;
                        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
                            // An empty or null list makes the next setFunSwitch pass call
                            // isFunSwitchOpen with mNoUseCache set to true.
                            mNoUseCache = true;
                        }
                        notifyDataSetChanged();
                    }
                });

    }

    /**
     * 添加收藏表情入口
     * @param entrance 表情入口集合
     */
    public void addCollectEmojiEntrance(List<MenuCollectEmojiEntrance> entrance) {
        // Inserts all entrances at the first index after the leading MenuEmoji and
        // MenuEmojiFromServer items. dbCollectEmojiList must be non-null; setCollectEmojiEntrance
        // makes sure of this beforehand.
        boolean isInserted = false;
        for (int i = 0; i < dbCollectEmojiList.size(); i++) {
            DbCollectEmoji emoji = dbCollectEmojiList.get(i);
            if (null != emoji && emoji instanceof MenuEmoji ||
                    null != emoji && emoji instanceof MenuEmojiFromServer) {    // 跳过默认的表情入口，插入到其后
                continue;
            }
            // Example: for [S1, S2, E1], where S are server entrances, the entrances go in at
            // index 2, before E1.
            dbCollectEmojiList.addAll(i, entrance);
            isInserted = true;
            break;
        }

        // Appends when the list is empty or holds only server and menu entrances.
        if (!isInserted) {
            dbCollectEmojiList.addAll(entrance);
        }

        notifyDataSetChanged();
    }

    /**
     * 添加表情入口
     * @param entrance 表情入口
     */
    public void addCollectEmojiEntrance(MenuCollectEmojiEntrance entrance) {
        // Adds one store entrance after the server entrances. It returns early when entranceRes
        // already holds an entrance with the same package name.
        LogUtil.d(TAG, "addCollectEmojiEntrance: entrance = " + entrance);
        // As a side effect, filterCollectedEntrance puts the entrance at the front of entranceRes
        // when it is accepted.
        if (!filterCollectedEntrance(entrance)) {
            LogUtil.d(TAG, "\u5f53\u524d\u8868\u60c5\u5df2\u6dfb\u52a0");
            return;
        }

        if (null == dbCollectEmojiList) {
            dbCollectEmojiList = new ArrayList<>();
        }
        // contains uses the entrance's equals, so an equal entry already in the list is not added
        // again, and its index is not saved.
        if (!dbCollectEmojiList.contains(entrance)) {
            boolean isInserted = false;
            for (int i = 0; i < dbCollectEmojiList.size(); i++) {
                DbCollectEmoji emoji = dbCollectEmojiList.get(i);
                if (null != emoji && emoji instanceof MenuEmoji ||
                        null != emoji && emoji instanceof MenuEmojiFromServer) {    // 跳过默认的表情入口，插入到其后
                    continue;
                }
                dbCollectEmojiList.add(i, entrance);
                isInserted = true;
                break;
            }

            if (!isInserted) {
                dbCollectEmojiList.add(entrance);
            }

            notifyDataSetChanged();
            // Saves the entrance's init state under its package name in SeriesCollectEmojiImpl;
            // allowStartActivity reads that index back when the tile is clicked.
            Map<String, Integer> map = new HashMap<>();
            map.put(entrance.getEmojiPkgName(), entrance.getInitState());
            SeriesCollectEmojiImpl.getInstance(mContext).saveEmojiIndexes(map);
        }
    }

    /**
     * 过滤已添加的同一表情包名
     * @param entrance 表情入口
     * @return 同一表情包名是否可添加
     */
    private boolean filterCollectedEntrance(MenuCollectEmojiEntrance entrance) {
        // Compares package names with equals; the first match rejects the entrance.
        for (MenuCollectEmojiEntrance collectEmojiEntrance : entranceRes) {
            if (collectEmojiEntrance.getEmojiPkgName().equals(entrance.getEmojiPkgName())) {
                return false;
            }
        }

        // New entrances go to index 0, in line with the newest-first order of collected entrances.
        entranceRes.add(0, entrance);
        return true;
    }

    /**
     * 添加收藏表情
     * @param newData 收藏表情
     */
    public void addCollectEmoji(DbCollectEmoji newData) {
        // Inserts a collected emoji right after all entrance tiles, so the newest addition is the
        // first emoji. An equal item already in the list is ignored.
        if (null == dbCollectEmojiList) {
            dbCollectEmojiList = new ArrayList<>();
        }
        if (!dbCollectEmojiList.contains(newData)) {
            boolean isInserted = false;
            for (int i = 0; i < dbCollectEmojiList.size(); i++) {
                DbCollectEmoji emoji = dbCollectEmojiList.get(i);
                if (null != emoji && emoji instanceof MenuEmoji ||
                        null != emoji && emoji instanceof MenuEmojiFromServer ||
                        null != emoji && emoji instanceof MenuCollectEmojiEntrance) {    // 跳过所有表情入口，插入到其后
                    continue;
                }
                dbCollectEmojiList.add(i, newData);
                isInserted = true;
                break;
            }

            if (!isInserted) {
                dbCollectEmojiList.add(newData);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据
     * @param newData 表情数据
     * @param reload 是否重新加载
     * @return 成功添加条数，已添加的表情不重复添加
     */
    public int addData(List<DbCollectEmoji> newData, boolean reload) {
        // Empty or null input returns 0 and leaves the list unchanged.
        if (CollectionUtil.isEmpty(newData)) {
            return 0;
        }

        if (null == dbCollectEmojiList) {
            dbCollectEmojiList = new ArrayList<>();
        }
        // A reload rebuilds the list as entranceRes followed by the server entrances that
        // setMenuItem puts in front. Example: store [A], server [S] gives [S, A] before the new
        // emoji are appended.
        if (reload) {
            LogUtil.d(TAG, "\u6536\u85cf\u7684\u8868\u60c5\u5c0f\u7ad9\u6570\u636e entranceRes = " + entranceRes);
            dbCollectEmojiList.clear();
            dbCollectEmojiList.addAll(entranceRes);
            setMenuItem(isSupportEmojiStore, false);
        }


        // Keeps only items that contains does not find in the current list, so items already shown
        // are not appended again.
        List<DbCollectEmoji> tempList = new ArrayList<>();
        for (DbCollectEmoji emoji : newData) {
            if (!dbCollectEmojiList.contains(emoji)) {
                tempList.add(emoji);
            }
        }
        if (tempList.size() > 0) {
            dbCollectEmojiList.addAll(tempList);
            // Whenever something was appended, the inherited load state is reset to 0 and the list
            // is redrawn.
            mLoadState = 0;
            notifyDataSetChanged();
        }
        LogUtil.i(TAG, "reload: " + reload + "  addData: " + tempList);
        // Returns the number appended. Example: 5 given with 2 already present returns 3.
        return tempList.size();
    }

    /**
     * Rebuilds the server entrance segment at the front of the list. It does not notify the
     * adapter itself; setOutsideEmojiSource and addData do that afterwards.
     */
    public void setMenuItem(boolean isSupportEmojiStore, boolean deleteNoExistRes) {
        LogUtil.i(TAG, "setMenuItem : official emoji:  " + outsideEmojiSource + ", " +
                "emoji from store = " + entranceRes);
        if (null == dbCollectEmojiList) {
            dbCollectEmojiList = new ArrayList<>();
        }

        if (deleteNoExistRes) {
            XtcRouter.getService(IEmojiService.class).deleteNoExistEmojiRes();
        }

        // Persists the init states of both entrance kinds before the list is rebuilt, so click
        // checks find an index for every package.
        setEmojiInitState();
        // Old server entrances are removed before the new ones are prepended; without this they
        // would appear twice.
        removeEmojiEntrance();
        if (!CollectionUtil.isEmpty(outsideEmojiSource)) {
            // May remove entries from outsideEmojiSource itself. Removed entries stay out of the
            // field until the next setOutsideEmojiSource.
            setFunSwitch(outsideEmojiSource, isSupportEmojiStore);
            // Index 0 puts the server entrances before store entrances and emoji.
            dbCollectEmojiList.addAll(0, outsideEmojiSource);
        }
        if (mNoUseCache) {
            mNoUseCache = false;
        }
    }

    /**
     * 设置表情初始状态
     */
    private void setEmojiInitState() {
        // If two entrances share a package name, the later one's state wins in the map.
        Map<String, Integer> defaultEmoji = new HashMap<>();
        for (MenuEmojiFromServer menuEmojiFromServer : outsideEmojiSource) {
            defaultEmoji.put(menuEmojiFromServer.getEmojiPkgName(),
                    menuEmojiFromServer.getInitState());
        }
        OutsideEmojiServeImpl.getInstance(mContext).saveEmojiIndexes(defaultEmoji);

        Map<String, Integer> collectEmoji = new HashMap<>();
        for (MenuCollectEmojiEntrance collectEmojiEntrance : entranceRes) {
            collectEmoji.put(collectEmojiEntrance.getEmojiPkgName(),
                    collectEmojiEntrance.getInitState());
        }
        SeriesCollectEmojiImpl.getInstance(mContext).saveEmojiIndexes(collectEmoji);
    }

    /**
     * 删除所有收藏表情入口条目
     */
    private void removeCollectEmojiEntrance() {
        // A null or empty list is replaced by a new ArrayList, so later calls can index it safely.
        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
            dbCollectEmojiList = new ArrayList<>();
        }
        Iterator<DbCollectEmoji> iterator = dbCollectEmojiList.iterator();
        while (iterator.hasNext()) {
            DbCollectEmoji emoji = iterator.next();
            if (emoji instanceof MenuCollectEmojiEntrance) {
                iterator.remove();
            }
        }
    }

    /**
     * 删除所有外部表情入口条目
     */
    private void removeEmojiEntrance() {
        // Needs a non-null list; setMenuItem creates one before calling this method.
        Iterator<DbCollectEmoji> iterator = dbCollectEmojiList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof MenuEmojiFromServer) {
                iterator.remove();
            }
        }
    }

    public void setHasDefaultEmoji(boolean hasRabbitEmoji) {
        mHasRabbitEmoji = hasRabbitEmoji;
    }

    /**
     * Sets each entrance's fun switch according to its jumpAction. Entrances whose feature is not
     * supported are removed from the list through the iterator, which is the only safe way to
     * remove during this loop.
     */
    private void setFunSwitch(List<MenuEmojiFromServer> entranceRes, boolean isSupportEmojiStore) {
        Iterator<MenuEmojiFromServer> iterator = entranceRes.iterator();
        while (iterator.hasNext()) {
            MenuEmojiFromServer outsideEmojiResItem = iterator.next();
            switch (outsideEmojiResItem.getJumpAction()) {
                case 0: // 大表情
                    if (EmojiSupportUtil.isBigFaceEmojiSupported()) {
                        outsideEmojiResItem.setFunSwitch(WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                                "com.brirevan.big_face_emoji", true, mNoUseCache));
                    } else {
                        iterator.remove();
                    }
                    break;
                case 1: // 表情小站
                    // When the store is not supported, the entry is removed. The following
                    // setFunSwitch(true) still runs on the removed object.
                    if (!isSupportEmojiStore) {
                        iterator.remove();
                    }
                    outsideEmojiResItem.setFunSwitch(true);
                    break;
                case 6: // 拍照
                    if (EmojiSupportUtil.isCameraEmoticonSupported()) {
                        outsideEmojiResItem.setFunSwitch(true);
                    } else {
                        iterator.remove();
                    }
                    break;
                case 4: //更多表情
                    if (EmojiSupportUtil.isMoreEmojiSupported()) {
                        outsideEmojiResItem.setFunSwitch(WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                                "com.brirevan.emojilib", true, mNoUseCache));
                    } else {
                        iterator.remove();
                    }
                    break;
                case 3:    // 表情
                    if (EmojiSupportUtil.isEmoticonEmojiSupported()) {
                        outsideEmojiResItem.setFunSwitch(WeiChatFunSwitchUtil.isFunSwitchOpen(mContext,
                                "com.brirevan.emoticons", true, mNoUseCache));
                    } else {
                        iterator.remove();
                    }
                    break;
                case 5: // 兔子表情
                    // 兔子表情默认支持，跳转时再判断资源是否可用
                    outsideEmojiResItem.setFunSwitch(true);
                    break;
                default:
                    // Any other jumpAction, for example 2, stays and is always enabled.
                    outsideEmojiResItem.setFunSwitch(true);
                    break;
            }
        }
    }

    /**
     * Removes only the first item whose emoji tag equals emojiTag; emojiTag must be non-null. The
     * index is computed before removal and serves only as a found flag.
     */
    public void removeDataByTag(String emojiTag) {
        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
            return;
        }
        int deletePosition = -1;
        Iterator<DbCollectEmoji> iterator = dbCollectEmojiList.iterator();
        while (iterator.hasNext()) {
            DbCollectEmoji dbCollectEmoji = iterator.next();
            if (emojiTag.equals(dbCollectEmoji.getEmojiTag())) {
                deletePosition = dbCollectEmojiList.indexOf(dbCollectEmoji);
                iterator.remove();
                break;
            }
        }
        if (deletePosition != -1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Works like removeDataByTag but matches photo keys; photoKey must be non-null.
     */
    public void removeDataByKey(String photoKey) {
        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
            return;
        }
        int deletePosition = -1;
        Iterator<DbCollectEmoji> iterator = dbCollectEmojiList.iterator();
        while (iterator.hasNext()) {
            DbCollectEmoji dbCollectEmoji = iterator.next();
            if (photoKey.equals(dbCollectEmoji.getPhotoKey())) {
                deletePosition = dbCollectEmojiList.indexOf(dbCollectEmoji);
                iterator.remove();
                break;
            }
        }
        if (deletePosition != -1) {
            notifyDataSetChanged();
        }
    }

    /**
     * 根据表情包名删除表情入口
     * @param emojiPkgName 表情包名
     */
    public void removeCollectEmojiByPkgName(String emojiPkgName) {
        // Removes the store entrance with this package name from the list and also from
        // entranceRes. Because of the second removal, a later reload does not bring it back and
        // filterCollectedEntrance accepts it again.
        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
            return;
        }
        int deletePosition = -1;
        Iterator<DbCollectEmoji> iterator = dbCollectEmojiList.iterator();
        while (iterator.hasNext()) {
            DbCollectEmoji dbCollectEmoji = iterator.next();
            if (dbCollectEmoji instanceof MenuCollectEmojiEntrance
                    && ((MenuCollectEmojiEntrance) dbCollectEmoji).getEmojiPkgName().equals(emojiPkgName)) {
                deletePosition = dbCollectEmojiList.indexOf(dbCollectEmoji);
                iterator.remove();
                break;
            }
        }

        // This runs even when the list had no match, so entranceRes is cleaned up regardless.
        Iterator<MenuCollectEmojiEntrance> entranceIterator = entranceRes.iterator();
        while (entranceIterator.hasNext()) {
            if (entranceIterator.next().getEmojiPkgName().equals(emojiPkgName)) {
                entranceIterator.remove();
                break;
            }
        }

        // Redraws only if the visible list changed.
        if (deletePosition != -1) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType) {
        // View types other than ITEM and the four entrance types return null here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM) {
            View collectEmojiItem = AsyncLayoutLoader.getInstance(parent.getContext())
                    .inflateView(R.layout.layout_collect_emoji_item, parent);
            holder = new CollectEmojiHolder(collectEmojiItem, viewType);
        } else if (isEmojiEntrance(viewType)) {
            // All four entrance types share the layout_footer layout and are told apart by the
            // holder's viewType.
            View moreItem = AsyncLayoutLoader.getInstance(parent.getContext())
                    .inflateView(R.layout.layout_footer, parent);
            holder = new CollectEmojiHolder(moreItem, viewType);
        }

        return holder;
    }

    @Override
    protected void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Guards against binding after the list was emptied or cleared.
        if (CollectionUtil.isEmpty(dbCollectEmojiList)) {
            LogUtil.w(TAG, "dbCollectEmojiList is null on onBindViewHolder");
            return;
        }

        CollectEmojiHolder collectEmojiHolder = (CollectEmojiHolder) viewHolder;
        DbCollectEmoji dbCollectEmoji = dbCollectEmojiList.get(position);
        if (dbCollectEmoji == null) {
            LogUtil.w(TAG, "dbCollectEmoji is null on onBindViewHolder");
            return;
        }
        // The item is stored first so that click listeners set up in the constructor act on the
        // item currently bound.
        collectEmojiHolder.setItemData(dbCollectEmoji);
        if (collectEmojiHolder.viewType == ITEM) {
            collectEmojiHolder.setCollectEmoji(dbCollectEmoji);
        } else if (collectEmojiHolder.viewType == EMOTION_MENU) {
            // The EMOTION_MENU type is only returned for MenuEmoji items, so this cast matches the
            // type chosen in getItemViewType.
            MenuEmoji menuEmoji = (MenuEmoji) dbCollectEmoji;
            initWidget(null, menuEmoji, collectEmojiHolder);
            collectEmojiHolder.ivServerEntrance.setImageResource(menuEmoji.getIconId());
            if (menuEmoji.isFunSwitch()) {
                collectEmojiHolder.mVNotUse.setVisibility(View.GONE);
            } else {
                collectEmojiHolder.mVNotUse.setVisibility(View.VISIBLE);
            }
        } else {
            MenuEmojiFromServer menuEmojiFromServer;
            // Store entrances are converted to the server form for shared binding. They are always
            // enabled and never show the NEW flag.
            if (dbCollectEmoji instanceof MenuCollectEmojiEntrance) {
                menuEmojiFromServer = convert2MenuEntrance((MenuCollectEmojiEntrance) dbCollectEmoji);
                menuEmojiFromServer.setFunSwitch(true);
                collectEmojiHolder.newFlagContent.setVisibility(View.GONE);
            } else {
                menuEmojiFromServer = (MenuEmojiFromServer) dbCollectEmoji;
                // 表情小站入口显示 NEW 标识
                if (menuEmojiFromServer.getJumpAction() == 1 && isShowRedPoint) {
                    collectEmojiHolder.newFlagContent.setVisibility(View.VISIBLE);
                } else {
                    collectEmojiHolder.newFlagContent.setVisibility(View.GONE);
                }
            }

            // The third-party logo shows only for outsideEmojiType 2, which maps to
            // MENU_FROM_SERVER_THIRD.
            if (collectEmojiHolder.viewType == MENU_FROM_SERVER_THIRD) {
                collectEmojiHolder.thirdLogo.setVisibility(View.VISIBLE);
            } else {
                collectEmojiHolder.thirdLogo.setVisibility(View.GONE);
            }
            initWidget(menuEmojiFromServer, null, collectEmojiHolder);
            loadPreviewImg(menuEmojiFromServer.getIconUrl(), collectEmojiHolder.ivServerEntrance);
            if (menuEmojiFromServer.isFunSwitch()) {
                collectEmojiHolder.mVNotUse.setVisibility(View.GONE);
            } else {
                collectEmojiHolder.mVNotUse.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Copies fields into a new MenuEmojiFromServer. The fun switch is not copied, so both callers
     * set it to true themselves.
     */
    protected MenuEmojiFromServer convert2MenuEntrance(MenuCollectEmojiEntrance collectEmojiEntrance) {
        MenuEmojiFromServer menuEmojiFromServer = new MenuEmojiFromServer();
        menuEmojiFromServer.setSeriesId(collectEmojiEntrance.getSeriesId());
        menuEmojiFromServer.setEmojiPkgName(collectEmojiEntrance.getEmojiPkgName());
        menuEmojiFromServer.setIconUrl(collectEmojiEntrance.getIconUrl());
        menuEmojiFromServer.setInitState(collectEmojiEntrance.getInitState());
        menuEmojiFromServer.setName(collectEmojiEntrance.getName());
        menuEmojiFromServer.setOrder(collectEmojiEntrance.getOrder());
        menuEmojiFromServer.setJumpAction(collectEmojiEntrance.getJumpAction());
        menuEmojiFromServer.setOutsideEmojiType(collectEmojiEntrance.getOutsideEmojiType());
        menuEmojiFromServer.setActiveStatus(collectEmojiEntrance.getActiveStatus());
        return menuEmojiFromServer;
    }

    /**
     * Sets the title text, size, line spacing and bottom margin of the hint. Exactly one of the
     * two entity arguments is expected to be non-null; if both are null, it logs and returns.
     */
    private void initWidget(MenuEmojiFromServer menuEmojiFromServer, MenuEmoji menuEmoji,
            CollectEmojiHolder collectEmojiHolder) {
        String title;
        if (menuEmojiFromServer != null) {
            title = menuEmojiFromServer.getName();
        } else if (null != menuEmoji) {
            // MenuEmoji titles come from a string resource.
            title = mContext.getString(menuEmoji.getTitleId());
        } else {
            LogUtil.e(TAG, "\u4f20\u5165\u7684\u8868\u60c5\u5165\u53e3\u5b9e\u4f53\u4e3a null");
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // Example: a 7-character title exceeds MAX_TEXT_LENGTH of 6 and gets size 12; a
        // 6-character title keeps 15.
        int textSize = 15;
        if (title.length() > MAX_TEXT_LENGTH) {
            textSize = 12;
        }

        // The hint is hidden for MenuEmoji tiles and for third-party entrances with
        // outsideEmojiType 2; all other entrances show the title.
        if (menuEmojiFromServer == null || menuEmojiFromServer.getOutsideEmojiType() == 2) {
            collectEmojiHolder.tvCollectEmojiHint.setVisibility(View.GONE);
        } else {
            collectEmojiHolder.tvCollectEmojiHint.setVisibility(View.VISIBLE);
            collectEmojiHolder.tvCollectEmojiHint.setTextSize(textSize);
            collectEmojiHolder.tvCollectEmojiHint.setText(title);
        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) collectEmojiHolder.tvCollectEmojiHint.getLayoutParams();
        // This spacing and margin are applied even when the hint is hidden. Titles over 11
        // characters get -3dp line spacing and a 1dp bottom margin; others get 2dp spacing and a
        // 3dp margin.
        if (title.length() > 11) {
            collectEmojiHolder.tvCollectEmojiHint.setLineSpacing(DimenUtil.dp2px(mContext, -3), 1.0f);
            layoutParams.bottomMargin = DimenUtil.dp2px(mContext, 1f);
        } else {
            layoutParams.bottomMargin = DimenUtil.dp2px(mContext, 3f);
            collectEmojiHolder.tvCollectEmojiHint.setLineSpacing(DimenUtil.dp2px(mContext, 2), 1.0f);
        }
        collectEmojiHolder.tvCollectEmojiHint.setLayoutParams(layoutParams);
    }

    private void loadPreviewImg(String iconUrl, ImageView ivEmotion) {
        // Shows a placeholder while loading, then center-crops the image and rounds its corners by
        // 12dp, in that order.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.pi_default)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(
                        UiCommonUtil.dp2Px(mContext, 12))));
        GlideApp.with(context)
                .load(iconUrl)
                .apply(requestOptions)
                .into(ivEmotion);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. A null list yields 0, so no footer is shown either.
        return dbCollectEmojiList == null ? 0 : dbCollectEmojiList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // 追加加载
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        if (dbCollectEmojiList == null) {
            return ITEM;
        }

        DbCollectEmoji dbCollectEmoji = dbCollectEmojiList.get(position);

        // 系统默认表情
        if (isMenu(dbCollectEmoji)) {
            return EMOTION_MENU;
        }

        // outsideEmojiType 1 maps to 11, 2 to 12 and 0 to 10. For non-entrances, serverEmojiType
        // returns -1.
        if (serverEmojiType(dbCollectEmoji) == 1) { // 来自服务器的默认表情
            return MENU_FROM_SERVER_OFFICIAL;
        } else if (serverEmojiType(dbCollectEmoji) == 2) {    // 来自服务器的三方入口
            return MENU_FROM_SERVER_THIRD;
        } else if (serverEmojiType(dbCollectEmoji) == 0) { // app入口
            return MENU_FROM_SERVER_OFFICIAL_APP;
        }

        // Reached by collected emoji and by entrances whose outsideEmojiType is not 0, 1 or 2.
        return ITEM;
    }

    private boolean isMenu(DbCollectEmoji dbCollectEmoji) {
        return null != dbCollectEmoji && dbCollectEmoji instanceof MenuEmoji;
    }

    private boolean isOutsideEmojiEntrance(DbCollectEmoji entrance) {
        return null != entrance && entrance instanceof MenuEmojiFromServer
                || null != entrance && entrance instanceof MenuCollectEmojiEntrance;
    }

    /**
     * Reads outsideEmojiType from either entrance class and returns -1 for null and for
     * non-entrance items.
     */
    private int serverEmojiType(DbCollectEmoji entrance) {
        if (!isOutsideEmojiEntrance(entrance)) {
            return -1;
        }

        if (entrance instanceof MenuEmojiFromServer) {
            return ((MenuEmojiFromServer) entrance).getOutsideEmojiType();
        } else if (entrance instanceof MenuCollectEmojiEntrance) {
            return ((MenuCollectEmojiEntrance) entrance).getOutsideEmojiType();
        }

        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    /**
     * 显示 "New" 小红点
     */
    public void showRedPoint() {
        // Sets the flag and redraws only the store tile when its position is not 0; position 0
        // triggers a full redraw.
        LogUtil.d(TAG, "show red point, red point is showing? " + isShowRedPoint);
        if (isShowRedPoint) {
            return;
        } else {
            isShowRedPoint = true;
            int emojiStorePosition = getEmojiStorePosition();
            // If no server entrance has jumpAction 1, getEmojiStorePosition returns the list size,
            // and that position is the one refreshed.
            if (emojiStorePosition != 0) {
                notifyItemChanged(emojiStorePosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 去掉 表情商城 小红点
     */
    public void hideRedPoint() {
        LogUtil.d(TAG, "hide red point, red point is showing? " + isShowRedPoint);
        if (!isShowRedPoint) {
            return;
        } else {
            isShowRedPoint = false;
            int emojiStorePosition = getEmojiStorePosition();
            if (emojiStorePosition != 0) {
                notifyItemChanged(emojiStorePosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private int getEmojiStorePosition() {
        // The list size is the default when no entrance has jumpAction 1. Example: 3 entrances
        // with none for the store return 3.
        int position = outsideEmojiSource.size();
        for (int i = 0; i < outsideEmojiSource.size(); i++) {
            if (outsideEmojiSource.get(i).getJumpAction() == 1) {
                position = i;
                break;
            }
        }
        LogUtil.d(TAG, "\u8868\u60c5\u5c0f\u7ad9\u7684 position = " + position);
        return position;
    }

    /**
     * True for the four view types that use the shared entrance layout.
     */
    private boolean isEmojiEntrance(int viewType) {
        return viewType == EMOTION_MENU
                || viewType == MENU_FROM_SERVER_OFFICIAL
                || viewType == MENU_FROM_SERVER_THIRD
                || viewType == MENU_FROM_SERVER_OFFICIAL_APP;
    }

    /**
     * Clicks on collected emoji reach both callbacks; among entrances, only store entrances reach
     * onLongClick.
     */
    public interface OnItemClickListener {
        void onClick(DbCollectEmoji dbCollectEmoji);

        void onLongClick(DbCollectEmoji dbCollectEmoji);
    }

    /**
     * Chooses which views to look up and which listeners to attach from viewType. The listeners
     * read itemData at click time, so one holder serves whatever item was bound last.
     */
    public class CollectEmojiHolder extends RecyclerView.ViewHolder {
        private ImageView ivServerEntrance;
        private ImageView collectEmojiIv;
        private FrameLayout newFlagContent;
        private TextView tvCollectEmojiHint;
        private FrameLayout mCvEmoji;
        private View mVNotUse;
        private ImageView thirdLogo;

        private DbCollectEmoji itemData;
        private int viewType;

        CollectEmojiHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;
            // For collected emoji, only the image is clickable; a long press is always consumed.
            if (viewType == ITEM) {
                collectEmojiIv = (ImageView) itemView.findViewById(R.id.collect_emoji_iv);
                collectEmojiIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener == null) {
                            return;
                        }

                        onItemClickListener.onClick(itemData);
                    }
                });
                collectEmojiIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLongClick(itemData);
                        }
                        return true;
                    }
                });
            } else if (viewType == EMOTION_MENU) {
                initCommonWidget(itemView);
                thirdLogo.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // go2target runs only when the menu's switch is on; otherwise a toast says
                        // the function is forbidden.
                        MenuEmoji menuEmoji = (MenuEmoji) itemData;
                        if (!menuEmoji.isFunSwitch()) {
                            ToastUtil.showShort(mContext,
                                    mContext.getString(R.string.function_forbid_toast));

                            return;
                        }
                        go2target(menuEmoji.getItemType());
                    }
                });
            } else if (viewType == MENU_FROM_SERVER_OFFICIAL ||
                    viewType == MENU_FROM_SERVER_THIRD ||
                    viewType == MENU_FROM_SERVER_OFFICIAL_APP){
                initCommonWidget(itemView);
                itemView.setOnLongClickListener( new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only store entrances consume a long press; for server entrances it
                        // returns false.
                        if (null != onItemClickListener && itemData instanceof MenuCollectEmojiEntrance) {
                            onItemClickListener.onLongClick(itemData);
                            return true;
                        }

                        return false;
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks in quick succession are ignored, according to ClickUtils.
                        if (!ClickUtils.isNotFastClickShortTime()) {
                            LogUtil.w(TAG, "itemView click too fast");
                            return;
                        }
                        boolean fromStore = false;
                        boolean isCollected = true;
                        MenuEmojiFromServer menuEmojiFromServer;
                        if (itemData instanceof MenuCollectEmojiEntrance) {
                            MenuCollectEmojiEntrance enu = (MenuCollectEmojiEntrance) itemData;
                            // For store entrances, only an isCollected value of 1 counts as
                            // collected. Server entrances always count as collected and read their
                            // switch from the item itself.
                            isCollected = enu.getIsCollected() == 1;
                            menuEmojiFromServer = convert2MenuEntrance(enu);
                            menuEmojiFromServer.setFunSwitch(true);
                            fromStore = true;
                        } else {
                            menuEmojiFromServer = (MenuEmojiFromServer) itemData;

                        }
                        if (menuEmojiFromServer.isFunSwitch()) {
                            jumpTarget(menuEmojiFromServer, fromStore, isCollected);
                        } else {
                            ToastUtil.showShort(mContext,
                                    mContext.getString(R.string.function_forbid_toast));
                        }
                    }
                });
            } else {
                // Any other view type hides the whole item view.
                itemView.setVisibility(View.GONE);
            }


        }

        /**
         * Looks up the entrance views shared by the menu and server entrance types; bind code uses
         * these fields without checking them.
         */
        private void initCommonWidget(View itemView) {
            thirdLogo = (ImageView) itemView.findViewById(R.id.iv_third_logo);
            ivServerEntrance = (ImageView) itemView.findViewById(R.id.iv_server_entrance);
            mCvEmoji = (FrameLayout) itemView.findViewById(R.id.cv_emoji);
            tvCollectEmojiHint = (TextView) itemView.findViewById(R.id.tv_collect_emoji_hint);
            mVNotUse = itemView.findViewById(R.id.v_not_use);
            newFlagContent = (FrameLayout) itemView.findViewById(R.id.rl_new_flag_content);

        }

        /**
         * Starts the activity for jumpAction after allowStartActivity passes. Every intent carries
         * the store-origin flag and FLAG_ACTIVITY_NEW_TASK.
         */
        void jumpTarget(MenuEmojiFromServer menuEmojiFromServer, boolean fromStore, boolean isCollected) {
            LogUtil.d(TAG, "jumpTarget");
            if (!allowStartActivity(menuEmojiFromServer, fromStore, isCollected)) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("come_from_emoji_store", fromStore);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Action 0 opens big face, 3 emoticons, 6 camera, 2 a normal emoji page, 4 the library
            // and 1 the store.
            switch (menuEmojiFromServer.getJumpAction()) {
                case 0:
                    intent.setClass(mContext, BigFaceEmojiActivity.class);
                    break;
                case 3:
                    intent.setClass(mContext, EmoticonsActivity.class);
                    break;
                case 5:
                    dealDefaultEmoji(menuEmojiFromServer, intent);
                    return; // 这种情况比较特殊，单独处理后返回
                case 6:
                    intent.setClass(mContext, CameraEmoticonActivity.class);
                    break;
                case 2:
                    intent.putExtra("com.brirevan.weichat.activity_jump_intent",
                            JSONUtil.toJSON(menuEmojiFromServer));
                    intent.setClass(mContext, NormalEmojiActivity.class);
                    break;
                case 4:
                    // The library page needs a network connection; when offline, a toast is shown
                    // and nothing starts.
                    if (!NetworkUtil.isConnected(mContext)) {
                        ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
                        return;
                    }
                    intent.setClass(mContext, EmojiLibActivity.class);
                    intent.putExtra("jumpFromCollect", true);
                    break;
                case 1:
                    intent.setClass(mContext, EmojiStoreActivity.class);
                    break;
                // Unknown actions return without starting an activity or logging a click event.
                default:
                    LogUtil.d(TAG, "don't care this jump");
                    return;
            }

            // Fills the shared chatConversation field from ConversationManager if it has not been
            // set.
            if (null == chatConversation) {
                chatConversation = ConversationManager.getInstance().getConversation();
            }
            mContext.startActivity(intent);
            EmojiBehavior.clickEmojiEntranceEvent(menuEmojiFromServer.getName());
        }

        /**
         *  判断该表情入口的存在情况
         * @param menuEmojiFromServer 表情
         * @param fromStore 是否来自表情小站(使用那张表进行查询)
         * @param isCollected 是否已收藏
         * @return 当前是否可跳转
         */
        private boolean allowStartActivity(MenuEmojiFromServer menuEmojiFromServer, boolean fromStore, boolean isCollected) {
            // An active status of -1 blocks every jump with an "not available" toast.
            if (menuEmojiFromServer.getActiveStatus() == -1) {
                ToastUtil.showShortCover(mContext, mContext.getString(R.string.emoji_not_available));
                return false;
            }

            //当前表情未收藏，跳转表情详情页
            if (!isCollected) {
                // Opens the detail page for the series with detail type 3 instead of the target
                // page.
                XtcRouter.builder("/Emoji/EmojiDetailActivity")
                        .withInt("single_series_emoji_id", menuEmojiFromServer.getSeriesId())
                        .withInt("jump_emoji_detail_type", 3)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigate();
                return false;
            }

            String pkgName = menuEmojiFromServer.getEmojiPkgName();
            LogUtil.d(TAG, "click in menuEmoji = " + menuEmojiFromServer);
            // An entrance with an empty package name skips the index check and is allowed.
            if (!TextUtils.isEmpty(pkgName)) {
                int emojiIndex ;
                // Store entrances read their index from SeriesCollectEmojiImpl, server entrances
                // from OutsideEmojiServeImpl, matching where setEmojiInitState saved them.
                if (fromStore) {
                    emojiIndex = SeriesCollectEmojiImpl.getInstance(context).getEmojiIndex(pkgName);
                } else {
                    emojiIndex = OutsideEmojiServeImpl.getInstance(context)
                            .getEmojiIndex(pkgName);
                }
                // Only indexes -1, 0 and 1 block the jump; any other value, for example 2, falls
                // through to true.
                if (emojiIndex == -1) {
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource_fail));
                    LogUtil.e(TAG, "\u65e0\u6cd5\u67e5\u8be2\u7f51\u7edc\u8868\u60c5\u5305\u6570\u636e");
                    return false;
                } else if (emojiIndex == 0) { // 加载中，索引值为0
                    // Shows a loading toast and writes the same index back to the table it came
                    // from.
                    dealEmojiInitState(fromStore, pkgName, emojiIndex);
                    return false;
                } else if (emojiIndex == 1) { // 加载失败，索引值为1
                    dealEmojiInitState(fromStore, pkgName, emojiIndex);
                    return false;
                }
            }

            return true;
        }

        /**
         * 处理兔子表情
         * @param menuEmojiFromServer 表情
         * @param intent 跳转的 intent
         */
        private void dealDefaultEmoji(MenuEmojiFromServer menuEmojiFromServer, Intent intent) {
            // A count of -1 clears the cache and shows a loading toast without starting anything;
            // any other count opens the page and logs the click event.
            int collectEmojiCount =
                    ChatEmojiServeImpl.getInstance(mContext).getCollectEmojiCount();
            if (collectEmojiCount == -1) {
                ChatEmojiServeImpl.getInstance(mContext).clear();
                ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource));
            } else {
                intent.setClass(mContext, RabbitEmojiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                EmojiBehavior.clickEmojiEntranceEvent(menuEmojiFromServer.getName());
            }
        }

        /**
         * 点击了表情未初始化的表情时，判断现在正在加载否，并提示
         * @param fromStore 是否从表情小站表中取数据
         * @param pkgName 包名
         * @param index 表情所在索引
         */
        private void dealEmojiInitState(boolean fromStore, String pkgName, int index) {
            // Shows the loading toast for both the loading and the failed index, then writes the
            // index back to the table chosen by fromStore.
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource));
            if (fromStore) {
                SeriesCollectEmojiImpl.getInstance(context).saveEmojiIndex(pkgName, index);
            } else {
                OutsideEmojiServeImpl.getInstance(context)
                        .saveEmojiIndex(pkgName, index);
            }
        }

        /**
         * Maps a MenuEmoji item type to an activity: 1 big face, 2 emoticons, 3 the rabbit page, 5
         * camera, 4 library and 6 store. Types 1 and 2 first check their resource count, where 0
         * means loading and 1 means failed.
         */
        void go2target(int type) {
            Intent intent = new Intent();
            switch (type) {
                case 1:
                    // Reads the big face state from a static loader, whereas type 2 uses an
                    // instance.
                    int state = BigFaceEmojiResServeImpl.loadInitState().getEmojiCount();
                        if (state == 0) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource));
                            return;
                        } else if (state == 1) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource_fail));
                            return;
                        }
                    intent.setClass(mContext, BigFaceEmojiActivity.class);
                    break;
                case 2:
                    state = EmoticonsEmojiResServeImpl.getInstance().getEmojiCount();
                    if (state == 0) {
                        ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource));
                        return;
                    } else if (state == 1) {
                        ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_resource_fail));
                        return;
                    }
                    intent.setClass(mContext, EmoticonsActivity.class);
                    break;
                case 3:
                    intent.setClass(mContext, RabbitEmojiActivity.class);
                    break;
                case 5:
                    intent.setClass(mContext, CameraEmoticonActivity.class);
                    break;
                case 4:
                    if (!NetworkUtil.isConnected(mContext)) {
                        ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
                        return;
                    }
                    intent.setClass(mContext, EmojiLibActivity.class);
                    intent.putExtra("jumpFromCollect", true);
                    break;
                case 6:
                    intent.setClass(mContext, EmojiStoreActivity.class);
                    break;
                default:
                    break;
            }

            if (null == chatConversation) {
                chatConversation = ConversationManager.getInstance().getConversation();
            }
            // Unlike jumpTarget, this intent carries the conversation serialized as JSON.
            intent.putExtra("dbConversation", JSONUtil.toJSON(chatConversation));
            mContext.startActivity(intent);
            // This overload of the event takes the numeric type instead of a name.
            EmojiBehavior.clickEmojiEntranceEvent(type);
        }

        /**
         * Picks the image from the first matching source in a fixed order: big face type, then an
         * expired URL, then the thumbnail path, watch path and emoji tag.
         */
        void setCollectEmoji(DbCollectEmoji dbCollectEmoji) {
            LogUtil.i(TAG, "setCollectEmoji dbCollectEmoji:" + dbCollectEmoji);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.pi_default)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(
                            UiCommonUtil.dp2Px(mContext, 12))));
            // Big face items always show a fixed drawable instead of their own content.
            if (EmojiUtil.isBigFaceType(dbCollectEmoji.getExtendType())) {
                GlideApp.with(context)
                        .load(Integer.valueOf(R.drawable.send_video))
                        .apply(requestOptions)
                        .into(collectEmojiIv);
            } else if (dbCollectEmoji.getType() == 1
                    && System.currentTimeMillis() >= dbCollectEmoji.getUrlDeadline()) {
                // A type 1 item whose URL deadline has passed shows the loading drawable instead
                // of its image.
                GlideApp.with(context)
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.loading))
                        .apply(requestOptions)
                        .into(collectEmojiIv);
            } else if (!TextUtils.isEmpty(dbCollectEmoji.getThumPath())) {
                // Otherwise the first non-empty value among the thumbnail path, the watch path and
                // the emoji tag is loaded as the image source.
                GlideApp.with(context)
                        .asDrawable()
                        .load(dbCollectEmoji.getThumPath())
                        .apply(requestOptions)
                        .into(collectEmojiIv);
            } else if (!TextUtils.isEmpty(dbCollectEmoji.getWatchPath())) {
                GlideApp.with(context)
                        .asDrawable()
                        .load(dbCollectEmoji.getWatchPath())
                        .apply(requestOptions)
                        .into(collectEmojiIv);
            } else if (!TextUtils.isEmpty(dbCollectEmoji.getEmojiTag())) {
                GlideApp.with(context)
                        .asDrawable()
                        .load(dbCollectEmoji.getEmojiTag())
                        .apply(requestOptions)
                        .into(collectEmojiIv);
            } else {
                // The final fallback shows the loading drawable without the crop and corner
                // transform.
                GlideApp.with(context)
                        .asDrawable()
                        .load(Integer.valueOf(R.drawable.loading))
                        .into(collectEmojiIv);
            }
        }

        /**
         * Called from onBindBodyViewHolder before any view is set, so the listeners always see the
         * bound item.
         */
        void setItemData(DbCollectEmoji itemData) {
            this.itemData = itemData;
        }
    }

}
