/*
 * Keeps one debounced Rx stream per string tag inside a shared singleton. Call debounce or
 * debounceAsync first: subscribing runs the create callback at once, and that callback stores the
 * stream's internal subscriber in the map under the tag. start then pushes events into that stored
 * subscriber. The debounce operator forwards only the last event of each burst, on the main thread
 * or an io thread. remove completes the stream and deletes the tag, so the tag can be registered
 * again.
 */
package com.brirevan.bean.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxDebounceUtil {
    private static final String TAG = "RxDebounceUtil";
    /**
     * Maps each tag to the subscriber that start feeds. It is a concurrent map because start and
     * remove read it without taking the lock.
     */
    private ConcurrentHashMap<String, Subscriber<Object>> mSubscriberList
            = new ConcurrentHashMap<String, Subscriber<Object>>();

    private static class SingletonHolder {
        private static final RxDebounceUtil INSTANCE = new RxDebounceUtil();
    }

    private RxDebounceUtil(){
    }

    public static RxDebounceUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registers subscriber only when tag is absent; a second call with a tag already in use keeps
     * the first subscriber and ignores the new one. Example: with 300 ms, events at 0, 100 and 250
     * ms deliver only the 250 ms event, at about 550 ms.
     */
    public RxDebounceUtil debounce(final String tag, long time, TimeUnit unit, Subscriber subscriber) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return this;
        }
        // The lock makes check-then-register atomic, so two threads using the same tag cannot both
        // build a stream.
        synchronized (mSubscriberList) {
            Subscriber<Object> subscribe = mSubscriberList.get(tag);
            if (subscribe == null) {
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // This runs synchronously during the subscribe call below, so the tag is
                        // in the map before the method returns. The stored object is the debounce
                        // operator's upstream subscriber, not the caller's.
                        mSubscriberList.put(tag,subscriber);
                    }
                }).debounce(time, unit)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        }
        return this;
    }

    /**
     * Same registration as debounce, but results are delivered on the io scheduler instead of the
     * main thread.
     */
    public RxDebounceUtil debounceAsync(final String tag, long time, TimeUnit unit, Subscriber subscriber) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return this;
        }
        synchronized (mSubscriberList) {
            Subscriber<Object> subscribe = mSubscriberList.get(tag);
            if (subscribe == null) {
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        mSubscriberList.put(tag,subscriber);
                    }
                }).debounce(time, unit)
                        .observeOn(Schedulers.io())
                        .subscribe(subscriber);
            }
        }
        return this;
    }
    
    /**
     * Events for a tag that was never registered, or was already removed, are dropped.
     */
    public void start(String tag, Object event) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return;
        }

        if (mSubscriberList == null || mSubscriberList.size() <= 0) {
            LogUtil.w(TAG,"mSubscriberList == null || mSubscriberList.size() <= 0");
            return;
        }

        Subscriber<Object> subscriber = mSubscriberList.get(tag);
        if (subscriber != null) {
            // Runs on the caller's thread; the debounce timer decides later whether this event is
            // delivered.
            subscriber.onNext(event);
        }
    }

    public void remove(String tag) {

        if (mSubscriberList == null || mSubscriberList.size() <= 0) {
            LogUtil.w(TAG,"mSubscriberList == null || mSubscriberList.size() <= 0");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return;
        }
        Subscriber<Object> subscriber = mSubscriberList.get(tag);
        if (subscriber != null) {
            // Completing ends the stream, so the caller's subscriber gets onCompleted. The tag is
            // then removed so a later debounce call can register a fresh stream.
            subscriber.onCompleted();
        }
        LogUtil.d(TAG,"mSubscriberList remove tag," + tag);
        mSubscriberList.remove(tag);
    }
}
