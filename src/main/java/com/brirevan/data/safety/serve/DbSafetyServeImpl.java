/*
 * Keeps two kinds of records in tables of one database file, each reached through its own RxDao:
 * records that link a cloud file key to a chat message ID, and sensitive words. One shared
 * instance is built lazily from the application context and holds both DAOs. Photo and video
 * messages become key records through their file resource, and a key later leads back to its chat
 * message through DBServeImpl. Most write methods return false at once on empty or null input and
 * otherwise return the DAO's result.
 */
package com.brirevan.data.safety.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.data.safety.bean.DbSensitiveWord;
import com.brirevan.data.safety.bean.DbSexyPhotoDistinguish;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;

import java.util.Collections;
import java.util.List;

/**
 * 敏感图片识别记录与敏感词的数据库操作
 */
public class DbSafetyServeImpl {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DbSafetyServeImpl instance;

    /**
     * Held as the application context so the long-lived singleton does not keep an Activity alive.
     */
    private final Context context;

    private static final String TAG = "DbSafetyServeImpl";

    private final RxDao<DbSexyPhotoDistinguish> photoDistinguishDao;

    private final RxDao<DbSensitiveWord> sensitiveWordDao;

    private DbSafetyServeImpl(Context context){
        this.context = context.getApplicationContext();
        photoDistinguishDao = new RxDao<>(context, DbSexyPhotoDistinguish.class, "weichat.db");
        sensitiveWordDao = new RxDao<>(context, DbSensitiveWord.class, "weichat.db");
    }

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still build only one instance.
     */
    public static DbSafetyServeImpl getInstance(Context context){
        if (instance == null){
            synchronized (DbSafetyServeImpl.class){
                if (instance == null){
                    instance = new DbSafetyServeImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A VideoMsg gives its icon and a PhotoMsg gives its source. For any other message type, or
     * when that resource is null, nothing is written and the method returns false.
     */
    public boolean insertFromChatMsg(ChatMsg chatMsg){
        boolean insert;
        DbSexyPhotoDistinguish dbSexyPhotoDistinguish = new DbSexyPhotoDistinguish();
        CloudFileResource source = null;
        if (chatMsg instanceof VideoMsg){
            source = ((VideoMsg)chatMsg).getIcon();
        }else if (chatMsg instanceof PhotoMsg){
            source = ((PhotoMsg)chatMsg).getSource();
        }
        if (null == source){
            return false;
        }
        dbSexyPhotoDistinguish.setKey(source.getKey());
        dbSexyPhotoDistinguish.setMsgId(chatMsg.getMsgId());
        insert = photoDistinguishDao.insert(dbSexyPhotoDistinguish);
        return insert;

    }

    /**
     * Empty or null lists return false without a DAO call.
     */
    public boolean insertPhotoDistinguishes(List<DbSexyPhotoDistinguish> dbSexyPhotoDistinguishes){
        if (CollectionUtil.isEmpty(dbSexyPhotoDistinguishes)){
            return false;
        }
        boolean insert = photoDistinguishDao.insertForBatch(dbSexyPhotoDistinguishes);

        return insert;
    }

    public boolean insertPhotoDistinguish(DbSexyPhotoDistinguish dbSexyPhotoDistinguish){
        if (null == dbSexyPhotoDistinguish){
            return false;
        }
        boolean insert = photoDistinguishDao.insert(dbSexyPhotoDistinguish);

        return insert;
    }

    /**
     * Returns false for an empty key or when no record has that key.
     */
    public boolean deleteByKey(String key){
        if (TextUtils.isEmpty(key)){
            return false;
        }
        List<DbSexyPhotoDistinguish> dbSexyPhotoDistinguishes = photoDistinguishDao.queryByColumnName("key", key);
        if (CollectionUtil.isEmpty(dbSexyPhotoDistinguishes)){
            return false;
        }
        // 同一 key 有多条记录时只删除第一条
        if (dbSexyPhotoDistinguishes.size() > 1){
            boolean delete;
            DbSexyPhotoDistinguish dbSexyPhotoDistinguish = dbSexyPhotoDistinguishes.get(0);
            delete = photoDistinguishDao.deleteForBatch(Collections.singletonList(dbSexyPhotoDistinguish));

            return delete;
        } else {
            boolean delete;
            // With exactly one match, deleting by column removes that single record.
            delete = photoDistinguishDao.deleteByColumnName("key", key);

            return delete;
        }

    }

    /**
     * The key is checked only for emptiness. The row removed is the record object that was passed
     * in.
     */
    public boolean deletePhotoDistinguish(String key, DbSexyPhotoDistinguish dbSexyPhotoDistinguish){
        if (TextUtils.isEmpty(key)){
            return false;
        }
        boolean delete = photoDistinguishDao.deleteForBatch(Collections.singletonList(dbSexyPhotoDistinguish));

        return delete;
    }

    /**
     * The key is not checked here, so an empty or null key goes straight to the DAO query.
     */
    public List<DbSexyPhotoDistinguish> queryPhotoDistinguishesByKey(String key){
        List<DbSexyPhotoDistinguish> list = photoDistinguishDao.queryByColumnName("key", key);

        return list;
    }

    /**
     * Uses the first record with this key. Returns null if the key is empty, if there is no
     * record, or if the record has no message ID.
     */
    public DbChatMessage queryChatMessageByKey(String key){
        if (TextUtils.isEmpty(key)){
            return null;
        }
        DbSexyPhotoDistinguish dbSexyPhotoDistinguish = photoDistinguishDao.queryForFirst("key", key);
        if (null != dbSexyPhotoDistinguish && !TextUtils.isEmpty(dbSexyPhotoDistinguish.getMsgId())){
            DbChatMessage dbChatMessage = DBServeImpl.getInstance(context).queryConversationMessage(dbSexyPhotoDistinguish.getMsgId());
            return dbChatMessage;
        }
        return null;
    }

    /**
     * Returns false for a null or empty list.
     */
    public boolean insertSensitiveWords(List<DbSensitiveWord> dbSensitiveWords) {
        if (null == dbSensitiveWords || dbSensitiveWords.size() == 0) {
            return false;
        }
        boolean insert = sensitiveWordDao.insertForBatch(dbSensitiveWords);
        return insert;
    }

    /**
     * 删除所有敏感词
     */
    public void deleteAllSensitiveWords(){
        sensitiveWordDao.deleteAll();
    }

    /**
     * 查询所有敏感词
     */
    public List<DbSensitiveWord> queryAllSensitiveWords(){
        List<DbSensitiveWord> list = sensitiveWordDao.queryForAll();
        return list;
    }
}
