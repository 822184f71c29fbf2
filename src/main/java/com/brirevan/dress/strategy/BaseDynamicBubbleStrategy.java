/*
 * Renders animated SVGA corner decorations for a dynamic chat bubble and is the shared base for
 * the dynamic strategies. Each corner setter picks an asset file by corner and side from the
 * bubble's dynamic source folder. For a right-side bubble it mirrors the view horizontally, then
 * either loads that asset or clears the view. Loading checks an entity cache first; on a miss it
 * parses the file on a background thread. The parsed result is cached, but it plays only if the
 * view's bubble_key tag still holds the same path.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public abstract class BaseDynamicBubbleStrategy implements IShowBubbleStrategy
{
    private static final String logTag = BaseDynamicBubbleStrategy.class.getSimpleName();

    // 气泡动画播放循环次数
    public int loopCount = DEFAULT_CAROUSEL;

    /**
     * Scale is reset to 1 on every call so that a view reused from a right-side bubble does not
     * stay flipped. A left-side bubble gets left_top unflipped; a right-side one gets right_top
     * with scaleX -1.
     */
    public void setTopLeftBubble(Context context, SVGAImageView topView, DbBubble bubble, boolean isShowDress, boolean
            isLeftLoc, boolean isJumpPlay) {
        if (topView == null) {
            return;
        }
        // The file name is appended with no separator, so getDynamicSourcePath must already end
        // with one.
        String path = bubble.getDynamicSourcePath() + "bg_voice_default_left_top.svga";
        topView.setScaleX(1f);
        if (!isLeftLoc) {
            topView.setScaleX(-1f);
            path = bubble.getDynamicSourcePath() + "bg_voice_default_right_top.svga";
        }
        if (isShowDress) {
            loadBubbleSvg(context, path, topView, isJumpPlay);
        } else {
            // Clearing the tag makes any parse still running for this view fail its path check, so
            // its animation is not played here.
            topView.setTag(R.id.bubble_key, null);
            topView.setImageDrawable(null);
        }
    }

    public void setBottomLeftBubble(Context context, SVGAImageView bottomView, DbBubble bubble, boolean isShowDress, boolean
            isLeftLoc, boolean isJumpPlay) {
        if (bottomView == null) {
            return;
        }
        String path = bubble.getDynamicSourcePath() + "bg_voice_default_left_bottom.svga";
        bottomView.setScaleX(1f);
        if (!isLeftLoc) {
            bottomView.setScaleX(-1f);
            path = bubble.getDynamicSourcePath() + "bg_voice_default_right_bottom.svga";
        }
        if (isShowDress) {
            loadBubbleSvg(context, path, bottomView, isJumpPlay);
        } else {
            bottomView.setTag(R.id.bubble_key, null);
            bottomView.setImageDrawable(null);
        }
    }

    /**
     * Works like setTopLeftBubble with the asset names swapped: a left-side bubble gets right_top
     * unflipped, and a right-side one gets left_top flipped.
     */
    public void setTopRightBubble(Context context, SVGAImageView topView, DbBubble bubble, boolean isShowDress, boolean
            isLeftLoc, boolean isJumpPlay) {
        if (topView == null) {
            return;
        }
        String path = bubble.getDynamicSourcePath() + "bg_voice_default_right_top.svga";
        topView.setScaleX(1f);
        if (!isLeftLoc) {
            topView.setScaleX(-1f);
            path = bubble.getDynamicSourcePath() + "bg_voice_default_left_top.svga";
        }
        if (isShowDress) {
            loadBubbleSvg(context, path, topView, isJumpPlay);
        } else {
            topView.setTag(R.id.bubble_key, null);
            topView.setImageDrawable(null);
        }
    }

    /**
     * Works like setBottomLeftBubble with the asset names swapped: a left-side bubble gets
     * right_bottom, and a right-side one gets left_bottom flipped.
     */
    public void setBottomRightBubble(Context context, SVGAImageView bottomView, DbBubble bubble, boolean isShowDress, boolean
            isLeftLoc, boolean isJumpPlay) {
        if (bottomView == null) {
            return;
        }
        String path = bubble.getDynamicSourcePath() + "bg_voice_default_right_bottom.svga";
        bottomView.setScaleX(1f);
        if (!isLeftLoc) {
            bottomView.setScaleX(-1f);
            path = bubble.getDynamicSourcePath() + "bg_voice_default_left_bottom.svga";
        }
        if (isShowDress) {
            loadBubbleSvg(context, path, bottomView, isJumpPlay);
        } else {
            bottomView.setTag(R.id.bubble_key, null);
            bottomView.setImageDrawable(null);
        }
    }

    /**
     * A cache hit plays at once on the calling thread with a loop count of 1. A miss hands parsing
     * to a background thread, and that path later plays with the loopCount field instead.
     */
    private void loadBubbleSvg(Context context, String path, SVGAImageView svgaImageView, boolean isJumpPlay) {
        if (TextUtils.isEmpty(path) || svgaImageView == null) {
            return;
        }
        // The tag is written before any async work so that the completion callback can tell
        // whether this view was since given another path or cleared.
        svgaImageView.setTag(R.id.bubble_key, path);
        SVGAVideoEntity svgaEntity = BubbleDressUtil.getSvgaEntity(path);
        if (svgaEntity != null) {
            // 命中缓存不需要异步解析了
            LogUtil.i(logTag, "setDressBubbleWithSvg hit cache:" + path);
            playBubbleEntity(svgaEntity, svgaImageView, isJumpPlay, 1);
        } else {
            HandlerUtil.runOnBackground(() -> loadBubbleSvgAsync(context, path, svgaImageView, isJumpPlay));
        }
    }

    /**
     * 异步加载SVGA格式气泡定制
     */
    private void loadBubbleSvgAsync(Context context, String path, SVGAImageView svgaImageView, boolean isJumpPlay) {
        parseBubbleSvg(context, path, svgaImageView, isJumpPlay);
    }

    private void parseBubbleSvg(Context context, String path, SVGAImageView svgaImageView, boolean isJumpPlay) {
        File dressFile = new File(path);
        // A missing file only logs and returns without creating a parser, so the view keeps
        // whatever it already showed.
        if (!dressFile.exists()) {
            LogUtil.i(logTag, "asyncLoadBubbleDress file not exit , filePath = " + path);
            return;
        }
        SVGAParser parser = new SVGAParser(context);
        LogUtil.i(logTag, "setDressBubbleWithSvg dressPath:" + path);
        try {
            parser.parse(new FileInputStream(dressFile), path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    //添加缓存
                    BubbleDressUtil.putSvgaEntity(path, videoItem);
                    // 判断当前view持有的Tag是否与当前需要加载的值一致
                    Object loadFlag = svgaImageView.getTag(R.id.bubble_key);
                    // The entity is cached even when the view has moved on, so a later request for
                    // this path hits the cache. String.equals also rejects a null tag left by the
                    // hide branch.
                    if (!path.equals(loadFlag)) {
                        LogUtil.w(logTag, "当前SVGAImageView持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + loadFlag + "  load value:" + path);
                        return;
                    }
                    playBubbleEntity(videoItem, svgaImageView, isJumpPlay, loopCount);
                }

                @Override
                public void onError() {
                    LogUtil.i(logTag, "SVGAParser Error");
                    // Unlike success, a parse failure blanks the view without checking its tag.
                    svgaImageView.setImageDrawable(null);
                }
            }, true);
        } catch (FileNotFoundException e) {
            // The file can disappear between the exists() check and opening it; in that case
            // nothing is drawn.
            e.printStackTrace();
            LogUtil.i(logTag, "SVGAParser Error FileNotFoundException");
        }

    }

    private void playBubbleEntity(SVGAVideoEntity svgaVideoEntity, SVGAImageView imageView, boolean isJumpPlay, int
            loopCount) {
        // Loops are capped at 2: a carousel number of 5 plays twice, 1 stays 1, and values below 1
        // pass through unchanged.
        if(loopCount > 2){
            loopCount = 2;
        }
        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
        // The view is resized to the animation's declared size, truncated to whole numbers, so
        // 120.7 by 80.2 becomes 120 by 80.
        int width = (int) svgaVideoEntity.getVideoSize().getWidth();
        int height = (int) svgaVideoEntity.getVideoSize().getHeight();
        LogUtil.i(logTag, "width:" + width + " height:" + height + ", realLoopCount = " + loopCount);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(svgaDrawable);
        imageView.setLoops(loopCount);
        // Jump-play still sets the drawable and loop count but pauses instead of starting, so the
        // animation does not run.
        if (isJumpPlay) {
            LogUtil.i(logTag, "跳过播放");
            imageView.pauseAnimation();
        } else {
            imageView.startAnimation();
        }
    }
}
