/*
 * Downloads one file through Glide's cache on a background thread, stores it under a directory
 * chosen by the bean's type, and reports the outcome through DownLoadCallback on the main thread.
 * The target path is worked out once, in the constructor, from the bean's type and file name.
 * doInBackground checks its inputs and calls startDownLoad. startDownLoad re-encodes decodable
 * images to JPEG with webpToJpegConverter and copies any other file byte for byte, with an
 * optional size check on each copy. onPostExecute looks only at whether the returned File is null,
 * and the callback always receives the precomputed target path.
 */
package com.brirevan.chat.message.module.save.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.deal.message.util.ImageUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Downloads a file in the background, saves it locally and reports the result through a callback.
 */

public class DownImageCacheAsyncTask extends AsyncTask<String, Void, File> {
	private static final String TAG = "DownImageCacheAsyncTask";

	private DownLoadCallback callback;
	/**
	 * Target path set once in the constructor; it is null when the bean is null or its file name
	 * fails isPlainFileName, and doInBackground then fails without downloading.
	 */
	private String filepath;
	/**
	 * A weak reference, so a queued or running task does not keep the caller's Context alive; each
	 * use re-reads it and gives up if it was collected.
	 */
	private final WeakReference<Context> weakContext;
	private DownLoadBean downLoadBean;

	public DownImageCacheAsyncTask(Context context, DownLoadBean downLoadBean, DownLoadCallback callback) {
		weakContext = new WeakReference<>(context);
		filepath = getFilepath(downLoadBean);
		this.callback = callback;
		this.downLoadBean = downLoadBean;
	}

	/**
	 * Joins a directory chosen by type with the file name: type 1 or any unlisted value such as 0
	 * picks getAlbumDir(), 2 picks getAlbumLivePath(), 3 picks getAlbumVideoPath(); for example
	 * type 3 with "a.mp4" gives getAlbumVideoPath() + "a.mp4".
	 */
	private String getFilepath(DownLoadBean downLoadBean) {
		if (downLoadBean == null) {
			return null;
		}
		int type = downLoadBean.getType();
		String fileName = downLoadBean.getFileName();
		if (!isPlainFileName(fileName)) {
			LogUtil.i(TAG, "getFilepath, invalid file name = " + fileName);
			return null;
		}
		if (1 == type) {
			return ChatFileManager.getAlbumDir() + fileName;
		} else if (3 == type) {
			return ChatFileManager.getAlbumVideoPath() + fileName;
		} else if (2 == type) {
			return ChatFileManager.getAlbumLivePath() + fileName;
		}
		return ChatFileManager.getAlbumDir() + fileName;
	}

	/**
	 * Accepts only a bare name: ".", "..", any '/' or '\\' and any NUL character are rejected, and
	 * the last check requires File.getName() to return the name unchanged, so "x/y.jpg" fails; a
	 * null name passes.
	 */
	private static boolean isPlainFileName(String fileName) {
		if (fileName == null) {
			return true;
		}
		if (".".equals(fileName) || "..".equals(fileName) || fileName.indexOf('/') >= 0
				|| fileName.indexOf('\\') >= 0 || fileName.indexOf('\0') >= 0) {
			return false;
		}
		return new File(fileName).getName().equals(fileName);
	}

	/**
	 * Same type-to-directory mapping as getFilepath, without the file name appended.
	 */
	private String getFilePathByType(int type) {
		LogUtil.i(TAG, "getFilePathByType, type = " + type);
		if (1 == type) {
			return ChatFileManager.getAlbumDir();
		} else if (3 == type) {
			return ChatFileManager.getAlbumVideoPath();
		} else if (2 == type) {
			return ChatFileManager.getAlbumLivePath();
		}
		return ChatFileManager.getAlbumDir();
	}

