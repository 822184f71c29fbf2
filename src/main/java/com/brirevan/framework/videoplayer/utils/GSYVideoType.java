package com.brirevan.framework.videoplayer.utils;

/**
 * 视频渲染、显示比例和解码方式的全局设置
 */
public class GSYVideoType {

    //显示比例：默认（按视频比例居中）
    public static final int SCREEN_TYPE_DEFAULT = 0;
    //16:9
    public static final int SCREEN_TYPE_16_9 = 1;
    //4:3
    public static final int SCREEN_TYPE_4_3 = 2;
    //拉伸铺满
    public static final int SCREEN_TYPE_FULL = 4;
    //按比例铺满并裁剪
    public static final int SCREEN_MATCH_FULL = -4;

    //TextureView 渲染
    public static final int TEXTURE = 0;
    //SurfaceView 渲染
    public static final int SUFRACE = 1;

    private static int showType = SCREEN_TYPE_DEFAULT;

    private static int renderType = TEXTURE;

    private static boolean mediaCodec = false;

    private static boolean mediaCodecTexture = false;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static void enableMediaCodec() {
        mediaCodec = true;
    }

    public static void disableMediaCodec() {
        mediaCodec = false;
    }

    public static void enableMediaCodecTexture() {
        mediaCodecTexture = true;
    }

    public static void disableMediaCodecTexture() {
        mediaCodecTexture = false;
    }

    public static boolean isMediaCodec() {
        return mediaCodec;
    }

    public static boolean isMediaCodecTexture() {
        return mediaCodecTexture;
    }
}
