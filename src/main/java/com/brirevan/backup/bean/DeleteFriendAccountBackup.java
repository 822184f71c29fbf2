/*
 * Backs up and restores the chat accounts returned by the delete-friend account query, together
 * with the single conversations that belong to them, as two JSON files in the app's files
 * directory. backupData queries the accounts, writes them through Gson and Okio and hands the file
 * to the full-backup agent, then derives the conversation list from those same accounts and does
 * the same. restoreData needs both files back on disk: for each table it empties the table, reads
 * the file, converts the entries back to database rows and batch-inserts them, accounts before
 * conversations.
 */
package com.brirevan.backup.bean;

import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.ultraframework.app.backup.FullBackupAgentEx;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DeleteFriendAccountBackup {

    private static final String TAG = "DeleteFriendAccountBackup";
    /**
     * Passed to String.format but holds no format specifiers, so it is returned unchanged and used
     * directly as the file name; the same holds for the conversation constant.
     */
    private static final String ACCOUNT_BACKUP_FILE_NAME_FORMAT = "account_delete";
    private static final String CONVERSATION_BACKUP_FILE_NAME_FORMAT = "conversation_delete";

    /**
     * Name of the subdirectory that getBackupFileDir removes and recreates under the app's files
     * directory.
     */
    public static final String BACKUP_FILE_DIR = "backup_account_1";

    private Context mContext;

    /**
     * Both DAOs open the same weichat.db database, and the supplied Gson both writes and parses
     * the two backup files.
     */
    public DeleteFriendAccountBackup(Context context, Gson gson) {
        this.mContext = context;
        this.mAccountRxDao = new RxDao<>(context, DbChatAccount.class, "weichat.db");
        this.mConversationRxDao = new RxDao<>(context, DbChatConversation.class, "weichat.db");
        this.migrationBehavior = new DataMigrationBehavior(context);
        this.mGson=gson;
    }

    private RxDao<DbChatAccount> mAccountRxDao;
    private RxDao<DbChatConversation> mConversationRxDao;
    private Gson mGson;
    private DataMigrationBehavior migrationBehavior;
    private boolean restored = false;

    /**
     * When no accounts are found, backupAccount returns null and backupConversation then does
     * nothing, so no file reaches the agent. The local copies are deleted only after both
     * fullBackupFile calls have returned.
     */
    public void backupData(FullBackupDataOutput data, FullBackupAgentEx fullBackupAgent) throws IOException {
        List<DbChatAccount> accountList = backupAccount(data, fullBackupAgent);
        backupConversation(accountList, data, fullBackupAgent);
        getAccountBackupFile().delete();
        getConversationBackupFile().delete();
        Log.i(TAG, "backup success");
    }

    private List<DbChatAccount> backupAccount(FullBackupDataOutput data, FullBackupAgentEx fullBackupAgent) throws IOException {
        // Returns null, not an empty list, when there is nothing to back up or the file cannot be
        // created; backupConversation treats both cases as empty.
        List<DbChatAccount> list = DBServeImpl.getInstance(mContext).queryAllDeleteFriendAccount();
        if (CollectionUtil.isEmpty(list)) {
            Log.w(TAG, "conversationList == null");
            return null;
        }
        Log.d(TAG, "backupMessage : backupAccount = [" + list + "]");
        File backupFile = getAccountBackupFile();
        if (!BackupDataUtil.createBackupFile(backupFile)) {
            Log.w(TAG, "create new file failure");
            return null;
        }
        // A write failure is caught inside backupAccountOneTime, so the file is still handed to
        // the agent even if it holds partial or no JSON, and the list is still returned.
        backupAccountOneTime(list, backupFile);
        //添加要备份的文件
        fullBackupAgent.fullBackupFile(backupFile, data);
        return list;
    }

    /**
     * Null entries are dropped, and each remaining account is wrapped in BackupChatAccount. The
     * whole list is written as one JSON array in UTF-8, replacing any earlier content of the file.
     */
    private void backupAccountOneTime(List<DbChatAccount> list, File backupAccountFile) throws IOException {
        List<BackupChatAccount> backupChatAccounts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DbChatAccount chatAccount = list.get(i);
            if (chatAccount != null) {
                backupChatAccounts.add(new BackupChatAccount(chatAccount));
            }
        }
        String jsonString = mGson.toJson(backupChatAccounts);
        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(backupAccountFile))) {
            bufferedSink.writeString(jsonString, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "back account one time failed, e: ", e);
            // The error is reported asynchronously with code 1 instead of being rethrown, so
            // backupData carries on to the conversation step.
            migrationBehavior.uploadDataMigrationStateAsync(1, "back account one time failed, e: ", e);
        }
    }


    /**
     * Conversations are looked up only when accounts were backed up; if none match, no
     * conversation file is produced.
     */
    private void backupConversation(List<DbChatAccount> accountList, FullBackupDataOutput data, FullBackupAgentEx fullBackupAgent) throws IOException {
        if (CollectionUtil.isEmpty(accountList)) {
            Log.w(TAG, "backupConversation accountList == null");
            return;
        }
        List<DbChatConversation> chatConversationList = queryAllDeleteFriendConversation(accountList);
        if (CollectionUtil.isEmpty(chatConversationList)) {
            Log.w(TAG, "chatConversationList == null");
            return;
        }
        Log.d(TAG, "backupMessage : backupConversation = [" + chatConversationList + "]");
        File backupFile = getConversationBackupFile();
        if (!BackupDataUtil.createBackupFile(backupFile)) {
            Log.w(TAG, "create new file failure");
            return;
        }
        backupConversationOneTime(chatConversationList, backupFile);
        //添加要备份的文件
        fullBackupAgent.fullBackupFile(backupFile, data);
    }

    private void backupConversationOneTime(List<DbChatConversation> list, File backupChatAccountFile) throws IOException {
        List<BackupChatConversation> backupChatConversations = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DbChatConversation dbChatConversation = list.get(i);
            if (dbChatConversation != null) {
                //转换溢出的会话id
                dbChatConversation.setImDialogId(BackupDataUtil.transferOverflow(dbChatConversation.getImDialogId()));
                // The conversation id is converted too, and both setters change the queried
                // objects themselves before they are wrapped.
                dbChatConversation.setConversationId(BackupDataUtil.transferOverflow(dbChatConversation.getConversationId()));
                backupChatConversations.add(new BackupChatConversation(dbChatConversation));
            }
        }
        String jsonString = mGson.toJson(backupChatConversations);
        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(backupChatAccountFile))) {
            bufferedSink.writeString(jsonString, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "back conversation one time failed,e: ", e);
            migrationBehavior.uploadDataMigrationStateAsync(1, "back conversation one time failed,e: ", e);

        }
    }
    /**
     * Any exception from either step is caught and reported with code 2. Because the steps run in
     * order, a failure while restoring accounts skips the conversation restore and leaves both
     * files on disk.
     */
    public void restoreData() {
        try {
            restoreAccountData();
            restoreConversationData();
            getAccountBackupFile().delete();
            getConversationBackupFile().delete();
        } catch (Exception e) {
            Log.e(TAG, "restore delete friend data failure: ", e);
            migrationBehavior.uploadDataMigrationStateAsync(2, "restore delete friend data failure: ", e);

        }
    }

    private void restoreAccountData() throws IOException {
        // The table is emptied before the file is read, so a missing or unreadable file leaves the
        // table empty when the IOException propagates to restoreData.
        if (!clearAllAccount()) {
            Log.w(TAG, "clear all account failure");
        }
        //解析账户备份文件
        File restoreFile = getAccountBackupFile();
        Log.i(TAG, "restore : " + restoreFile.getName());
        List<BackupChatAccount> backupChatAccountList;
        try (BufferedSource bufferedSource = Okio.buffer(Okio.source(restoreFile))) {
            String backupChatAccountJson = bufferedSource.readString(StandardCharsets.UTF_8);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BackupChatAccount objects rather than untyped maps.
            Type type = new TypeToken<List<BackupChatAccount>>() {
            }.getType();
            backupChatAccountList = mGson.fromJson(backupChatAccountJson, type);
        }
        Log.d(TAG, "restoreAccountData : backupChatAccountList = [" + backupChatAccountList + "]");
        // An empty or null parsed list ends the restore here, with the table already cleared.
        if (CollectionUtil.isEmpty(backupChatAccountList)) {
            return;
        }
        //账户list
        List<DbChatAccount> chatAccountList = new ArrayList<>();
        for (int i = 0; i < backupChatAccountList.size(); i++) {
            BackupChatAccount backupChatAccount = backupChatAccountList.get(i);
            if (backupChatAccount != null) {
                chatAccountList.add(backupChatAccount.toDbChatAccount());
            }
        }
        //账户恢复
        if (!insertAllAccount(chatAccountList)) {
            Log.w(TAG, "restore insert account failure");
        } else {
            Log.i(TAG, "restore restoreAccountData success");
        }
    }

    /**
     * Follows the same order as restoreAccountData for the conversation table. It runs only if
     * restoreAccountData returned without throwing.
     */
    private void restoreConversationData() throws IOException {
        if (!clearAllConversation()) {
            Log.w(TAG, "clear all account failure");
        }
        //解析会话备份文件
        File restoreFile = getConversationBackupFile();
        Log.i(TAG, "restore : " + restoreFile.getName());
        List<BackupChatConversation> backupChatConversationList;
        try (BufferedSource bufferedSource = Okio.buffer(Okio.source(restoreFile))) {
            String backupChatConversation = bufferedSource.readString(StandardCharsets.UTF_8);
            Type type = new TypeToken<List<BackupChatConversation>>() {
            }.getType();
            backupChatConversationList = mGson.fromJson(backupChatConversation, type);
        }
        Log.d(TAG, "restoreConversationData : backupChatConversationList = [" + backupChatConversationList + "]");
        if (CollectionUtil.isEmpty(backupChatConversationList)) {
            return;
        }
        //会话list
        List<DbChatConversation> conversationList = new ArrayList<>();
        for (int i = 0; i < backupChatConversationList.size(); i++) {
            BackupChatConversation backupChatConversation = backupChatConversationList.get(i);
            if (backupChatConversation != null) {
                conversationList.add(backupChatConversation.toDbChatConversation());
            }
        }
        //会话恢复
        if (!insertAllConversation(conversationList)) {
            Log.w(TAG, "restore insert conversation failure");
        } else {
            Log.i(TAG, "restore restoreConversationData success");
        }
    }

    /**
     * On every call this deletes the backup_account_1 subdirectory if it exists and recreates it.
     * It then returns the app's files directory itself, which is where both backup files are
     * created.
     */
    private File getBackupFileDir() {
        File filesDir = mContext.getFilesDir();
        File backupFileDir = new File(filesDir, BACKUP_FILE_DIR);
        if (backupFileDir.exists()) {
            if (!FileUtils.deleteDir(backupFileDir)) {
                Log.w(TAG, "delete backupFileDir failure");
            }
        }
        backupFileDir.mkdirs();
        return filesDir;
    }
    /**
     * Each lookup goes through getBackupFileDir, so every request for a backup file, including the
     * deletes in backupData and restoreData, also recreates that subdirectory.
     */
    private File getAccountBackupFile() {
        String fileName = String.format(Locale.ROOT, ACCOUNT_BACKUP_FILE_NAME_FORMAT);
        File file = new File(getBackupFileDir(), fileName);
        return file;
    }
    private File getConversationBackupFile() {
        String fileName = String.format(Locale.ROOT, CONVERSATION_BACKUP_FILE_NAME_FORMAT);
        File file = new File(getBackupFileDir(), fileName);
        return file;
    }

    /**
     * These four public wrappers delegate straight to RxDao, so callers outside the restore path
     * can also clear or fill the tables.
     */
    public boolean insertAllAccount(List<DbChatAccount> chatAccounts) {
        return mAccountRxDao.insertForBatch(chatAccounts);
    }

    public boolean clearAllAccount() {
        return mAccountRxDao.clearTableData();
    }

    public boolean insertAllConversation(List<DbChatConversation> conversations) {
        return mConversationRxDao.insertForBatch(conversations);
    }

    public boolean clearAllConversation() {
        return mConversationRxDao.clearTableData();
    }


    /**
     * The map serves as a set of conversation ids taken from the deleted-friend accounts; a single
     * conversation is kept when its conversation id is in that set. For example, accounts with ids
     * 5, 9 and 9 give the keys {5, 9}, and only single conversations 5 and 9 are returned, in
     * query order. Null entries in either list are skipped, and the ids are compared before
     * backupConversationOneTime converts them.
     */
    public List<DbChatConversation> queryAllDeleteFriendConversation(List<DbChatAccount> deleteFriendAccountList) {
        Map<Long, Boolean> accountMap = new HashMap<Long, Boolean>();
        for (int i = 0; i < deleteFriendAccountList.size(); i++) {
            DbChatAccount account = deleteFriendAccountList.get(i);
            if (account != null) {
                accountMap.put(account.getConversationId(), true);
            }
        }
        List<DbChatConversation> dbChatConversationList = DBServeImpl.getInstance(mContext).queryAllSingleConversation();
        List<DbChatConversation> deleteFriendConversationList = new ArrayList<>();
        for (DbChatConversation conversation : dbChatConversationList) {
            if (conversation == null) {
                continue;
            }
            if (!accountMap.containsKey(conversation.getConversationId())) {
                continue;
            }
            deleteFriendConversationList.add(conversation);
        }
        return deleteFriendConversationList;
    }
}
