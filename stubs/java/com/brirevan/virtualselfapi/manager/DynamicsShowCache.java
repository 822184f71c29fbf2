// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): the scale at which animated characters are
// drawn, from the screen density (a 320 dpi watch screen draws at 1).
package com.brirevan.virtualselfapi.manager;

import android.content.res.Resources;

public class DynamicsShowCache {

    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density / 2f;
    }
}
