// Stand-in for the watch maker's IPC client library (com.brirevan.ipc.client.Task): the pending answer of a call to
// another process. The client completes it with setResult or setException; listeners added later are told at once.
package com.brirevan.ipc.client;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Throwable e);
    }

    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Throwable exception;

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        boolean callNow;
        synchronized (this) {
            callNow = complete && exception == null;
            if (!complete) {
                successListeners.add(listener);
            }
        }
        if (callNow) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        boolean callNow;
        synchronized (this) {
            callNow = complete && exception != null;
            if (!complete) {
                failureListeners.add(listener);
            }
        }
        if (callNow) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(T value) {
        List<OnSuccessListener<T>> listeners;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            listeners = new ArrayList<>(successListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<T> listener : listeners) {
            listener.onSuccess(value);
        }
    }

    public void setException(Throwable e) {
        List<OnFailureListener> listeners;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
            listeners = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnFailureListener listener : listeners) {
            listener.onFailure(e);
        }
    }
}
