package com.brirevan.deal.message.serve;

public class VideoUploadManager {
}
