/*
 * Builds map-marker animations on the map SDK's animation classes. Three pulse sets chain their
 * scale ranges (0 to 2, 2 to 3, 3 to 4) and their opacity (0.3 to 0.25, 0.25 to 0.15, 0.15 to
 * 0.1), each ending where the next begins. All three loop forever with the same 1500 ms period and
 * linear timing. If three overlays run them together, the pulses therefore stay in step. The
 * fourth helper turns a marker to a new heading almost at once.
 */
package com.brirevan.map.utils;

import android.view.animation.LinearInterpolator;

import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.RotateAnimation;
import com.baidu.mapapi.animation.ScaleAnimation;

public class AnimationUtil {
    public static AnimationSet addAnimationSmall() {
        AnimationSet animationSet = new AnimationSet();
        // Starts from scale 0, so the icon grows out of its anchor point each cycle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 2f); //设置缩放动画的属性：缩放范围从0到2
        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);// 设置动画重复模式
        // A repeat count of -1 makes the animation restart without end, so it runs until the
        // overlay stops it.
        scaleAnimation.setRepeatCount(-1);// 设置动画重复次数
        scaleAnimation.setDuration(1500);// 设置动画时间
        // Opacity ends at 0.25, the same value at which addAnimationSmall2 starts.
        AlphaAnimation alpaAnimation = new AlphaAnimation(0.3f, 0.25f);
        alpaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        alpaAnimation.setRepeatCount(-1);
        alpaAnimation.setDuration(1500);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpaAnimation);
        // Linear timing keeps the growth rate constant, which makes the hand-off at scale 2 and
        // scale 3 between the sets look seamless.
        animationSet.setInterpolator(new LinearInterpolator());
        return animationSet;
    }

    public static AnimationSet addAnimationSmall2() {
        AnimationSet animationSet = new AnimationSet();
        ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 3f); //设置缩放动画的属性
        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);// 设置动画重复模式
        scaleAnimation.setRepeatCount(-1);// 设置动画重复次数
        scaleAnimation.setDuration(1500);// 设置动画时间
        AlphaAnimation alpaAnimation = new AlphaAnimation(0.25f, 0.15f);
        alpaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        alpaAnimation.setRepeatCount(-1);
        alpaAnimation.setDuration(1500);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpaAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        return animationSet;
    }

    public static AnimationSet addAnimationBig() {
        AnimationSet animationSet = new AnimationSet();

        ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 4f); //设置缩放动画的属性
        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);// 设置动画重复模式
        scaleAnimation.setRepeatCount(-1);// 设置动画重复次数
        scaleAnimation.setDuration(1500);// 设置动画时间 ms
        AlphaAnimation alpaAnimation = new AlphaAnimation(0.15f, 0.1f);
        alpaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        alpaAnimation.setRepeatCount(-1);
        alpaAnimation.setDuration(1500);

        // The fade is added before the scale here, unlike the other sets; both belong to one set
        // and use the same duration.
        animationSet.addAnimation(alpaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        return animationSet;
    }

    /**
     * With a 1 ms duration and one repeat, a call such as (30, 90) turns the marker from 30 to 90
     * degrees within about 2 ms, so the heading change looks immediate.
     */
    public static RotateAnimation addRotateAnimation(float fromDegrees,
                                                     float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees);
        rotateAnimation.setDuration(1L);
        rotateAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        rotateAnimation.setRepeatCount(1);
        return rotateAnimation;
    }
}
