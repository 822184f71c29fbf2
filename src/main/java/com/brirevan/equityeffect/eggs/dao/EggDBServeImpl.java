/*
 * Keeps the egg records in the local database weichat.db through one shared RxDao for
 * DbWeiChatEgg. Each query builds a map from a ColumnName key to the wanted value, using
 * SourceStatus and EggType codes to pick undownloaded eggs or downloaded chat or call eggs, and
 * passes it to the dao. saveOrUpdate writes a record keyed by eggId and reports the result as a
 * SaveType code, while the batch methods hand whole lists to the dao.
 */
package com.brirevan.equityeffect.eggs.dao;

import android.content.Context;

import com.brirevan.database.ormlite.RxDao;
import com.brirevan.equityeffect.eggs.bean.DbWeiChatEgg;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EggDBServeImpl {

    private static final String TAG = "EggDBServeImpl";

    private static EggDBServeImpl sInstance;

    private final Context appContext;

    private final RxDao<DbWeiChatEgg> dao;

    public static final long DEFAULT_TIMEOUT = 5;

    /**
     * Creates the single instance lazily under a class lock on first use; the context passed to
     * any later call is ignored, and only the application context of the first one is kept.
     */
    public static EggDBServeImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EggDBServeImpl.class) {
                if (sInstance == null)
                    sInstance = new EggDBServeImpl(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private EggDBServeImpl(Context context) {
        this.appContext = context.getApplicationContext();
        dao = new RxDao<>(context, DbWeiChatEgg.class, "weichat.db");
    }

    /**
     * @param eggId 彩蛋id
     * @return 对应eggId的彩蛋
     */
    public DbWeiChatEgg getByEggId(Integer eggId) {
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.EGG_ID, eggId);
        return dao.queryForFirst(map);
    }

    /**
     * @return 所有维护到数据库的彩蛋
     */
    public List<DbWeiChatEgg> getAll() {
        List<DbWeiChatEgg> eggs = dao.queryForAll();
        // Only this method turns a null dao result into an empty list; the other queries return
        // whatever the dao returns.
        return eggs == null ? new ArrayList<>() : eggs;
    }

    /**
     * @return 查询返回未下载的彩蛋
     */
    public List<DbWeiChatEgg> getUndownloaded() {
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.RESOURCE_STATUS, DbWeiChatEgg.SourceStatus.NON_EXIST);
        return dao.queryByColumnName(map);
    }


    /**
     * @return 已下好的微聊彩蛋
     */
    public List<DbWeiChatEgg> getDownloadedChatEggs() {
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.RESOURCE_STATUS, DbWeiChatEgg.SourceStatus.EXIST);
        map.put(DbWeiChatEgg.ColumnName.SCENE, DbWeiChatEgg.EggType.CHAT);
        return dao.queryByColumnName(map);
    }

    /**
     * @return 已下好的电话彩蛋
     */
    public List<DbWeiChatEgg> getDownloadedIntercomEggs() {
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.RESOURCE_STATUS, DbWeiChatEgg.SourceStatus.EXIST);
        map.put(DbWeiChatEgg.ColumnName.SCENE, DbWeiChatEgg.EggType.INTERCOM);
        return dao.queryByColumnName(map);
    }

    /**
     * 一个资源对应多个彩蛋时，返回资源对应的所有彩蛋
     *
     * @param resourceId 资源id
     * @return 返回资源对应的所有彩蛋
     */
    public List<DbWeiChatEgg> getByResourceId(String resourceId) {
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.RESOURCE_ID, resourceId);
        return dao.queryByColumnName(map);
    }

    /**
     * 保存彩蛋信息到数据库
     *
     * @param info 彩蛋信息
     */
    public int saveOrUpdate(DbWeiChatEgg info) {
        // Looks up the stored row by eggId. If there is none, info is inserted; if one exists and
        // isDataSame finds no change, nothing is written and NOTHING (-1) is returned; otherwise
        // info takes the stored id and is updated. For example, stored id 7 with eggId 12 and name
        // a, incoming eggId 12 with name b: info's id becomes 7, and a successful update gives
        // UPDATE_SUCCESS (2). The caller's info object is changed in place.
        Map<String, Object> map = new HashMap<>(1);
        map.put(DbWeiChatEgg.ColumnName.EGG_ID, info.getEggId());
        DbWeiChatEgg db = dao.queryForFirst(map);
        if (db == null) {
            boolean success = dao.insert(info);
            LogUtil.d(TAG, "insert..info = " + info + " success? = " + success);
            return success ? DbWeiChatEgg.SaveType.INSERT_SUCCESS : DbWeiChatEgg.SaveType.INSERT_FAIL;
        } else {
            if (DbWeiChatEgg.isDataSame(db, info)) {
                return DbWeiChatEgg.SaveType.NOTHING;
            }
            info.setId(db.getId());
            boolean success = dao.update(info);
            LogUtil.d(TAG, "update..info = " + info + " success? = " + success);
            return success ? DbWeiChatEgg.SaveType.UPDATE_SUCCESS : DbWeiChatEgg.SaveType.UPDATE_FAIL;
        }
    }

    /**
     * 批量删除彩蛋信息
     *
     * @param weichatEggList 彩蛋列表
     */
    public boolean deleteBatch(List<DbWeiChatEgg> weichatEggList) {
        // The boolean is the dao's own result; no eggId lookup is done here, so each record is
        // passed on as given.
        return dao.deleteForBatch(weichatEggList);
    }

    /**
     * 批量更新彩蛋信息
     *
     * @param weichatEggList 彩蛋列表
     */
    public boolean updateBatch(List<DbWeiChatEgg> weichatEggList) {
        return dao.updateForBatch(weichatEggList);
    }

}
