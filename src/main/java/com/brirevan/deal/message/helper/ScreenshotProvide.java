/*
 * Screenshot provider that takes all its behavior from BaseScreenshotProvide.
 */
package com.brirevan.deal.message.helper;

import com.brirevan.utils_screenshot_carry_data.BaseScreenshotProvide;

public class ScreenshotProvide extends BaseScreenshotProvide{
}
