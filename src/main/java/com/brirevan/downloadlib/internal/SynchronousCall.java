/*
 * Runs a DownloadTask on the caller's thread without retries. An IOException is printed, and a
 * Response with no flags and no error is returned.
 */
package com.brirevan.downloadlib.internal;

import com.brirevan.downloadlib.request.DownloadRequest;

import java.io.IOException;

public class SynchronousCall {
    public final DownloadRequest request;

    public SynchronousCall(DownloadRequest request) {
        this.request = request;
    }

    public Response execute() {
        Response response = new Response();
        DownloadTask task = DownloadTask.create(this.request);

        try {
            response = task.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
