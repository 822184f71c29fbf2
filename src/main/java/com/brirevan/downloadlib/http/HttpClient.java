/*
 * Contract for one HTTP exchange per instance: copy() yields a fresh client, open() sends the
 * request, and then the status, headers, length and body stream are read.
 */
package com.brirevan.downloadlib.http;

import com.brirevan.downloadlib.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;

public interface HttpClient extends Cloneable {
    HttpClient copy();

    void open(DownloadRequest request) throws IOException;

    int getResponseCode() throws IOException;

    String getHeader(String name);

    long getContentLength();

    void close();

    InputStream getInputStream() throws IOException;
}
