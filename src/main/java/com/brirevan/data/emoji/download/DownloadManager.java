/*
 * Downloads files over HTTP with OkHttp into one save directory and reports progress, success,
 * cancellation and failure to an OnDownloadListener. download2 checks the file name, the URL and
 * any existing file on an RxJava io thread. startDownload then registers the Call in activeCalls
 * under its URL and enqueues it. OkHttp's callback streams the body to disk and removes the Call
 * again. pauseDownload and cancelDownload cancel the registered Call, and the resulting failure is
 * reported as a cancellation by matching the cancel marker in the exception text. All callers
 * share the settings and both maps through one lazily created instance.
 */
package com.brirevan.data.emoji.download;

import android.text.TextUtils;

import com.brirevan.data.emoji.bean.EmojiDownloadInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 一个基于OKHttp的文件下载管理器
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    public static final int STATE_IDLE = 0;                                                         // 空闲
    public static final int STATE_STARTED = 1;                                                      // 开始
    public static final int STATE_PAUSED = 2;                                                       // 中断
    public static final int STATE_FINISHED = 3;                                                     // 完成
    public static final int STATE_WAITING = 4;                                                      // 等待
    public static final int STATE_CANCELLED = 5;                                                    // 取消
    public static final int STATE_FAILED = -1;                                                      // 失败
    /**
     * Equals the -1 that OkHttp's ResponseBody.contentLength returns for an unknown length, so
     * that value passes through getRemoteFileLength unchanged.
     */
    public static final long LENGTH_UNKNOWN = -1;                                                   // 未知大小

    /**
     * Stays null until the first getInstance call wins the compareAndSet; after that it always
     * holds the same object.
     */
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>(); // 使用原子性的引用类进行单例类型存储

    private OkHttpClient httpClient;                                                                // 基于OKHttp的下载器
    private String savePath;                                                                        // 下载文件的保存路径
    private boolean overwrite;                                                                      // 是否覆盖相同文件名的文件
    /**
     * Read only by canStartDownload and downloadNext, and only against activeCalls.size();
     * startDownload does not consult it.
     */
    private int maxConcurrent = 99;                                                                 // 允许同时下载的最大任务数
    /**
     * Keyed by URL, so at most one Call per URL is tracked; it is read and written under the
     * instance lock, which startDownload takes explicitly for its put.
     */
    private HashMap<String, Call> activeCalls = new HashMap<>();                                    // 活动下载队列
    /**
     * Also keyed by URL, so a URL that is already waiting is not added a second time.
     */
    private HashMap<String, EmojiDownloadInfo> waitingQueue = new HashMap<>();                      // 下载等待队列
    /**
     * Matched against the lower-cased text of a failure's exception; OkHttp reports a cancelled
     * call with an IOException whose message contains this word, which is how a cancellation is
     * told apart from other errors.
     */
    private final String cancelMarker = "cancel";                                                   // 下载取消的标志

    private DownloadManager() {
        this.httpClient = new OkHttpClient.Builder()
                .build();
    }

    public static DownloadManager getInstance() {
        DownloadManager instance = null;
        // 使用CAS的无锁策略实现单例模式
        do {
            instance = INSTANCE.get();
            if (null != instance) {
                break;
            }
            // If another thread stores its instance first, compareAndSet fails, the loop re-reads
            // and breaks on the winner's instance, and the object built here is dropped; callers
            // may build a spare object, but all of them receive the same one.
            instance = new DownloadManager();
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }
    /**
     * 设置是否覆盖相同文件名的文件
     */
    public DownloadManager setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    /**
     * 设置允许同时下载的最大任务数
     */
    public DownloadManager setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        return this;
    }

    /**
     * 设置下载文件的存储路径
     */
    public DownloadManager setSavePath(String savePath) {
        // Must be set before any download, because shouldDownload, onResponse and cancelDownload
        // all build file paths from it.
        this.savePath = savePath;
        return this;
    }

    private synchronized boolean isDownloading(String url) {
        return activeCalls.containsKey(url);
    }

    /**
     * Removes the entry only if it still refers to this exact Call, so a finishing old Call cannot
     * drop a newer Call that a later startDownload registered for the same URL.
     */
    private synchronized void removeCall(String url, Call call) {
        if (activeCalls.get(url) == call) {
            activeCalls.remove(url);
        }
    }

    public boolean isWaiting(String url) {
        return waitingQueue.containsKey(url);
    }

    /**
     * Returns true when the URL is not active and activeCalls.size() does not exceed
     * maxConcurrent. Otherwise it returns false: an active URL triggers downloadNext, and an
     * over-limit URL that is not yet waiting is queued and announced. Example with maxConcurrent
     * 3: sizes 0 to 3 return true, and size 4 queues the request.
     */
    private synchronized boolean canStartDownload(EmojiDownloadInfo data) {
        String url = data.getUrl();
        boolean flag = activeCalls.containsKey(data.getUrl());
        LogUtil.d(TAG, "flag = " + flag);
        if (flag) {                                                                                 // 判断下载列表中，是否存在url
            downloadNext();
            return false;
        }
        if (activeCalls.size() > maxConcurrent) {                                                   // 达到最大下载数量
            LogUtil.d(TAG, "当前已达最大下载数量");
            if (!isWaiting(url)) {
                LogUtil.d(TAG, "当前下载数量已达到最大值，放到等待队列中");
                waitingQueue.put(url, data);
                // Posts a new info object carrying the waiting state for EventBus subscribers; the
                // state of the passed data object is not changed here.
                EmojiDownloadInfo info = new EmojiDownloadInfo(url, STATE_WAITING, data);
                EventBus.getDefault().post(info);
                return flag;
            }
        } else {
            return true;
        }
        return flag;
    }

    /**
     * 判断并清除脏数据
     * @param url   下载文件的链接
     * @return      是否应该开启新的下载
     */
    protected boolean shouldDownload(String fileName, String url) {

        // 如果文件已存在，是否选择覆盖
        File file = new File(savePath, fileName);
        // The url parameter is not read; only savePath/fileName matters. An existing file with
        // overwrite on is deleted and the method returns true. An existing file with overwrite off
        // is kept and the method returns false. A missing file returns true.
        boolean exist = file.exists();
        LogUtil.d(TAG,"exist = "+exist);
        if (exist) {
            if (overwrite) {
                file.delete();
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 执行下载
     *
     * @param listener          下载监听器
     */
    protected void startDownload(EmojiDownloadInfo info, OnDownloadListener listener) {
        // A null info is ignored without any listener callback.
        if (info == null) {
            return;
        }
        LogUtil.d(TAG,"download() called with: info = ["+info+"]");

        // 进行网络请求处理
        String url = info.getUrl();
        // Read once here, so the asynchronous callback writes to the path the name had at this
        // moment.
        final String fileName = info.getFileName();
        Request request = new Request.Builder()
                .url(url)
                .build();


        // The Call is registered before enqueue, so pauseDownload can cancel it even before the
        // request starts.
        final Call normal = httpClient.newCall(request);
        // 添加Call到activeCalls中
        synchronized (this) {
            // put replaces any Call already stored for this URL without cancelling it;
            // removeCall's identity check then keeps the newest one registered.
            activeCalls.put(url, normal);
        }
        // 开始执行网络下载请求
        normal.enqueue(new Callback() {
            // 网络请求失败失败
            @Override
            public void onFailure(Call call, IOException e) {
                // Frees the URL's slot before notifying. With no listener, only the progress is
                // reset and the state is left as it was.
                removeCall(url, call);
                info.setProgress(0.0);
                if (listener == null) {
                    return;
                }
                String message = e.toString().toLowerCase();
                if (message.contains(cancelMarker)) {
                    LogUtil.e(TAG,"onFailure() called cancel download: ", e);
                    info.setState(STATE_CANCELLED);
                    listener.onCancel(info);
                } else {
                    LogUtil.e(TAG,"onFailure() called download error: e = ", e);
                    info.setState(STATE_FAILED);
                    listener.onError2(info,e);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[1024 * 4];                                                 // 默认缓存区的大小
                InputStream inputStream = null;                                                     // 输入流：输入网络流
                FileOutputStream fileStream = null;                                                 // 输出流：保存至本地
                boolean isDownloadFinish = false;

                // 确保保存文件的目录存在
                File savePathFile = new File(savePath);
                // The result of mkdirs is not checked; if the directory is still missing, the
                // FileOutputStream below throws and the download ends in the failure branch.
                if (!savePathFile.exists()) {
                    savePathFile.mkdirs();
                }

                File file = new File(savePathFile, fileName);
                try {
                    inputStream = response.body().byteStream();                                     // 从网络请求中获取数据流
                    // A non-2xx status throws before the output file is opened, so an existing
                    // file at that path is neither truncated nor deleted; the catch below reports
                    // it through onError2.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long responseLength = response.body().contentLength();                          // 读取服务器数据的流大小
                    long total = 0;                                                                 // 已下载的大小
                    double progress = 0;                                                            // 下载进度
                    info.setState(STATE_STARTED);
                    fileStream = new FileOutputStream(file);
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileStream.write(buffer, 0, count);
                        total += count;
                        // A fraction from 0 to 1. Example: with contentLength 8192, a first read
                        // of 4096 bytes gives 4096/8192 = 0.5. Without a length the value is -1,
                        // so progress stays 0 for every chunk.
                        progress = responseLength > 0 ? total / (double) responseLength : 0;
                        info.setProgress(progress);
                        if (listener != null) {
                            listener.onProgress(info, progress);
                        }
                    }
                    fileStream.flush();
                    // 完成回调
                    isDownloadFinish = true;
                    // Reached only after the whole body has been written and flushed; onSuccess
                    // receives the file while both streams are still open, and they are closed in
                    // finally.
                    info.setState(STATE_FINISHED);
                    if (listener != null) {
                        listener.onSuccess(info,file);
                    }
                } catch (Exception e) {
                    // A partly written file is closed and deleted so that no truncated file
                    // remains under the final name. If onSuccess itself threw, the flag is already
                    // true, so the complete file is kept but still reported as a failure.
                    if (!isDownloadFinish && fileStream != null) {
                        closeQuietly(fileStream);
                        file.delete();
                    }
                    // Clearing the flag keeps onFinish from firing in finally when the exception
                    // came from onSuccess.
                    isDownloadFinish = false;
                    info.setProgress(0.0);
                    if (listener != null) {
                        // A cancellation during the read loop arrives here as an exception rather
                        // than in onFailure, and the same marker check classifies it.
                        if (e.toString().toLowerCase().contains(cancelMarker)) {
                            LogUtil.d(TAG,"cancel download");
                            info.setState(STATE_CANCELLED);
                            listener.onCancel(info);
                        } else {
                            LogUtil.e(TAG,"download failed e = ", e);
                            info.setState(STATE_FAILED);
                            listener.onError2(info,e);
                        }
                    }
                } finally {
                    // 关闭资源
                    closeQuietly(inputStream, fileStream);                                          // 关闭打开的流
                    // The slot is freed before onFinish runs. onFinish fires only after onSuccess
                    // has returned normally, never after a cancel or an error.
                    removeCall(url, call);
                    if (isDownloadFinish && listener != null) {
                        listener.onFinish(info);
                    }
                }
            }
        });
    }

    /**
     * 暂停下载
     */
    private synchronized void pauseDownload(String url) {
        // Cancelling makes OkHttp end the call through onFailure or with an exception in the read
        // loop, and both report onCancel. The entry is removed here at once, so the callback's
        // later removeCall finds nothing to remove.
        Call call = activeCalls.get(url);
        LogUtil.d(TAG,"pauseDownload() called with: url = ["+ url + "] call = " + call);
        if (call != null) {
            call.cancel();
        }
        activeCalls.remove(url);
        downloadNext();
    }

    public void cancelDownload(EmojiDownloadInfo info){
        String url = info.getUrl();
        //暂停下载
        pauseDownload(url);
        // 进度归零，状态设为取消
        info.setProgress(0.0);
        // The state is set here directly, so it reads cancelled even when no listener callback
        // follows.
        info.setState(STATE_CANCELLED);
        FileUtils.deleteFile(savePath+info.getFileName());
    }

    /**
     * 判断列表中是否达到下载阀值
     */
    private synchronized void downloadNext() {
        // Acts only when a slot is free and something is waiting; it runs after a pause and when
        // canStartDownload finds the URL already active.
        if (activeCalls.size() < maxConcurrent && waitingQueue.size() > 0) {        // 判断下载数是否还有空间，并且等待队列不为空
            LogUtil.d(TAG,"downloadNext: " + waitingQueue);
                waitingQueue.remove(0);
        }
    }

    /**
     * 创建下载，使用 RxJava 异步处理
     *
     * @param listener      下载监听器
     */
    public void download2(final EmojiDownloadInfo info, final OnDownloadListener listener) {
        // 对传入的链接进行预验证
        Observable.just(info)
                .filter(new Func1<EmojiDownloadInfo, Boolean>() {
                    // Runs on the io scheduler because of subscribeOn, so the file check and any
                    // deletion stay off the calling thread. An empty name or URL, or an existing
                    // file without overwrite, filters the item out; then only onCompleted runs and
                    // the listener hears nothing.
                    @Override
                    public Boolean call(EmojiDownloadInfo info) {
                        String url = info.getUrl();
                        String fileName = info.getFileName();
                        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
                            LogUtil.d(TAG,"传入的文件名有误 fileName = "+ fileName +", url = "+url);
                            return false;
                        }
                        return shouldDownload(fileName, url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<EmojiDownloadInfo>() {
                    @Override
                    public void onNext(EmojiDownloadInfo info) {
                        // startDownload only enqueues the request, so this io thread returns at
                        // once; the transfer itself runs on OkHttp's dispatcher threads.
                        download(info);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG,"onCompleted() called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG,"onError: e = " + e.getMessage());
                    }

                    public void download(EmojiDownloadInfo info) {
                        startDownload(info, listener);
                    }
                });
    }

    /**
     * 获取远程文件的长度
     */
    private long getRemoteFileLength(String url) {
        // Issues a blocking GET on the calling thread and reads only the reported length. A
        // non-2xx status, an IOException or a length of 0 all give LENGTH_UNKNOWN.
        Request request = new Request.Builder()
                .url(url)
                .build();
        long result = DownloadManager.LENGTH_UNKNOWN;
        try {
            Response response = httpClient.newCall(request).execute();
            // The response is closed on both the success and the failure branch.
            if (response != null && response.isSuccessful()) {
                result = response.body().contentLength();
                response.close();
                return result != 0 ? result : DownloadManager.LENGTH_UNKNOWN;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG,"获取文件长度失败");
        }
        return DownloadManager.LENGTH_UNKNOWN;
    }

    /**
     * 关闭流
     */
    protected void closeQuietly(Closeable... streamList) {
        // Skips null entries, such as a stream that was never opened, and closes the rest in turn;
        // an IOException from one is logged and the later ones are still closed.
        if (streamList == null) {
            return;
        }

        for (Closeable temp : streamList) {
            if (temp != null) {
                try {
                    temp.close();
                } catch (IOException e) {
                    LogUtil.e(TAG,"download fail :", e);
                }
            }
        }
    }


    /**
     * Callbacks arrive on OkHttp's threads, not on the caller's. On success the order is
     * onProgress for each chunk, then onSuccess, then onFinish. A cancellation gives onCancel and
     * any other failure gives onError2, and neither is followed by onFinish.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功之后的文件
         */
        void onSuccess(EmojiDownloadInfo info, File file);

        /**
         * 下载进度
         */
        void onProgress(EmojiDownloadInfo info, double progress);

        /**
         * 下载异常信息
         */
        void onError2(EmojiDownloadInfo info, Exception e);

        /**
         * 下载取消
         * @param info 取消的对象
         */
        void onCancel(EmojiDownloadInfo info);

        /**
         * 下载完成
         */
        void onFinish(EmojiDownloadInfo info);
    }
}
