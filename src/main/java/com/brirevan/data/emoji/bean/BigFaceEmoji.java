/*
 * Extends the collected-emoji record with a background Bitmap for one big-face emoji, set and read
 * through plain accessors.
 */
package com.brirevan.data.emoji.bean;

import android.graphics.Bitmap;

import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

/**
 * 大表情包(单个)
 */
public class BigFaceEmoji extends DbCollectEmoji {
    /**
     * 表情图背景
     */
    private Bitmap background;

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }
}
