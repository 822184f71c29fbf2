// Stands in for com.brirevan.ui.widget.util.PressAnimHelper of the watch maker's shared ui library:
// the press feedback of its scalable containers (shrink and/or dim while pressed).
package com.brirevan.ui.widget.util;

import android.view.View;

public class PressAnimHelper {

    private static final float PRESS_SCALE = 0.92f;
    private static final float PRESS_ALPHA = 0.6f;
    private static final long DURATION = 120;

    private final View view;
    private final boolean useAlpha;
    private final boolean useZoom;
    private boolean pressed;

    public PressAnimHelper(View view, boolean useAlpha, boolean useZoom) {
        this.view = view;
        this.useAlpha = useAlpha;
        this.useZoom = useZoom;
    }

    public void press() {
        if (pressed) {
            return;
        }
        pressed = true;
        animateTo(useZoom ? PRESS_SCALE : 1f, useAlpha ? PRESS_ALPHA : 1f);
    }

    public void release() {
        if (!pressed) {
            return;
        }
        pressed = false;
        animateTo(1f, 1f);
    }

    private void animateTo(float scale, float alpha) {
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(DURATION).start();
    }
}
