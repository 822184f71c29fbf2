/*
 * Formats a like count as a short label: under 1000 as is, then truncated thousands with "K+",
 * then tenths of ten-thousands with "W+", capped at "99W+".
 */
package com.brirevan.chat.message.util;

public class LikeCountsUtil {

  public static String setLikesCounts(int likesCounts) {
    String count;
    if (likesCounts < 1000) {
      count = String.valueOf(likesCounts);
    } else if (likesCounts < 10000) {
      count = likesCounts / 1000 + "K+";
    } else if (likesCounts < 990000) {
      double tempCount = (float) likesCounts;
      // For example, 123456 becomes 123.456, then 123, then 12.3, giving "12.3W+".
      count = ((int) (tempCount / 10000 * 10) / ((float) 10)) + "W+";
    } else {
      //不小于990000特殊处理
      count = "99W+";
    }
    return count;
  }
}