	/**
	 * The emptiness check is on params[0], but the download reads the bean's own URL;
	 * DownLoadImageManager passes the bean's URL as the first parameter, so both are the same
	 * value there.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected File doInBackground(String... params) {
		File result = null;
		String imgUrl = params[0];
		Context context = weakContext.get();
		// A null result is reported as an error once, in onPostExecute
		if (TextUtils.isEmpty(imgUrl) || context == null) {
			LogUtil.d(TAG, "doInBackground error imgUrl: " + imgUrl + " context: " + context);
			return null;
		}
		if (downLoadBean == null) {
			LogUtil.i(TAG, "doInBackground, downLoadBean is empty");
			return null;
		}
		if (TextUtils.isEmpty(filepath)) {
			LogUtil.i(TAG, "doInBackground, filepath is empty");
			return null;
		}
		result = startDownLoad(downLoadBean.getUrl());
		return result;
	}

	private File startDownLoad(String imgUrl) {
		try {
			Context context = weakContext.get();
			if (context == null) {
				LogUtil.i(TAG, "startDownLoad, context is empty");
				return null;
			}
			// Integer.MIN_VALUE for width and height is Glide's original-size value, and get()
			// blocks this worker thread until Glide returns the cached file or throws.
			File file = GlideApp.with(context).download(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			if (file == null) {
				return null;
			}
			// Compares the cached file's length with the bean's expected size; when the bean
			// disables size checks this always passes.
			if (!checkFileValid(file.length(), downLoadBean.getFileSize())) {
				LogUtil.i(TAG, "check download File unValid");
				return null;
			}
			LogUtil.i(TAG, "onPostExecute,result = " + file.getAbsolutePath() + " name = " + file.getName() + " path " +
					"= " + file.getPath());
			LogUtil.i(TAG, "onPostExecute,filepath = " + filepath);
			// Reads only the image header to get outMimeType; a file that is not a recognised
			// image has a mime type matching none of the four, so it goes to the copy branch.
			BitmapFactory.Options option = ImageUtil.getFileOption(file.getAbsolutePath());
			// Decodable images are re-encoded as JPEG, any other file is copied as it is
			if (Objects.equals(option.outMimeType, "image/webp") || Objects.equals(option.outMimeType,
							"image/png") || Objects.equals(option.outMimeType, "image/jpeg") || Objects
							.equals(option.outMimeType, "image/bmp")) {
				File f = webpToJpegConverter(file, filepath);
				return f;
			} else {
				// Copy branch: writes the cached file to the target path, then checks the copy
				// against the cached file's length, not the bean's size, and removes both files on
				// a mismatch.
				File saveFile = new File(filepath);
				boolean result = FileUtils.copyFile(file, saveFile);
				if (!checkFileValid(saveFile.length(), file.length())) {
					LogUtil.i(TAG, "check mp4 filesize unValid");
					FileUtils.deleteFile(file);
					FileUtils.deleteFile(saveFile);
					return null;
				}
				// The Glide cache file is deleted once copied, so the copy at the target path is
				// the only one left.
				FileUtils.deleteFile(file);
				if (!result) {
					return null;
				}
				return file;
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, "doInBackground imgUrl: " + imgUrl + " ex: " + ex);
		}
		return null;
	}

	/**
	 * Decodes the source into an ARGB_8888 bitmap and writes it to targetpath as JPEG at quality
	 * 100, making missing parent directories first; an IOException deletes the source file and
	 * returns null.
	 */
	private File webpToJpegConverter(File file, String targetpath) {
		LogUtil.i(TAG, "webpToJpegConverter, targetpath = " + targetpath);
		FileOutputStream out = null;
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(targetpath)) {
			LogUtil.i(TAG, "webpToJpegConverter, targetPath is empty");
			return null;
		}
		File targetFile = new File(targetpath);
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
			if (!targetFile.exists()) {
				targetFile.getParentFile().mkdirs();
				targetFile.createNewFile();
			}
			out = new FileOutputStream(targetFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException ex) {
			LogUtil.e(TAG, "WebpToJpegConverter, error", ex);
			FileUtils.deleteFile(file);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "WebpToJpegConverter, close error", e);
			}
		}
		LogUtil.i(TAG, "webpToJpegConverter success");
		// The source cache file is removed only after the JPEG is written, so the converted file
		// stays as the only copy.
		FileUtils.deleteFile(file);
		return targetFile;
	}

	/**
	 * Runs on the main thread with doInBackground's return value; any null, from bad input, a
	 * failed download or a failed check, is reported through onError.
	 */
	@Override
	protected void onPostExecute(File result) {
		if (result == null) {
			LogUtil.d(TAG, "the cache file is null");
			dealDownLoadResult(false);
			return;
		}
		LogUtil.i(TAG, "onPostExecute, result path = " + result.getAbsolutePath());
		dealDownLoadResult(true);
	}

	private void dealDownLoadResult(boolean result) {
		LogUtil.i(TAG, "dealDownLoadResult, result = " + result);
		if (callback == null) {
			LogUtil.i(TAG, "dealDownLoadResult, callback is empty");
			return;
		}
		if (result) {
			// Reports the path worked out in the constructor, not the path of the File returned by
			// doInBackground.
			callback.success(filepath);
		} else {
			callback.onError();
		}
	}

	/**
	 * Exactly one of the two methods is called per task, from onPostExecute, and neither is called
	 * when no callback was given.
	 */
	interface DownLoadCallback {
		void success(String filePath);

		void onError();
	}

	/**
	 * Check whether the file size is valid
	 * @param localSize size of the downloaded file
	 * @param remoteSize expected size of the file
	 */
	private boolean checkFileValid(long localSize, long remoteSize) {
		// With checks on, a local size of 1024 against an expected 1024 is valid, while 1024
		// against 1000 is not.
		LogUtil.i(TAG, "checkFileValid, remote size = " + remoteSize + " downloadFileSize = " + localSize);
		boolean isNeedCheck = downLoadBean.isNeedCheckFileSize();
		if (!isNeedCheck) {
			// Size check disabled, the file counts as valid
			return true;
		}
		// Valid only when both sizes match
		return !(localSize != remoteSize);
	}
}
