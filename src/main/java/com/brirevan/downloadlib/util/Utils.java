/*
 * Provides path and file helpers for downloads: an int id derived from directory, file name and
 * URL, building final and .temp paths, replacing a file by renaming, and reading free external
 * storage.
 */
package com.brirevan.downloadlib.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

  /**
   * 返回md5后，对应的hashcode整型数值
   *
   * @param dir   下载的文件夹路径
   * @param fileName 下载的文件名称
   * @param url   下载地址
   */
  public static int hashFileName(String dir, String fileName, String url) {
    // Equal dir, fileName and url always give the same id, and a change in any of them gives a
    // different input string.
    String text = dir + File.separator + fileName + File.separator + url;
    byte[] digest;

    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      digest = md.digest(text.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("NoSuchAlgorithmException", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UnsupportedEncodingException", e);
    }

    StringBuilder hexString = new StringBuilder(digest.length * 2);
    for (byte aDigest : digest) {
      // Masking turns a signed byte into 0 to 255; for example, -1 becomes 255, which prints as
      // ff.
      int b = aDigest & 0xFF;
      // Pads values under 16 to two digits, so 0x0A becomes 0a. The digest always becomes a
      // 32-character string.
      if (b < 16) {
        hexString.append("0");
      }
      hexString.append(Integer.toHexString(b));
    }

    // The 32-character hex string is reduced with String.hashCode, so the id can be negative and
    // two inputs can share an id.
    return hexString.toString().hashCode();
  }

  public static String joinPath(String dir, String fileName) {
    return dir + File.separator + fileName;
  }

  public static String getTempFilePath(String dirPath, String fileName) {
    // For example, "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk.temp".
    return joinPath(dirPath, fileName) + ".temp";
  }

  // 重命名文件到指定路径
  public static void renameFile(String oldPath, String newPath) throws IOException {
    File oldFile = new File(oldPath);
    boolean renamed = false;
    try {
      File newFile = new File(newPath);
      if (newFile.exists()) {
        // An existing target is removed first, so the rename overwrites it; if it cannot be
        // removed, the method throws and the source is kept.
        if (!newFile.delete()) {
          throw new IOException("Deletion Failed");
        }
      }
      if (!oldFile.renameTo(newFile)) {
        throw new IOException("Rename Failed");
      }
      renamed = true;
    } finally {
      // Only cleans up the source after a successful rename; on failure the source is kept.
      if (renamed && oldFile.exists()) {
        oldFile.delete();
      }
    }
  }

  /**
   * 用于获取外部存储的可用空间的大小
   * @return 可用空间的大小，单位字节
   */
  public static long getAvailableStorageSize() {
    // Returns free bytes on the primary external storage volume.
    return Environment.getExternalStorageDirectory().getFreeSpace();
  }
}
