// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): where the Spine resources of a character
// type are on the watch's storage.
package com.brirevan.virtualselfapi.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getCharacterDynamicResourcePath(String customType) {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "xtc" + File.separator
                + "virtualself" + File.separator + "character" + File.separator + customType + File.separator;
    }
}
