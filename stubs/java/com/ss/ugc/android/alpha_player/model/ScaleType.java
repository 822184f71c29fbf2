// Stand-in for ByteDance AlphaPlayer's ScaleType (AlphaPlayer is not served here): how a video is
// fitted into the player view.
package com.ss.ugc.android.alpha_player.model;

public enum ScaleType {
    ScaleToFill,
    ScaleAspectFitCenter,
    ScaleAspectFill
}
