/*
 * Stores real-time location sharing records in the location_share table through one RxDao opened
 * on the weichat.db database, and is used as a lazily created, process-wide singleton. Reads go by
 * the conversation pair (conversationId, conversationType), by roomId, by imAccountId, or by one
 * of the two sharing flags. Writes follow a room lifecycle. joinLocationShare inserts a record, or
 * moves an existing one to a new room. updateLocationShare writes changes and then drops the
 * room's records once neither flag is set. leaveLocationShare deletes the records that carry a
 * roomId.
 */
package com.brirevan.bean.dao;

import android.content.Context;

import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbLocationServeImpl implements ILocationDatabaseServe {

    private static final String TAG = "DbLocationServeImpl";

    private Context mContext;

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile DbLocationServeImpl mInstance;

    private RxDao<DbLocationShare> locationShareRxDao;

    /**
     * Only the first caller's context is used to build the instance; later calls ignore their
     * argument and get the same object.
     */
    public static DbLocationServeImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbLocationServeImpl.class) {
                if (mInstance == null) {
                    mInstance = new DbLocationServeImpl(context);
                }
            }
        }
        return mInstance;
    }

    private DbLocationServeImpl(Context context) {
        // Holds the application context so the long-lived singleton does not keep an Activity
        // alive.
        mContext = context.getApplicationContext();
        locationShareRxDao = new RxDao<>(context, DbLocationShare.class, "weichat.db");
    }

    /**
     * 根据会话id和type查找对应的DbLocationShare缓存数据
     */
    @Override
    public DbLocationShare getLocationShareData(long conversationId, int conversationType) {
        // Both columns are matched together, and the pair is a unique combo in DbLocationShare, so
        // the first match is taken as the record for the conversation.
        Map<String, Object> queryCondition = new HashMap<>();
        queryCondition.put(DbLocationShare.CONVERSATION_ID, conversationId);
        queryCondition.put(DbLocationShare.CONVERSATION_TYPE, conversationType);
        List<DbLocationShare> locationShares = locationShareRxDao.queryByColumnName(queryCondition);
        // Returns null rather than an empty object when nothing matches; isSelfSharing,
        // isAppSharing and joinLocationShare all branch on that null.
        if (CollectionUtil.isEmpty(locationShares)) {
            return null;
        }
        DbLocationShare dbLocationShare = locationShares.get(0);
        LogUtil.d(TAG, "getLocationShareData: " + dbLocationShare);
        return dbLocationShare;
    }

    @Override
    public DbLocationShare queryLocationSharingDataByRoomId(String roomId) {
        return locationShareRxDao.queryForFirst(DbLocationShare.ROOM_ID, roomId);
    }

    /**
     * 判断某个聊天会话是否开启了实时定位
     *
     * @return true, 否则false
     */
    @Override
    public boolean isSelfSharing(long conversationId, int conversationType) {
        // A conversation with no stored record counts as not sharing.
        DbLocationShare dbLocationShare = getLocationShareData(conversationId, conversationType);
        if (dbLocationShare == null) {
            return false;
        }
        return dbLocationShare.isSelfSharing();
    }

    /**
     * 根据会话id和type判断Watch端的实时定位是否开启( 表达的是打开应用时，显示实时定位还是没有实时定位),
     *
     * @return true:watch端处于实时定位状态中，false:watch端不处于实时定位状态
     */
    @Override
    public boolean isAppSharing(long conversationId, int conversationType) {
        DbLocationShare dbLocationShare = getLocationShareData(conversationId, conversationType);
        if (dbLocationShare == null) {
            return false;
        }
        return dbLocationShare.isAppSharing();
    }

    /**
     * 该房间未关闭
     *
     * @param roomId 房间id
     * @return true:房间未关闭，false:房间已关闭
     */
    @Override
    public boolean isRoomUseful(long conversationId, String myRoomUserId, String roomId) {
        // The lookup uses roomId. The room counts as open while either sharing flag is set on the
        // first matching record, and a missing record means closed.
        DbLocationShare dbLocationShare = locationShareRxDao.queryForFirst(DbLocationShare.ROOM_ID, roomId);
        if (dbLocationShare == null) {
            return false;
        }
        return dbLocationShare.isAppSharing() || dbLocationShare.isSelfSharing();
    }

    /**
     * 查询所有某人处于实时定位的缓存数据
     */
    @Override
    public List<DbLocationShare> isSelfSharing() {
        // Passes true as the column value, so only records with selfSharing set come back, across
        // all conversations.
        return locationShareRxDao.queryByColumnName(DbLocationShare.SELF_SHARING, true);
    }

    @Override
    public boolean checkSelfSharing() {
        // True as soon as any record in any conversation has selfSharing set; an empty or null
        // result gives false.
        List<DbLocationShare> dbLocationShares = isSelfSharing();
        return !CollectionUtil.isEmpty(dbLocationShares);
    }

    /**
     * 查询所有正在实时定位的对象（是对方在给我开启了实时定位）
     */
    @Override
    public List<DbLocationShare> isAppSharing() {
        return locationShareRxDao.queryByColumnName(DbLocationShare.APP_SHARING, true);
    }

    /**
     * 查询实时定位缓存对象，对方是否在给我开启了实时定位
     */
    @Override
    public List<DbLocationShare> queryAppSharing(long conversationId, int conversationType) {
        Map<String, Object> queryCondition = new HashMap<>();
        queryCondition.put(DbLocationShare.CONVERSATION_ID, conversationId);
        queryCondition.put(DbLocationShare.CONVERSATION_TYPE, conversationType);
        List<DbLocationShare> locationShares = locationShareRxDao.queryByColumnName(queryCondition);
        // Turns a null or empty result into a new empty list, so callers can iterate without a
        // null check.
        if (CollectionUtil.isEmpty(locationShares)) {
            return new ArrayList<>();
        }
        return locationShares;
    }

    @Override
    public List<DbLocationShare> queryAppSharing(String imAccountId) {
        Map<String, Object> queryCondition = new HashMap<>();
        queryCondition.put(DbLocationShare.IM_ACCOUNT_ID, imAccountId);
        // Matches imAccountId alone, so records from several conversations can come back; empty
        // results get the same empty-list treatment as the overload above.
        List<DbLocationShare> locationShares = locationShareRxDao.queryByColumnName(queryCondition);
        if (CollectionUtil.isEmpty(locationShares)) {
            return new ArrayList<>();
        }
        return locationShares;
    }

    @Override
    public void joinLocationShare(DbLocationShare dbLocationShare) {
        // Upsert keyed by the conversation pair. With no record, the argument is inserted as
        // given. Otherwise only its roomId is copied onto the stored record and the argument's
        // other fields are not written.
        DbLocationShare local = getLocationShareData(dbLocationShare.getConversationId(), dbLocationShare.getConversationType());
        if (local == null) {
            boolean insert = locationShareRxDao.insert(dbLocationShare);
            LogUtil.d(TAG, "joinLocationShare: insert = " + insert + dbLocationShare);
        } else {
            local.setRoomId(dbLocationShare.getRoomId());
            // Going through updateLocationShare means that if the stored record has both flags
            // false, the rows for the new roomId are deleted right after the update.
            updateLocationShare(local);
            LogUtil.d(TAG, "joinLocationShare: update = " + dbLocationShare);
        }
    }

    @Override
    public void updateLocationShare(DbLocationShare dbLocationShare) {
        // The write happens first, then the check. For example, selfSharing=false and
        // appSharing=false leads to leaveLocationShare, which deletes the rows carrying this
        // roomId, including this one.
        boolean update = locationShareRxDao.update(dbLocationShare);
        LogUtil.d(TAG, "updateLocationShare: " + update + dbLocationShare);
        if (!dbLocationShare.isAppSharing() && !dbLocationShare.isSelfSharing()) {
            leaveLocationShare(dbLocationShare.getRoomId());
            LogUtil.d(TAG, "updateLocationShare: leaveLocationShare = " + dbLocationShare);
        }
    }

    @Override
    public void leaveLocationShare(String roomId) {
        boolean delete = locationShareRxDao.deleteByColumnName(DbLocationShare.ROOM_ID, roomId);
        LogUtil.d(TAG, "leaveLocationShare: leaveLocationShare = " + delete + roomId);
    }

    @Override
    public List<DbLocationShare> queryAll() {
        return locationShareRxDao.queryForAll();
    }

    @Override
    public void changeSharingState(long conversationId, int conversationType, int state) {
    }
}
