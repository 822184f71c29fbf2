package com.brirevan.downloadlib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用SQLite保存下载记录
 */
public class AppDbHelper implements DbHelper {
    private static final String TAG = "downloadlib_tag";
    private static final String DATABASE_NAME = "downloadlib.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "downloads";

    private final SQLiteOpenHelper openHelper;

    public AppDbHelper(Context context) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                        + DownloadModel.ID + " INTEGER PRIMARY KEY, "
                        + DownloadModel.URL + " VARCHAR, "
                        + DownloadModel.ETAG + " VARCHAR, "
                        + DownloadModel.DIR_PATH + " VARCHAR, "
                        + DownloadModel.FILE_NAME + " VARCHAR, "
                        + DownloadModel.STATUS + " VARCHAR, "
                        + DownloadModel.TOTAL_BYTES + " INTEGER, "
                        + DownloadModel.DOWNLOADED_BYTES + " INTEGER, "
                        + DownloadModel.LAST_MODIFIED_AT + " INTEGER )");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public DownloadModel find(int id) {
        Cursor cursor = null;
        try {
            cursor = openHelper.getReadableDatabase().query(TABLE_NAME, null,
                    DownloadModel.ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return toModel(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "find error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public DownloadModel getDownloadModel(int id) {
        return find(id);
    }

    @Override
    public void insert(DownloadModel model) {
        ContentValues values = new ContentValues();
        values.put(DownloadModel.ID, model.getId());
        values.put(DownloadModel.URL, model.getUrl());
        values.put(DownloadModel.ETAG, model.getETag());
        values.put(DownloadModel.DIR_PATH, model.getDirPath());
        values.put(DownloadModel.FILE_NAME, model.getFileName());
        values.put(DownloadModel.STATUS, model.getStatus());
        values.put(DownloadModel.TOTAL_BYTES, model.getTotalBytes());
        values.put(DownloadModel.DOWNLOADED_BYTES, model.getDownloadedBytes());
        values.put(DownloadModel.LAST_MODIFIED_AT, model.getLastModifiedAt());
        try {
            openHelper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert error: " + e);
        }
    }

    @Override
    public void updateProgress(int id, long downloadedBytes, long lastModifiedAt) {
        ContentValues values = new ContentValues();
        values.put(DownloadModel.DOWNLOADED_BYTES, downloadedBytes);
        values.put(DownloadModel.LAST_MODIFIED_AT, lastModifiedAt);
        update(id, values);
    }

    @Override
    public void updateStatus(int id, String status) {
        ContentValues values = new ContentValues();
        values.put(DownloadModel.STATUS, status);
        update(id, values);
    }

    @Override
    public void remove(int id) {
        try {
            openHelper.getWritableDatabase().delete(TABLE_NAME, DownloadModel.ID + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogUtil.e(TAG, "remove error: " + e);
        }
    }

    @Override
    public List<DownloadModel> getExpiredModels(int days) {
        List<DownloadModel> models = new ArrayList<>();
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        Cursor cursor = null;
        try {
            cursor = openHelper.getReadableDatabase().query(TABLE_NAME, null,
                    DownloadModel.LAST_MODIFIED_AT + " <= ?", new String[]{String.valueOf(before)},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                models.add(toModel(cursor));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getExpiredModels error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    private void update(int id, ContentValues values) {
        try {
            openHelper.getWritableDatabase().update(TABLE_NAME, values, DownloadModel.ID + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogUtil.e(TAG, "update error: " + e);
        }
    }

    private static DownloadModel toModel(Cursor cursor) {
        DownloadModel model = new DownloadModel();
        model.setId(cursor.getInt(cursor.getColumnIndex(DownloadModel.ID)));
        model.setUrl(cursor.getString(cursor.getColumnIndex(DownloadModel.URL)));
        model.setETag(cursor.getString(cursor.getColumnIndex(DownloadModel.ETAG)));
        model.setDirPath(cursor.getString(cursor.getColumnIndex(DownloadModel.DIR_PATH)));
        model.setFileName(cursor.getString(cursor.getColumnIndex(DownloadModel.FILE_NAME)));
        model.setStatus(cursor.getString(cursor.getColumnIndex(DownloadModel.STATUS)));
        model.setTotalBytes(cursor.getLong(cursor.getColumnIndex(DownloadModel.TOTAL_BYTES)));
        model.setDownloadedBytes(cursor.getLong(cursor.getColumnIndex(DownloadModel.DOWNLOADED_BYTES)));
        model.setLastModifiedAt(cursor.getLong(cursor.getColumnIndex(DownloadModel.LAST_MODIFIED_AT)));
        return model;
    }
}
