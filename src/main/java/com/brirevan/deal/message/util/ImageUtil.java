package com.brirevan.deal.message.util;

public class ImageUtil {
}
