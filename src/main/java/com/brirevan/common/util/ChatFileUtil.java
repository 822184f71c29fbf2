/*
 * Chat-file helpers: appending received voice slices to a file, unzipping archives from assets or
 * local storage, hashing file contents or path strings with MD5, reading a media duration, and
 * pruning emoji files and folders that a mapping no longer names. The methods are static and share
 * no state beyond the log tag. uncompressSDCardFile hands off to unzipWithZipFile, which uses
 * closeIO to release each entry's streams. uncompressAssetFile instead passes the asset stream to
 * ZipUtils.unzip. Most failures are logged and swallowed; unzipWithZipFile, uncompressZip and
 * readWavLength throw to the caller instead.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.MD5Util;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * @desc 关于聊天消息文件工具类
 * 处理和文件相关的工作
 */
public class ChatFileUtil {


    private static final String TAG = "ChatFileUtil";

    /**
     * @desc 存储接收到的语音数据
     */
    public static void saveOrAppendDataToFile(byte[] data, String fileDir, String fileUrl){

        // slice voice data is null
        if (data == null || data.length == 0){
            // Empty data is dropped before any directory or file is touched, so a zero-length
            // slice never creates an empty file.
            LogUtil.w(TAG, "slice voice data is null.");
            return;
        }

        if (TextUtils.isEmpty(fileDir)) {
            LogUtil.w(TAG, "fileDir is empty");
            return;
        }

        if (TextUtils.isEmpty(fileUrl)) {
            LogUtil.w(TAG, "fileUrl is empty");
            return;
        }


        // Creates fileDir and any missing parent folders before fileUrl is opened.
        File dir = new File(fileDir);

        if (!dir.exists()){
            dir.mkdirs();
        }


        File file = new File(fileUrl);
        FileOutputStream fos = null;
        try{
            if (!file.exists()){   //判断文件不是否存在，如果不存在则创建文件（新文件）
                fos = new FileOutputStream(file, false);
            }else {    //如果文件存在（多次传输的语音消息）表示后面进来的数据为需要追加的语音数据，使用append模式
                fos = new FileOutputStream(file, true);
            }

            // Each call writes one whole slice. For example, slices of 320 and 640 bytes sent in
            // two calls leave a 960-byte file, so the calls for one message must come in order.
            fos.write(data);

        }catch (IOException e){
            //语音文件保存失败
            LogUtil.e(TAG, e);
        } finally {
            //出现异常也要关闭流
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * 解压assets的zip压缩文件到指定目录
     *
     * @param context   上下文对象
     * @param assetName 压缩文件名
     * @param outputDirectory 输出目录
     */
    public static void uncompressAssetFile(Context context, String assetName, String outputDirectory) {
        // Unpacks the named asset archive through ZipUtils.unzip with no keyword filter, then logs
        // each returned path. A null result, or any IOException from opening or unzipping, is
        // logged and the method returns normally.
        AssetManager assetManager = context.getAssets();

        try {
            //创建解压目标目录
            File file = new File(outputDirectory);
            if (file.isDirectory() && !file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    LogUtil.e(TAG, "create emoji dir error!!!");
                    return;
                }
            }
            // Try-with-resources closes the asset stream once ZipUtils.unzip returns or throws.
            try (InputStream inputStream = assetManager.open(assetName)) {
                List<File> files = ZipUtils.unzip(inputStream, new File(outputDirectory), null);
                if (files == null) {
                    LogUtil.i(TAG, "unzip null");
                    return;
                }
                for (File f :files){
                    LogUtil.i(TAG, "unzip: "+f.getPath());
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }

    }

    /**
     * 解压sdCard的zip压缩文件到指定目录
     *
     * @param context         上下文对象
     * @param zipFileName     压缩文件名
     * @param outputDirectory 输出目录
     */
    public static void uncompressSDCardFile(Context context, String zipFileName, String outputDirectory) {
        // The zip path joins outputDirectory and zipFileName with no separator added, so
        // '/sdcard/emoji/' with 'a.zip' gives '/sdcard/emoji/a.zip'. If that file is missing the
        // method returns quietly; unzip errors are logged and not rethrown.
        String zipPath = outputDirectory + zipFileName;
        File TestFile = new File(zipPath);
        if (!TestFile.exists()) {
            return;
        }
        try {
            unzipWithZipFile(zipPath, new File(outputDirectory), null);
        } catch (Exception e) {
            LogUtil.e("ChatFileUtil uncompressSDCardFile error:", e);
        }
    }

    /**
     * 解压文件
     *
     * @param in
     * @param outPathString
     * @throws IOException
     */
    private static void uncompressZip(InputStream in, String zipFileName, String outPathString) throws IOException {
        // Copies each file entry through a 4 KB buffer to outPathString plus the entry name, and
        // creates folders for directory entries. No separator is added, so 'out/' with 'a/b.png'
        // gives 'out/a/b.png'. createNewFile throws IOException when the parent folder is absent,
        // so each entry's folder must come earlier as a directory entry.
        byte[] data = new byte[4096];
        ZipInputStream inputStream = new ZipInputStream(in);
        ZipEntry entry = inputStream.getNextEntry();
        while (entry != null) {
            String zipEntryName = entry.getName();
            String path = outPathString + zipEntryName;
            LogUtil.d(TAG, "uncompressZip: path = " + path);
            File file = new File(outPathString + zipEntryName);

            //在指定到目录创建文件夹
            if (!entry.isDirectory()) {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                int count;
                // read signals the end of the current entry, so this loop copies exactly one
                // entry; closeEntry then moves the stream past it.
                while ((count = inputStream.read(data, 0, data.length)) > 0) {
                    fos.write(data, 0, count);
                }
                fos.flush();
                fos.close();
            } else {
                file.mkdirs();
            }
            inputStream.closeEntry();
            entry = inputStream.getNextEntry();
        }
        inputStream.closeEntry();
        inputStream.close();
    }


    //web传过来的是wav格式的url，得到wav文件的总秒数
    public static long readWavLength(Context context, String audioUri) throws Exception {
        // Returns the duration in milliseconds, the unit MediaMetadataRetriever uses for
        // METADATA_KEY_DURATION. If the source has no duration, extractMetadata gives null and
        // parseLong throws NumberFormatException to the caller. setDataSource failures also
        // propagate.
        Uri uri = Uri.parse(audioUri);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(context, uri);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } finally {
            // release runs even when setDataSource or parsing fails, which frees the retriever.
            retr.release();
        }
    }

    /**
     * 获取图片的md5.
     *
     * @param localPath 本地路径
     * @return String
     */
    public static String getPhotoMd5(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            LogUtil.d(TAG, "localPath is null");
            return null;
        }
        // Hashes the file's bytes after reading them fully into memory. null is returned when the
        // path is empty or FileUtils.readFile gives null.
        byte[] data = FileUtils.readFile(localPath);
        if (data != null) {
            return MD5Util.encode(data);
        } else {
            return null;
        }
    }

    /**
     * 获取图片消息的md5值
     *
     * @param localPath 图片的本地存储路径
     * @return String md5
     */
    public static String getPhotoMd5(String watchId, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            LogUtil.d(TAG, "localPath is null");
            return null;
        }

        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e(TAG, "getPhotoMd5, watchId is empty");
            return null;
        }

