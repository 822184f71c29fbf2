/*
 * Tracks, in static fields, how many times the chat screen was opened and when it was last opened,
 * so callers can tell whether it was never opened or was last opened at least an hour ago.
 */
package com.brirevan.chat.message.util;

public class EnterActivityUtil {
  public static long lastOpenChatActivityTime;
  private static int openChatActivityCount;
  /**
   * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
   */
  private static final long MAX_OPEN_CHAT_ACTIVITY_INTERVAL = 60 * 60 * 1000;

  /**
   * Bumps the counter and stamps the current time together, so a count above zero always comes
   * with a timestamp.
   */
  public static void addOpenChatActivityCount() {
    openChatActivityCount++;
    lastOpenChatActivityTime = System.currentTimeMillis();
  }

  public static int getOpenChatActivityCount() {
    return openChatActivityCount;
  }

  public static long getLastOpenChatActivityTime() {
    return lastOpenChatActivityTime;
  }

  /**
   * 尚未打开过聊天页，或距上次打开聊天页已超过1小时时返回 true
   */
  public static boolean checkNeedOptOpenChatActivityWithNoticiftion() {
    long currentTime = System.currentTimeMillis();
    if (openChatActivityCount <= 0) {
      return true;
    }
    // Equality counts, so exactly 3,600,000 ms since the last opening already returns true.
    return currentTime - lastOpenChatActivityTime >= MAX_OPEN_CHAT_ACTIVITY_INTERVAL;
  }


}
