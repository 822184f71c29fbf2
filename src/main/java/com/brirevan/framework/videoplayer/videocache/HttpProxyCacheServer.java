package com.brirevan.framework.videoplayer.videocache;

import android.net.Uri;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缓存服务：把网络视频预加载到缓存目录，完整缓存的视频从本地文件播放。
 * 这里没有本地 HTTP 代理，未完整缓存的视频由 getProxyUrl 直接返回原始地址播放。
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private static final String TEMP_POSTFIX = ".download";

    private final File cacheRoot;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Set<String> loadingUrls = new HashSet<>();

    private volatile boolean shutdown;

    public HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    /**
     * 完整缓存过的网络视频返回本地文件路径，其余返回原始地址
     */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            return Uri.fromFile(cacheFile).toString();
        }
        return url;
    }

    public File getCacheFile(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        return new File(cacheRoot, md5(url));
    }

    /**
     * 后台预加载视频
     *
     * @param url         视频地址
     * @param requestSize 预加载的字节数，不大于0时加载整个文件
     */
    public void startPreLoadCache(final String url, final float requestSize) {
        final File cacheFile = getCacheFile(url);
        if (cacheFile == null || cacheFile.exists() || shutdown) {
            return;
        }
        synchronized (loadingUrls) {
            if (!loadingUrls.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    preLoad(url, cacheFile, (long) requestSize);
                } catch (IOException e) {
                    LogUtil.w(TAG, "preLoad fail url:" + url, e);
                } finally {
                    synchronized (loadingUrls) {
                        loadingUrls.remove(url);
                    }
                }
            }
        });
    }

    private void preLoad(String url, File cacheFile, long requestSize) throws IOException {
        if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
            throw new IOException("can't create cache dir " + cacheRoot);
        }
        File tempFile = new File(cacheRoot, cacheFile.getName() + TEMP_POSTFIX);
        long loaded = tempFile.exists() ? tempFile.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (loaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + loaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("response code " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                loaded = 0;
            }
            long total = connection.getContentLength() < 0 ? -1 : loaded + connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile, append);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while (!shutdown && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    if (requestSize > 0 && loaded >= requestSize) {
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            LogUtil.i(TAG, "preLoad url:" + url + " loaded:" + loaded + " total:" + total);
            if (total > 0 && loaded >= total && !tempFile.renameTo(cacheFile)) {
                throw new IOException("rename fail " + tempFile);
            }
        } finally {
            connection.disconnect();
        }
    }

    public void shutdown() {
        shutdown = true;
        executor.shutdownNow();
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
