/*
 * Fetches synthesized PCM audio for queued text messages one at a time and reports start, success
 * and failure to a DownloadCallback. Messages wait in downloadQueue; submitDownload posts a task
 * to a single-thread executor that takes the head as currentBean, uses a cached PCM file when
 * TtsUtil finds one, and otherwise requests it over the network. currentBean acts as a busy flag:
 * while it is set, newly submitted tasks return at once. finishCurrentTask or skipCurrentTask
 * removes the head, clears currentBean and submits again while items remain.
 */
package com.brirevan.media.tts.manager;

import android.content.Context;

import com.brirevan.common.util.NetworkUtil;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;
import com.brirevan.media.tts.DownloadCallback;
import com.brirevan.media.tts.bean.TextToVoiceBean;
import com.brirevan.media.tts.behavior.TtsBehavior;
import com.brirevan.media.tts.util.TtsUtil;
import com.brirevan.utils.encode.MD5Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * description: tts下载缓存类
 *
 */
public class TTSDownCacheManager {

    private final static String TAG = "weichat_tts_TTSDownCacheManager";

    /**
     * FIFO of pending messages; the head stays in the queue while it downloads and is removed only
     * when finished or skipped.
     */
    private final LinkedBlockingQueue<TextToVoiceBean> downloadQueue;

    /**
     * Id of the latest enqueued download, used by release to cancel it.
     */
    private int downloadId;

    /**
     * Volatile because submitDownload replaces a shut-down executor with a new one.
     */
    private volatile ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    private Context context;

    /**
     * Message being processed; null means idle, and the download callbacks also treat null as
     * cancelled.
     */
    private TextToVoiceBean currentBean;

    private final DownloadCallback callback;

    public TTSDownCacheManager(Context context, DownloadCallback callback) {
        // Keeps the application context, so the manager holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.downloadQueue = new LinkedBlockingQueue<>();
        LogUtil.d(TAG, "初始化pcm文件路径:" + TtsUtil.getTtsCacheDir(this.context));
    }

    public void addToQueue(TextToVoiceBean toVoiceBean) {
        // Only an add to an empty queue submits a task; otherwise the finish or skip chain picks
        // the item up. Example: adding A to an empty queue submits; adding B while A downloads
        // only enqueues it, and A's completion then submits for B.
        if (downloadQueue.isEmpty()) {
            LogUtil.d(TAG, "addDownQueue 当前下载队列为空  立即开始下载......当前线程 = " + Thread.currentThread());
            downloadQueue.offer(toVoiceBean);
            submitDownload();
        } else {
            downloadQueue.offer(toVoiceBean);
        }
    }

