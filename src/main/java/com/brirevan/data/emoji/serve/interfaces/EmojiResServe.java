/*
 * Pages through locally stored emojis of type T by start index and page size, and counts and
 * clears them.
 */
package com.brirevan.data.emoji.serve.interfaces;

import java.util.List;

public interface EmojiResServe<T> {
    List<T> getEmojiPage(int startIndex, int pageCount);

    /**
     * 清除本地Emoji表情
     */
    void clear();

    /**
     * 本地Emoji表情数量
     */
    int getEmojiCount();
}
