package com.brirevan.common.util;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file synchronously: into a temporary file with the given suffix next to the target,
 * renamed to the target once complete, so a broken download never stands at the target path.
 */
public class DownloadServe {

    private static final String TAG = "DownloadServe";

    private static final int BUFFER_SIZE = 8 * 1024;

    private static volatile DownloadServe instance;

    private final OkHttpClient client;

    private DownloadServe() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadServe getInstance() {
        if (instance == null) {
            synchronized (DownloadServe.class) {
                if (instance == null) {
                    instance = new DownloadServe();
                }
            }
        }
        return instance;
    }

    /**
     * @return whether the file now stands at localPath
     */
    public boolean startDownload(String url, String localPath, String suffix) {
        File target = new File(localPath);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "startDownload: cannot create " + dir);
            return false;
        }
        File temp = new File(localPath + ".download" + (suffix == null ? "" : suffix));
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtil.w(TAG, "startDownload: " + url + " answered " + response.code());
                return false;
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
            if (target.exists() && !target.delete()) {
                LogUtil.w(TAG, "startDownload: cannot replace " + target);
                return false;
            }
            if (!temp.renameTo(target)) {
                LogUtil.w(TAG, "startDownload: cannot move to " + target);
                return false;
            }
            LogUtil.i(TAG, "startDownload: " + url + " -> " + localPath);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e(TAG, "startDownload: " + url, e);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
            if (temp.exists() && !temp.delete()) {
                LogUtil.w(TAG, "startDownload: cannot delete " + temp);
            }
        }
    }
}
