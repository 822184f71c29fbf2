/*
 * Keeps per-layout queues of views that a background task inflates ahead of time, so screens can
 * take a ready view instead of inflating on demand. Callers first register layouts through
 * preLoadLayoutResource, which fills a bounded queue per layout id and remembers the first
 * resource description for that id. setContentView and inflateView then poll a cached view, and
 * fall back to inflating directly when the queue is empty or absent. After each take,
 * fillViewContainer may start a background refill, and fillingArray stops a second refill of the
 * same id from starting while one is in flight.
 */
package com.brirevan.common.util.asynclayout;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 1.将布局id预缓存到异步线程中，
 * 2.在使用的时候 根据SystemUtil.isHighMachine()来判断是否需要再异步填充缓存。
 */

public class AsyncLayoutLoader {
    private static final String TAG = "AsyncLayoutLoader";
    private static AsyncLayoutLoader mInstance;
    private LayoutInflater inflater;

    /**
     * Cached views per layout id; get and put on the array happen under its own monitor, while the
     * ArrayBlockingQueue values handle their own concurrent offer and poll.
     */
    private SparseArray<Queue<View>> resourceContainer;
    /**
     * First AsyncInflaterResource seen per layout id, used for log tags and for deciding whether a
     * drained queue may be refilled.
     */
    private SparseArray<AsyncInflaterResource> inflateInfoContainer;
    /**
     * Layout ids whose refill is queued or running; read and written only while holding the
     * loader's monitor.
     */
    private SparseArray<AsyncInflaterResource> fillingArray;


