package com.brirevan.downloadlib.config;

public class DownloadConfig {
}
