// Stand-in for the watch maker's shared utils library (com.brirevan.utils.storage.FileUtils, also imported as
// com.brirevan.bigdata.common.utils.FileUtils): file tests and operations on real files with java.io.
package com.brirevan.utils.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createDirOrExists(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the file, replacing one that is already there.
     */
    public static boolean createFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        return createOrExistsFile(file);
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    /**
     * Deletes the folder with everything in it; a folder that is not there counts as deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() ? !file.delete() : !deleteDir(file)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes a file or a folder.
     */
    public static boolean delete(String path) {
        return delete(getFileByPath(path));
    }

    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        return file.isDirectory() ? deleteDir(file) : deleteFile(file);
    }

    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        if (srcFile.equals(destFile)) {
            return true;
        }
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyDir(String srcDirPath, String destDirPath) {
        return copyDir(getFileByPath(srcDirPath), getFileByPath(destDirPath));
    }

    public static boolean copyDir(File srcDir, File destDir) {
        if (srcDir == null || destDir == null || !srcDir.isDirectory()) {
            return false;
        }
        if (destDir.getAbsolutePath().startsWith(srcDir.getAbsolutePath() + File.separator)) {
            return false;
        }
        if (!createOrExistsDir(destDir)) {
            return false;
        }
        File[] files = srcDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(destDir, file.getName());
                if (file.isFile() ? !copyFile(file, dest) : !copyDir(file, dest)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static List<File> listFiles(String dirPath, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                if (isRecursive && file.isDirectory()) {
                    list.addAll(listFiles(file.getAbsolutePath(), true));
                }
            }
        }
        return list;
    }

    public static long getFileSize(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.isFile() ? file.length() : -1;
    }

    /**
     * The file's name, the part of the path after the last separator.
     */
    public static String getFileName(String filePath) {
        if (isSpace(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * Describes the file for logs: whether it is there, its size and its last change.
     */
    public static String getFileInfo(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.exists()) {
            return " file[" + filePath + "] not exists";
        }
        return " file[" + filePath + "] length = " + file.length() + ", lastModified = " + file.lastModified();
    }

    public static byte[] readFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileToString(File file, String charsetName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = readFile(file.getAbsolutePath());
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
