// Stand-in for the watch maker's framework extension library (com.brirevan.ultraframework): a
// BackupAgent for full (file) backups only, with a helper that hands a whole folder tree to
// fullBackupFile.
package com.brirevan.ultraframework.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public abstract class FullBackupAgentEx extends BackupAgent {

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
            throws IOException {
        // key/value backup is not used; everything goes through onFullBackup
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // key/value restore is not used; everything comes through onRestoreFile
    }

    public void fullBackupSdcardFileTree(File dir, FullBackupDataOutput data) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            fullBackupFile(dir, data);
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            fullBackupSdcardFileTree(child, data);
        }
    }
}
