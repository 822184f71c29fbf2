// Stand-in for the watch maker's web library (com.brirevan.web): how a native method called from a page's
// JavaScript hands its result back to the page.
package com.brirevan.web.core.callback;

public interface CompletionHandler<T> {
    void complete(T result);
}
