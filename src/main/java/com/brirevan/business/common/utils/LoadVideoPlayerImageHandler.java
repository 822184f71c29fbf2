package com.brirevan.business.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.brirevan.videoplayer.interfaces.ISupportLoadImageHandler;
import com.bumptech.glide.Glide;

/**
 * Loads the video player's images (play/pause icons, covers) through Glide.
 */
public class LoadVideoPlayerImageHandler implements ISupportLoadImageHandler {

    @Override
    public void loadImage(Context context, Object source, ImageView targetImageView) {
        if (context == null || targetImageView == null) {
            return;
        }
        Glide.with(context).load(source).into(targetImageView);
    }
}
