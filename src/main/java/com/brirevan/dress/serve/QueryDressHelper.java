/*
 * Fills two in-memory maps, chat id to nickname record and chat id to head record, from a local
 * database and a remote dress service, and returns them as JSON. queryDressTheme connects and
 * then, on a background thread, requests id maps for every watch account, heads only when a module
 * switch read at construction is open. For each type getNeedRemote maps dresses whose local
 * resource directory already checks out and returns the rest for fetching; handleLoadedDresses
 * upserts fetched dresses, rereads them and maps them. After either step a change notification on
 * a fixed provider uri lets observers reread the JSON.
 */
package com.brirevan.dress.serve;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.util.DressSourceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.personalitydress.aidl.RemoteDress;
import com.brirevan.personalitydress.aidl.RemoteHead;
import com.brirevan.personalitydress.aidl.RemoteNickname;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryDressHelper {
    private static final String TAG = "QueryDressHelper";

    /**
     * Keyed by chat id and holding the latest record for each chat; only mapNicknames and mapHeads
     * change these maps.
     */
    private final HashMap<String, DbNickname> nicknameMap = new HashMap<>();
    private final HashMap<String, DbHead> headMap = new HashMap<>();
    private final RxDao<DbNickname> nicknameDao;
    private final RxDao<DbHead> headDao;
    private final DBServeImpl dbServe;
    private final Context context;
    /**
     * Read once; if it was closed at construction, heads are never requested by this helper.
     */
    private final boolean headNetSwitch;
    private NewDressServeImpl dressServe;

    public final static String NICKNAME_ID = "nicknameId";
    public final static String HEAD_ID = "headId";

    /**
     * Both DAOs use the same database file; creating the helper also creates a NewDressServeImpl,
     * which registers a content observer.
     */
    public QueryDressHelper(Context context) {
        this.context = context;
        this.dbServe = DBServeImpl.getInstance(context);
        this.nicknameDao = new RxDao<>(context, DbNickname.class, "weichat.db");
        this.headDao = new RxDao<>(context, DbHead.class, "weichat.db");
        this.headNetSwitch = ModuleSwitchUtil.isSwitchOpen(context, 2177, false);
        initDressServe();
    }

    private void initDressServe() {
        // Passing the application context keeps the serve from holding an activity-scoped context.
        dressServe = new NewDressServeImpl(context.getApplicationContext());

        // Routes both stages back into this helper: choosing which ids to fetch and handling the
        // fetched dresses.
        dressServe.setDataCallback(new NewDressServeImpl.DataICallback() {

            @Override
            public List<String> getNeedRemote(List<String> urlList, int dressType, Map<String, String> idMapsByType) {
                return QueryDressHelper.this.getNeedRemote(urlList, dressType, idMapsByType);
            }

            @Override
            public void onRemoteLoaded(List<RemoteDress> dresses, int dressType, Map<String, String> idMapsByType) {
                QueryDressHelper.this.handleLoadedDresses(dresses, dressType, idMapsByType);
            }
        });
    }

    /**
     * 查询主题相关的装扮
     */
    public void queryDressTheme() {
        // Loading starts only from onConnected; if dresses are unsupported, connect returns and
        // nothing loads, and if a bind is already pending this listener is never called.
        LogUtil.d(TAG, "queryDressTheme");
        //连接远程服务 获取装扮
        dressServe.connect(new NewDressServeImpl.DressServiceConnectListener() {
            @Override
            public void onConnected() {
                // Moved off the callback thread because loadDressData reads the database.
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        loadDressData();
                    }
                });
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    /**
     * 按所有手表账号加载装扮数据
     */
    private void loadDressData() {
        // Collects distinct non-empty account ids from the database.
        LogUtil.d(TAG, "loadDressData");
        List<String> watchIds = new ArrayList<>();
        List<DbChatAccount> chatAccounts = dbServe.queryAllWatchAccounts();
        for (DbChatAccount account : chatAccounts) {
            if (account != null && !TextUtils.isEmpty(account.getAccountId()) && !watchIds
                    .contains(account.getAccountId())) {
                watchIds.add(account.getAccountId());
            }
        }
        // Appended without the duplicate and empty checks applied to the accounts above.
        watchIds.add(WeiChatApp.getWatchId());
        LogUtil.i(TAG, "need load watchIds: " + watchIds);
        if (!watchIds.isEmpty()) {
            dressServe.requestIdsByWatchIds(watchIds, 1);
            LogUtil.i(TAG, "headNetSwitch: " + headNetSwitch);
            if (headNetSwitch) {
                dressServe.requestIdsByWatchIds(watchIds, 2);
            }
        }
    }

    /**
     * Notifies after mapping whether or not any dress was saved.
     */
    private void handleLoadedDresses(List<RemoteDress> dresses, int dressType, Map<String, String> idMapsByType) {
        if (2 == dressType) {
            handleHeads(dresses, idMapsByType);
        } else if (1 == dressType) {
            handleNicknames(dresses, idMapsByType);
        }
        notifyQueryFinished();
    }

    /**
     * Each dress is cast to RemoteNickname, so type 1 results must all be nicknames. Only records
     * that saved are reread, which picks up the stored row, and then mapped.
     */
    private void handleNicknames(List<RemoteDress> dresses, Map<String, String> idMapsByType) {
        List<DbNickname> list = new ArrayList<>();
        for (int i = 0; i < dresses.size(); i++) {
            DbNickname dbNickname = toDbNickname((RemoteNickname) dresses.get(i));
            if (saveNickname(dbNickname)) {
                DbNickname queryDbNickname = nicknameDao
                        .queryForFirst(NICKNAME_ID, dbNickname.getNicknameId());
                if (queryDbNickname != null) {
                    list.add(queryDbNickname);
                }
            }
        }

        mapNicknames(list, idMapsByType);
    }

    /**
     * Same flow as handleNicknames for heads; each dress is cast to RemoteHead.
     */
    private void handleHeads(List<RemoteDress> dresses, Map<String, String> idMapsByType) {
        List<DbHead> list = new ArrayList<>();
        for (int i = 0; i < dresses.size(); i++) {
            DbHead head = toDbHead((RemoteHead) dresses.get(i));
            if (saveHead(head)) {
                DbHead dbHead = headDao.queryForFirst(HEAD_ID, head.getHeadId());
                if (dbHead != null) {
                    list.add(dbHead);
                }
            }
        }
        mapHeads(list, idMapsByType);
    }

    /**
     * 筛选出本地没有资源、需要远程获取的装扮ids
     */
    private List<String> getNeedRemote(List<String> watchIds, int dressType, Map<String, String> idMapsByType) {
        // The list holds dress ids, not account ids. A record whose source path passes
        // DressSourceUtil.isDirectoryWithCount with 1 is mapped now; otherwise the id goes once
        // into the result. Example: ids [5, 9], record 5 has resources, 9 has no record: 5 is
        // mapped and [9] returned.
        LogUtil.i(TAG, "getNeedRemote: 获取需要远程获取的装扮");
        List<String> needRemoteList = new ArrayList<>();
        List<DbNickname> list = new ArrayList<>();
        List<DbHead> headList = new ArrayList<>();
        for (int i = 0; i < watchIds.size(); i++) {
            String headId = watchIds.get(i);
            if (null != headId) {
                if (TextUtils.isEmpty(headId.trim())) {
                    continue;
                }
                if (dressType == 1) {
                    DbNickname dbNickName = nicknameDao.queryForFirst(NICKNAME_ID, headId);
                    if (dbNickName == null || !DressSourceUtil.isDirectoryWithCount(dbNickName.getSourcePath(), 1)) {
                        if (!needRemoteList.contains(headId)) {
                            needRemoteList.add(headId);
                        }
                    } else {
                        list.add(dbNickName);
                    }
                } else if (2 == dressType) {
                    DbHead dbHead = headDao.queryForFirst(HEAD_ID, headId);
                    if (dbHead == null || !DressSourceUtil.isDirectoryWithCount(dbHead.getSourcePath(), 1)) {
                        if (!needRemoteList.contains(headId)) {
                            needRemoteList.add(headId);
                        }
                    } else {
                        headList.add(dbHead); //本地已有资源的头像
                    }
                }
            }
        }
        if (2 == dressType) {
            mapHeads(headList, idMapsByType);
        } else if (1 == dressType) {
            mapNicknames(list, idMapsByType);
        }
        // Notifies when nothing needs fetching or when some local record was found, so the UI can
        // show local dresses before the fetch ends.
        if (needRemoteList.isEmpty() || notEmpty(headList) || notEmpty(list)) {
            notifyQueryFinished();
        }
        return needRemoteList;
    }

    private <T> boolean notEmpty(List<T> list) {
        return !CollectionUtil.isEmpty(list);
    }

    private void mapNicknames(List<DbNickname> list, Map<String, String> idMapsByType) {
        // An empty list or missing map leaves the previous entries in place. Otherwise chats not in
        // idMapsByType, or mapped to another dress than idMapsByType names, are dropped, and chats
        // whose dress is in this list are (re)mapped.
        if (CollectionUtil.isEmpty(list) || idMapsByType == null) {
            return;
        }
        // retainAll on the key-set view removes the entries from nicknameMap itself.
        nicknameMap.keySet().retainAll(idMapsByType.keySet());
        for (Map.Entry<String, String> next : idMapsByType.entrySet()) {
            String nicknameId = next.getValue();
            DbNickname mapped = nicknameMap.get(next.getKey());
            if (mapped != null && !mapped.getNicknameId().equals(nicknameId)) {
                nicknameMap.remove(next.getKey());
            }
            // Linear search; the first record with a matching id wins.
            for (int i = 0; i < list.size(); i++) {
                DbNickname nickname = list.get(i);
                if (nickname.getNicknameId().equals(nicknameId)) {
                    nicknameMap.put(next.getKey(), nickname);
                    break;
                }
            }
        }
    }

    /**
     * Same rules as mapNicknames. Example: headMap {a:h1, b:h2}, id map {a:"3", c:"4"}, list [h3
     * with id "3"]: b is dropped, a's h1 is removed and a then maps to h3, c stays unmapped,
     * leaving {a:h3}.
     */
    private void mapHeads(List<DbHead> list, Map<String, String> idMapsByType) {
        if (CollectionUtil.isEmpty(list) || idMapsByType == null) {
            return;
        }
        headMap.keySet().retainAll(idMapsByType.keySet());
        for (Map.Entry<String, String> next : idMapsByType.entrySet()) {
            String headId = next.getValue();
            DbHead mapped = headMap.get(next.getKey());
            if (mapped != null && !mapped.getHeadId().equals(headId)) {
                headMap.remove(next.getKey());
            }
            for (int i = 0; i < list.size(); i++) {
                DbHead dbHead = list.get(i);
                if (dbHead.getHeadId().equals(headId)) {

                    headMap.put(next.getKey(), dbHead);
                    break;
                }
            }
        }
    }

    /**
     * 通知数据变化
     */
    private void notifyQueryFinished() {
        Uri uri = Uri.parse("content://com.brirevan.weichat.conversationContentProvider/queryThemeDress");
        LogUtil.d(TAG, "通知查询完成 queryFinish: " + uri);
        // A null observer argument means no registered observer is skipped.
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Copies only id and source path; returns null for null input.
     */
    private DbNickname toDbNickname(RemoteNickname remoteNickname) {
        if (remoteNickname == null) {
            return null;
        }
        DbNickname nicknameDb = new DbNickname();
        nicknameDb.setNicknameId(remoteNickname.getNicknameId());
        nicknameDb.setSourcePath(remoteNickname.getSourcePath());
        return nicknameDb;
    }

    /**
     * Heads also carry movement type and carousel count, so a change in either makes saveHead
     * update the row.
     */
    private DbHead toDbHead(RemoteHead remoteHead) {
        if (remoteHead == null) {
            return null;
        }
        DbHead headDb = new DbHead();
        headDb.setHeadId(remoteHead.getHeadId());
        headDb.setSourcePath(remoteHead.getSourcePath());
        headDb.setMovementType(remoteHead.getMovementType());

        headDb.setCarouseNum(remoteHead.getCarouseNum());
        return headDb;
    }

    /**
     * 保存或更新昵称
     * 返回值是执行后，设置的结果
     */
    private boolean saveNickname(DbNickname dbNickname) {
        // Copies the existing row id into dbNickname before comparing, so the comparison and any
        // update refer to that row. Returns true when unchanged, otherwise the result of the
        // update or insert.
        DbNickname queryDbNickname = nicknameDao.queryForFirst(NICKNAME_ID, dbNickname.getNicknameId());
        if (queryDbNickname != null) {
            dbNickname.setId(queryDbNickname.getId());
            if (queryDbNickname.equals(dbNickname)) {
                // 已一致，不用更新
                return true;
            } else {
                return updateNickname(dbNickname);
            }
        } else {
            return nicknameDao.insert(dbNickname);
        }
    }

    /**
     * 保存或更新头像
     */
    public boolean saveHead(DbHead dbHead) {
        // Same upsert as saveNickname, keyed by head id.
        DbHead queryDbHead = headDao.queryForFirst(HEAD_ID, dbHead.getHeadId());
        if (queryDbHead != null) {
            dbHead.setId(queryDbHead.getId());
            if (queryDbHead.equals(dbHead)) {
                // 已存在不需要更新
                return true;
            } else {
                // 更新
                return updateHead(dbHead);
            }
        } else {
            // 不存在插入
            return headDao.insert(dbHead);
        }
    }

    /**
     * 更新
     */
    private boolean updateNickname(DbNickname dbNickname) {
        // True only when at least one row changed; a SQLException is logged and reported as false.
        boolean update = false;
        try {
            int result = nicknameDao.getDao().update(dbNickname);
            if (result > 0) {
                update = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "updateNickname error: " + e.getMessage());
        }
        return update;
    }

    /**
     * 更新
     */
    private boolean updateHead(DbHead dbHead) {
        // True only when at least one row changed; a SQLException is logged and reported as false.
        boolean update = false;
        try {
            int result = headDao.getDao().update(dbHead);
            if (result > 0) {
                update = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "updateHead error: " + e.getMessage());
        }
        return update;
    }

    /**
     * Serializes the current chat id to record map, which holds whatever has been mapped so far,
     * including before any query finishes.
     */
    public String getNicknameJson() {
        String hashMapJson = JSONUtil.toJSON(nicknameMap);
        LogUtil.d(TAG, "getNicknameHashMapJson: " + hashMapJson);
        return hashMapJson;
    }

    /**
     * Same as getNicknameJson, for the head map.
     */
    public String getHeadJson() {
        String hashMapJson = JSONUtil.toJSON(headMap);
        LogUtil.d(TAG, "getHeadHashMapJson: " + hashMapJson);
        return hashMapJson;
    }
}
