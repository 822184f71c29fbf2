// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): the
// provider the screenshot tool asks for the carry data of the screen being shown (column "carry_data").
package com.brirevan.utils_screenshot_carry_data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class BaseScreenshotProvide extends ContentProvider {
    private static final String COLUMN_CARRY_DATA = "carry_data";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_CARRY_DATA});
        cursor.addRow(new Object[]{ScreenshotUtils.getCurrentCarryData()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
