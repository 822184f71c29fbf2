// Stand-in for ByteDance AlphaPlayer's IPlayerAction (AlphaPlayer is not served here; only its R
// class is in the tree): what the player reports to its owner.
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

public interface IPlayerAction {
    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void startAction(int duration);

    void endAction();

    void onFirstFrameStart();

    void onPlayerReady();
}
