// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): keeps the uploads in
// flight (file path to key) and passes each upload event on to the caller's listener.
package com.brirevan.qiniu;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadLimitAgent {

    private static final UploadLimitAgent INSTANCE = new UploadLimitAgent();

    private final Map<String, String> inFlight = new ConcurrentHashMap<>();

    public static UploadLimitAgent getInstance() {
        return INSTANCE;
    }

    void onStart(String filePath, String uploadKey) {
        inFlight.put(filePath, uploadKey == null ? "" : uploadKey);
    }

    public void onProgress(String filePath, String uploadKey, ICloudManager.OnUpLoadListener listener, double percent) {
        if (listener != null) {
            listener.onProgress(uploadKey, percent);
        }
    }

    public void onSuccess(String filePath, String uploadKey, ICloudManager.OnUpLoadListener listener) {
        inFlight.remove(filePath);
        if (listener != null) {
            listener.onSuccess(uploadKey);
        }
    }

    public void onFailure(String filePath, String uploadKey, int status, String msg, ICloudManager.OnUpLoadListener listener) {
        inFlight.remove(filePath);
        if (listener != null) {
            listener.onFailure(uploadKey, status, msg);
        }
    }
}
