/*
 * Fetches emoji resources from the server, then saves and reports them, and keeps a latest emoji
 * index per package name, singly or in batches.
 */
package com.brirevan.data.emoji.serve.interfaces;

import java.util.Map;

public interface UnifiedEmojiServe<T> {

    /**
     * 请求服务器表情数据，成功后保存并回调
     */
    void fetchEmojiRes();

    /**
     * 保存最新的Emoji下标
     */
    void saveEmojiIndex(String pkgName, int index);

    /**
     * 同时保存最新的多个表情下标
     */
    void saveEmojiIndexes(Map<String, Integer> records);

    /**
     * 获取指定包名的Emoji表情下标
     */
    int getEmojiIndex(String pkgName);
}
