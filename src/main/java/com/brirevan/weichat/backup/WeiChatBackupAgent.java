/*
 * Backs up and restores chat data through Android full backup, splitting it into database messages
 * and media folders on shared storage. On backup, each conversation's messages are written as JSON
 * to its own file in a scratch folder under the app files dir, each file is handed to the backup
 * output, and the folder is then deleted; four fixed external directory trees follow. On restore,
 * each incoming file is written back (voice files may be redirected), and only after the last file
 * is the message table emptied and rebuilt from the restored JSON. Elapsed times for each phase
 * are collected in maps and reported through DataMigrationBehavior, with 1 tagging backup-side
 * reports and 2 restore-side ones.
 */
package com.brirevan.weichat.backup;

import android.Manifest;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.backup.bean.BackupDataUtil;
import com.brirevan.backup.bean.DataMigrationBehavior;
import com.brirevan.backup.bean.DeleteFriendAccountBackup;
import com.brirevan.backup.bean.MessageData;
import com.brirevan.bean.cache.DbConversationCacheProxy;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;
import com.brirevan.ultraframework.app.backup.FullBackupAgentEx;
import com.brirevan.weichat.db.WeichatDbManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 微聊消息与文件的备份与恢复
 */
public class WeiChatBackupAgent extends FullBackupAgentEx {

    private static final String TAG = "WeiChatBackupAgent";

    private static final String ACCOUNT_BACKUP_FILE_NAME_FORMAT = "account_%d_%d";

    /**
     * Per-conversation file name built from the converted conversation id and type, e.g. id 42 and
     * type 1 give "message_42_1".
     */
    private static final String MESSAGE_BACKUP_FILE_NAME_FORMAT = "message_%d_%d";

    /**
     * Scratch folder under getFilesDir() that holds the per-conversation JSON files during backup
     * and is read back from during restore.
     */
    public static final String BACKUP_FILE_DIR = "backup_1";

    /**
     * Running count of messages queried for backup, counted before empty-payload messages are
     * dropped, so it can exceed the number actually written.
     */
    private int backupMessageSize;

    /**
     * Timing report for one backup; it must be created at the start of onFullBackup before
     * backupMessage puts its keys into it.
     */
    private HashMap<String, String> uploadBackupEntityMap;

    /**
     * Replaced on every onRestoreFile call, so by onDestroy it holds only the last file's copy
     * time plus the message-restore time added there.
     */
    private HashMap<String, String> uploadRestoreEntityMap;

    /**
     * Set once any file is restored; onDestroy uses it to tell a restore run from a backup run.
     */
    private boolean restored = false;

    /**
     * 扩展存储卡聊天语音目录
     */
    private String extVoiceDir;

    /**
     * Read source for the conversation list that decides which message files are produced.
     */
    private DataAccessDelegate<DbChatConversation> mConversationRxDao;

    /**
     * Message table access on "weichat.db"; used for per-conversation queries, the batch insert
     * and the full table clear.
     */
    private RxDao<DbChatMessage> mMessageRxDao;

    /**
     * 数据迁移行为类
     */
    private DataMigrationBehavior migrationBehavior;

    /**
     * JSON 解析工具
     */
    private Gson mGson;

    /**
     * 删除好友账号备份工具类
     */
    private DeleteFriendAccountBackup mDeleteFriendAccountBackup;

