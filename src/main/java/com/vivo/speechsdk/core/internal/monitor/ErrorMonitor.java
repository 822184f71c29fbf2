/*
 * Queues error reports and uploads them one at a time as URL-encoded form posts from a single
 * background task launched by start. report runs each item past the registered filters and offers
 * the accepted ones to a blocking queue. The task takes items, posts them through the shared
 * OkHttp client and counts an upload as done only on HTTP 200 with a JSON code of 0. A failed item
 * goes back to the queue tail with its attempt count raised, for at most two attempts. stop sets a
 * flag and offers an empty item, so a task blocked on take wakes up and exits.
 */
package com.vivo.speechsdk.core.internal.monitor;

import android.text.TextUtils;

import com.vivo.speechsdk.base.thread.DefaultThreadCachePool;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.vivospeech.net.OkHttpWsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ErrorMonitor
 */
public class ErrorMonitor {
    private static final String TAG = "ErrorMonitor";
    /**
     * An item whose count has reached 2 is taken and dropped.
     */
    private static final int MAX_UPLOAD_COUNT = 2;
    /**
     * Milliseconds the worker sleeps after a request throws, before requeuing; every other queued
     * item waits too.
     */
    private static final int WAIT_UPLOAD_TIME = 5000;

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String CHARSET = "UTF-8";
    private static final String HOST = "https://collector.example/datacollect/asr/errorcodev2";
    public static final int HTTP_OK = 200;

    private static final String PROTOCOL_IMEI = "imei";
    private static final String PROTOCOL_SYS_VER = "sysVer";
    private static final String PROTOCOL_PRODUCT = "product";
    private static final String PROTOCOL_MODEL = "model";
    private static final String PROTOCOL_APP_VER = "appVer";
    private static final String PROTOCOL_ERROR_CODE = "errorCode";
    private static final String PROTOCOL_ENGINE = "engine";
    private static final String PROTOCOL_APPID = "appId";
    private static final String PROTOCOL_LOCATION = "location";

    private static MediaType TYPE = MediaType.parse(CONTENT_TYPE);

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ErrorMonitor mInstance;
    private Call mRequestCall;

    /**
     * Never reset, so start works at most once: after stop, a later start adds no filter and
     * launches no worker.
     */
    private boolean mIsStart = false;
    /**
     * Set only by stop and read by the worker after each take returns.
     */
    private boolean mIsStoped = false;

    /**
     * Unbounded queue shared by report callers and the single worker, so offer never blocks the
     * caller.
     */
    private LinkedBlockingQueue<ErrorItem> sErrorItemQueue;
    /**
     * Copy-on-write so report can iterate while other threads add or remove filters.
     */
    private List<IErrFilter> mFilterList;

    private ErrorMonitor() {
        this.sErrorItemQueue = new LinkedBlockingQueue<>();
        this.mFilterList = new CopyOnWriteArrayList<>();
    }

    public synchronized static ErrorMonitor getInstance() {
        if (mInstance == null) {
            mInstance = new ErrorMonitor();
        }
        return mInstance;
    }

    /**
     * start monitor
     */
    public synchronized void start() {
        if (!mIsStart) {
            mIsStart = true;
            // Before start the list is empty, so report queues every item; those items wait until
            // the worker runs.
            mFilterList.add(new DefErrorFilter());
            DefaultThreadCachePool.getInstance().execute(mRunnable);
        }
    }

    /**
     * stop monitor
     */
    public synchronized void stop() {
        mIsStoped = true;
        mFilterList.clear();
        // Offering an empty item wakes a worker blocked in take. The worker then sees the flag and
        // breaks, leaving any other queued items unsent. Since the filters were cleared, later
        // reports queue everything with nothing left to drain the queue.
        sErrorItemQueue.offer(new ErrorItem());
    }

    /**
     * add Filter
     *
     * @param filter filter
     */
    public void addFilter(IErrFilter filter) {
        mFilterList.add(filter);
    }

    /**
     * @param filter filter remove
     */
    public void removeFilter(IErrFilter filter) {
        mFilterList.remove(filter);
    }

