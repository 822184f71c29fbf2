// Stand-in for the watch maker's web library (com.brirevan.web): the view shown over a page while it loads.
package com.brirevan.web.core.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void startLoading();

    public abstract void stopLoading();
}
