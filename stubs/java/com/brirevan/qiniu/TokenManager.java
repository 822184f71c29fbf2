// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): gets upload tokens
// (kept per space type for ICloudService.upLoadFile) and download URLs from the maker's gateway.
package com.brirevan.qiniu;

import android.content.Context;

import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;
import com.brirevan.qiniu.net.ICloudHttpServiceProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TokenManager {

    private static final String TAG = "TokenManager";

    private static final Map<Integer, String> UPLOAD_TOKENS = new ConcurrentHashMap<>();

    public interface OnNewUpLoadTokenListener {
        void onSuccess(String token);

        void onFailure(String errorCodeMsg, Throwable throwable);
    }

    public interface OnNewDownLoadTokenListener {
        void onSuccess(List<String> urls);

        void onFailure(String errorCodeMsg, Throwable throwable);
    }

    static String getCachedUploadToken(int spaceType) {
        return UPLOAD_TOKENS.get(spaceType);
    }

    public static void getUploadToken(Context context, final int spaceType, final OnNewUpLoadTokenListener listener) {
        new ICloudHttpServiceProxy(context).getUploadToken(spaceType)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        if (token == null || token.isEmpty()) {
                            listener.onFailure("upload token is empty", new IllegalStateException("empty token"));
                            return;
                        }
                        UPLOAD_TOKENS.put(spaceType, token);
                        listener.onSuccess(token);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "getUploadToken failed: " + throwable);
                        listener.onFailure(errorCode(throwable), throwable);
                    }
                });
    }

    public static void getDownloadToken(Context context, int fileType, List<String> keys, Integer longEdge,
                                        Integer shortEdge, final OnNewDownLoadTokenListener listener) {
        NetDownloadTokenParam param = new NetDownloadTokenParam();
        param.setFileType(fileType);
        param.setKeys(keys);
        param.setLongEdge(longEdge);
        param.setShortEdge(shortEdge);
        new ICloudHttpServiceProxy(context).getDownloadToken(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> urls) {
                        listener.onSuccess(urls);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "getDownloadToken failed: " + throwable);
                        listener.onFailure(errorCode(throwable), throwable);
                    }
                });
    }

    private static String errorCode(Throwable throwable) {
        if (throwable instanceof WatchHttpResultException) {
            return ((WatchHttpResultException) throwable).serverCode();
        }
        return String.valueOf(throwable.getMessage());
    }
}