    private void submitDownload() {
        // After release shuts the executor down, a new one is created so later adds still run.
        if (downloadExecutor.isShutdown()) {
            LogUtil.d(TAG, "downSingleThread  isShutdown..... create.....");
            downloadExecutor = Executors.newSingleThreadExecutor();
        }
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Busy guard: a task submitted while another message is in progress does nothing.
                if (currentBean != null) {
                    return;
                }
                if (downloadQueue.isEmpty()) {
                    return;
                }
                // peek, not poll, so the head remains queued until finishCurrentTask or
                // skipCurrentTask removes it.
                currentBean = downloadQueue.peek();
                if (currentBean == null) {
                    return;
                }
                // A cache hit finishes at once, with no network check and no start notification.
                if (TtsUtil.loadCachedPcm(context, currentBean)) {
                    finishCurrentTask();
                } else {
                    startDownload(currentBean);
                }
            }
        });
    }

    private void startDownload(final TextToVoiceBean bean) {
        // 检测网络情况
        if (!NetworkUtil.isConnected(context)) {
            // No network reports reason "1" for the current bean, then skips it and moves on to
            // the next item.
            notifyFailure( "1");
            skipCurrentTask();
            return;
        }
        if (bean == null) {
            return;
        }
        int count = bean.getCountIndex();
        int currentIndex = bean.getCurrentIndex();
        // 仅在 countIndex 为 0 或串联的第一条时通知开始下载
        if (count == 0 || (count > 1 && currentIndex == 1)) {
            // Example: in a chain of 3, only the message with currentIndex 1 notifies; a lone
            // message with countIndex 0 always notifies; countIndex 1 never notifies.
            notifyStart();
        }

        final String text = bean.getMsgConent();
        // The request URI is built from the text; the signed parameters are added to the download
        // below.
        String buildUri = TtsUtil.buildTtsUri(context, bean.getMsgConent()).build().toString();
        // 以md5作为保存的文件名
        final String name = MD5Util.encode(text) + ".pcm";
        // One timestamp serves as the time parameter, the sign input and the base for the elapsed
        // time.
        final long startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "开始下载：" + bean.getMsgConent() + "当前线程 = " + Thread.currentThread());
        // Saves into the cache dir under the MD5 name; the returned id is kept so release can
        // cancel it.
        downloadId = Download.download(context, buildUri, TtsUtil.getTtsCacheDir(context), name)
                .setPriority(Priority.MEDIUM)
                .addParam("appKey", "YOUR_APP_KEY")
                .addParam("time", String.valueOf(startTime))
                .addParam("sign", TtsUtil.buildSign(startTime))
                .build()
                .setProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .enqueue(new OnDownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        long costTime = System.currentTimeMillis() - startTime;
                        LogUtil.d(TAG, "ttsSynthesis onDownloadComplete: 下载完成:" + bean.getMsgConent() + "," +
                              "耗时："+ costTime);
                        // Download time is reported before the cancel check, so it is sent even
                        // for a cancelled message.
                        TtsBehavior.downloadTime(bean.getMsgConent().length() , costTime);

                        // 该条消息在下载时已取消
                        if (currentBean == null) {
                            return;
                        }
                        // The path is the cache dir string followed directly by the file name,
                        // with no separator added here.
                        currentBean.setPcmFilePath(TtsUtil.getTtsCacheDir(context) + name);
                        finishCurrentTask();
                    }

                    @Override
                    public void onError(com.brirevan.downloadlib.internal.Error error) {
                        LogUtil.d(TAG, "ttsSynthesis onError: " + error.toString());
                        // Errors with an exception report reason "1", all others "4".
                        if (error.getExceptionOccurred()) {
                            notifyFailure( "1");
                        } else {
                            notifyFailure( "4");
                        }
                        // Skips only if release has not already cleared the current message.
                        if (currentBean != null) {
                            skipCurrentTask();
                        }
                    }
                });
    }

    /**
     * Order matters. The head is polled first if it is still the finished bean, then the callback gets the finished bean.
     * currentBean is cleared before resubmitting so the next task's guard lets it run.
     */
    public void finishCurrentTask() {
        // Compares by identity: if clearQueue emptied the queue or another bean is now at the
        // head, nothing is polled.
        if (downloadQueue.peek() == currentBean) {
            downloadQueue.poll();
        }
        if (callback != null) {
            // The callback runs before currentBean is cleared, so it receives the finished bean.
            callback.onDownloadSuccess(currentBean);
        }
        currentBean = null;
        // With an empty queue the manager goes idle until addToQueue submits again.
        if (!downloadQueue.isEmpty()) {
            LogUtil.d(TAG, "上一个任务下载完成，继续下一个任务......");
            submitDownload();
        }
    }

    /**
     * Same order as finishCurrentTask without the success callback; failures are reported before
     * this runs.
     */
    private void skipCurrentTask() {
        if (downloadQueue.peek() == currentBean) {
            downloadQueue.poll();
        }
        currentBean = null;
        if (!downloadQueue.isEmpty()) {
            submitDownload();
        }
    }

    private void notifyFailure(String reason) {
        if (callback != null) {
            // Reads currentBean, so callers must notify before skipCurrentTask clears it.
            callback.onDownloadFail(currentBean, reason);
        }
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onDownloadStart(currentBean);
        }
    }

    /**
     * Removes waiting items and the queued head, but a running download still completes and calls
     * back with currentBean.
     */
    public void clearQueue() {
        if (downloadQueue != null) {
            downloadQueue.clear();
        }
    }

    public void release() {
        downloadQueue.clear();
        // Interrupts the executor thread and cancels the latest download; clearing currentBean
        // makes a late completion return early.
        downloadExecutor.shutdownNow();
        Download.cancel(downloadId);
        currentBean = null;
    }
}
