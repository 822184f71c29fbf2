// Stand-in for the watch maker's shared utils library (com.brirevan.utils.storage.FolderManager): the app's folder
// tree (root/sub/parent/name) under the storage root, made with real folders.
package com.brirevan.utils.storage;

import java.io.File;

public class FolderManager {
    private static final FolderManager INSTANCE = new FolderManager();

    private volatile String rootDir;

    public static FolderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the root folder to root/sub under the storage root and creates it.
     */
    public void init(String root, String sub) {
        setRootDir(root, sub);
        new File(rootDir).mkdirs();
    }

    public void setRootDir(String root, String sub) {
        rootDir = SDCardUtils.getRootPath() + root + File.separator + sub + File.separator;
    }

    /**
     * The root folder, ending with a separator; the storage root until setRootDir or init ran.
     */
    public String getRootPath() {
        String dir = rootDir;
        return dir != null ? dir : SDCardUtils.getRootPath();
    }

    /**
     * Creates parent/name under the root folder.
     */
    public boolean createFolder(String parent, String name) {
        File folder = new File(getRootPath() + parent + File.separator + name);
        return folder.isDirectory() || folder.mkdirs();
    }
}
