/*
 * Accepts an error item only when its code is in a fixed static set of ten codes. The set is held
 * as a SparseArray whose values are one shared placeholder object; a null item is rejected.
 */
package com.vivo.speechsdk.core.internal.monitor;

import android.util.SparseArray;

public class DefErrorFilter implements IErrFilter {

    protected static final SparseArray<Object> FILTER = new SparseArray<>();
    protected static final Object OBJECT = new Object();


    static {
        // Keys are appended in ascending order, so each append lands at the end of the SparseArray
        // without a reorder.
        FILTER.append(15001, OBJECT);
        FILTER.append(15102, OBJECT);
        FILTER.append(15103, OBJECT);
        FILTER.append(15104, OBJECT);
        FILTER.append(15105, OBJECT);
        FILTER.append(15106, OBJECT);
        FILTER.append(15107, OBJECT);
        FILTER.append(15108, OBJECT);
        FILTER.append(15109, OBJECT);
        FILTER.append(15110, OBJECT);
    }

    @Override
    public boolean filter(ErrorItem item) {
        if (item == null) {
            return false;
        }
        // indexOfKey is negative for an absent key, so code 15102 passes and 15101 does not.
        return FILTER.indexOfKey(item.getErrorCode()) >= 0;
    }


}
