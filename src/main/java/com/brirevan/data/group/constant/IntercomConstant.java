/*
 * Shared constants for the intercom group feature: exit reasons, group states, id prefixes, code
 * strings, a port, video file names, time units, retry and timeout limits, key byte arrays and
 * pairs of color resources. The arrays and the TimeUnit-derived values are built when the
 * interface is initialized rather than inlined as literals.
 */
package com.brirevan.data.group.constant;

import com.brirevan.data.group.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public interface IntercomConstant {

    interface ExitType {
        /**
         * 正常退出
         */
        int EXIT_NORMAL = 1;
        /**
         * 被踢出
         */
        int EXIT_KICKED = 2;
        /**
         * 群解散
         */
        int EXIT_DISSOLVED = 3;
    }


    /**
     * SOURCE retention means the annotation is dropped at compile time, so only its int fields
     * remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MatchType {
        int CREATE = 1;
        int INVITE = 2;      //邀请
    }

    /**
     * NEAR_PREFIX is built from this, so every NEAR_PREFIX id also starts with PREFIX.
     */
    String PREFIX = "IC_";
    /**
     * 子群 对讲群Id 前缀
     */
    String NEAR_PREFIX = PREFIX + "Near_";

    interface Code {
        String START_CODE = "000092";

        String END_CODE = "000094";

        String CANCEL_CODE = "000097";
    }

    interface GroupState {
        /**
         * 普通
         */
        int STATE_NORMAL = 1;

        /**
         * 待结束
         */
        int STATE_PENDING = 2;

        /**
         * 已经解散
         */
        int STATE_DISSOLVED = 3;
    }

    /**
     * 端口
     */
    int PORT = 13385;

    String VIDEO_MIME_PREFIX = "video/";

    String MATCH_VIDEO_FILE = "intercom_match.mp4";
    String SHAKE_VIDEO_FILE = "intercom_shake.mp4";

    int ONE_HOUR_SECONDS = 3600;
    int MILLIS_PER_SECOND = 1000;

    int MAX_RETRY_COUNT = 6;
    /**
     * 60 * 1000 = 60000 milliseconds.
     */
    int ONE_MINUTE_MILLIS = 60 * MILLIS_PER_SECOND;

    int CONNECT_TIMEOUT = 5000;
    int RESPONSE_TIMEOUT = 5000;

    byte[] SHAKE_KEY_BYTES = {0x49, 0x34};
    byte[] MATCH_KEY_BYTES = {0x30, 0x32, 0x36, 0x31, 0x01};

    int[] GREEN_COLORS = {R.color.color_ff0AD896, R.color.color_ff0AD896};
    int[] GRAY_COLORS = {R.color.color_ff4E4E4E, R.color.color_ff4E4E4E};

    /**
     * Computed at initialization: 300 and 60 seconds.
     */
    long FIVE_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(5);
    long ONE_MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);
}
