/*
 * Two flags that tell apart a non-2xx server answer, set by DownloadTask, from an exception that
 * outlasted retries, set by DownloadRunnable.
 */
package com.brirevan.downloadlib.internal;

public class Error {
    public boolean getServerFailure() {
        return this.serverFailure;
    }

    public void setServerFailure(boolean serverFailure) {
        this.serverFailure = serverFailure;
    }

    private boolean serverFailure;
    public boolean getExceptionOccurred() {
        return this.exceptionOccurred;
    }

    public void setExceptionOccurred(boolean exceptionOccurred) {
        this.exceptionOccurred = exceptionOccurred;
    }

    private boolean exceptionOccurred;
    public Error() {
    }
}