    /**
     * Queues the item for upload if no filter is registered or any filter accepts it.
     *
     * @param item send Error
     */
    public void report(ErrorItem item) {
        // With filters A and B, an item that A rejects and B accepts ends true through the break;
        // if both reject it, it ends false. With no filters the loop never runs and it stays true.
        boolean upload = true;
        for (IErrFilter filter : mFilterList) {
            if (filter.filter(item)) {
                upload = true;
                break;
            }
            upload = false;
        }
        if (upload) {
            sErrorItemQueue.offer(item);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, "monitor start ");
            try {
                while (true) {
                    // Blocks until an item arrives, which keeps this thread parked while the queue
                    // is empty.
                    ErrorItem item = sErrorItemQueue.take();
                    if (item == null || mIsStoped) {
                        break;
                    }
                    // Attempt 1 runs at count 0 and the retry at count 1; the third take sees 2
                    // and discards the item.
                    if (item.getUploadCount() < MAX_UPLOAD_COUNT) {
                        Response response = request(item);
                        // Null means building or executing the request threw, including an
                        // encoding failure.
                        if (response == null) {
                            Thread.sleep(WAIT_UPLOAD_TIME);
                            tryAgain(item);
                            continue;
                        }
                        boolean uploadSuc = false;
                        String result = "";
                        // A body without an int code field throws JSONException and counts as a
                        // failure.
                        if (response.code() == HTTP_OK) {
                            try {
                                result = response.body().string();
                                JSONObject resultJson = new JSONObject(result);
                                if (resultJson.getInt("code") == 0) {
                                    uploadSuc = true;
                                }
                                LogUtil.d(TAG, "report result | " + result);
                            } catch (IOException e) {
                                LogUtil.w(TAG, "read response string failed");
                            } catch (JSONException e) {
                                LogUtil.d(TAG, "read response json failed | " + result);
                            } finally {
                                // Requeues on every failure path in the try, including a non-zero
                                // code.
                                if (!uploadSuc) {
                                    tryAgain(item);
                                } else {
                                    LogUtil.d(TAG, "report success | " + item.toString());
                                }
                            }
                        } else {
                            // The body of a non-200 response is never read, so it is closed here.
                            response.close();
                            tryAgain(item);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including InterruptedException from take or sleep, ends the
                // worker; start cannot launch it again.
                LogUtil.e(TAG, "monitor error !! ", e);
            }
            LogUtil.d(TAG, "monitor end !! ");
        }
    };

    /**
     * The count is raised before requeuing at the tail, so the retry runs after items already
     * waiting.
     */
    private void tryAgain(ErrorItem item) {
        int uploadCount = item.getUploadCount() + 1;
        item.setUploadCount(uploadCount);
        LogUtil.d(TAG, "tryAgain UploadCount " + uploadCount + " | " + item.toString());
        sErrorItemQueue.offer(item);
    }

    private Response request(ErrorItem item) {
        try {
            mRequestCall = makeRequestCall(HOST, getParam(item));
            LogUtil.d(TAG, "request start | " + item.getErrorCode());
            // Blocks the worker until a response arrives or an IO error is thrown.
            return mRequestCall.execute();
        } catch (Exception e) {
            LogUtil.w(TAG, "request failed | " + e.getMessage());
        }
        return null;
    }

    private Call makeRequestCall(String urlStr,
                                 String param) {
        RequestBody body = RequestBody.create(TYPE, param);

        Request request = new Request.Builder().url(urlStr)
                .post(body).build();

        return OkHttpWsUtils.getInstance().getOkHttpClient().newCall(request);

    }

    /**
     * Builds the body as name=value pairs joined by &, each value UTF-8 encoded. For example, code
     * 15102 with the default engine gives ...&errorCode=15102&engine=2&appId=...
     */
    private String getParam(ErrorItem item) throws UnsupportedEncodingException {
        StringBuilder dataBuilder = new StringBuilder();

        dataBuilder.append(PROTOCOL_IMEI).append("=").append(URLEncoder.encode(item.getImei(), CHARSET));
        dataBuilder.append("&").append(PROTOCOL_SYS_VER).append("=").append(URLEncoder.encode(item.getSysVer(), CHARSET));
        dataBuilder.append("&").append(PROTOCOL_PRODUCT).append("=").append(URLEncoder.encode(item.getProduct(), CHARSET));
        dataBuilder.append("&").append(PROTOCOL_MODEL).append("=").append(URLEncoder.encode(item.getModel(), CHARSET));
        dataBuilder.append("&").append(PROTOCOL_APP_VER).append("=").append(URLEncoder.encode(item.getAppVer(), CHARSET));
        dataBuilder.append("&").append(PROTOCOL_ERROR_CODE).append("=").append(URLEncoder.encode(item.getErrorCode() + "", CHARSET));
        dataBuilder.append("&").append(PROTOCOL_ENGINE).append("=").append(URLEncoder.encode(item.getEngine() + "", CHARSET));
        dataBuilder.append("&").append(PROTOCOL_APPID).append("=").append(URLEncoder.encode(item.getAppId(), CHARSET));
        // Only location is skipped when empty; the other string fields are always sent, e.g.
        // model= with no value.
        if (!TextUtils.isEmpty(item.getLocation())) {
            dataBuilder.append("&").append(PROTOCOL_LOCATION).append("=").append(URLEncoder.encode(item.getLocation(), CHARSET));
        }
        return dataBuilder.toString();
    }


}
