// Stand-in for the vivo speech SDK's IErrFilter (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.internal.monitor;

public interface IErrFilter {
    boolean filter(ErrorItem item);
}
