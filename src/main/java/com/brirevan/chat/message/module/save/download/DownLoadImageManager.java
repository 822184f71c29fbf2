/*
 * Keeps one shared queue of DownLoadBean requests and runs them one at a time, each in its own
 * DownImageCacheAsyncTask. The head of the queue is the active request: it is only peeked when
 * started and polled once its callback finishes, and the poll then starts the next request. On
 * success the EXIF tag and media info are written on a background thread before the queue moves
 * on. A toast reports the outcome of each file.
 */
package com.brirevan.chat.message.module.save.download;

import android.content.Context;
import android.media.ExifInterface;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues download requests and runs them one after another
 */

public class DownLoadImageManager {

	private static final String TAG = "DownLoadImageManager";
	private Context context;
	/**
	 * The first getInstance call creates the instance with that Context's application context;
	 * later calls ignore their argument.
	 */
	private static volatile DownLoadImageManager instance;
	//Files need to be downloaded
	private LinkedBlockingQueue<DownLoadBean> mQueue;
	private DownImageCacheAsyncTask.DownLoadCallback callback;

	private DownLoadImageManager(Context context) {
		this.context = context.getApplicationContext();
		mQueue = new LinkedBlockingQueue<>();
	}

	public static DownLoadImageManager getInstance(Context context) {
		if(null==instance){
			instance = new DownLoadImageManager(context);
		}
		return instance;
	}

	/**
	 * An empty queue before the offer means nothing is running, so this request starts at once;
	 * otherwise it waits for the running request's callback to start it.
	 */
	public synchronized void downLoadFile(DownLoadBean downLoadBean) {
		LogUtil.i(TAG, "downLoadFile, downLoadBean = " + downLoadBean);
		if (mQueue.isEmpty()) {
			mQueue.offer(downLoadBean);
			startDownLoad(context);
		} else {
			mQueue.offer(downLoadBean);
		}
	}

	private void startDownLoad(Context context) {
		LogUtil.i(TAG, "startDownLoad");
		if (mQueue.isEmpty()) {
			LogUtil.i(TAG, "startDownLoad, mQueue is empty");
			return;
		}
		// Peeked, not polled: the bean stays at the head while its download runs, so onSuccess can
		// read it back and the completion handlers poll it.
		DownLoadBean downLoadBean = mQueue.peek();
		if (downLoadBean == null) {
			LogUtil.i(TAG, "startDownLoad, downLoadBean is null");
			return;
		}
		// Created once and reused for every task, since each handler works on the queue head
		// rather than on its own bean.
		initCallBack();
		// The task reads only the first parameter.
		new DownImageCacheAsyncTask(context, downLoadBean, callback).execute(downLoadBean.getUrl(), downLoadBean
				.getLocalPath());
	}

	private void initCallBack() {
		if (callback == null) {
			callback = new DownImageCacheAsyncTask.DownLoadCallback() {
				@Override
				public void success(String filePath) {
					LogUtil.i(TAG, "download success");
					ToastUtil.showLong(context, context.getString(R.string.string_save_success));
					onSuccess(filePath);
				}

				@Override
				public void onError() {
					LogUtil.i(TAG, "download error");
					ToastUtil.showLong(context, context.getString(R.string.string_save_failed));
					// Polling the failed head and starting the next request under the manager's
					// lock keeps downLoadFile from seeing a stale queue between the two steps.
					synchronized (DownLoadImageManager.this) {
						mQueue.poll();
						if (!mQueue.isEmpty()) {
							startDownLoad(context);
						}
					}
				}
			};
		}
	}

	private void onSuccess(final String filePath) {
		// EXIF writing and media saving run on a background thread, and the head is polled only
		// after they finish, so the next download waits for them.
		HandlerUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				DownLoadBean downLoad = mQueue.peek();
				if (downLoad == null) {
					LogUtil.i(TAG, "on download Success, but downLoadBean is empty");
					return;
				}
				saveNoteValue(filePath, getFileMd5Value(downLoad));
				SavePicUtil.saveMediaInfoByCamera(context, filePath, downLoad);
				synchronized (DownLoadImageManager.this) {
					mQueue.poll();
					if (!mQueue.isEmpty()) {
						startDownLoad(context);
					}
				}
			}
		});
	}

	/**
	 * Stores the value in the image's EXIF Make tag; an empty value, which getFileMd5Value returns
	 * for type 3, skips writing, and an IOException is logged without failing the save.
	 */
	private void saveNoteValue(String filepath, String trackMd5Value) {
		LogUtil.d(TAG, "imageFilePath=" + filepath + " value=" + trackMd5Value);
		if (TextUtils.isEmpty(trackMd5Value)) {
			LogUtil.i(TAG, "is video type, no record required");
			return;
		}
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			exifInterface.setAttribute(ExifInterface.TAG_MAKE, trackMd5Value);
			exifInterface.saveAttributes();
		} catch (IOException e) {
			LogUtil.i(TAG, "saveNoteValue:", e);
		}
	}

	/**
	 * Returns the bean's track MD5 value if set, otherwise ScreenshotUtils output from the URL,
	 * and only if the URL is empty, from the local path; type 3 or a null bean gives null.
	 */
	private String getFileMd5Value(DownLoadBean downLoadBean) {
		if (downLoadBean == null || 3 == downLoadBean.getType()) {
			return null;
		}
		String md5Value;
		if (!TextUtils.isEmpty(downLoadBean.getTrackMd5Value())) {
			md5Value = downLoadBean.getTrackMd5Value();
		} else if (!TextUtils.isEmpty(downLoadBean.getUrl())) {
			md5Value = ScreenshotUtils.initScreenshotData(downLoadBean.getUrl(), WeiChatApp.getWatchId());
		} else {
			md5Value = ScreenshotUtils.initScreenshotData(downLoadBean.getLocalPath(), WeiChatApp.getWatchId());
		}
		return md5Value;
	}

}
