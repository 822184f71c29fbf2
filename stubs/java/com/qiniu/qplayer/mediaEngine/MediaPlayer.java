// Stand-in for Qiniu QPlayer's media engine MediaPlayer (QPlayer is not served here). The project
// only checks that the class is present.
package com.qiniu.qplayer.mediaEngine;

public class MediaPlayer {
}
