/*
 * Follows HTTP redirects for a download request until a response is not a redirect, then returns
 * the client holding that final response. Each hop closes the current client, resolves Location
 * against the request URL, stores the result in the request, and opens a fresh client from
 * ComponentHolder. The caller must close the returned client.
 */
package com.brirevan.downloadlib.util;

import com.brirevan.downloadlib.http.HttpClient;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.request.DownloadRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Desc: Http工具类
 */
public class HttpUtil {

  /**
   * The loop throws once the hop counter reaches this value.
   */
  private static final int MAX_REDIRECTS = 10;

  public static HttpClient followRedirects(HttpClient httpClient, DownloadRequest request)
      throws IOException, IllegalAccessException {
    int redirectCount = 0;
    int responseCode = httpClient.getResponseCode();
    String location = httpClient.getHeader("Location");
    while (isRedirectCode(responseCode)) {
      if (location == null) {
        // On the first response the client belongs to the caller and is left open, while a client
        // opened here is closed before throwing.
        if (redirectCount > 0) {
          httpClient.close();
        }
        throw new IllegalAccessException("Location is null");
      }

      // Close before reopening so each hop holds one connection. The request URL is overwritten
      // and keeps the last location, a relative one resolved against the URL requested.
      httpClient.close();
      request.setUrl(new URL(new URL(request.getUrl()), location).toString());
      // Each hop gets its own client instance from ComponentHolder.
      httpClient = ComponentHolder.getInstance().getHttpClient();
      httpClient.open(request);
      responseCode = httpClient.getResponseCode();
      location = httpClient.getHeader("Location");
      // The check runs after each reopen, so the 10th hop throws even when its response is not a
      // redirect; at most 9 redirects can succeed.
      if (++redirectCount >= MAX_REDIRECTS) {
        httpClient.close();
        throw new IllegalAccessException("Max redirection done");
      }
    }
    return httpClient;
  }

  /**
   * Covers 300, 301, 302, 303, 307 and 308.
   */
  private static boolean isRedirectCode(int code) {
    return code == HttpURLConnection.HTTP_MOVED_PERM
        || code == HttpURLConnection.HTTP_MOVED_TEMP
        || code == HttpURLConnection.HTTP_SEE_OTHER
        || code == HttpURLConnection.HTTP_MULT_CHOICE
        || code == Constant.HTTP_TEMPORARY_REDIRECT
        || code == Constant.HTTP_PERMANENT_REDIRECT;
  }
}
