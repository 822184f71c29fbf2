// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer and its native libraries are not served here).
// Only its option and log-level constants and the library loading are used; there are no native
// libraries to load.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;

    private IjkMediaPlayer() {
    }

    public static void loadLibrariesOnce(Object libLoader) {
    }
}
