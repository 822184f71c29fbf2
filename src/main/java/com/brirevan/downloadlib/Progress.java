package com.brirevan.downloadlib;

/**
 * 下载进度
 */
public class Progress {

    /**
     * 已下载字节数
     */
    public final long currentBytes;

    /**
     * 文件总字节数，未知时为0或负数
     */
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "currentBytes=" + currentBytes +
                ", totalBytes=" + totalBytes +
                '}';
    }
}
