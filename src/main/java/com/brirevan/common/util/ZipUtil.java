package com.brirevan.common.util;

import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files and lists their entries.
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Unpacks every entry of the zip file into the folder outPath, keeping the entries' folders.
     */
    public static void unZipFolder(String zipFilePath, String outPath) throws IOException {
        File outDir = new File(outPath);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outPath);
        }
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // An entry may not leave the output folder.
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
        LogUtil.d(TAG, "unZipFolder: " + zipFilePath + " -> " + outPath);
    }

    /**
     * The entries of the zip file in their order, folders and/or files as asked, each as a File of
     * its path inside the zip.
     */
    public static List<File> getFileList(String zipFilePath, boolean containFolder, boolean containFile)
            throws IOException {
        List<File> fileList = new ArrayList<>();
        InputStream in = new FileInputStream(zipFilePath);
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory() ? containFolder : containFile) {
                    fileList.add(new File(entry.getName()));
                }
            }
        } finally {
            zis.close();
        }
        return fileList;
    }
}
