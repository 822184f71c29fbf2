/*
 * Performs one attempt to download a request into a temporary file and reports the outcome as a
 * Response. execute() restores earlier progress from the database when the temp file still exists,
 * and opens an HTTP connection that asks for bytes from that offset. It restarts from zero on a
 * 416 or a changed ETag, then writes the body at the offset, periodically flushing and recording
 * progress. The fields httpClient, responseCode, etag and resumeSupported are filled in that order
 * and are read by the helpers. IOExceptions propagate to the caller, while flags on the Response
 * cover cancel, pause, success and server failure.
 */
package com.brirevan.downloadlib.internal;

import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.http.HttpClient;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.downloadlib.util.HttpUtil;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public class DownloadTask {
    private static final long SYNC_BYTES_THRESHOLD = 65536L;
    private static final long SYNC_INTERVAL_MILLIS = 2000L;
    private static final int BUFFER_SIZE = 4096;
    private final DownloadRequest request;
    private HttpClient httpClient;
    private int responseCode;
    private String etag;
    private boolean resumeSupported;
    private InputStream inputStream;
    /**
     * Both marks start at 0 for each task. The first syncIfNeeded check therefore passes the time
     * test at once, and a resumed download already past 64 KiB syncs after its first chunk.
     */
    private long lastSyncBytes;
    private long lastSyncTime;
    private String filePath;
    private long totalLength;
    private ProgressHandler progressHandler;

    private DownloadTask(DownloadRequest request) {
        this.request = request;
    }

    static DownloadTask create(DownloadRequest request) {
        return new DownloadTask(request);
    }

    Response execute() throws IOException {
        Response responseX = new Response();
        // A request cancelled before starting returns without touching the network or the file.
        if(this.request.getStatus() == Status.CANCELLED) {
            LogUtil.w("downloadlib_tag", "current request status is cancelled");
            responseX.setCancelled(true);
            return responseX;
        } else if(this.request.getStatus() == Status.PAUSED) {
            LogUtil.w("downloadlib_tag", "current request status is pause");
            // Pausing before the start still records a pause row, inserting one first if none
            // exists.
            this.recordPause(this.request);
            responseX.setPaused(true);
            return responseX;
        } else {
            RandomAccessFile file = null;
            BufferedOutputStream out = null;
            FileDescriptor fd = null;

            try {
                if(this.request.getProgressListener() != null) {
                    this.progressHandler = new ProgressHandler(this.request.getProgressListener());
                }

                this.filePath = Utils.getTempFilePath(this.request.getDirPath(), this.request.getFileName());
                File tempFile = new File(this.filePath);
                DownloadModel downloadModel = this.queryModel();
                // A stored model counts only when its temp file still exists. Then its totals seed
                // the request, so open() sends Range from that offset; otherwise the row is
                // dropped and the download starts at 0.
                if(downloadModel != null) {
                    LogUtil.d("downloadlib_tag", "already exist model ：fileName = " + downloadModel.getFileName() + " , url = " + downloadModel.getUrl());
                    if(tempFile.exists()) {
                        LogUtil.d("downloadlib_tag", "file.exists");
                        this.request.setTotalBytes(downloadModel.getTotalBytes());
                        this.request.setDownloadedBytes(downloadModel.getDownloadedBytes());
                    } else {
                        LogUtil.d("downloadlib_tag", "removeNoMoreNeededModelFromDatabase");
                        this.removeModel();
                        this.request.setDownloadedBytes(0L);
                        this.request.setTotalBytes(0L);
                        downloadModel = null;
                    }
                }

                LogUtil.d("downloadlib_tag", "enter 1");
                // getHttpClient() returns a fresh copy, and open() must run before followRedirects
                // and the header reads.
                this.httpClient = ComponentHolder.getInstance().getHttpClient();
                LogUtil.d("downloadlib_tag", "enter 2");
                this.httpClient.open(this.request);
                // The returned client replaces the field, since every later read uses it.
                this.httpClient = HttpUtil.followRedirects(this.httpClient, this.request);
                this.responseCode = this.httpClient.getResponseCode();
                this.etag = this.httpClient.getHeader("ETag");
                // After a restart the model row is gone, so the model is treated as absent and
                // recreated below.
                if(this.restartIfInvalid(downloadModel)) {
                    LogUtil.d("downloadlib_tag", "enter 6");
                    downloadModel = null;
                }

                // A non-2xx answer is returned as a server failure rather than thrown, so
                // DownloadRunnable does not retry it. A 404 ends here, as does a 416 that persists
                // after the restart.
                if(!this.isResponseSuccessful()) {
                    LogUtil.d("downloadlib_tag", "server fail , responseCode = " + this.responseCode);
                    Error error = new Error();
                    error.setServerFailure(true);
                    responseX.setError(error);
                    return responseX;
                }

                // Only 206 Partial Content means the server honoured Range. A 200 carries the
                // whole body, so the partial file is deleted and the count reset, and writing
                // starts at byte 0.
                this.checkResumeSupport();
                this.totalLength = this.request.getTotalBytes();
                if(!this.resumeSupported) {
                    LogUtil.d("downloadlib_tag", "enter 7");
                    this.deleteFile();
                    this.request.setDownloadedBytes(0L);
                }

                // totalLength comes from the restored model or, when that is 0, from
                // Content-Length, which is -1 when the header is missing or malformed.
                if(this.totalLength == 0L) {
                    this.totalLength = this.httpClient.getContentLength();
                    this.request.setTotalBytes(this.totalLength);
                }

                // Rows exist only for resumable downloads, which is why completion removes a row
                // only when resumeSupported is true.
                if(this.resumeSupported && downloadModel == null) {
                    this.createModel();
                }

                this.request.notifyStart();
                LogUtil.d("downloadlib_tag", "enter 8");
                this.updateStatus("running");
                this.inputStream = this.httpClient.getInputStream();
                byte[] buffer = new byte[4096];
                // If the parent directories are missing and mkdirs() fails, no file is created
                // here.
                if(!tempFile.exists()) {
                    if(tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
                        if(tempFile.getParentFile().mkdirs()) {
                            tempFile.createNewFile();
                        }
                    } else {
                        tempFile.createNewFile();
                    }
                }

                file = new RandomAccessFile(tempFile, "rw");
                fd = file.getFD();
                // The stream writes through the RandomAccessFile's descriptor, so the seek below
                // sets where the buffered writes land. With 1048576 bytes already saved, new data
                // starts at byte 1048576.
                out = new BufferedOutputStream(new FileOutputStream(file.getFD()));
                if(this.resumeSupported && this.request.getDownloadedBytes() != 0L) {
                    LogUtil.d("downloadlib_tag", " file randomAccess ");
                    file.seek(this.request.getDownloadedBytes());
                }

                // Status is checked again after the connect. Nothing has been written yet, so a
                // pause here needs no flush.
                if(this.request.getStatus() == Status.CANCELLED) {
                    LogUtil.d("downloadlib_tag", "enter 10");
                    responseX.setCancelled(true);
                    return responseX;
                }

                if(this.request.getStatus() == Status.PAUSED) {
                    LogUtil.d("downloadlib_tag", "enter 11");
                    responseX.setPaused(true);
                    this.updateStatus("pause");
                    return responseX;
                }

                LogUtil.d("downloadlib_tag", "enter 12");

                while(true) {
                    int read = this.inputStream.read(buffer, 0, 4096);
                    // End of stream: the temp file is renamed to the dir path joined with the file
                    // name, and success is flagged before the row is removed.
                    if(read == -1) {
                        LogUtil.d("downloadlib_tag", "download finish");
                        String path = Utils.joinPath(this.request.getDirPath(), this.request.getFileName());
                        Utils.renameFile(this.filePath, path);
                        responseX.setSuccess(true);
                        if(this.resumeSupported) {
                            this.removeModel();
                        }
                        break;
                    }

                    out.write(buffer, 0, read);
                    // The count grows once the bytes reach the buffer, not the disk. The database
                    // receives it only in flushAndSync, after flush and sync succeed.
                    this.request.setDownloadedBytes(this.request.getDownloadedBytes() + (long)read);
                    this.publishProgress();
                    this.syncIfNeeded(out, fd);
                    // Cancel leaves the temp file and any row in place; finally still closes
                    // everything.
                    if(this.request.getStatus() == Status.CANCELLED) {
                        LogUtil.d("downloadlib_tag", "cancel when file io");
                        responseX.setCancelled(true);
                        break;
                    }

                    if(this.request.getStatus() == Status.PAUSED) {
                        LogUtil.d("downloadlib_tag", "pause when file io ");
                        this.updateStatus("pause");
                        // Flushing before returning makes the stored offset match the bytes on
                        // disk for the next resume.
                        this.flushAndSync(out, fd);
                        responseX.setPaused(true);
                        break;
                    }
                }
            } catch (IOException e) {
                // The temp file is kept whenever this attempt or an earlier one saw range support.
                // Rethrowing lets DownloadRunnable retry, and the next attempt can resume from the
                // last recorded offset.
                if(!this.resumeSupported && !this.request.getSupportsRange()) {
                    LogUtil.d("downloadlib_tag", " deleteTempFile : ResumeSupported is false");
                    this.deleteFile();
                }

                LogUtil.d("downloadlib_tag", " downlaodTask ：ioException throw" + e.getMessage());
                throw e;
            } catch (IllegalAccessException e) {
                // This is reached before any flag is set, so the Response carries no outcome and
                // DownloadRunnable's onNext ignores it.
                e.printStackTrace();
                return responseX;
            } finally {
                // Runs on every return, break and throw, closing the connection, the stream and
                // the file.
                this.closeAll(out, fd, file);
            }

            return responseX;
        }
    }

    private void recordPause(DownloadRequest request) {
        // The row is inserted first so that the status update has a row to change.
        if(ComponentHolder.getInstance().getDbHelper().find(request.getDownloadId()) == null) {
            LogUtil.e("downloadlib_tag", "先插入，然后再更新");
            this.createModel();
        }

        ComponentHolder.getInstance().getDbHelper().updateStatus(request.getDownloadId(), "pause");
    }

    private DownloadModel queryModel() {
        return ComponentHolder.getInstance().getDbHelper().find(this.request.getDownloadId());
    }

    private void removeModel() {
        ComponentHolder.getInstance().getDbHelper().remove(this.request.getDownloadId());
    }

    private boolean restartIfInvalid(DownloadModel model) throws IOException, IllegalAccessException {
        // Restarts on 416 Range Not Satisfiable or on a changed ETag. Example: 5000 bytes are
        // saved but the server file is now 4000 bytes, so "bytes=5000-" gets 416. The row and the
        // temp file are dropped, the counts reset to 0, and the reopened request asks for
        // "bytes=0-".
        if(this.responseCode != 416 && !this.isEtagChanged(model)) {
            return false;
        } else {
            LogUtil.d("downloadlib_tag", "Range not satisfiable then reDownload");
            if(model != null) {
                this.removeModel();
            }

            this.deleteFile();
            this.request.setDownloadedBytes(0L);
            this.request.setTotalBytes(0L);
            try {
                this.httpClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.httpClient = ComponentHolder.getInstance().getHttpClient();
            this.httpClient.open(this.request);
            this.httpClient = HttpUtil.followRedirects(this.httpClient, this.request);
            this.responseCode = this.httpClient.getResponseCode();
            return true;
        }
    }

    private boolean isEtagChanged(DownloadModel downloadModel) {
        // A missing ETag on either side counts as unchanged, so a server without ETags never
        // triggers a restart here.
        return this.etag != null && downloadModel != null && downloadModel.getETag() != null && !downloadModel.getETag().equals(this.etag);
    }

    private void deleteFile() {
        File file = new File(this.filePath);
        if(file.exists()) {
            file.delete();
        }
    }

    private boolean isResponseSuccessful() {
        return this.responseCode >= 200 && this.responseCode < 300;
    }

    private void checkResumeSupport() {
        this.resumeSupported = this.responseCode == 206;
        // Also stored on the request, so the catch block and later attempts can see it.
        this.request.setSupportsRange(Boolean.valueOf(this.resumeSupported));
        if(!this.resumeSupported) {
            LogUtil.d("downloadlib_tag", " no support continue write ， isResumeSupported = " + this.resumeSupported);
        }

    }

    private void createModel() {
        LogUtil.d("downloadlib_tag", "create downloadModel ：id = " + this.request.getDownloadId() + " , fileName = " + this.request.getFileName());
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.setId(this.request.getDownloadId());
        downloadModel.setUrl(this.request.getUrl());
        downloadModel.setETag(this.etag);
        downloadModel.setDirPath(this.request.getDirPath());
        downloadModel.setFileName(this.request.getFileName());
        // Records the current offset and totals; later progress arrives through updateProgress.
        downloadModel.setStatus("running");
        downloadModel.setDownloadedBytes(this.request.getDownloadedBytes());
        downloadModel.setTotalBytes(this.totalLength);
        downloadModel.setLastModifiedAt(System.currentTimeMillis());
        ComponentHolder.getInstance().getDbHelper().insert(downloadModel);
    }

    private void publishProgress() {
        if(this.request.getStatus() != Status.CANCELLED && this.progressHandler != null) {
            // Message code 1 carries the downloaded and total bytes. Nothing is sent after cancel
            // or when there is no listener.
            this.progressHandler.obtainMessage(1, new Progress(this.request.getDownloadedBytes(), this.totalLength)).sendToTarget();
        }

    }

    // Flushes to disk only once more than 64 KiB and more than two seconds have passed since the last sync
    private void syncIfNeeded(BufferedOutputStream out, FileDescriptor fd) throws IOException {
        long downloadedBytes = this.request.getDownloadedBytes();
        long syncTime = System.currentTimeMillis();
        long bytesDelta = downloadedBytes - this.lastSyncBytes;
        long timeDelta = syncTime - this.lastSyncTime;
        // Example: the last sync was at 100000 bytes and now there are 170000 bytes 1500 ms later.
        // 70000 exceeds 65536, but 1500 does not exceed 2000, so no sync happens yet.
        if(bytesDelta > 65536L && timeDelta > 2000L) {
            this.flushAndSync(out, fd);
            // The marks advance only when a sync ran, so small or quick writes accumulate toward
            // the next one.
            this.lastSyncBytes = downloadedBytes;
            this.lastSyncTime = syncTime;
        }

    }

    private void flushAndSync(BufferedOutputStream out, FileDescriptor fd) {
        boolean sync = true;

        try {
            out.flush();
            // A failed flush or sync is logged and swallowed, and the database offset then stays
            // at its old value.
            fd.sync();
        } catch (IOException e) {
            sync = false;
            e.printStackTrace();
        }

        // Progress is recorded only for resumable downloads, which are the only ones with a row.
        if(sync && this.resumeSupported) {
            ComponentHolder.getInstance().getDbHelper().updateProgress(this.request.getDownloadId(), this.request.getDownloadedBytes(), System.currentTimeMillis());
        }

    }

    private void updateStatus(String status) {
        ComponentHolder.getInstance().getDbHelper().updateStatus(this.request.getDownloadId(), status);
    }

    private void closeAll(BufferedOutputStream out, FileDescriptor fd, RandomAccessFile randomAccess) {
        if(this.httpClient != null) {
            try {
                // Each resource closes in its own try, so one failure does not stop the rest.
                this.httpClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            try {
                if(out != null) {
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(fd != null) {
                    fd.sync();
                }
            } catch (SyncFailedException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(randomAccess != null) {
                try {
                    randomAccess.close();
                } catch (IOException e) {
                    LogUtil.e("downloadlib_tag", "closeAllSafely: randomAccess.close()", e);
                }
            }
        }

    }
}
