/*
 * Holds shared constants for the download library: timeouts in milliseconds (20 * 1000 = 20,000
 * ms), a file size limit (5 * 1024 * 1024 = 5,242,880 bytes), thread count bounds, header names,
 * queue state strings, extra HTTP status codes and log tags.
 */
package com.brirevan.downloadlib.util;

public class Constant {

  private Constant() {

  }

  /**
   * 连接超时时间20秒
   */
  public static final int CONNECT_TIMEOUT = 20 * 1000;

  /**
   * 请求超时时间
   */
  public static final int READ_TIMEOUT = 20 * 1000;

  /**
   * 最大文件大小
   */
  public static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

  /**
   * 默认的lib名称
   */
  public static final String LIB_NAME = "downloadlib";

  /**
   * 最大线程数量
   */
  public static final int MAX_THREAD_COUNT = 4;

  /**
   * 最少线程数量
   */
  public static final int MIN_THREAD_COUNT = 1;

  /**
   * The Range header lets a download resume partway through a file.
   */
  public static final String HEADER_RANGE = "Range";

  public static final String HEADER_USER_AGENT = "User-Agent";

  /**
   * 请求队列的状态
   */
  public static final String STATE_RUNNING = "running";
  public static final String STATE_PAUSE = "pause";

  /**
   * 临时重定向
   */
  public static final int HTTP_TEMPORARY_REDIRECT = 307;

  /**
   * 永久重定向
   */
  public static final int HTTP_PERMANENT_REDIRECT = 308;

  public static final String HEADER_ETAG = "ETag";

  /**
   * Status 416 means the server rejected the requested byte range.
   */
  public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

  /**
   * 日志标签
   */
  public static final String LOG_TAG = "downloadlib_tag";
  public static final String LOG_TAG_DEMO = "downloadlib_tag_demo";
}
