/*
 * Holds the names and codes used to find and classify dress-up resources. These are file names
 * appended to a dress directory path, gender and left or right bubble codes, and movement types.
 * HeadDressManager reads a head dress as dynamic only when its type equals DYNAMIC_DRESS.
 */
package com.brirevan.osweichat.constant;

public interface DressConstants {

    String NOT_DRESS_HEAD_KEY = "not_dress_head";

    /**
     * 性别
     */
    interface Gender {
        int BOY = 0;
        int GIRL = 1;
    }

    /**
     * 昵称气泡文件名
     */
    interface NicknameName {
        String FILE_NAME = "bg_nickname.png";
    }

    interface Head {
        /**
         * HeadDressManager joins these names directly onto getDressPath() with no separator, so
         * that path must end with one.
         */
        String FILE_NAME_HEAD_PNG = "bg_head_pendant.png";
        String FILE_NAME_HEAD_SVGA = "bg_head_pendant.svga";
    }

    /**
     * 动静任意气泡类型
     */
    interface DressMovementType {
        int STATIC_DRESS = 1;

        int DYNAMIC_DRESS = 2;
    }

    interface BubbleName {

        /**
         * The .9.png suffix marks Android nine-patch images, which stretch only in their marked
         * regions.
         */
        String LEFT_DEFAULT = "bg_left_voice_default.9.png";
        String LEFT_CLICK = "bg_left_voice_click.9.png";
        String RIGHT_DEFAULT = "bg_right_voice_default.9.png";
        String RIGHT_CLICK = "bg_right_voice_click.9.png";

        String DYNAMIC_DEFAULT_LEFT_TOP = "bg_voice_default_left_top.svga";
        String DYNAMIC_DEFAULT_LEFT_BOTTOM = "bg_voice_default_left_bottom.svga";
        String DYNAMIC_DEFAULT_RIGHT_TOP = "bg_voice_default_right_top.svga";
        String DYNAMIC_DEFAULT_RIGHT_BOTTOM = "bg_voice_default_right_bottom.svga";
    }

    interface BubbleType {
        int LEFT = 0;
        int RIGHT = 1;
    }

    int MIN_BUBBLE_FILE_SIZE = 4;
    int MAX_BUBBLE_FILE_SIZE = 6;
    int DELAY_RE_BIND_TIME = 2000;
}