    /**
     * Builds the instance on the first call from the application context, so the cached inflater
     * does not keep the caller's Activity; later calls ignore the argument.
     */
    public static AsyncLayoutLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AsyncLayoutLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private AsyncLayoutLoader(Context context) {
        // Wrapping with the CustomTitleBar style means preloaded views resolve theme attributes
        // from that style rather than from the Activity that later shows them.
        inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.CustomTitleBar));
        resourceContainer = new SparseArray<>();
        inflateInfoContainer = new SparseArray<>();
        fillingArray = new SparseArray<>();
    }

    /**
     * Starts a background preload with no listener and returns at once; views become available as
     * the task inflates them.
     */
    public synchronized void preLoadLayoutResource(final AsyncInflaterResource... asyncInflaterResources) {
        LogUtil.d(TAG, "preLoadLayoutResource");
        if (inflater == null) {
            LogUtil.i(TAG, "preLoadLayoutResource but inflater is null，check init status");
        }
        preLoadLayoutResource(false, null, asyncInflaterResources);
    }

    /**
     * Like the overload above, but the listener gets the submitted array after the batch; it is
     * not called if the task returns early because inflater is null.
     */
    public void preLoadLayoutResource(AsyncLayoutFinishListener listener, final AsyncInflaterResource... asyncInflaterResources) {
        if (inflater == null) {
            LogUtil.i(TAG, "preLoadLayoutResource but inflater is null，check init status");
        }
        preLoadLayoutResource(false, listener, asyncInflaterResources);
    }

    /**
     * Shared preload path; isFill marks a refill, which first drops ids already being refilled and
     * suppresses the listener.
     */
    private void preLoadLayoutResource(final boolean isFill, final AsyncLayoutFinishListener
            asyncLayoutFinishListener, AsyncInflaterResource... asyncInflaterResources) {
        AsyncInflaterResource[] canPreLoadResources = new AsyncInflaterResource[asyncInflaterResources.length];

        // For refills the array keeps its original length and skipped entries leave trailing
        // nulls, which the loop ignores. Example: [A(id 1), B(id 2)] with id 1 already filling
        // gives [B, null].
        if (isFill) {
            filterFillingResource(canPreLoadResources, asyncInflaterResources);
        } else {
            canPreLoadResources = asyncInflaterResources;
        }

        final AsyncInflaterResource[] finalCanPreLoadResources = canPreLoadResources;
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (AsyncInflaterResource asyncInflaterResource : finalCanPreLoadResources) {
                    if (asyncInflaterResource != null) {
                        int id = asyncInflaterResource.getLayoutIds();
                        int cacheSize = asyncInflaterResource.getCacheSize();
                        Queue<View> resourceQueue;
                        synchronized (resourceContainer) {
                            resourceQueue = resourceContainer.get(id);

                            if (resourceQueue == null) {
                                // Queue capacity is fixed by the first cacheSize seen for this id;
                                // later resources with another cacheSize reuse the existing queue.
                                resourceQueue = new ArrayBlockingQueue<>(cacheSize);
                                resourceContainer.put(id, resourceQueue);
                            }
                        }

                        // A full queue skips inflation entirely; a partly filled one goes through
                        // the whole loop below.
                        if (resourceQueue.size() >= cacheSize) {
                            LogUtil.i(TAG, "预加载视图资源缓存数满，不进行预加载 tag:" + asyncInflaterResource.getTag());
                            continue;
                        }
                        int i = 0;
                        // The loop runs cacheSize times however many views are already queued;
                        // offer on the bounded queue does not block and returns false once
                        // capacity is reached, so surplus views are discarded. Example: cacheSize
                        // 3 with 2 queued inflates 3 and keeps 1.
                        while (i < cacheSize) {
                            ViewGroup viewGroup = asyncInflaterResource.getRootView();
                            if (inflater == null) {
                                LogUtil.i(TAG, "preLoadLayoutResource but inflater is null");
                                // return leaves the whole task, so later resources in the batch
                                // and the listener are skipped.
                                return;
                            }
                            try {
                                // With attachToRoot false the root only supplies layout params
                                // during inflation; the view is not added to it.
                                View temp = inflater.inflate(id, viewGroup, false);
                                // Explicit root params, when given, replace those derived during
                                // inflation.
                                ViewGroup.LayoutParams rootParams = asyncInflaterResource.getRootLayoutParams();
                                if (rootParams != null) {
                                    temp.setLayoutParams(rootParams);
                                }
                                resourceQueue.offer(temp);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "pre inflate view is fail " + asyncInflaterResource.getTag() + " : ", e);
                                // Stops inflating this resource; the rest of the batch still runs.
                                break;
                            }

                            i++;
                        }
                        LogUtil.i(TAG, "预加载视图资源完成 tag:" + asyncInflaterResource.getTag());
                        // Runs even after a failed inflation; only the first resource registered
                        // for an id is kept, so later descriptions with the same id do not change
                        // tags or refill flags.
                        if (inflateInfoContainer.indexOfKey(id) < 0) {
                            inflateInfoContainer.put(id, asyncInflaterResource);
                        }
                        // Clearing the id lets a later take start another refill; this happens
                        // even when inflation stopped early.
                        if (isFill) {
                            // Locks the same monitor as the synchronized filterFillingResource, so
                            // its check-and-mark and this removal do not interleave.
                            synchronized (AsyncLayoutLoader.this) {
                                fillingArray.remove(id);
                            }
                        }
                    }
                }

                // Refills never notify; the list includes any null entries the caller passed.
                if (asyncLayoutFinishListener != null && !isFill) {
                    asyncLayoutFinishListener.onAsyncLayoutFinish(Arrays.asList(finalCanPreLoadResources));
                }
            }
        });
    }

    /**
     * Copies each resource not already being refilled into canPreLoadResources from index 0 and
     * marks its id as filling; skipped and null inputs leave empty slots at the end.
     */
    private synchronized void filterFillingResource(AsyncInflaterResource[] canPreLoadResources, AsyncInflaterResource... asyncInflaterResources) {
        int i = 0;
        for (AsyncInflaterResource asyncInflaterResource : asyncInflaterResources) {
            if (asyncInflaterResource != null) {
                int id = asyncInflaterResource.getLayoutIds();
                AsyncInflaterResource temp = fillingArray.get(id);
                if (temp != null) {
                    LogUtil.w(TAG, "tag:" + temp.getTag() + " filling,don't repeat pre load");
                    continue;
                }

                canPreLoadResources[i] = asyncInflaterResource;
                fillingArray.put(asyncInflaterResource.getLayoutIds(), asyncInflaterResource);
                i++;
            }
        }
    }

    /**
     * Does nothing for a finishing or destroyed Activity. Uses a cached view when one is queued,
     * otherwise has the Activity inflate resourceId on the calling thread.
     */
    public void setContentView(Activity activity, int resourceId) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            AsyncInflaterResource resource = inflateInfoContainer.get(resourceId);
            Queue<View> container;
            synchronized (resourceContainer) {
                container = resourceContainer.get(resourceId);
            }
            if (container != null && !container.isEmpty()) {
                // The polled view goes to the Activity and is never returned to the cache.
                activity.setContentView(container.poll());
                if (resource == null) {
                    LogUtil.i(TAG, "setContentView resourceContainer load pre view, container surplus size:" + container.size());
                } else {
                    LogUtil.i(TAG, "setContentView resourceContainer  load pre view,"
                            + " container surplus size:" + container.size() + " name:" + resource.getTag());
                }
                //刷新缓存队列
                fillViewContainer(container, resource);
            } else {
                activity.setContentView(resourceId);
                if (resource == null) {
                    LogUtil.w(TAG, "setContentView resourceContainer not find layout resource");
                } else {
                    LogUtil.w(TAG, "setContentView resourceContainer not find layout resource name:" + resource.getTag());
                }
            }
        }
    }

    /**
     * Returns a cached view with no parent, or, when none is queued, inflates one synchronously
     * against viewGroup with attachToRoot false. Cached views were inflated against the resource's
     * own root, so viewGroup matters only on the fallback path.
     */
    public View inflateView(int resourceId, ViewGroup viewGroup) {

        Queue<View> container;
        synchronized (resourceContainer) {
            container = resourceContainer.get(resourceId);
        }
        AsyncInflaterResource resource = inflateInfoContainer.get(resourceId);
        if (container != null && !container.isEmpty()) {
            if (resource == null) {
                LogUtil.i(TAG, "inflateView resourceContainer load pre view, container surplus size:" + container.size());
            } else {
                LogUtil.i(TAG, "inflateView resourceContainer load pre view,"
                        + " container surplus size:" + container.size() + " name:" + resource.getTag());
            }
            // Polled before the refill check so the remaining size reflects this take.
            View view = container.poll();
            //刷新缓存队列
            fillViewContainer(container, resource);

            return view;
        } else {
            if (resource == null) {
                LogUtil.w(TAG, "inflateView resourceContainer not find layout resource");
            } else {
                LogUtil.w(TAG, "inflateView resourceContainer not find layout resource name:" + resource.getTag());
            }
            // The fallback uses the loader's themed inflater, not the caller's context.
            return inflater.inflate(resourceId, viewGroup, false);
        }
    }

    /**
     * Schedules a background refill once the queue has drained to its threshold.
     */
    private void fillViewContainer(Queue<View> viewQueue, AsyncInflaterResource resource) {
        if (viewQueue == null) {
            return;
        }
        //资源被占完后，需要重新填充缓存
        boolean queueNeedFill = viewQueue.size() <= (SystemUtil.isHighMachine() ? 1 : 0);
        // The threshold is 1 on high-end devices and 0 otherwise. With a cache of 3, a high-end
        // device refills after the second take and others only after the third.
        if (!queueNeedFill) {
            return;
        }
        // A refill needs a registered resource with isNeedFillContainer set; ids never preloaded,
        // or preloaded with the flag off, fall back to direct inflation once empty.
        if (resource != null && resource.isNeedFillContainer()) {
            LogUtil.i(TAG, "fillViewContainer view tag:" + resource.getTag());
            // isFill true routes through filterFillingResource, so repeated takes during one
            // refill do not queue duplicate batches.
            preLoadLayoutResource(true, null, resource);
        }
    }

}
