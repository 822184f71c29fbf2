// Stands in for com.brirevan.ui.widget.head.DefaultHeadManager of the watch maker's shared ui library:
// gives the file of the default head picture, written once under the app's files folder.
package com.brirevan.ui.widget.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brirevan.ui.widget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DefaultHeadManager {

    private static final String TAG = "DefaultHeadManager";
    private static final String FOLDER = "ui_widget_head";
    private static final String FILE_NAME = "default_head.png";

    /** Absolute path of the default head picture, or "" when it cannot be written. */
    public static synchronized String getDefaultHead(Context context) {
        File file = new File(new File(context.getFilesDir(), FOLDER), FILE_NAME);
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_widget_default_head);
        if (bitmap == null) {
            Log.e(TAG, "cannot decode the default head");
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return "";
        }
        return file.getAbsolutePath();
    }
}
