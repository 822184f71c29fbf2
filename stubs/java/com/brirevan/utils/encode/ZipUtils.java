// Stand-in for the watch maker's shared utils library (com.brirevan.utils.encode.ZipUtils): unpacks zip archives with
// java.util.zip into a folder.
package com.brirevan.utils.encode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file into destDir; true when every entry was written.
     */
    public static boolean unzip(File zipFile, File destDir) throws IOException {
        if (zipFile == null || destDir == null || !zipFile.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(zipFile)) {
            return unzip(in, destDir, null) != null;
        }
    }

    /**
     * Unpacks the zip stream into destDir, keeping only entries whose name holds keyWord (any entry when keyWord is
     * empty). Returns the files and folders written, or null when a folder or file can't be made.
     */
    public static List<File> unzip(InputStream zipStream, File destDir, String keyWord) throws IOException {
        List<File> files = new ArrayList<>();
        String canonicalDest = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(zipStream);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zis.getNextEntry()) != null) {
            String name = entry.getName();
            if (keyWord != null && !keyWord.isEmpty()
                    && !name.toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))) {
                continue;
            }
            File file = new File(destDir, name);
            if (!file.getCanonicalPath().startsWith(canonicalDest)) {
                continue;
            }
            files.add(file);
            if (entry.isDirectory()) {
                if (!file.isDirectory() && !file.mkdirs()) {
                    return null;
                }
                continue;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return null;
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                int len;
                while ((len = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        return files;
    }
}
