/*
 * Abstract RelativeLayout base for the entries of a recording volume dialog. Subclasses implement
 * the record, cancel-hint, countdown, recording and send-animation states. Every constructor
 * funnels into the three-argument one, which calls init to apply the chat_record_volume theme to
 * the context.
 */
package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirevan.resource.R;

/**
 * 抽象音量dialog条目
 */
public abstract class BaseVolumeView extends RelativeLayout {
    private boolean isInCountDown = false;

    public BaseVolumeView(Context context) {
        this(context, null);
    }
    public BaseVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public BaseVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init();
    }
    /**
     * Runs from the base constructor, before subclass field initializers, so an override must not
     * rely on subclass fields. Skipping super drops the theme.
     */
    protected void init(){
        getContext().setTheme(R.style.chat_record_volume);
    }
    public abstract void showStartRecord();

    public abstract void showCancelRecordHint();

    public abstract void cancelVoiceAnim();

    /**
     * Receives the countdown value as a whole number of seconds.
     */
    public abstract void updateCountDownTime(int second);

    public abstract void showRecording();

    public abstract void showCountDownHint(String path);

    public abstract void setTitle(String value);

    /**
     * Takes the callback that reports when the send animation has finished.
     */
    public abstract void showSendAnimation(AnimFinishCallback animFinishCallback);

    public abstract void cancelAnimation();

    public abstract void releaseDrawable();


}
