/*
 * Holds the views that one bubble is drawn into: four SVGAImageView corners, the bubble body whose
 * background gets replaced, and the text view whose color may change. The strategies only read it
 * through getters. The setters let a caller point the holder at other views before the next
 * showBubble call.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

public class ShowBubbleView {

    private Context context;

    private SVGAImageView topLeftView;

    private SVGAImageView bottomLeftView;

    private SVGAImageView topRightView;

    private SVGAImageView bottomRightView;

    private View bubbleView;

    private TextView textView;


    /**
     * Leaves bubbleView and textView null. Every strategy's showBubble calls getBubbleView(), so
     * set a bubble view before passing this holder to one.
     */
    public ShowBubbleView(Context context, SVGAImageView topLeftView, SVGAImageView bottomLeftView, SVGAImageView
            topRightView, SVGAImageView bottomRightView) {
        this.context = context;
        this.topLeftView = topLeftView;
        this.bottomLeftView = bottomLeftView;
        this.topRightView = topRightView;
        this.bottomRightView = bottomRightView;
    }

    /**
     * textView is read only when DynamicBubbleStrategy or NormalBubbleStrategy shows a loaded
     * drawable.
     */
    public ShowBubbleView(Context context, SVGAImageView topLeftView, SVGAImageView bottomLeftView, SVGAImageView
            topRightView, SVGAImageView bottomRightView, View bubbleView, TextView textView) {
        this.context = context;
        this.topLeftView = topLeftView;
        this.bottomLeftView = bottomLeftView;
        this.topRightView = topRightView;
        this.bottomRightView = bottomRightView;
        this.bubbleView = bubbleView;
        this.textView = textView;
    }

    /**
     * Returns the stored context; the strategies take their Context as a parameter rather than
     * reading this one.
     */
    public Context getContext2() {
        return context;
    }

    public void setContext2(Context context) {
        this.context = context;
    }

    /**
     * Corner getters may return null, and the base strategy's setters return early for a null
     * view.
     */
    public SVGAImageView getTopLeftView() {
        return topLeftView;
    }

    public void setTopLeftView(SVGAImageView topLeftView) {
        this.topLeftView = topLeftView;
    }

    public SVGAImageView getBottomLeftView() {
        return bottomLeftView;
    }

    public void setBottomLeftView(SVGAImageView bottomLeftView) {
        this.bottomLeftView = bottomLeftView;
    }

    public SVGAImageView getTopRightView() {
        return topRightView;
    }

    public void setTopRightView(SVGAImageView topRightView) {
        this.topRightView = topRightView;
    }

    public SVGAImageView getBottomRightView() {
        return bottomRightView;
    }

    public void setBottomRightView(SVGAImageView bottomRightView) {
        this.bottomRightView = bottomRightView;
    }

    public View getBubbleView() {
        return bubbleView;
    }

    public void setBubbleView(View bubbleView) {
        this.bubbleView = bubbleView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
