/*
 * Callback interface whose single method receives the ChatMsg whose upload progressed.
 */
package com.brirevan.deal.message.service;

import com.brirevan.bean.msg.ChatMsg;

/**
 * description：上传进度listener
 */
public interface UploadProgressListener {
    void onProgress(ChatMsg chatMsg);
}
