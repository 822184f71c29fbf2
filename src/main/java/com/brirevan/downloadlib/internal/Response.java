/*
 * Outcome of one DownloadTask attempt, as a nullable Error plus three flags. A new instance has
 * none set. DownloadRunnable checks success, paused, error and cancelled in that order and acts on
 * the first that holds.
 */
package com.brirevan.downloadlib.internal;

public class Response {
    private Error error;
    private boolean success;
    private boolean paused;
    private boolean cancelled;

    public Error getError() {
        return this.error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Response() {
    }
}
