/*
 * Writes debug log lines that carry the file name and line number of the code that called log. log
 * walks the current thread's stack to find the first frame outside this class and prints the
 * message with that frame's location under one fixed tag.
 */
package com.brirevan.downloadlib.util;

import android.util.Log;

/**
 * Desc: 日志工具类，打印日志及调用处的文件名和行数，方便快速定位
 */
public class LogUtils {

  private static final String TAG = "downloadlib";
  /**
   * Logging happens only while this flag is true.
   */
  private static final Boolean ENABLED = true;

  private static String getSimpleClassName(String className) {
    return className.substring(className.lastIndexOf(".") + 1);
  }

  public static void log(String msg) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    int index = findCallerIndex(stackTrace);
    int granular = 1;

    // Keeps index + granular inside the array, for example when findCallerIndex returns -1 on a
    // short stack.
    if (index + granular > stackTrace.length) {
      granular = stackTrace.length - index - 1;
    }

    for (int i = granular; i > 0; i--) {
      if (index + i >= stackTrace.length) {
        continue;
      }
      // With granular 1 this reads stackTrace[index + 1], which is the first frame outside
      // LogUtils; after a -1 index it reads element 0.
      StackTraceElement element = stackTrace[index + i];
      StringBuilder builder = new StringBuilder();
      builder.append(" (")
          .append(element.getFileName())
          .append(":")
          .append(element.getLineNumber())
          .append(")")
          .append(" | ")
          .append(msg);
      if (ENABLED) Log.d(TAG, builder.toString());
    }
  }

  /**
   * The scan starts at 2 to pass over frames above log. It returns one less than the first
   * non-LogUtils frame, and log adds 1 back.
   */
  private static int findCallerIndex(StackTraceElement[] elements) {
    for (int i = 2; i < elements.length; i++) {
      String name = elements[i].getClassName();

      if (!name.equals(LogUtils.class.getName())) {
        return i - 1;
      }
    }
    return -1;
  }
}
