/*
 * Holds one shared helper for the weichat.db file and registers the app's entity classes with it
 * as tables. These cover chat, emoji, group, safety, dress, sharing and tracking data. getInstance
 * builds the manager under a class lock, registers all tables, and only then publishes it, so a
 * caller that receives the instance always gets a fully registered helper. The two preLoad methods
 * then create the DAO service singletons in two batches, using the context stored at construction,
 * so that startup tasks can split that work.
 */
package com.brirevan.weichat.db;

import android.content.Context;
import android.util.Log;

import com.brirevan.active.nearbyactivity.serve.AnnounceServeImpl;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.business.common.bigdata.DbActStartServe;
import com.brirevan.business.common.bigdata.bean.DbActStartBuryPoint;
import com.brirevan.business.common.bigdata.bean.DbChatActStartBuryPoint;
import com.brirevan.common.data.bean.DbEnterAnimationData;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bean.DbClassGroup;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.bean.DbJoinGroupStatusRecord;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.data.safety.bean.DbKindReminderResult;
import com.brirevan.data.safety.bean.DbPendingKindReminder;
import com.brirevan.data.safety.bean.DbSensitiveWord;
import com.brirevan.data.safety.bean.DbSexyPhotoDistinguish;
import com.brirevan.data.safety.illegal.dao.DbIllegalRecordServe;
import com.brirevan.data.safety.reminder.DbKindReminderServeImpl;
import com.brirevan.data.safety.serve.DbSafetyServeImpl;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.deal.message.bean.DbNoDisturb;
import com.brirevan.deal.message.bean.DbVideoRecordParam;
import com.brirevan.deal.message.dao.DbDealMsgServeImpl;
import com.brirevan.deal.message.serve.DbNoDisturbServe;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.equityeffect.eggs.bean.DbWeiChatEgg;
import com.brirevan.equityeffect.eggs.dao.EggDBServeImpl;
import com.brirevan.equityeffect.equity.dao.DbEnterAnimationServeImpl;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.msg.bean.DbMsgBuryPoint;
import com.brirevan.msg.dao.DbBuryPointServe;
import com.brirevan.share.bean.DbAppShare;
import com.brirevan.virtualselfapi.helper.VirtualSelfDbHelper;
import com.brirevan.web.client.db.DbWebUrl;

public class WeichatDbManager {

    private static final String TAG = "WeichatDbManager";

    private static final int DATABASE_VERSION = 1;

    /**
     * Context kept from the first getInstance call, and the one both preload methods hand to each
     * service's getInstance.
     */
    private Context mContext;

    /**
     * Must stay volatile for the double-checked locking in getInstance; without it, another thread
     * could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile WeichatDbManager instance;

    /**
     * Created once in the constructor; every table and every DAO service goes through this one
     * helper.
     */
    private DatabaseHelper databaseHelper;

