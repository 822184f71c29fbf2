/*
 * Wraps an emoticon content provider so that callers can store, look up, update and delete
 * CameraEmoticonBean records, each held as one JSON string in the "emoticon" column. Writes
 * serialise a bean with JSONUtil.toJSON, and reads parse each row back with JSONUtil.fromJson.
 * Updates and single deletes match rows by emoticonPath, while the single lookup matches
 * emoticonName. All methods are static, and the only shared state is the two fixed provider uris.
 */
package com.brirevan.data.emoji.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonProviderUtil {
    private static final String logTag = "EmoticonProviderUtil";
    /**
     * File.separator is "/" on Android, so this is the provider's "emoticon" path, which insert,
     * update, delete and the full listing all use.
     */
    private static final Uri emoticonUri = Uri.parse("content://com.brirevan.camera.app.provider.emoticon" +
            File.separator + "emoticon");
    // Second emoticon path, used by updateSecondEmoticon
    private static final Uri emoticonSecondUri = Uri.parse("content://com.brirevan.camera.app.provider.emoticon" +
            File.separator + "emoticon" + File.separator + "2");

    /**
     * Queries id 0 under the emoticon uri, filtered by emoticonName. It returns null only when the
     * provider gives back no cursor.
     */
    public static CameraEmoticonBean queryEmoticon(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId
                        (emoticonUri, 0L), null,
                "emoticonName = ?", new String[]{name}, null);
        // Starts as an empty bean, so a query that matches no row returns this empty bean rather
        // than null.
        CameraEmoticonBean bean = new CameraEmoticonBean();
        if (cursor != null) {
            // When several rows share the name, each row overwrites bean, so the last row read is
            // the one returned.
            while (cursor.moveToNext()) {
                String emoticonJson = cursor.getString(cursor.getColumnIndex
                        ("emoticon"));
                bean = JSONUtil.fromJson(emoticonJson, CameraEmoticonBean.class);
            }
            LogUtil.d(logTag, "queryColumns:" + bean);
            cursor.close();
            return bean;
        }
        LogUtil.d(logTag, "query cursor is null!");
        return null;
    }

    /**
     * True when at least one content provider resolves the "com.brirevan.emoticon.provider" action.
     */
    public static boolean isProviderAvailable(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent("com.brirevan.emoticon.provider");
        List<ResolveInfo> services = manager.queryIntentContentProviders(intent,
                PackageManager.GET_META_DATA);
        if (services.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null bean or when the provider gives back no row uri.
     */
    public static boolean insertEmoticon(Context context, CameraEmoticonBean emoticonBean) {
        if (emoticonBean == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("emoticon", JSONUtil.toJSON(emoticonBean));
        return contentResolver.insert(emoticonUri, values) != null;
    }

    public static boolean updateEmoticon(Context context, CameraEmoticonBean emoticonBean) {
        if (emoticonBean == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String emoticonJson = JSONUtil.toJSON(emoticonBean);
        ContentValues values = new ContentValues();
        values.put("emoticon", emoticonJson);
        // Only -1 counts as failure, so a path that matches two rows returns true, and so does one
        // that matches none and returns a count of 0.
        if (contentResolver.update(emoticonUri, values, "emoticonPath = ?",
                new String[]{emoticonBean.getEmoticonPath()}) != -1) {
            return true;
        }
        return false;
    }
    /**
     * Uses the same emoticonPath matching and the same -1 rule as updateEmoticon, but sends the
     * update to the uri ending in "/2".
     */
    public static boolean updateSecondEmoticon(Context context, CameraEmoticonBean emoticonBean) {
        if (emoticonBean == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String emoticonJson = JSONUtil.toJSON(emoticonBean);
        ContentValues values = new ContentValues();
        values.put("emoticon", emoticonJson);
        if (contentResolver.update(emoticonSecondUri, values, "emoticonPath = ?",
                new String[]{emoticonBean.getEmoticonPath()}) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the rows whose emoticonPath equals the argument. The deleted count from the provider
     * is discarded, so callers cannot tell whether anything was removed.
     */
    public static void deleteEmoticon(Context context, String emoticonPath) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(emoticonUri, "emoticonPath = ?",
                   new String[]{emoticonPath});
    }

    public static void deleteAllEmoticons(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // No selection or arguments are passed, so the provider receives no row filter for this
        // delete.
        contentResolver.delete(emoticonUri, null, null);
    }

    public static List<CameraEmoticonBean> getAllEmoticons(Context context) {
        Cursor cursor = null;
        // Stays null if getting the resolver or running the query throws, and in that case the
        // method returns null after the catch.
        List<CameraEmoticonBean> emoticonBeenList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(emoticonUri, null, null, null, null);
            emoticonBeenList = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String emoticonJson = cursor.getString(cursor.getColumnIndex
                            ("emoticon"));
                    CameraEmoticonBean emoticonBean = JSONUtil.fromJson(emoticonJson, CameraEmoticonBean.class);
                    // A parse failure part way through the rows is caught below, and the beans
                    // already added are still returned.
                    emoticonBeenList.add(emoticonBean);
                }
                LogUtil.d(logTag, "queryAllColumns" + emoticonBeenList.size());
            } else {
                LogUtil.d(logTag, "query cursor is null!");
                // A null cursor gives null, while a cursor with no rows gives an empty list.
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "queryAllColumns error:", e);
        } finally {
            // Runs after the catch as well, so the cursor is closed even when parsing a row
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return emoticonBeenList;
    }
}
