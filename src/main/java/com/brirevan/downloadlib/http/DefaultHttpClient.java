/*
 * Implements HttpClient over java.net.URLConnection, keeping one connection per instance. open()
 * must run first. It builds the connection, sets both timeouts, adds a Range header that starts at
 * the bytes already downloaded, the User-Agent and the request's custom headers, then connects.
 * The other methods read from that connection, so before open() they throw NullPointerException.
 */
package com.brirevan.downloadlib.http;

import com.brirevan.downloadlib.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultHttpClient implements HttpClient {
    private URLConnection connection;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public HttpClient copy() {
        // Returns a new instance with no connection, so each caller opens its own.
        return new DefaultHttpClient();
    }

    @Override
    public void open(DownloadRequest request) throws IOException {
        this.connection = (new URL(request.getUrl())).openConnection();
        this.connection.setReadTimeout(request.getCacheSize());
        this.connection.setConnectTimeout(request.getBufferSize());
        // Locale.ENGLISH keeps the digits ASCII. 1024 downloaded bytes give "bytes=1024-", and 0
        // asks for the body from its first byte as an open range.
        String byLength = String.format(Locale.ENGLISH, "bytes=%d-", Long.valueOf(request.getDownloadedBytes()));
        this.connection.addRequestProperty("Range", byLength);
        this.connection.addRequestProperty("User-Agent", request.getUserAgent());
        this.addCustomHeaders(request);
        this.connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // A non-HTTP connection, such as a file URL, reports 0, which DownloadTask's 200 to 299
        // check treats as failure.
        return this.connection instanceof HttpURLConnection ? ((HttpURLConnection)this.connection).getResponseCode() : 0;
    }

    @Override
    public String getHeader(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public long getContentLength() {
        String header = this.connection.getHeaderField("Content-Length");

        try {
            // A missing header makes parseLong see null and throw NumberFormatException, so absent
            // and malformed lengths both give -1.
            return Long.parseLong(header);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    public void close() {
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    private void addCustomHeaders(DownloadRequest request) {
        HashMap<String, List<String>> customHeaders = request.getHeaders();
        if(customHeaders != null) {
            for (Map.Entry<String, List<String>> entry : customHeaders.entrySet()) {
                String name = entry.getKey();
                List<String> values = entry.getValue();
                if(values != null) {
                    for (String value : values) {
                        // addRequestProperty appends rather than replaces, so every value in a
                        // list is sent, and a custom Range or User-Agent adds a second value.
                        this.connection.addRequestProperty(name, value);
                    }
                }
            }

        }
    }
}