    private WeichatDbManager(Context context) {
        mContext = context;
        databaseHelper = DatabaseHelper.getInstance(context, "weichat.db");
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing manager.
     */
    public static WeichatDbManager getInstance(Context context) {
        // Reads the volatile field once into a local, so the fast path, when the manager already
        // exists, costs a single volatile read and no lock.
        WeichatDbManager localInstance = instance;
        if (localInstance == null) {
            synchronized (WeichatDbManager.class) {
                // Re-read under the lock because another thread may have finished creating the
                // manager while this one waited; skipping the recheck would create a second
                // manager and register every table twice.
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new WeichatDbManager(context);
                    // Tables are registered before the assignment on the next line, so no thread
                    // can obtain a manager whose helper lacks its tables.
                    localInstance.registerTable();
                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }

    /**
     * Returns the same helper the tables were registered on, for code that needs direct database
     * access.
     */
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * 注册表
     */
    protected void registerTable() {
        // Runs once, from getInstance, before the manager is published; each call hands one entity
        // class to the helper.
        Log.d(TAG, "registerTable: start");
        databaseHelper.registerTable(DbChatConversation.class); // 聊天会话表
        databaseHelper.registerTable(DbChatAccount.class);
        databaseHelper.registerTable(DbChatMessage.class);
        databaseHelper.registerTable(DbChatEmojiPackage.class);
        databaseHelper.registerTable(DbChatEmoji.class);
        databaseHelper.registerTable(DbSexyPhotoDistinguish.class);
        databaseHelper.registerTable(DbCollectEmoji.class);
        databaseHelper.registerTable(DbAddFriendApplication.class);
        databaseHelper.registerTable(DbBubble.class);
        databaseHelper.registerTable(DbVideoRecordParam.class);
        databaseHelper.registerTable(DbClassGroup.class);
        databaseHelper.registerTable(DbNickname.class);
        databaseHelper.registerTable(DbAppShare.class);
        databaseHelper.registerTable(DbMsgBuryPoint.class);
        databaseHelper.registerTable(DbActStartBuryPoint.class);
        databaseHelper.registerTable(DbChatActStartBuryPoint.class);
        databaseHelper.registerTable(DbNoDisturb.class);
        databaseHelper.registerTable(DbNearByActivity.class); // 活动表
        databaseHelper.registerTable(DbNoticeTheme.class); // 通知主题
        databaseHelper.registerTable(DbGroupNotice.class); // 通知
        databaseHelper.registerTable(DbWebUrl.class); // WEB缓存
        databaseHelper.registerTable(DbSensitiveWord.class); // 敏感词检查
        databaseHelper.registerTable(DbHead.class);
        databaseHelper.registerTable(DbRecommendListData.class);
        databaseHelper.registerTable(DbIllegalRecord.class);
        databaseHelper.registerTable(DbEmoticons.class);
        databaseHelper.registerTable(DbLocationShare.class);
        databaseHelper.registerTable(DbEnterAnimationData.class); //动画特效数据表
        // Lets the virtual-self module add its own tables to this same helper, so they live in
        // weichat.db alongside the rest.
        VirtualSelfDbHelper.registerTable(databaseHelper);
        databaseHelper.registerTable(DbWeiChatEgg.class);
        databaseHelper.registerTable(DbOutsideEmoji.class);
        databaseHelper.registerTable(DbEmojiStoreBean.class);
        databaseHelper.registerTable(DbCollectEmojiEntrance.class);
        databaseHelper.registerTable(DbJoinGroupStatusRecord.class);
        databaseHelper.registerTable(DbKindReminderResult.class);
        databaseHelper.registerTable(DbPendingKindReminder.class);

        Log.d(TAG, "registerTable: finish");
    }

    /**
     * Calls getInstance on five DAO services only to create them ahead of use; the returned
     * instances are discarded.
     */
    public void preLoadDaoImplFirst() {
        DBServeImpl.getInstance(mContext);
        DressServeImpl.getInstance(mContext);
        GroupDbImpl.getInstance(mContext);
        SeriesCollectEmojiImpl.getInstance(mContext);
        DbEmojiServeImpl.getInstance(mContext);
    }

    /**
     * Second batch of twelve DAO services created the same way; InitCommonTask calls this one
     * during startup.
     */
    public void preLoadDaoImplSecond() {
        GroupNoticeDbImpl.getInstance(mContext);
        DbDealMsgServeImpl.getInstance(mContext);
        EggDBServeImpl.getInstance(mContext);
        DbEnterAnimationServeImpl.getInstance(mContext);
        DbSafetyServeImpl.getInstance(mContext);
        DbIllegalRecordServe.getInstance(mContext);
        DbKindReminderServeImpl.getInstance(mContext);
        DbNoDisturbServe.getInstance(mContext);
        AnnounceServeImpl.getInstance(mContext);
        DbActStartServe.getInstance(mContext);
        DbBuryPointServe.getInstance(mContext);
        DbLocationServeImpl.getInstance(mContext);
    }
}
