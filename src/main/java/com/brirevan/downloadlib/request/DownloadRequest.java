/*
 * Represents one download: configuration copied from a DownloadRequestBuilder plus runtime fields
 * (status, sizes, id, Future) exposed through setters. enqueue derives a download id by hashing
 * url, directory and file name, then hands the request to the singleton DownloadRequestQueue,
 * which validates it, sets its status and stores the executor Future. The notify methods post
 * listener calls onto the callback executor and return early once the status is CANCELLED.
 * Completion and error also end the request by clearing all listeners and removing it from the
 * queue. cancel marks the request cancelled first, so later notifications are dropped.
 */
package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnAddTaskFailListener;
import com.brirevan.downloadlib.listener.OnCancelListener;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnPauseListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.downloadlib.listener.OnStartOrResumeListener;
import com.brirevan.downloadlib.util.DataUtil;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class DownloadRequest {
    /**
     * Null until the queue accepts the request; notifyStart, notifyComplete, notifyPause and
     * notifyError check it for CANCELLED before posting callbacks.
     */
    private Status status;
    private String url;
    private String dirPath;
    private String fileName;
    private Priority priority;
    private int cacheSize;
    private int bufferSize;
    private String userAgent;
    private Object tag;
    /**
     * Same map object the builder filled, not a copy; it stays null when no header was added.
     */
    private HashMap<String, List<String>> headers;
    private int networkType;
    private int threadCount;
    private int executorType;
    private long fileSize;
    /**
     * Set by enqueue from url, dirPath and fileName, so requests with the same three values share
     * an id, which the queue uses as its map key and for its duplicate check.
     */
    private int downloadId;
    private long totalBytes;
    private Boolean supportsRange;
    private int retryCount;
    /**
     * Handle from the executor submission, set by the queue on enqueue and on resume; cancel
     * cancels it with interruption.
     */
    private Future future;
    private long downloadedBytes;

    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private OnStartOrResumeListener startOrResumeListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnAddTaskFailListener addTaskFailListener;

    /**
     * Copies every builder field; a cacheSize or bufferSize of 0 is replaced by the defaults
     * below, while status stays null until the queue sets it.
     */
    public DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.priority = builder.priority;
        this.cacheSize = builder.cacheSize != 0 ? builder.cacheSize : defaultCacheSize();
        this.bufferSize = builder.bufferSize != 0 ? builder.bufferSize : defaultBufferSize();
        this.userAgent = builder.userAgent;
        this.tag = builder.tag;
        this.headers = builder.headers;
        this.networkType = builder.networkType;
        this.threadCount = builder.threadCount;
        this.executorType = builder.executorType;
        this.fileSize = builder.fileSize;

    }



    /**
     * 进入下载队列 等待执行
     *
     * @return 下载任务id
     */
    public int enqueue(OnDownloadListener downloadListener){
        // Stored before the queue submits any work, so callbacks posted from then on can see it.
        this.downloadListener = downloadListener;

        // The same url, directory and file name give the same id; addParam on the builder changes
        // the url and therefore the id.
        downloadId = Utils.hashFileName(url,dirPath,fileName);
        LogUtil.d("downloadlib_tag","downloadRequestQueue addRequest : downlaodId = " + downloadId + " , fileName = " + fileName);

        // Validation failures are reported synchronously through notifyAddTaskFail, so that
        // listener must be set before this call.
        DownloadRequestQueue.getInstance().enqueue(this);

        // Returned whether or not the queue accepted the request.
        return downloadId;

    }

    /**
     * 回调下载开始或恢复
     */
    public void notifyStart(){

        if (status == Status.CANCELLED){
            return;
        }

        // Runs on the callback executor rather than the caller's thread; the listener field is
        // read when the task runs, not when it is posted.
        Core.getInstance().getExecutorSupplier().forCallbackTasks().execute(new Runnable() {
            @Override
            public void run() {
                if(startOrResumeListener != null){
                    startOrResumeListener.onStartOrResume();

                    LogUtil.d("downloadlib_tag","download start,callback onStartOrResume");
                }

            }
        });

    }

    /**
     * 回调下载完成
     */
    public void notifyComplete(){
        if (status == Status.CANCELLED){
            return;
        }
        // Status becomes COMPLETED on the calling thread before the callback is posted, so
        // getStatus reflects it at once.
        setStatus(Status.COMPLETED);
        Core.getInstance().getExecutorSupplier().forCallbackTasks().execute(new Runnable() {
            @Override
            public void run() {
                if(downloadListener != null){
                    downloadListener.onDownloadComplete();
                    LogUtil.d("downloadlib_tag","download success,callback onDownloadComplete");
                }
                // Runs after the listener call so the listener fires before the fields are
                // cleared; it also drops the request from the queue map.
                finish();
            }
        });
    }

    /**
     * 回调下载暂停
     */
    public void notifyPause(){
        if (status == Status.CANCELLED){
            return;
        }
        // Only reports the pause; neither the status nor the Future is touched here.
        Core.getInstance().getExecutorSupplier().forCallbackTasks().execute(new Runnable() {
            @Override
            public void run() {
                if(pauseListener != null){
                    pauseListener.onPause();

                    LogUtil.d("downloadlib_tag","download pause,callback onPause");

                }
            }
        });

    }

    /**
     * 回调下载失败
     *
     * @param error 错误原因
     */
    public void notifyError(final Error error){
        if (status == Status.CANCELLED){
            return;
        }
        Core.getInstance().getExecutorSupplier().forCallbackTasks().execute(new Runnable() {
            @Override
            public void run() {
                if(downloadListener != null){
                    downloadListener.onError(error);
                    LogUtil.d("downloadlib_tag","download error,callback onError");

                }
                // An error ends the request the same way completion does, with listeners cleared
                // and the queue entry removed, but the status is left as it was.
                finish();
            }
        });
    }

    /**
     * Order matters: setting CANCELLED first makes any notify call racing with this one return
     * early, and the Future is interrupted before the cancel callback is posted. The queue entry
     * is not removed here; DownloadRequestQueue.cancelAndRemove does that.
     */
    public void cancel(){
        status = Status.CANCELLED;
        if(future != null){
            future.cancel(true);
        }
        // notifyCancel skips the status check, so this callback is still posted even though the
        // status is now CANCELLED.
        notifyCancel();
        // Passes the temp-file path for this directory and file name, together with the id, to
        // DataUtil.
        DataUtil.cancelDownload(Utils.getTempFilePath(dirPath,fileName),downloadId);
    }

    /**
     * Unlike the other notifications this runs on the calling thread, which is the enqueue
     * caller's thread when the queue triggers it.
     */
    public void notifyAddTaskFail(){
        LogUtil.d("downloadlib_tag","addTaskFail");
        if(addTaskFailListener != null){
            addTaskFailListener.onAddTaskFail();
        }
    }

    /**
     * 回调取消下载
     */
    private void notifyCancel(){
        Core.getInstance().getExecutorSupplier().forCallbackTasks().execute(new Runnable() {
            @Override
            public void run() {
                if(cancelListener != null){
                    LogUtil.d("downloadlib_tag","cancel download ,callback onCancel");
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * 任务结束
     */
    private void finish() {
        // Listeners are dropped first, so no later callback reaches the caller.
        clearListeners();
        DownloadRequestQueue.getInstance().remove(this);
    }

    private void clearListeners() {
        progressListener = null;
        downloadListener = null;
        startOrResumeListener = null;
        pauseListener = null;
        cancelListener = null;
        addTaskFailListener = null;
    }

    /**
     * Fallback used when the builder's cacheSize is 0; it takes the value ComponentHolder returns
     * from getReadTimeout.
     */
    private int defaultCacheSize() {
        return ComponentHolder.getInstance().getReadTimeout();
    }

    /**
     * Fallback used when the builder's bufferSize is 0; it takes the value ComponentHolder returns
     * from getConnectTimeout.
     */
    private int defaultBufferSize() {
        return ComponentHolder.getInstance().getConnectTimeout();

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getUserAgent() {
        // Lazily falls back to ComponentHolder's name and caches it, so a later change to that
        // name does not affect this request.
        if (userAgent == null) {
            userAgent = ComponentHolder.getInstance().getName();
        }
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns the live map, which may be null if no header was added.
     */
    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getExecutorType() {
        return executorType;
    }

    public void setExecutorType(int executorType) {
        this.executorType = executorType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public Boolean getSupportsRange() {
        return supportsRange;
    }

    public void setSupportsRange(Boolean supportsRange) {
        this.supportsRange = supportsRange;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public OnProgressListener getProgressListener() {
        return progressListener;
    }



    /**
     * The listener setters return this for chaining; they should be called before enqueue, since
     * callbacks can be posted as soon as the queue submits the work.
     */
    public DownloadRequest setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadRequest setStartOrResumeListener(OnStartOrResumeListener startOrResumeListener) {
        this.startOrResumeListener = startOrResumeListener;
        return this;
    }

    public DownloadRequest setPauseListener(OnPauseListener pauseListener) {
        this.pauseListener = pauseListener;
        return this;
    }

    public DownloadRequest setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DownloadRequest setAddTaskFailListener(OnAddTaskFailListener addTaskFailListener) {
        this.addTaskFailListener = addTaskFailListener;
        return this;
    }
}