    /**
     * 是否有存储权限
     */
    private boolean hasStoragePermission;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        MultiDex.install(this);
        LogConfig.builder()
                .isPrintConsole(true)
                .saveLog(true)
                .setSaveLevel(ILogger.Level.Debug)
                .isDebugVersion(false)
                .build(LogConfig.Builder.BuildMode.Android);
        // Called only for its effect; the returned instance is discarded, and it runs before
        // either DAO is built.
        WeichatDbManager.getInstance(this);
        mConversationRxDao = DbConversationCacheProxy.getInstance(this).getConversationRxDao();
        mMessageRxDao = new RxDao<>(this, DbChatMessage.class, "weichat.db");
        mGson = new Gson();
        migrationBehavior = new DataMigrationBehavior(this);
        mDeleteFriendAccountBackup = new DeleteFriendAccountBackup(this, mGson);
        hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // extVoiceDir is set only when write permission is missing, which is the only case where
        // onRestoreFile uses it.
        if (!hasStoragePermission) {
            extVoiceDir = ChatFileManager.getExtVoiceDir(this);
            Log.d(TAG, "extVoiceDir create = " + FileUtils.createDirOrExists(extVoiceDir));
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        uploadBackupEntityMap = new HashMap<>();
        backupMessage(data);
        mDeleteFriendAccountBackup.backupData(data, this);
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        /** 微聊备份路径 */
        File weChatStorage = new File(externalStorageDirectory, "xtc/ibwatch/launcher/weichat");
        /** 微聊视频缩略图备份路径 */
        File weChatVideoStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoThumbnail");
        /** 第三方视频备份路径 */
        File mThrirdVideoStorage = new File(externalStorageDirectory, "xtc/ibwatch/camera/camera/ThirdVideo");
        /** 第三方视频缩略图备份路径 */
        File mThrirdVideoThumbStorage = new File(externalStorageDirectory, "xtc/ibwatch/camera/camera/ThirdVideoThumbnail");

        // One try covers all four trees, so an exception in one skips the remaining trees and the
        // timing report, and sends a failure report tagged 1 instead.
        try {
            /** 微聊备份 */
            long startBackupTime = System.currentTimeMillis();
            fullBackupSdcardFileTree(weChatStorage, data);
            String wasteTimeBackup = String.valueOf(System.currentTimeMillis() - startBackupTime);
            uploadBackupEntityMap.put("weichat_dir_waste_time", wasteTimeBackup);

            /** 微聊视频缩略图备份 */
            long startWEIChatBackupTime = System.currentTimeMillis();
            fullBackupSdcardFileTree(weChatVideoStorage, data);
            String wasteTimeBackup3 = String.valueOf(System.currentTimeMillis() - startWEIChatBackupTime);
            uploadBackupEntityMap.put("videoThumb_dir_waste_time", wasteTimeBackup3);

            /** 第三方视频备份 */
            long startThirdVideoBackupTime = System.currentTimeMillis();
            fullBackupSdcardFileTree(mThrirdVideoStorage, data);
            String wasteTimeBackup4 = String.valueOf(System.currentTimeMillis() - startThirdVideoBackupTime);
            uploadBackupEntityMap.put("thirdVideo_dir_waste_time", wasteTimeBackup4);

            /** 第三方视频缩略图备份 */
            long startThirdVideoThumbBackupTime = System.currentTimeMillis();
            fullBackupSdcardFileTree(mThrirdVideoThumbStorage, data);
            String wasteTimeBackup5 = String.valueOf(System.currentTimeMillis() - startThirdVideoThumbBackupTime);
            uploadBackupEntityMap.put("thirdVideoThumb_dir_waste_time", wasteTimeBackup5);
            Log.d(TAG, "uploadBackupEntityMap = " + uploadBackupEntityMap);

            migrationBehavior.uploadDataMigrationWasteTime(1, uploadBackupEntityMap);
        } catch (Exception e) {
            Log.e(TAG, "full backup sdcard file tree error: ", e);
            migrationBehavior.uploadDataMigrationStateAsync(1, "full backup sdcard file tree error: ", e);
        }
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
        uploadRestoreEntityMap = new HashMap<>();
        long time = System.currentTimeMillis();
        // 无存储权限时，语音文件恢复到扩展语音目录
        String path = destination != null ? destination.getPath() : "";
        if (hasStoragePermission || path == null || !path.contains("voice")){
            super.onRestoreFile(data, size, destination, type, mode, mtime);
        }else {
            super.onRestoreFile(data, size, new File(extVoiceDir,destination.getName()), type, mode, mtime);
        }
        restored = true;
        String wasteTime = String.valueOf(System.currentTimeMillis() - time);
        uploadRestoreEntityMap.put("restore_file_waste_time", wasteTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!restored) {
            return;
        }
        // An exception from restoreMessage skips the friend-account restore, the timing report and
        // the SharedTool call, and reports a failure tagged 2 instead.
        try {
            long time = System.currentTimeMillis();
            /** 恢复消息 */
            restoreMessage();
            mDeleteFriendAccountBackup.restoreData();
            String wasteTime = String.valueOf(System.currentTimeMillis() - time);
            uploadRestoreEntityMap.put("restore_msg_waste_time", wasteTime);
            /** 上报还原时间 */
            migrationBehavior.uploadDataMigrationWasteTime(2, uploadRestoreEntityMap);
            SharedTool.saveCopyVoiceFile(this, false);
        } catch (Exception e) {
            Log.w(TAG, "restore failure", e);
            migrationBehavior.uploadDataMigrationStateAsync(2, "restore failure: ", e);
        }
    }

