// Stand-in for PLDroidPlayer's PLOnErrorListener (PLDroidPlayer is not served here).
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode, Object extra);
}
