package com.brirevan.videoplayer.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片播放控制类使用的加载图片工具。
 */
public interface ISupportLoadImageHandler {

    /**
     * 图片加载工具接口
     * @param context 上下文
     * @param source 图片资源
     * @param targetImageView 加载图片到 targetImageView
     */
    void loadImage(Context context, Object source, ImageView targetImageView);

}
