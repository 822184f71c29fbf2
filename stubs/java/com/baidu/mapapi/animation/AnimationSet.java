// Stand-in for the Baidu Map SDK's AnimationSet (no Baidu SDK is served here): animations run
// together; the set lasts as long as its longest member.
package com.baidu.mapapi.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {

    private final List<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    @Override
    public long getTotalDuration() {
        long total = 0;
        for (Animation animation : animations) {
            long d = animation.getTotalDuration();
            if (d < 0) {
                return -1;
            }
            total = Math.max(total, d);
        }
        return total;
    }
}
