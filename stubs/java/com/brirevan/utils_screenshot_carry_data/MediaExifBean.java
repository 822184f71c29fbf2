// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): where a
// saved picture came from, written into its EXIF by MediaUtils.
package com.brirevan.utils_screenshot_carry_data;

public class MediaExifBean {
    private String resource;
    private String externalInfo;
    private int sourceType;

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setExternalInfo(String externalInfo) {
        this.externalInfo = externalInfo;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
