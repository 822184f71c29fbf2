// Stand-in for ByteDance AlphaPlayer's IMonitor (AlphaPlayer is not served here; only its R class
// is in the tree): the player's report of each play, successful or not.
package com.ss.ugc.android.alpha_player;

public interface IMonitor {
    void monitor(boolean result, String playType, int what, int extra, String errorInfo);
}
