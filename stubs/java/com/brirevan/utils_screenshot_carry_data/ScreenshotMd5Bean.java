// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): the data a
// picture carries, the watch it came from and its md5, kept as JSON.
package com.brirevan.utils_screenshot_carry_data;

public class ScreenshotMd5Bean {
    private String watchId;
    private String md5;

    public ScreenshotMd5Bean(String watchId, String md5) {
        this.watchId = watchId;
        this.md5 = md5;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getMd5() {
        return md5;
    }
}