        // Unlike the one-argument overload, this hashes a string rather than file contents. For
        // example, watchId 'w1' with path '/p.jpg' hashes 'w1/p.jpg', so the same path under
        // another watchId gives a different value.
        return MD5Util.encode(watchId+localPath);
    }

    /**
     * 删除多余的表情资源
     *
     * @param emojiSubFolderName 表情资源文件夹
     * @param mappingJsonHashMap mapping 表情映射基带
     * @param srcFileList        表情资源文件里的文件表情映射文件
     * @param srcFolderList      表情资源文件里的文件夹
     */
    public static void deleteNoExistEmojiResource(String emojiSubFolderName,
                                                  ArrayMap<String, String> mappingJsonHashMap,
                                                  ArrayList<String> srcFileList, ArrayList<String> srcFolderList) {
        // A file is kept only when its name is a key of the mapping. With mapping {smile.png ->
        // smile}, smile.png stays and cry.png is deleted. The path is emojiSubFolderName plus the
        // name, with no separator added.
        for (final String deleteFilename : srcFileList) {
            if (!mappingJsonHashMap.containsKey(deleteFilename)) {
                final String deletePath = emojiSubFolderName + deleteFilename;
                LogUtil.d(TAG, "deleteFile: " + FileUtils.deleteFile(deletePath) + ", file path = " + deletePath);
            }
        }
        // Folders are checked against mapping values instead. In that example, folder smile stays
        // and any other folder is passed to FileUtils.deleteDir.
        for (final String deleteFolderName : srcFolderList) {
            if (!mappingJsonHashMap.containsValue(deleteFolderName)) {
                final String deleteFolderPath = emojiSubFolderName + deleteFolderName;
                LogUtil.d(TAG, "deleteDir: " + FileUtils.deleteDir(new File(deleteFolderPath)) +
                        ", dir = " + deleteFolderPath);
            }
        }
    }

    /**
     * 解压指定zip文件到特定文件夹下 支持关键字过滤
     *
     * @param zipFile
     * @param descDir
     * @param keyWord
     * @return
     */
    public static List<File> unzipWithZipFile(String zipFile, File descDir, String keyWord) throws IOException {
        // Entries are handled in zip order. Every created path, directories included, goes into
        // the returned list. null is returned when an output file or folder cannot be created.
        List<File> files = new ArrayList<>();
        ZipFile zf = new ZipFile(zipFile);
        LogUtil.d(TAG, "unzip: zipFilePath = [" + zipFile + "], destDir = [" + descDir + "]");
        try {
            Enumeration<?> entries = zf.entries();
            if (entries == null) {
                LogUtil.e(TAG, "unzip: entries is null");
                zf.close();
                return null;
            }
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String srcName = entry.getName();
                // keyWord is matched case-insensitively against FileUtils.getFileName of the entry
                // path, so 'SMILE' matches 'smile.png'. A null or empty keyWord keeps every entry.
                if (!TextUtils.isEmpty(keyWord) && !FileUtils.getFileName(srcName).toLowerCase().contains(keyWord.toLowerCase())) {
                    continue;
                }
                // Any name containing '..' is skipped, so an entry such as '../x.txt' cannot
                // resolve outside descDir.
                if ((srcName.contains(".."))) {
                    continue;
                }
                // 解压的文件名.
                File descFile = new File(descDir, srcName);
                files.add(descFile);
                if (!entry.isDirectory()) {
                    if (!FileUtils.createOrExistsFile(descFile)) {
                        LogUtil.e(TAG, "unzip: createOrExistsFile false destFilePath = [" + descFile.getPath() + "]");
                        zf.close();
                        return null;
                    }
                } else if (!FileUtils.createOrExistsDir(descFile)) {
                    LogUtil.e(TAG, "unzip: createOrExistsDir false destFilePath = [" + descFile.getPath() + "]");
                    zf.close();
                    return null;
                } else {
                    // 目录无需写入内容
                    continue;
                }

                BufferedOutputStream bos = null;
                InputStream in = null;
                // Each file entry gets its own input stream and buffered output stream, and
                // closeIO closes both even when copying fails.
                try {
                    in = zf.getInputStream(entry);
                    bos = new BufferedOutputStream(new FileOutputStream(descFile));
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                } finally {
                    closeIO(bos, in);
                }

            }

        } catch (Throwable throwable) {
            // The error is logged and rethrown, and the finally block still closes the ZipFile.
            LogUtil.e(TAG, "unzip: error : ", throwable);
            throw throwable;
        } finally {
            zf.close();
        }
        return files;
    }

    public static void closeIO(Closeable... closeables) {
        // A null array is ignored and null entries are skipped. An IOException while closing is
        // logged, not thrown.
        if (null == closeables)
            return;
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "closeIO IOException : ", e);
        }
    }


}
