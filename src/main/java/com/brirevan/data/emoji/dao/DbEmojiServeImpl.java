/*
 * Stores emoji packages, emoji, emoticons, outside emoji, store entries, collect entrances and
 * collected emoji or photos through a process-wide singleton whose RxDao instances all name
 * weichat.db. Most writes first look up a natural key (package name, pkgName with code, emoji tag
 * or photo key) and then insert or update. The replace methods clear existing rows before a batch
 * insert. Each of these steps is a separate DAO call. A package counts as complete when its stored
 * emoji rows match the count recorded on the package row.
 */
package com.brirevan.data.emoji.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiDao;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DbEmojiServeImpl implements DbEmojiServe {

    private final static String TAG = "DbEmojiServeImpl";
    /**
     * Holds the one published instance; the AtomicReference lets getInstance publish it with
     * compareAndSet instead of a lock.
     */
    private static final AtomicReference<DbEmojiServeImpl> INSTANCE = new AtomicReference<>();
    /**
     * Separate DAO for DbCollectEmoji rows, used through tag- and photo-key-based methods rather
     * than the generic RxDao calls.
     */
    private final DbCollectEmojiDao collectEmojiDao;
    /**
     * Kept as the application context so this long-lived singleton does not hold on to a
     * shorter-lived context.
     */
    private Context context;
    /**
     * Each RxDao below is bound to one entity class, and all of them name the same weichat.db
     * file.
     */
    private RxDao<DbChatEmojiPackage> packageDao;
    private RxDao<DbChatEmoji> chatEmojiDao;
    private RxDao<DbEmoticons> emoticonDao;
    private RxDao<DbOutsideEmoji> outsideEmojiDao;
    private RxDao<DbEmojiStoreBean> storeBeanDao;
    private RxDao<DbCollectEmojiEntrance> collectEntranceDao;

    /**
     * Lock-free lazy singleton: each pass returns any published instance, and otherwise builds one
     * and tries to publish it. Under contention several instances, each with its own DAOs, may be
     * built, but only the one that wins compareAndSet is ever returned.
     */
    public static DbEmojiServeImpl getInstance(Context context) {
        DbEmojiServeImpl sInstance;
        // 通过CAS创建单例，失败则重新读取
        do {
            sInstance = INSTANCE.get();
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new DbEmojiServeImpl(context.getApplicationContext());
        } while (!INSTANCE.compareAndSet(null, sInstance));
        return sInstance;
    }

    /**
     * Creates every DAO eagerly when the singleton is built; getInstance has already reduced the
     * context passed in to the application context.
     */
    private DbEmojiServeImpl(Context context) {
        this.context = context.getApplicationContext();
        packageDao = new RxDao<>(context, DbChatEmojiPackage.class, "weichat.db");
        chatEmojiDao = new RxDao<>(context, DbChatEmoji.class, "weichat.db");
        emoticonDao = new RxDao<>(context, DbEmoticons.class, "weichat.db");
        outsideEmojiDao = new RxDao<>(context, DbOutsideEmoji.class, "weichat.db");
        storeBeanDao = new RxDao<>(context, DbEmojiStoreBean.class, "weichat.db");
        collectEntranceDao = new RxDao<>(context, DbCollectEmojiEntrance.class, "weichat.db");
        collectEmojiDao = new DbCollectEmojiDao(context);
    }

    /**
     * 判断包是否缓存完成
     *
     * @param packageName 包名
     * @return true为该包已经下载并解压完
     */
    @Override
    public boolean isPackageComplete(String packageName) {
        // A missing package row returns false before any emoji query is made.
        DbChatEmojiPackage dbChatEmojiPackage = getEmojiPackage(packageName);
        if (dbChatEmojiPackage == null)
            return false;
        List<DbChatEmoji> dbChatEmojiList = getEmojisByPkg(dbChatEmojiPackage.getPackageName());
        // The package is complete only when the number of stored emoji rows equals the count
        // recorded on the package row. For example, a recorded count of 40 with 38 rows gives
        // false. A null list is always incomplete.
        return dbChatEmojiList != null && dbChatEmojiList.size() == dbChatEmojiPackage.getCount();
    }

    /**
     * 根据包名查询emoji包
     */
    @Override
    public DbChatEmojiPackage getEmojiPackage(String packageName) {

        // If several rows share a packageName, every caller here uses only the first one the DAO
        // returns.
        return packageDao.queryForFirst("packageName", packageName);
    }

    /**
     * 根据包名查询emoji个数
     */
    @Override
    public int getEmojiCount(String packageName) {
        DbChatEmojiPackage dbChatEmojiPackage = getEmojiPackage(packageName);
        if (dbChatEmojiPackage == null) {
            return 0;
        }

        // Returns the count recorded on the package row, not a count of stored emoji rows;
        // isPackageComplete compares these two numbers. A missing package gives 0.
        return dbChatEmojiPackage.getCount();
    }

    /**
     * 保存emoji包
     */
    @Override
    public boolean saveEmojiPackage(DbChatEmojiPackage dbChatEmojiPackage) {
        // Upsert keyed by packageName; a null argument fails here with a NullPointerException.
        String packageName = dbChatEmojiPackage.getPackageName();
        DbChatEmojiPackage od = getEmojiPackage(packageName);
        if (od == null) {
            return packageDao.insert(dbChatEmojiPackage);
        }
        // Copying the stored id onto the caller's object makes updateBy target the existing row,
        // and it also changes the argument as a side effect.
        dbChatEmojiPackage.setId(od.getId());
        return packageDao.updateBy(dbChatEmojiPackage, "id", dbChatEmojiPackage.getId());
    }

    /**
     * 删除emoji包
     *
     * @param packageInfo emoji包对象
     * @return 是否成功
     */
    @Override
    public boolean deleteEmojiPackage(DbChatEmojiPackage packageInfo) {
        // Synchronizes on the DbChatEmojiPackage class object, so concurrent calls to this method
        // run one at a time; deleteEmojiPackageByName takes no such lock.
        synchronized (DbChatEmojiPackage.class) {
            if (packageInfo == null) {
                LogUtil.e(TAG, "deleteEmojiPackage: emojiPackage is null.");
                return false;
            }
            // Deletes by name, so every package row with that name is removed regardless of the
            // object's id; emoji rows under the same pkgName stay in their table.
            return packageDao.deleteByColumnName("packageName", packageInfo.getPackageName());
        }
    }

    /**
     * 根据packageName删除emoji包
     *
     * @param packageName 表情包名称
     * @return 是否成功
     */
    @Override
    public boolean deleteEmojiPackageByName(String packageName) {
        // Same column delete as deleteEmojiPackage, but with no null check and no lock.
        return packageDao.deleteByColumnName("packageName", packageName);
    }

    /**
     * Returns the rows of one package sorted on the code column; isPackageComplete uses the size
     * of this list.
     */
    @Override
    public List<DbChatEmoji> getEmojisByPkg(String pkgName) {
        return chatEmojiDao.queryByOrder("code", "pkgName", pkgName, true);
    }

    /**
     * Upsert keyed by the pair pkgName and code: when a match exists, its id is copied onto the
     * argument so updateBy rewrites that row instead of adding a second one.
     */
    @Override
    public boolean saveEmoji(DbChatEmoji emoji) {
        DbChatEmoji od = getEmojiByPkgAndCode(emoji.getPkgName(), emoji.getCode());
        if (od == null) {
            return chatEmojiDao.insert(emoji);
        }
        emoji.setId(od.getId());
        return chatEmojiDao.updateBy(emoji, "id", emoji.getId());
    }

    /**
     * 保存emoji列表并删除旧表
     * 如果数据库中已存在旧表的数据，则先删除旧数据
     * 如果删除的时候失败，就不进行插入操作
     */
    @Override
    public boolean replaceEmojis(String packageName, List<DbChatEmoji> chatEmojiList) {
        //首先判断数据库中是否有旧表的数据
        List<DbChatEmoji> oldEmojis = chatEmojiDao.queryByColumnName("pkgName", packageName);
        // Old rows are deleted only when some exist; because of &&, a failed delete returns false
        // and skips the batch insert.
        if (oldEmojis != null && oldEmojis.size() > 0) {
            return chatEmojiDao.deleteByColumnName("pkgName", packageName)
                    && chatEmojiDao.insertForBatch(chatEmojiList);
        } else {
            return chatEmojiDao.insertForBatch(chatEmojiList);
        }
    }

    @Override
    public DbChatEmoji getEmojiById(int id) {
        return chatEmojiDao.queryForFirst("id", id);
    }

    /**
     * 根据 pkgName 和 code 取得一个 emoji
     */
    @Override
    public DbChatEmoji getEmojiByPkgAndCode(String packageName, String code) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("pkgName", packageName);
        argsMap.put("code", code);
        return chatEmojiDao.queryForFirst(argsMap);
    }

    /**
     * 保存并替换emoticon(表情)
     */
    @Override
    public boolean replaceEmoticons(List<DbEmoticons> dbEmoticonsList) {
        // Loads every row only to test whether the table is empty.
        List<DbEmoticons> oldEmoticons = emoticonDao.queryForAll();
        if (oldEmoticons != null && oldEmoticons.size() > 0) {
            // Clears the whole table and, unlike replaceEmojis, ignores the delete result; the
            // return value comes only from the batch insert.
            emoticonDao.deleteAll();
            return emoticonDao.insertForBatch(dbEmoticonsList);
        } else {
            return emoticonDao.insertForBatch(dbEmoticonsList);
        }
    }

    /**
     * 保存emoticon(表情)
     *
     * @param dbEmoticonsList 表情对象列表
     * @return 是否成功
     */
    @Override
    public boolean saveOrUpdateEmoticons(List<DbEmoticons> dbEmoticonsList) {
        boolean insertResult = true;
        // A null or empty list returns false even though nothing was attempted.
        if (CollectionUtil.isEmpty(dbEmoticonsList))
            return false;
        for (DbEmoticons dbEmoticon : dbEmoticonsList) {
            // 先清除已存在表情表中具有该code的数据
            emoticonDao.deleteByColumnName("code", dbEmoticon.getCode());
            // Each code is deleted before its insert, so if the list holds two entries with the
            // same code, the last one wins. The &= operator keeps the loop going after a failure,
            // so results true, false, true yield false.
            insertResult &= emoticonDao.insert(dbEmoticon);
        }
        return insertResult;
    }


    /**
     * 更新emoticon(表情)
     *
     * @return 是否成功
     */
    @Override
    public boolean updateEmoticon(DbEmoticons dbEmoticon) {
        // A null argument returns false before the DAO is reached; otherwise the entity-based
        // update is used rather than a column match.
        if (dbEmoticon == null)
            return false;

        return emoticonDao.update(dbEmoticon);
    }

    /**
     * 根据分页查询emoticon(表情)
     */
    @Override
    public List<DbEmoticons> getEmoticonsByPage(long offset, long limit) {

        // Uses the same sortSn ordering as getAllEmoticons, so pages line up with the full list;
        // for example, offset 20 and limit 10 return the 21st to 30th rows of that order.
        return emoticonDao.queryForPagesByOrder("sortSn", true, offset, limit);
    }

    /**
     * 查询所有emoticon(表情)
     */
    @Override
    public List<DbEmoticons> getAllEmoticons() {
        return emoticonDao.queryAllByOrder("sortSn", true);
    }

    /**
     * 保存outside emoji（外部表情）
     */
    @Override
    public boolean saveOutsideEmojis(List<DbOutsideEmoji> dbOutsideEmojiList) {

        // Inserts without removing existing rows that share a pkgName, unlike saveOutsideEmoji.
        return outsideEmojiDao.insertForBatch(dbOutsideEmojiList);
    }

    /**
     * 获取所有outside emoji（外部表情）
     */
    @Override
    public List<DbOutsideEmoji> getAllOutsideEmojis() {
        return outsideEmojiDao.queryForAll();
    }

    /**
     * 保存或更新outside emoji（外部表情）
     *
     * @param dbOutsideEmojiList 要保存的dbOutsideEmojiList
     * @return 是否全部保存成功
     */
    @Override
    public boolean saveOrUpdateOutsideEmojis(List<DbOutsideEmoji> dbOutsideEmojiList) {
        // A null or empty list returns false; otherwise every item is replaced in turn, and &=
        // makes the result true only if all succeed.
        if (CollectionUtil.isEmpty(dbOutsideEmojiList))
            return false;
        boolean result = true;
        for (DbOutsideEmoji dbOutsideEmoji : dbOutsideEmojiList) {
            result &= saveOutsideEmoji(dbOutsideEmoji);
        }
        return result;
    }

    /**
     * 保存outside emoji（外部表情）
     *
     * @param dbOutsideEmoji 要保存的dbOutsideEmoji
     * @return 是否成功
     */
    @Override
    public boolean saveOutsideEmoji(DbOutsideEmoji dbOutsideEmoji) {

        // Deleting any row with the same pkgName first leaves this path with one row per package;
        // the delete result is ignored, so only the insert decides the return value.
        outsideEmojiDao.deleteByColumnName("pkgName", dbOutsideEmoji.getPkgName());
        return outsideEmojiDao.insert(dbOutsideEmoji);
    }

    /**
     * 删除所有outside emoji
     */
    @Override
    public int deleteAllOutsideEmojis() {

        return outsideEmojiDao.deleteAll();
    }

    /**
     * 获取指定outside emoji（外部表情）
     */
    @Override
    public DbOutsideEmoji getOutsideEmoji(String name) {
        return outsideEmojiDao.queryForFirst("pkgName", name);
    }


    /**
     * 获取所有aimoji表情商店
     */
    @Override
    public List<DbEmojiStoreBean> getAllStoreBeans() {
        return storeBeanDao.queryForAll();
    }

    /**
     * 删除所有aimoji表情商店
     */
    @Override
    public int deleteAllStoreBeans() {

        return storeBeanDao.deleteAll();
    }

    /**
     * 保存aimoji表情商店列表并删除旧表
     * 如果数据库中已存在旧表的数据，则先删除旧数据
     */
    @Override
    public boolean replaceStoreBeans(List<DbEmojiStoreBean> aimojiStoreList) {
        List<DbEmojiStoreBean> aimojiStoreBeans = getAllStoreBeans();
        if (CollectionUtil.isEmpty(aimojiStoreBeans)) {
            // An empty table skips the delete; both branches end in the same batch insert.
            return storeBeanDao.insertForBatch(aimojiStoreList);
        } else {
            // The delete runs while the log message is built, so it happens on every call through
            // this branch; removing or guarding this log statement would also remove the delete.
            LogUtil.d(TAG, "删除表情商店旧表的数据长度 size = " + deleteAllStoreBeans());
            return storeBeanDao.insertForBatch(aimojiStoreList);
        }
    }

    /**
     * 更新aimoji表情商店
     */
    @Override
    public boolean updateStoreBean(DbEmojiStoreBean aimojiStore) {
        // Matches rows on pkgName, while getStoreBean looks rows up by pkgFileName, so the read
        // and the write use different columns.
        return storeBeanDao.updateBy(aimojiStore, "pkgName", aimojiStore.getPkgName());
    }

    /**
     * 获取指定aimoji表情商店
     *
     * @param pkgFileName 表情包名字
     */
    @Override
    public DbEmojiStoreBean getStoreBean(String pkgFileName) {
        // The argument is matched against pkgFileName, not pkgName.
        return storeBeanDao.queryForFirst("pkgFileName", pkgFileName);
    }

    /**
     * 保存收藏入口
     *
     * @param dbCollectEmoji 要保存的dbCollectEmoji对象
     * @return 是否成功
     */
    @Override
    public boolean saveCollectEntrance(DbCollectEmojiEntrance dbCollectEmoji) {
        // Plain insert with no existence check; saveOrUpdateCollectEntrance is the path that
        // checks pkgName first.
        return collectEntranceDao.insert(dbCollectEmoji);
    }

    @Override
    public boolean saveOrUpdateCollectEntrance(DbCollectEmojiEntrance dbCollectEmoji) {
        // Upsert keyed by pkgName: a missing entrance is inserted, and an existing one is updated
        // by matching the same column.
        if (getCollectEntrance(dbCollectEmoji.getPkgName()) == null) {
            return saveCollectEntrance(dbCollectEmoji);
        } else {
            return collectEntranceDao.updateBy(dbCollectEmoji,
                    "pkgName", dbCollectEmoji.getPkgName());
        }
    }

    /**
     * 获取所有收藏入口
     */
    @Override
    public List<DbCollectEmojiEntrance> getAllCollectEntrances() {
        return collectEntranceDao.queryForAll();
    }

    /**
     * 删除包名为packageName的收藏入口
     *
     * @param packageName 表情包名
     * @return 是否成功
     */
    @Override
    public boolean deleteCollectEntrance(String packageName) {
        return collectEntranceDao.deleteByColumnName("pkgName", packageName);
    }

    /**
     * 返回包名为packageName的收藏表情入口
     */
    @Override
    public DbCollectEmojiEntrance getCollectEntrance(String packageName) {
        return collectEntranceDao.queryForFirst("pkgName", packageName);
    }

    /**
     * 删除所有收藏入口
     *
     * @return 修改的行数
     */
    @Override
    public int deleteAllCollectEntrances() {

        return collectEntranceDao.deleteAll();
    }

    /**
     * 保存所有收藏入口
     */
    @Override
    public boolean replaceCollectEntrances(List<DbCollectEmojiEntrance> emojiEntranceList) {
        if (CollectionUtil.isEmpty(getAllCollectEntrances())) {
            return collectEntranceDao.insertForBatch(emojiEntranceList);
        } else {
            // As in replaceStoreBeans, the delete of all entrances is evaluated inside the log
            // message, so it runs whenever the table was not empty.
            LogUtil.d(TAG, "删除表情商店旧表的数据长度 size = " + deleteAllCollectEntrances());
            return collectEntranceDao.insertForBatch(emojiEntranceList);
        }
    }

    /**
     * Upsert keyed by emoji tag; TextUtils.isEmpty treats both a null and an empty tag as missing,
     * and such input returns false without a query.
     */
    public boolean saveCollectEmoji(DbCollectEmoji dbCollectEmoji) {
        if (dbCollectEmoji == null || TextUtils.isEmpty(dbCollectEmoji.getEmojiTag())) {
            LogUtil.w("DBServeImpl", "addCollectEmoji:dbCollectEmoji is incorrect:" + dbCollectEmoji);
            return false;
        }
        boolean res;
        if (collectEmojiDao.queryByEmojiTag(dbCollectEmoji.getEmojiTag()) == null) {
            res = collectEmojiDao.insert(dbCollectEmoji);
            LogUtil.d(TAG, "insert result: " + res + " dbCollectEmoji: " + dbCollectEmoji);
        } else {
            // An existing tag is updated through the DAO's tag-based method with the caller's
            // object, unlike savePhotoToCollect, which edits the loaded row.
            res = collectEmojiDao.updateCollectEmojiByTag(dbCollectEmoji, dbCollectEmoji.getEmojiTag());
            LogUtil.d(TAG, "update result: " + res + " dbCollectEmoji: " + dbCollectEmoji);
        }
        return res;
    }

    /**
     * Upsert keyed by photo key; a null object or an empty key returns false.
     */
    public boolean savePhotoToCollect(DbCollectEmoji dbCollectPhoto) {
        if (dbCollectPhoto == null || TextUtils.isEmpty(dbCollectPhoto.getPhotoKey())) {
            LogUtil.w("DBServeImpl", "addCollectPhoto error:" + dbCollectPhoto);
            return false;
        }
        DbCollectEmoji oldDbCollectPhoto = collectEmojiDao.queryByPhotoKey(dbCollectPhoto.getPhotoKey());
        boolean res;
        if (oldDbCollectPhoto == null) {
            res = collectEmojiDao.insert(dbCollectPhoto);
            LogUtil.d(TAG, "insert result: " + res + " dbCollectPhoto: " + dbCollectPhoto);
        } else {
            // Copies these ten fields onto the loaded row, so its id and any field not listed keep
            // their stored values; a new column must be added here for it to be updated.
            oldDbCollectPhoto.setPhotoKey(dbCollectPhoto.getPhotoKey());
            oldDbCollectPhoto.setPicKey(dbCollectPhoto.getPicKey());
            oldDbCollectPhoto.setPicId(dbCollectPhoto.getPicId());
            oldDbCollectPhoto.setUrl(dbCollectPhoto.getUrl());
            oldDbCollectPhoto.setWatchPath(dbCollectPhoto.getWatchPath());
            oldDbCollectPhoto.setAppPath(dbCollectPhoto.getAppPath());
            oldDbCollectPhoto.setThumPath(dbCollectPhoto.getThumPath());
            oldDbCollectPhoto.setDownloadUrl(dbCollectPhoto.getDownloadUrl());
            oldDbCollectPhoto.setUrlDeadline(dbCollectPhoto.getUrlDeadline());
            oldDbCollectPhoto.setEmojiTag(dbCollectPhoto.getEmojiTag());
            res = collectEmojiDao.update(oldDbCollectPhoto);
            LogUtil.d(TAG, "update result: " + res + " dbCollectPhoto: " + oldDbCollectPhoto);
        }
        return res;
    }

    public boolean saveCollectEmojis(List<DbCollectEmoji> dbCollectEmojis) {
        // Batch insert with no tag or photo-key check, so existing entries are not replaced.
        return collectEmojiDao.insertForBatch(dbCollectEmojis);
    }

    public boolean removeCollectEmoji(String emojiTag) {
        // A null or empty tag returns false without reaching the DAO.
        if (TextUtils.isEmpty(emojiTag)) {
            return false;
        }
        boolean delete = collectEmojiDao.deleteCollectEmojiByTag(emojiTag);
        LogUtil.d(TAG, "removeCollectEmoji delete: " + delete + " emojiTag: " + emojiTag);
        return delete;
    }

    public boolean removeCollectPhoto(String photoKey) {
        if (TextUtils.isEmpty(photoKey)) {
            return false;
        }
        boolean delete = collectEmojiDao.deleteCollectPhotoByKey(photoKey);
        LogUtil.d(TAG, "removeCollectedPhoto delete: " + delete + " photoKey: " + photoKey);
        return delete;
    }

    public DbCollectEmoji getCollectEmojiByTag(String emojiTag) {
        // An empty tag returns null without a query; the result of an actual query is logged at
        // info level.
        if (TextUtils.isEmpty(emojiTag)) {
            return null;
        }
        DbCollectEmoji dbCollectEmoji = collectEmojiDao.queryByEmojiTag(emojiTag);
        LogUtil.i(TAG, "getCollectEmojiByTag,emojiTag: " + emojiTag + " ,query result: " + dbCollectEmoji);
        return dbCollectEmoji;
    }

    public List<DbCollectEmoji> getAllCollectPhotos() {
        return collectEmojiDao.queryAllPhoto();
    }

    public DbCollectEmoji getCollectPhotoByKey(String photoKey) {
        // Unlike getCollectEmojiByTag, this method does not check the key for emptiness before the
        // query.
        return collectEmojiDao.queryByPhotoKey(photoKey);
    }

    public List<DbCollectEmoji> getCollectEmojis(long startIndex, long pageSize) {
        // startIndex and pageSize are passed to the DAO unchanged; for example, pages of 20 start
        // at 0, 20 and 40.
        return collectEmojiDao.queryCollectEmoji(startIndex, pageSize);
    }

    public long getCollectEmojiCount() {
        return collectEmojiDao.getCount();
    }
}
