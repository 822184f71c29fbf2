package com.brirevan.basics.conversation.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 被删除好友的头像缓存：好友关系解除后联系人头像不再可取，先把头像下载到本地，会话列表和好友资料从本地文件显示
 */
public class DeleteFriendHeadManager {

    private static final String TAG = "DeleteFriendHeadManager";

    private static final String HEAD_DIR = "delete_friend_head";

    /**
     * 缓存头像的有效期
     */
    private static final long EXPIRE_TIME = 7L * 24 * 60 * 60 * 1000;

    private static volatile DeleteFriendHeadManager instance;

    private Context mContext;

    private OkHttpClient mOkHttpClient;

    public interface DownloadCallBack {
        void onSuccess();

        void onFailure();
    }

    private DeleteFriendHeadManager() {
    }

    public static DeleteFriendHeadManager getInstance() {
        if (instance == null) {
            synchronized (DeleteFriendHeadManager.class) {
                if (instance == null) {
                    instance = new DeleteFriendHeadManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private Context getContext() {
        return mContext != null ? mContext : WeiChatApp.getAppContext();
    }

    private File getHeadDir() {
        return new File(getContext().getFilesDir(), HEAD_DIR);
    }

    /**
     * 头像url对应的本地文件路径
     */
    public String getHeadFilePath(String url) {
        String name = MD5Util.encode(url == null ? "" : url);
        return new File(getHeadDir(), name).getAbsolutePath();
    }

    public boolean isHeadFileExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(getHeadFilePath(url));
        return file.isFile() && file.length() > 0;
    }

    public void downloadHeadImage(String url) {
        downloadHeadImage(url, null);
    }

    /**
     * 下载头像到本地，已存在时直接回调成功
     */
    public void downloadHeadImage(final String url, final DownloadCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "downloadHeadImage: url is empty");
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }
        if (isHeadFileExists(url)) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return download(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        LogUtil.d(TAG, "downloadHeadImage: " + url + " success = " + success);
                        if (callBack == null) {
                            return;
                        }
                        if (success) {
                            callBack.onSuccess();
                        } else {
                            callBack.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "downloadHeadImage error: " + url, throwable);
                        if (callBack != null) {
                            callBack.onFailure();
                        }
                    }
                });
    }

    private boolean download(String url) throws Exception {
        File dir = getHeadDir();
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "download: mkdirs failed " + dir);
            return false;
        }
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        Response response = mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtil.w(TAG, "download: response code " + response.code());
                return false;
            }
            return copy(body.byteStream(), new File(getHeadFilePath(url)));
        } finally {
            response.close();
        }
    }

    private boolean copy(InputStream in, File target) throws Exception {
        File temp = new File(target.getAbsolutePath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        return temp.renameTo(target);
    }

    /**
     * 删除头像缓存文件
     *
     * @param url 头像url
     */
    public boolean deleteHeadFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(getHeadFilePath(url));
        boolean delete = file.exists() && file.delete();
        LogUtil.d(TAG, "deleteHeadFile: " + file + " delete = " + delete);
        return delete;
    }

    /**
     * 是否有可清理的头像缓存
     */
    public boolean isCanDeleteHead() {
        File[] files = getHeadDir().listFiles();
        return files != null && files.length > 0;
    }

    /**
     * 最早的缓存文件是否已超过有效期
     */
    public boolean isExpired() {
        File[] files = getHeadDir().listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        long oldest = Long.MAX_VALUE;
        for (File file : files) {
            oldest = Math.min(oldest, file.lastModified());
        }
        return System.currentTimeMillis() - oldest > EXPIRE_TIME;
    }
}
