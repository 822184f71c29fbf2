// Stand-in for PLDroidPlayer's PLOnInfoListener (PLDroidPlayer is not served here).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra, Object obj);
}
