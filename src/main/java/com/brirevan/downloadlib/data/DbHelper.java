package com.brirevan.downloadlib.data;

import java.util.List;

/**
 * 下载记录的存取
 */
public interface DbHelper {

    DownloadModel find(int id);

    DownloadModel getDownloadModel(int id);

    void insert(DownloadModel model);

    void updateProgress(int id, long downloadedBytes, long lastModifiedAt);

    void updateStatus(int id, String status);

    void remove(int id);

    /**
     * 最后修改时间在days天以前的记录
     */
    List<DownloadModel> getExpiredModels(int days);
}
