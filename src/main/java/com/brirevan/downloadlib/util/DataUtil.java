/*
 * Deletes download records and their temporary files on the background executor from Core, so
 * callers return at once and the deletion happens later. Each database record is removed before
 * its file.
 */
package com.brirevan.downloadlib.util;

import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Desc: 存储/数据库工具类
 */
public class DataUtil {

  /**
   * 删除数据库中过期的记录及其临时文件
   */
  public static void deleteExpiredRecords(final int days) {
    Core.getInstance()
        .getExecutorSupplier()
        .forBackgroundTasks()
        .execute(new Runnable() {
          @Override
          public void run() {
            // A null result means there is nothing to delete.
            List<DownloadModel> data = ComponentHolder.getInstance().getDbHelper().getExpiredModels(days);
            if(data != null) {
              for(DownloadModel model : data) {
                // This is the temporary path, dir/fileName.temp, not the finished file, so
                // completed downloads are left on disk.
                String tempFilePath = Utils.getTempFilePath(model.getDirPath(), model.getFileName());
                ComponentHolder.getInstance().getDbHelper().remove(model.getId());
                File file = new File(tempFilePath);
                if (file.exists()) {
                  LogUtil.d(Constant.LOG_TAG, "delete db file after 30 days");
                  // The boolean returned by delete is ignored, so a file that cannot be removed
                  // stays on disk while its record is gone.
                  file.delete();
                }
              }
            }
          }
        });
  }

  /**
   * 取消下载的方法,如果在下载中取消了,就需要删除数据库和本地文件
   */
  public static void cancelDownload(final String filePath, final int downloadId){
    Core.getInstance()
        .getExecutorSupplier()
        .forBackgroundTasks()
        .execute(new Runnable() {
          @Override
          public void run() {
            // The record is removed by id, and filePath is deleted as given without adding the
            // .temp suffix.
            ComponentHolder.getInstance().getDbHelper().remove(downloadId);
            File file = new File(filePath);
            if (file.exists()) {
              LogUtil.d(Constant.LOG_TAG, "cancel download , delete temp file");
              file.delete();
            }
          }
        });
  }
}