    /**
     * Starts from an empty scratch folder so stale files from an earlier run are not sent; if
     * mkdirs fails it returns before any message or the chat_msg timing keys are recorded.
     */
    private void backupMessage(FullBackupDataOutput data) throws IOException {
        long start = System.currentTimeMillis();
        Log.d(TAG, "start backup record = " + start);
        File backupFileDir = getBackupFileDir(this);
        if (backupFileDir.exists() && !FileUtils.deleteDir(backupFileDir)) {
            Log.w(TAG, "delete backupFileDir failure");
        }
        if (!backupFileDir.mkdirs()) {
            Log.w(TAG, "mkdirs failure");
            return;
        }
        List<DbChatConversation> conversationList = mConversationRxDao.queryForAll();
        if (conversationList == null) {
            Log.w(TAG, "conversationList == null");
            return;
        }
        List<DbChatConversation> infoList = new ArrayList<>();
        // The conversation objects are changed in place, with info being the same object as db,
        // and the ids produced by transferOverflow are the ones used below for both the message
        // query and the file name.
        for (DbChatConversation db : conversationList) {
            DbChatConversation info = db;
            long imDialogId = info.getImDialogId();
            imDialogId = BackupDataUtil.transferOverflow(imDialogId);
            info.setImDialogId(imDialogId);
            long id = info.getConversationId();
            id = BackupDataUtil.transferOverflow(id);
            info.setConversationId(id);
            infoList.add(info);
        }
        Log.d(TAG, "backupMessage : conversationList size = [" + infoList.size() + "]");
        for (DbChatConversation info : infoList) {
            long conversationId = info.getConversationId();
            int conversationType = info.getConversationType();
            Log.i(TAG, String.format(Locale.ROOT, "backup: %d - %d", conversationId, conversationType));
            backupMessageForConversation(backupFileDir, conversationId, conversationType, data);
        }
        // Files have already been passed to fullBackupFile, so the local copies are removed once
        // all conversations are done.
        FileUtils.deleteDir(backupFileDir);
        long wasteTime = System.currentTimeMillis() - start;
        uploadBackupEntityMap.put("chat_msg_waste_time", String.valueOf(wasteTime));
        uploadBackupEntityMap.put("chat_msg_size", String.valueOf(backupMessageSize));
    }

    /**
     * When the query returns null, the empty file is created but never sent and is removed with
     * the folder.
     */
    private void backupMessageForConversation(File backupFileDir, long conversationId, int conversationType, FullBackupDataOutput data) throws IOException {
        File file = getMessageBackupFile(backupFileDir, conversationId, conversationType);
        boolean newFile = BackupDataUtil.createBackupFile(file);
        if (!newFile) {
            Log.w(TAG, "create new file failure");
            return;
        }
        List<DbChatMessage> messageList = queryAllMessageForConversation(conversationId, conversationType);
        if (messageList == null) {
            Log.i(TAG, String.format(Locale.ROOT, "%d - %d messageList == null", conversationId, conversationType));
            return;
        }
        Log.d(TAG, "backupMessageForConversation : messageList size = [" + messageList.size() + "]");
        backupMessageSize += messageList.size();
        // If the chunked write throws, createBackupFile is called again and the whole list is
        // rewritten with a single JSON write; the file is sent in either case.
        try {
            backupMessageForBatch(messageList, file);
        } catch (Exception e) {
            Log.e(TAG, "backup message for batch failure, e : ", e);
            migrationBehavior.uploadDataMigrationStateAsync(1, "backup message for batch failure, e :", e);
            newFile = BackupDataUtil.createBackupFile(file);
            if (!newFile) {
                Log.w(TAG, "create new file failure");
                return;
            }
            backupMessageOneTime(messageList, file);
        }
        fullBackupFile(file, data);
    }

    /**
     * Drops messages whose payload is null or empty, serializes the rest as one JSON list, and
     * only logs and reports write failures, so the caller still sends the file.
     */
    private void backupMessageOneTime(List<DbChatMessage> messageList, File file) throws IOException {
        // 转换为备份用的消息实体
        List<MessageData> toSaveMessage = new ArrayList<>();
        for (DbChatMessage msg : messageList) {
            if (msg.getMsg() == null || msg.getMsg().length == 0) {
                continue;
            }
            toSaveMessage.add(new MessageData(msg));
        }
        String json = mGson.toJson(toSaveMessage);
        try (BufferedSink buffer = Okio.buffer(Okio.sink(file))) {
            buffer.writeString(json, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "back message one time failed, e: ", e);
            migrationBehavior.uploadDataMigrationStateAsync(1, "back message one time failed, e : ", e);
        }
    }

