package com.brirevan.business.common.widget.superellipse;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The super-ellipse head view under its business.common name; the drawing is the launcher
 * plug-in's SuperEllipseImageView.
 */
public class SuperEllipseImageView extends com.brirevan.osweichat.widget.SuperEllipseImageView {

    public SuperEllipseImageView(Context context) {
        super(context);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
