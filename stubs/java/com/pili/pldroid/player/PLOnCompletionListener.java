// Stand-in for PLDroidPlayer's PLOnCompletionListener (PLDroidPlayer is not served here).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
