package com.brirevan.weichat.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.backup.BackupAgent;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.ParcelFileDescriptor;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.hosts.Hosts;
import com.brirevan.router.XtcRouter;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Background: the system's backup manager backs the chat up on the old watch (onFullBackup) and restores it
 * on the new one (onRestoreFile for each file, then onDestroy); the voice files, restored while the app has
 * no storage permission, are copied to the voice folder when the app starts (/BackUp/BackUpService 1).
 */
@Config(shadows = WeiChatBackupAgentTest.BackupArchive.class)
public class WeiChatBackupAgentTest extends WatchTest {

    /** The backup manager's archive: what fullBackupFile hands it, by domain and path under the domain's root. */
    @Implements(className = "android.app.backup.FullBackup", isInAndroidSdk = false)
    public static class BackupArchive {
        static final Map<String, byte[]> FILES = new LinkedHashMap<>();

        @Implementation
        protected static int backupToTar(String packageName, String domain, String linkdomain, String rootpath,
                String path, FullBackupDataOutput output) throws Exception {
            FILES.put(domain + "/" + path.substring(rootpath.length() + 1), Files.readAllBytes(new File(path).toPath()));
            return 0;
        }
    }

    private List<String> amyTexts() {
        List<String> texts = new ArrayList<>();
        for (DbChatMessage message : DBServeImpl.getInstance(app).queryConversationMsgForCount(5000002, 3, 0, 20)) {
            texts.add(new String(message.getMsg()));
        }
        return texts;
    }

    /** The app's context as the backup manager hands it: on the watch its storage is the credential-protected one. */
    private Context watchStorage() {
        return new ContextWrapper(app) {
            @Override
            public Context createCredentialProtectedStorageContext() {
                return app;
            }
        };
    }

    /** The old watch is backed up (the installer gives the app a native library folder). */
    private void backUpTheOldWatch() throws Exception {
        app.getApplicationInfo().nativeLibraryDir = new File(app.getDataDir(), "lib").getPath();
        BackupArchive.FILES.clear();
        WeiChatBackupAgent old = new WeiChatBackupAgent();
        old.attach(watchStorage());
        old.onCreate();
        old.onFullBackup(new FullBackupDataOutput(Long.MAX_VALUE));
        old.onDestroy();
    }

    private void restore(WeiChatBackupAgent agent, File destination, byte[] bytes) throws Exception {
        File tar = File.createTempFile("restore", ".part");
        Files.write(tar.toPath(), bytes);
        // left open: closing it needs access to java.io that the test JVM does not open
        ParcelFileDescriptor data = ParcelFileDescriptor.open(tar, ParcelFileDescriptor.MODE_READ_ONLY);
        agent.onRestoreFile(data, bytes.length, destination, BackupAgent.TYPE_FILE, 0600, System.currentTimeMillis());
    }

    @Test
    public void backupIsRestoredAndVoiceFilesCopied() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(5000002L, 3) == null; i++) {
            WatchSystem.settle();
        }
        Hosts.receive(app, "w100002", "Hi Tom, are you coming to the park?");
        for (int i = 0; i < 20 && amyTexts().isEmpty(); i++) {
            WatchSystem.settle();
        }
        assertTrue(amyTexts().toString(), amyTexts().toString().contains("Hi Tom, are you coming to the park?"));
        backUpTheOldWatch();
        assertFalse(BackupArchive.FILES.isEmpty());
        // a message that came after the backup
        Hosts.receive(app, "w100002", "Are you still there?");
        for (int i = 0; i < 20 && !amyTexts().toString().contains("Are you still there?"); i++) {
            WatchSystem.settle();
        }

        // the new watch, storage not yet granted: the system restores the files and the recordings
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeiChatBackupAgent agent = new WeiChatBackupAgent();
        agent.attach(watchStorage());
        agent.onCreate();
        for (Map.Entry<String, byte[]> file : BackupArchive.FILES.entrySet()) {
            assertTrue(file.getKey(), file.getKey().startsWith("f/"));
            restore(agent, new File(app.getFilesDir(), file.getKey().substring(2)), file.getValue());
        }
        byte[] voice = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4, 5, 6, 7, 8};
        File voiceFile = new File(ChatFileManager.getVoiceDir(), "Record_Receive_7100002_1.amr");
        voiceFile.delete();
        restore(agent, voiceFile, voice);
        agent.onDestroy();
        assertFalse(voiceFile.exists());
        List<String> texts = amyTexts();
        assertTrue(texts.toString(), texts.toString().contains("Hi Tom, are you coming to the park?"));
        assertFalse(texts.toString(), texts.toString().contains("Are you still there?"));

        // the user grants storage and the app starts: the recordings move into the voice folder
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XtcRouter.callMethod("/BackUp/BackUpService", 1);
        for (int i = 0; i < 20 && !voiceFile.exists(); i++) {
            WatchSystem.settle();
        }
        assertArrayEquals(voice, Files.readAllBytes(voiceFile.toPath()));
        assertFalse(new File(ChatFileManager.getExtVoiceDir(app)).exists());
        assertTrue(SharedTool.isCopyVoiceFile(app));
    }

    /** One conversation's file is empty (a failed write leaves it so): the other conversations are still restored. */
    @Test
    public void anEmptyConversationFileDoesNotStopTheRestore() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(5000002L, 3) == null; i++) {
            WatchSystem.settle();
        }
        Hosts.receive(app, "w100002", "See you at school.");
        for (int i = 0; i < 20 && !amyTexts().toString().contains("See you at school."); i++) {
            WatchSystem.settle();
        }
        backUpTheOldWatch();

        WeiChatBackupAgent agent = new WeiChatBackupAgent();
        agent.attach(watchStorage());
        agent.onCreate();
        File backupDir = new File(app.getFilesDir(), WeiChatBackupAgent.BACKUP_FILE_DIR);
        restore(agent, new File(backupDir, "message_7000009_4"), new byte[0]);
        for (Map.Entry<String, byte[]> file : BackupArchive.FILES.entrySet()) {
            restore(agent, new File(app.getFilesDir(), file.getKey().substring(2)), file.getValue());
        }
        agent.onDestroy();
        assertTrue(amyTexts().toString(), amyTexts().toString().contains("See you at school."));
        // every file was read: the restore removes its folder at the end
        assertFalse(backupDir.exists());
    }

    @Test
    public void backupLeavesTheAppsOwnFiles() throws Exception {
        // the head picture of a friend who was removed, kept in the app's files folder
        String head = "http://127.0.0.1/head/w100003.png";
        File headFile = new File(DeleteFriendHeadManager.getInstance().getHeadFilePath(head));
        headFile.getParentFile().mkdirs();
        Files.write(headFile.toPath(), new byte[]{1, 2, 3});
        app.getApplicationInfo().nativeLibraryDir = new File(app.getDataDir(), "lib").getPath();
        WeiChatBackupAgent agent = new WeiChatBackupAgent();
        agent.attach(watchStorage());
        agent.onCreate();
        agent.onFullBackup(new FullBackupDataOutput(Long.MAX_VALUE));
        agent.onDestroy();
        assertTrue(DeleteFriendHeadManager.getInstance().isHeadFileExists(head));
    }
}
