/*
 * Receives the resource list once a non-refill preload batch finishes inflating.
 */
package com.brirevan.common.util.asynclayout;

import java.util.List;

public interface AsyncLayoutFinishListener {
    void onAsyncLayoutFinish(List<AsyncInflaterResource> resources);
}
