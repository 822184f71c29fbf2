package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.message.module.view.interfaces.IPlayLivePhotoView;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 动态照片播放页：视频未缓存时下载到 outPath，结果回到页面
 */
public class PlayLivePhotoPresenter extends MvpBasePresenter<IPlayLivePhotoView> {

    private static final String TAG = "PlayLivePhotoPresenter";

    private Context mContext;
    private OkHttpClient okHttpClient;

    public PlayLivePhotoPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 下载视频，先写临时文件，完整写完后再改名为 outPath
     */
    public void startDownload(final String videoUrl, final String outPath) {
        LogUtil.i(TAG, "startDownload: " + videoUrl + " -> " + outPath);
        Observable.fromCallable(() -> download(videoUrl, outPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "startDownload error", e);
                        if (getView() != null) {
                            getView().downLoadError(videoUrl);
                        }
                    }

                    @Override
                    public void onNext(String path) {
                        if (getView() != null) {
                            getView().downLoadSuccess(path);
                        }
                    }
                });
    }

    private String download(String videoUrl, String outPath) throws IOException {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        File outFile = new File(outPath);
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create " + parent);
        }
        File tempFile = new File(outPath + ".tmp");
        Request request = new Request.Builder().url(videoUrl).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed, code = " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        if (!tempFile.renameTo(outFile)) {
            throw new IOException("can not rename to " + outPath);
        }
        return outPath;
    }
}
