package com.brirevan.downloadlib.data;

import java.util.List;

/**
 * 不使用数据库时的DbHelper：不保存任何记录
 */
public class NoOpsDbHelper implements DbHelper {

    @Override
    public DownloadModel find(int id) {
        return null;
    }

    @Override
    public DownloadModel getDownloadModel(int id) {
        return null;
    }

    @Override
    public void insert(DownloadModel model) {
    }

    @Override
    public void updateProgress(int id, long downloadedBytes, long lastModifiedAt) {
    }

    @Override
    public void updateStatus(int id, String status) {
    }

    @Override
    public void remove(int id) {
    }

    @Override
    public List<DownloadModel> getExpiredModels(int days) {
        return null;
    }
}
