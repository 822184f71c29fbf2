package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * 七牛内核的视频播放控件（TextureView 渲染），可旋转画面和截取当前帧
 */
public class QiNiuBaseTextureView extends QiNiuBaseVideoView {

    public QiNiuBaseTextureView(Context context) {
        super(context);
    }

    public QiNiuBaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiNiuBaseTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createRenderView() {
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                onSurfaceChanged(new Surface(surfaceTexture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Surface old = surface;
                onSurfaceChanged(null);
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        return textureView;
    }

    /**
     * 按角度旋转画面
     */
    public void setDisplayOrientation(int degree) {
        renderView.setRotation(degree % 360);
    }

    @Override
    public Bitmap loadCurrentFrameBitmap() {
        TextureView textureView = (TextureView) renderView;
        if (textureView.getWidth() <= 0 || textureView.getHeight() <= 0) {
            return null;
        }
        return textureView.getBitmap();
    }
}