    /**
     * Writes the list in chunks of oneParse non-empty messages, each chunk appended through its
     * own sink; because restore parses the whole file as one List, the pieces from replaceChar and
     * dealWithLastChar must join into a single JSON array. If getParseCount gave 100 for 250
     * usable messages, two chunks are appended and the last 50 go through dealWithLastChar.
     */
    private void backupMessageForBatch(List<DbChatMessage> messageList, File file) throws Exception {
        int oneParse = BackupDataUtil.getParseCount(messageList.size());
        /** 最终传给Json解析的List */
        List<MessageData> tempList = new ArrayList<>();
        /** 是否为第一批写入 */
        boolean isEnd = true;
        /** 计数器，用以判断是否需要解析 */
        int parse = 0;
        for (DbChatMessage msg : messageList) {
            if (msg.getMsg() == null || msg.getMsg().length == 0) {
                continue;
            }
            tempList.add(new MessageData(msg));
            parse++;
            if (parse >= oneParse) {
                String value = BackupDataUtil.replaceChar(tempList, mGson, isEnd);
                isEnd = false;
                tempList.clear();
                parse = 0;
                BufferedSink buffer = Okio.buffer(Okio.appendingSink(file));
                buffer.writeString(value, 0, value.length(), StandardCharsets.UTF_8);
                buffer.close();
            }
        }
        // Runs even when tempList is empty, so the trailing part is always appended.
        String value = BackupDataUtil.dealWithLastChar(tempList, mGson, isEnd);
        BufferedSink buffer = Okio.buffer(Okio.appendingSink(file));
        buffer.writeString(value, 0, value.length(), StandardCharsets.UTF_8);
        buffer.close();
    }

    /**
     * The whole message table is cleared before any file is read, so messages of conversations
     * whose file fails to parse are not kept; each failing file is logged and skipped.
     */
    private void restoreMessage() throws IOException {
        File backupFileDir = getBackupFileDir(this);
        if (!clearAllMessage()) {
            Log.w(TAG, "clear all message failure");
        }
        File[] bakFiles = backupFileDir.listFiles();
        // A null listing returns without deleting the folder.
        if (bakFiles == null) {
            Log.w(TAG, "bakFiles == null");
            return;
        }
        for (File file : bakFiles) {
            Log.i(TAG, "restore : " + file.getName() + ", file length is " + file.length());
            try {
                restoreMessageForConversation(file);
            } catch (Exception e) {
                Log.w(TAG, "restore conversation failure: " + file.getName(), e);
            }
        }
        FileUtils.deleteDir(backupFileDir);
    }

    /**
     * Reads the whole file into memory and parses it at once; for an empty file Gson returns null,
     * and the resulting exception is caught per file by restoreMessage.
     */
    private void restoreMessageForConversation(File bakFile) throws IOException {
        List<MessageData> messageList;
        try (BufferedSource buffer = Okio.buffer(Okio.source(bakFile))) {
            String json = buffer.readString(StandardCharsets.UTF_8);
            // The anonymous subclass keeps the generic List<MessageData> type at runtime so Gson
            // can build MessageData elements.
            TypeToken<List<MessageData>> token = new TypeToken<List<MessageData>>() {
            };
            messageList = mGson.fromJson(json, token.getType());
        }
        List<DbChatMessage> restoreMessageList = new ArrayList<>();
        for (MessageData messageData : messageList) {
            restoreMessageList.add(messageData.toDbChatMessage());
        }
        boolean insert = insertAllMessage(restoreMessageList);
        if (!insert) {
            Log.w(TAG, "restore insert message failure");
        } else {
            Log.i(TAG, "restore success");
        }
    }

    private static File getBackupFileDir(Context context) {
        return new File(context.getFilesDir(), BACKUP_FILE_DIR);
    }

    private static File getMessageBackupFile(File backupFileDir, long conversationId, int conversationType) {
        return new File(backupFileDir, String.format(Locale.ROOT, MESSAGE_BACKUP_FILE_NAME_FORMAT, conversationId, conversationType));
    }

    /**
     * Matches rows on both conversationId and conversationType; the result may be null, which
     * callers treat as nothing to back up.
     */
    public List<DbChatMessage> queryAllMessageForConversation(long conversationId, int type) {
        HashMap<String, Object> columnNames = new HashMap<>();
        columnNames.put("conversationId", conversationId);
        columnNames.put("conversationType", type);
        return mMessageRxDao.queryByColumnName(columnNames);
    }

    /**
     * Inserts the whole list in one batch call and returns its success flag, which the caller only
     * logs.
     */
    public boolean insertAllMessage(List<DbChatMessage> chatMessages) {
        return mMessageRxDao.insertForBatch(chatMessages);
    }

    /**
     * Empties the entire message table, not just one conversation.
     */
    public boolean clearAllMessage() {
        return mMessageRxDao.clearTableData();
    }

}
