/*
 * Single-method callback that receives an emoticon path string.
 */
package com.brirevan.data.emoji.util;

public interface IllegalUpdate {
    void emoticonIllegalUpdate(String emoticonPath);
}
