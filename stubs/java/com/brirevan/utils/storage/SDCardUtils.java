// Stand-in for the watch maker's shared utils library (com.brirevan.utils.storage.SDCardUtils): the storage root,
// here the app's own files folder.
package com.brirevan.utils.storage;

import android.content.Context;

import com.brirevan.bigdata.common.utils.ContextUtils;

import java.io.File;

public class SDCardUtils {

    /**
     * The root folder, ending with a separator.
     */
    public static String getRootPath() {
        Context context = ContextUtils.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator;
    }
}
