package com.brirevan.share.other;

/**
 * 分享bundle参数不合法
 */
public class BundleParseException extends Exception {

    public BundleParseException(String message) {
        super(message);
    }
}
