// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): uploads files to the
// cloud store with an upload token (Qiniu-style form upload: token, key and file as multipart to
// the gateway's qiniu/upload, reply {"key": ...}; HTTP 401 means the token is no longer valid) and
// downloads URLs into files. Uploads run two at a time; every event goes through UploadLimitAgent.
package com.brirevan.qiniu;

import android.content.Context;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ICloudService {

    private static final String TAG = "ICloudService";
    private static final String UPLOAD_PATH = "qiniu/upload";

    private static final ExecutorService UPLOADS = Executors.newFixedThreadPool(2);
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Uploads with the given token; returns the tag of this upload.
     */
    public static String uploadFile(Context context, String filePath, String key, String token,
                                    ICloudManager.OnUpLoadListener listener) {
        return upload(context, new File(filePath), key, token, listener);
    }

    /**
     * Uploads with the token last fetched by TokenManager for this space type; without one the
     * upload fails with 401 so that the caller fetches a token.
     */
    public static String upLoadFile(Context context, int spaceType, String key, File file,
                                    ICloudManager.OnUpLoadListener listener) {
        String token = TokenManager.getCachedUploadToken(spaceType);
        if (token == null) {
            String tag = UUID.randomUUID().toString();
            UploadLimitAgent.getInstance().onFailure(file.getPath(), key, 401, "no upload token", listener);
            return tag;
        }
        return upload(context, file, key, token, listener);
    }

    private static String upload(final Context context, final File file, final String key, final String token,
                                 final ICloudManager.OnUpLoadListener listener) {
        final String tag = UUID.randomUUID().toString();
        final String filePath = file.getPath();
        final UploadLimitAgent agent = UploadLimitAgent.getInstance();
        agent.onStart(filePath, key);
        UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                if (!file.isFile()) {
                    agent.onFailure(filePath, key, -1, "file not found: " + filePath, listener);
                    return;
                }
                MultipartBody.Builder body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("token", token == null ? "" : token)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                if (key != null) {
                    body.addFormDataPart("key", key);
                }
                Request request = new Request.Builder()
                        .url(BaseUrlManager.getGatewayUrl(context) + UPLOAD_PATH)
                        .post(body.build())
                        .build();
                agent.onProgress(filePath, key, listener, 0);
                try (Response response = CLIENT.newCall(request).execute()) {
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        agent.onFailure(filePath, key, response.code(), text, listener);
                        return;
                    }
                    JsonObject reply = new JsonParser().parse(text).getAsJsonObject();
                    String storedKey = reply.has("key") ? reply.get("key").getAsString() : key;
                    agent.onProgress(filePath, storedKey, listener, 1);
                    agent.onSuccess(filePath, storedKey, listener);
                } catch (IOException | RuntimeException e) {
                    LogUtil.w(TAG, "upload " + filePath + " failed: " + e);
                    agent.onFailure(filePath, key, -1, e.toString(), listener);
                }
            }
        });
        return tag;
    }

    /**
     * Downloads url into dir/fileName. Progress is reported while writing; the last report has
     * current == total once the file is complete, then onFinish gets the file path (UTF-8).
     */
    public static void downLoadForFile(Context context, final String url, final String dir, final String fileName,
                                       final ICloudManager.OnDownLoadListener listener) {
        DOWNLOADS.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                if (!folder.exists() && !folder.mkdirs()) {
                    listener.onError(-1, "can not create " + dir);
                    return;
                }
                File target = new File(folder, fileName);
                File part = new File(folder, fileName + ".part");
                Request request;
                try {
                    request = new Request.Builder().url(url).build();
                } catch (RuntimeException e) {
                    listener.onError(-1, e.toString());
                    return;
                }
                try (Response response = CLIENT.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        listener.onError(response.code(), response.message());
                        return;
                    }
                    long total = body.contentLength();
                    long current = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            if (total > 0 && current < total) {
                                listener.onProgress(current, total);
                            }
                        }
                    }
                    if (target.exists() && !target.delete()) {
                        listener.onError(-1, "can not replace " + target);
                        return;
                    }
                    if (!part.renameTo(target)) {
                        listener.onError(-1, "can not write " + target);
                        return;
                    }
                    listener.onProgress(current, current);
                    listener.onFinish(target.getPath().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LogUtil.w(TAG, "download " + url + " failed: " + e);
                    part.delete();
                    listener.onError(-1, e.toString());
                }
            }
        });
    }
}
