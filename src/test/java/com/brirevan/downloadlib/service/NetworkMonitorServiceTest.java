package com.brirevan.downloadlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnPauseListener;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Background: the first download starts NetworkMonitorService; when the watch leaves Wi-Fi for the mobile
 * network, the downloads allowed on Wi-Fi only are paused and their record says so.
 */
public class NetworkMonitorServiceTest extends WatchTest {

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private String stored(int id) {
        DownloadModel model = ComponentHolder.getInstance().getDbHelper().getDownloadModel(id);
        return model == null ? null : model.getStatus();
    }

    /** The head of the request that a test's file server was sent. */
    private static String head(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        return head.toString();
    }

    /** Runs a test's file server in the background. */
    private static void serve(Runnable serving) {
        Thread thread = new Thread(serving);
        thread.setDaemon(true);
        thread.start();
    }

    /** Enqueues the download: the flag that it sets once the download completes. */
    private static AtomicBoolean enqueue(DownloadRequest request) {
        final AtomicBoolean completed = new AtomicBoolean();
        request.enqueue(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                completed.set(true);
            }

            @Override
            public void onError(Error error) {
            }
        });
        return completed;
    }

    @Test
    public void leavingWifiPausesWifiOnlyDownloads() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // a file server that sends the first part of a 64 KB file, then the rest when let go
        final CountDownLatch letGo = new CountDownLatch(1);
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        serve(() -> {
            try (Socket socket = server.accept()) {
                head(socket);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: 65536\r\n"
                        + "Content-Range: bytes 0-65535/65536\r\nETag: \"lesson-1\"\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[8192]);
                out.flush();
                letGo.await(30, TimeUnit.SECONDS);
                out.write(new byte[65536 - 8192]);
                out.flush();
            } catch (Exception ignored) {
                // the app closed the connection
            }
        });

        Download.release();
        File dir = new File(app.getFilesDir(), "downloads");
        final AtomicBoolean paused = new AtomicBoolean();
        final AtomicBoolean completed = new AtomicBoolean();
        int id = Download.download(app, "http://127.0.0.1:" + server.getLocalPort() + "/lesson.pcm",
                dir.getPath() + File.separator, "lesson.pcm")
                .setNetworkType(2)
                .build()
                .setPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        paused.set(true);
                    }
                })
                .enqueue(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        completed.set(true);
                    }

                    @Override
                    public void onError(Error error) {
                    }
                });
        for (int i = 0; i < 10 && !"running".equals(stored(id)); i++) {
            WatchSystem.settle();
        }
        assertEquals("running", stored(id));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        WatchSystem.settle();
        assertEquals(Status.PAUSED, DownloadRequestQueue.getInstance().getStatus(id));
        assertEquals("pause", stored(id));

        letGo.countDown();
        for (int i = 0; i < 10 && !paused.get(); i++) {
            WatchSystem.settle();
        }
        assertTrue(paused.get());
        assertFalse(completed.get());
        assertFalse(new File(dir, "lesson.pcm").exists());
        server.close();
    }

    @Test
    public void aResumeThatTheServerSendsWholeCountsFromTheStart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // a file server that ignores the range asked for and sends the whole 64 KB file
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        serve(() -> {
            try (Socket socket = server.accept()) {
                head(socket);
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[65536]);
                out.flush();
            } catch (Exception ignored) {
                // the app closed the connection
            }
        });

        Download.release();
        File dir = new File(app.getFilesDir(), "downloads");
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/story.pcm";
        DownloadRequest request = Download.download(app, url, dir.getPath() + File.separator, "story.pcm").build();
        // an earlier run kept the first 8 KB and its record
        dir.mkdirs();
        Files.write(new File(dir, "story.pcm.temp").toPath(), new byte[8192]);
        DownloadModel model = new DownloadModel();
        model.setId(Utils.hashFileName(url, dir.getPath() + File.separator, "story.pcm"));
        model.setUrl(url);
        model.setDirPath(dir.getPath() + File.separator);
        model.setFileName("story.pcm");
        model.setTotalBytes(65536);
        model.setDownloadedBytes(8192);
        model.setStatus("pause");
        model.setLastModifiedAt(System.currentTimeMillis());
        ComponentHolder.getInstance().getDbHelper().insert(model);

        final AtomicReference<Progress> last = new AtomicReference<>();
        AtomicBoolean completed = enqueue(request.setProgressListener(last::set));
        for (int i = 0; i < 10 && !completed.get(); i++) {
            WatchSystem.settle();
        }
        assertTrue(completed.get());
        assertEquals(65536, new File(dir, "story.pcm").length());
        assertEquals(65536, last.get().currentBytes);
        assertEquals(65536, last.get().totalBytes);
        server.close();
    }

    @Test
    public void aRedirectToARelativePathIsFollowed() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // a file server that moved the file: the old path answers 308 with the new path only
        final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        serve(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    String head = head(socket);
                    OutputStream out = socket.getOutputStream();
                    if (head.startsWith("GET /old/song.pcm ")) {
                        out.write("HTTP/1.1 308 Permanent Redirect\r\nLocation: /new/song.pcm\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                    } else {
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.write(new byte[4096]);
                    }
                    out.flush();
                } catch (Exception ignored) {
                    // the server was closed
                }
            }
        });

        Download.release();
        File dir = new File(app.getFilesDir(), "downloads");
        AtomicBoolean completed = enqueue(Download.download(app, "http://127.0.0.1:" + server.getLocalPort() + "/old/song.pcm",
                dir.getPath() + File.separator, "song.pcm").build());
        for (int i = 0; i < 10 && !completed.get(); i++) {
            WatchSystem.settle();
        }
        assertTrue(completed.get());
        assertEquals(4096, new File(dir, "song.pcm").length());
        server.close();
    }
}
