// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): the
// screen's answer to "what does a screenshot of you carry".
package com.brirevan.utils_screenshot_carry_data;

public interface ScreenshotCallback {

    String getScreenshotCarryData();
}
