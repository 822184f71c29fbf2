package com.brirevan.push.utils;

public class KeepAliveUtil {
}
