package com.brirevan.data.emoji.widget;

public class DownloadProgressButton {
}
