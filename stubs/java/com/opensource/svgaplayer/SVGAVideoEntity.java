// Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served here): a decoded animation.
// The stand-in SVGAParser cannot decode, so none is ever made from a file.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {

    private final SVGARect videoSize;

    SVGAVideoEntity(SVGARect videoSize) {
        this.videoSize = videoSize;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }
}
