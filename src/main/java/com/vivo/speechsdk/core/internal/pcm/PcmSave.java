/*
 * Records an audio stream to a file named by its start time in one directory, then trims that
 * directory. getPcmSaveListener returns a listener whose calls are expected in the order onStart,
 * then onBuffer any number of times, then onEnd. All three share the enclosing instance's single
 * fos stream, so one PcmSave records one stream at a time. onStart opens a file only when
 * BbklogReceiver reports its switch on, and onBuffer and onEnd leave the stream alone while fos is
 * null. Each onEnd queues deletePcm on a thread pool, which keeps the newest files within a size
 * cap.
 */
package com.vivo.speechsdk.core.internal.pcm;

import com.vivo.speechsdk.base.thread.DefaultThreadCachePool;
import com.vivo.speechsdk.base.utils.BbklogReceiver;
import com.vivo.speechsdk.base.utils.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class PcmSave {

    private static final String TAG = "PcmSave";
    private String fileDir;
    private String fileFormat;
    private FileOutputStream fos = null;
    /**
     * The fields are fixed-width and run from most to least significant, so sorting the names as
     * strings also sorts them by creation time, which deletePcm relies on.
     */
    private static String DATE_TO_STRING_DETAIL_PATTERN = "yyyy_MM_dd_HH_mm_ss";

    //保存PCM/wav最大
    private static final long MAX_PCM_LENGTH = 30 * 1024 * 1024;
    //私有日志模式下最大存放
    private static final long MAX_PCM_LENGTH_VERBOSE = 1024 * 1024 * 1024;

    public PcmSave(String fileDir, String fileFormat) {
        this.fileDir = fileDir;
        this.fileFormat = fileFormat;
    }

    public IPcmSaveListener getPcmSaveListener() {
        return new IPcmSaveListener() {
            @Override
            public void onStart() {
                if (BbklogReceiver.getInstance().isBbklogOn()) {
                    try {
                        File filedir = new File(fileDir);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        // Two recordings started within the same second get the same name, and the
                        // new FileOutputStream then overwrites the earlier file.
                        File pcmFile = new File(filedir.getAbsolutePath() + File.separator +
                                new SimpleDateFormat(DATE_TO_STRING_DETAIL_PATTERN).format(new Date())
                                + "." + fileFormat);
                        fos = new FileOutputStream(pcmFile);
                        LogUtil.d(TAG, "onStart filedir =" + filedir.getAbsolutePath() + " pcmFile=" + pcmFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        LogUtil.e(TAG, "onStart exception", e);
                    }
                }
            }

            @Override
            public void onBuffer(byte[] buffer, int length) {
                if (fos != null) {
                    LogUtil.v(TAG, "onBuffer length =" + length);
                    try {
                        fos.write(buffer, 0, length);
                    } catch (IOException e) {
                        LogUtil.e(TAG, "write exception", e);
                    }
                }
            }

            @Override
            public void onEnd() {
                if (fos != null) {
                    LogUtil.i(TAG, "onEnd");
                    try {
                        fos.close();
                        // Setting fos to null turns later onBuffer calls into no-ops until the
                        // next onStart.
                        fos = null;
                    } catch (IOException e) {
                        LogUtil.e(TAG, "close exception", e);
                    }
                }
                // Trimming runs on every onEnd, even when nothing was recorded, and runs off the
                // caller's thread.
                DefaultThreadCachePool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        deletePcm();
                    }
                });
            }

        };
    }

    private void deletePcm() {
        File file = new File(fileDir);
        if (file.isDirectory()) {
            String[] paths = file.list();
            if (paths != null && paths.length != 0) {
                // Reverse string order puts the newest timestamp names first. Sizes are added up
                // from there, and once the running total passes the cap (30 MiB, or 1 GiB when
                // LogUtil.isPrivateLog()), that file and every older one are deleted. Example with
                // the 30 MiB cap and files of 20, 15 and 5 MiB, newest first: the totals are 20
                // and then 35, so the 15 and 5 MiB files are deleted and only the newest stays.
                Arrays.sort(paths, Collections.<String>reverseOrder());
                long totalSize = 0;
                boolean needDelete = false;
                for (String path : paths) {
                    File f = new File(file.getAbsolutePath() + File.separator + path);
                    if (!needDelete) {
                        totalSize += f.length();
                        if (totalSize > (LogUtil.isPrivateLog() ? MAX_PCM_LENGTH_VERBOSE : MAX_PCM_LENGTH)) {
                            needDelete = true;
                        }
                    }
                    if (needDelete) {
                        f.delete();
                        LogUtil.e(TAG, "delete file: " + path);
                    }
                }
            }
        }
    }
}
