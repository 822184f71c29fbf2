/*
 * Keeps one partial wake lock held for as long as the longest outstanding task still needs it,
 * with each task identified by a Tag. acquire records the Tag in tagList and posts the lock
 * decision to a private HandlerThread, and release posts its work there too, so list removals and
 * lock changes run one at a time in post order. Every tag gets a delayed task that releases it
 * when its timeout passes. Removing a tag either drops the lock, if no tags remain, or re-arms it
 * for the longest remaining time among the rest. getInstance must be called first to build the
 * shared instance.
 */
package com.brirevan.push.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import com.brirevan.log.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description 电源锁管理类，用于管理唤醒锁的获取或释放，每项任务分别由 Tag 表示
 */
public class WakeLockManager {
    private static final String TAG = "XTC_WEICHAT_WakeLockManager";

    /**
     * Built once by getInstance; the context passed on that first call supplies the PowerManager
     * for both locks.
     */
    private static WakeLockManager wakeLockManager;

    public static class Tag {
        private static AtomicInteger tagIdGenerator = new AtomicInteger(0);  // 必须使用 Atomic 修饰，防止多线程导致重复的 id

        private final String name;

        private int id;

        /**
         * Set by acquire to elapsedRealtime at request time; acquireTime + timeout is the tag's
         * deadline, used for the deadline comparison and for remaining-time math.
         */
        private long acquireTime;

        private long timeout;  // 电源锁超时时间

        private Runnable runnable; // 电源释放任务

        private long startTime;  // 任务开始时间，不会发生修改，用于跟踪调试

        public Tag(String name) {
            this.name = name;
            this.startTime = SystemClock.elapsedRealtime();
            this.id = tagIdGenerator.getAndIncrement();
        }

        public static AtomicInteger getTagIdGenerator() {
            return tagIdGenerator;
        }

        public static void setTagIdGenerator(AtomicInteger tagIdGenerator) {
            Tag.tagIdGenerator = tagIdGenerator;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAcquireTime() {
            return acquireTime;
        }

        public void setAcquireTime(long acquireTime) {
            this.acquireTime = acquireTime;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", acquireTime=" + acquireTime +
                    ", timeout=" + timeout +
                    ", runnable=" + runnable +
                    ", startTime=" + startTime +
                    '}';
        }
    }

    private Handler mHandler;

    private PowerManager.WakeLock wakeLock;

    /**
     * Held for BOUNDARY_TIME just before the main lock is released in doRelease, so the device
     * stays awake for that short window after the release.
     */
    private PowerManager.WakeLock boundaryWakeLock;

    /**
     * Tags are added on the caller's thread and removed on the handler thread; the copy-on-write
     * list lets the handler iterate while another thread adds.
     */
    private CopyOnWriteArrayList<Tag> tagList;

    /**
     * Milliseconds added to each main-lock timeout, so the lock's own expiry falls 50 ms after the
     * delayed release task for the same timeout.
     */
    private final long BOUNDARY_TIME = 50;

    /**
     * Tag whose deadline the main lock was last set for; null before the first doAcquire or after
     * doAdjustTimeout finds no time remaining.
     */
    private volatile Tag currentTag = null;

    private WakeLockManager(Context context) {
        HandlerThread thread = new HandlerThread("WakeLock-Manager-Thread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        wakeLock = createWakeLock(context, "weichat-" + PowerManager.WakeLock.class.getSimpleName());
        boundaryWakeLock = createWakeLock(context, "weichat-" + PowerManager.WakeLock.class.getSimpleName() + "-boundary");
        tagList = new CopyOnWriteArrayList<>();
    }

    public static synchronized WakeLockManager getInstance(Context context) {
        if (wakeLockManager == null) {
            synchronized (WakeLockManager.class) {
                if (wakeLockManager == null) {
                    wakeLockManager = new WakeLockManager(context);
                }
            }
        }
        return wakeLockManager;
    }

    private PowerManager.WakeLock createWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted: a single release() drops the lock however many acquire() calls
        // came before it.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    /**
     * 申请并获取唤醒锁
     * @return 用于获取唤醒锁的 Tag，目的是用于释放锁
     */
    public Tag acquire(String name, final long timeout) {
        // The tag enters tagList before this method returns, so a release posted later with it
        // finds it in the list.
        final Tag tag = new Tag(name);
        tag.setAcquireTime(SystemClock.elapsedRealtime());
        tag.setTimeout(timeout);
        tagList.add(tag);
        LogUtil.i(TAG, "acquire apply tag = " + tag);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wakeLock.isHeld()) {
                    if (currentTag == null) {
                        LogUtil.i(TAG, "acquire currentTag is null, reset WakeLock");
                        wakeLock.release();
                        doAcquire(tag);
                    } else {
                        // Compares deadlines. With current acquired at 0 for 1000 (deadline 1000)
                        // and a new tag at 200 for 1000 (deadline 1200), 1000 < 1200, so the lock
                        // is re-acquired for 1050. With a new timeout of 500 (deadline 700), the
                        // lock is kept and only an expiry task is scheduled.
                        if (currentTag.getAcquireTime() + currentTag.getTimeout() < tag.getAcquireTime() + tag.getTimeout()) {
                            LogUtil.i(TAG, "acquire currentTag not enough, reset WakeLock");
                            wakeLock.release();
                            doAcquire(tag);
                        } else {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Tag find = findTagById(tag.getId());
                                    if (find != null) {
                                        releaseAndAdjustTimeout(find);
                                    }
                                }
                            };
                            // The delay counts from when this task runs, not from acquireTime; if
                            // the tag was already released, findTagById returns null and nothing
                            // happens.
                            mHandler.postDelayed(runnable, tag.getTimeout());
                            tag.setRunnable(runnable);
                        }
                    }
                } else {
                    doAcquire(tag);
                }
                LogUtil.i(TAG, "acquire execute tag = " + tag);
            }
        });
        return tag;
    }

    private void doAcquire(final Tag tag) {
        try {
            // A failure here is only logged; currentTag is still set and the expiry task still
            // scheduled.
            wakeLock.acquire(tag.getTimeout() + BOUNDARY_TIME);
        } catch (Exception e) {
            LogUtil.e(TAG, "wakeLock acquire error: ", e);
        }
        currentTag = tag;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Tag find = findTagById(tag.getId());
                if (find != null) {
                    releaseAndAdjustTimeout(find);
                }
            }
        };
        mHandler.postDelayed(runnable, tag.getTimeout());
        tag.setRunnable(runnable);
    }

    /**
     * Linear scan by id; returns null once the tag has been removed, which makes stale expiry
     * tasks no-ops.
     */
    private Tag findTagById(int tagId) {
        for (Tag tag : tagList) {
            if (tag.getId() == tagId) {
                return tag;
            }
        }
        return null;
    }

    /**
     * 用于释放自己持有的唤醒锁，再调用 release 之前一定要调用 acquire 方法
     * @param tag 用于 WakeLockManager 查找锁的 Tag
     */
    public void release(final Tag tag) {
        if (tag == null) {
            LogUtil.w(TAG, "release tag is null");
            return;
        }
        // Posted to the same handler, so it runs after the acquire task posted earlier for this
        // tag.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAndAdjustTimeout(tag);
            }
        });
    }

    private void releaseAndAdjustTimeout(Tag tag) { // 判断是否还有任务，如没有则释放，否则根据任务超时时间重新设置电源锁的超时
        LogUtil.i(TAG, "release tag = " + tag);
        // With no outstanding tags the lock is dropped directly, using this tag only to cancel its
        // expiry task.
        if (tagList.isEmpty()) {
            doRelease(tag);
        } else {
            // A second release of the same tag, or a release after its timeout already fired,
            // returns here without touching the lock.
            if (!tagList.contains(tag)) {
                return;
            }
            tagList.remove(tag);
            if (tagList.isEmpty()) {
                if (wakeLock.isHeld()) {
                    doRelease(tag);
                } else {
                    LogUtil.i(TAG, "release not held wake lock tag = " + tag);
                }
            } else {
                // Other tags still need the lock, so it is re-armed for them instead of being
                // dropped.
                doAdjustTimeout(tag);
            }
        }
    }

    private void doRelease(Tag tag) {
        if (tag.getRunnable() != null) {
            // Cancels the pending expiry task so it cannot fire after the lock is already
            // released.
            mHandler.removeCallbacks(tag.getRunnable());
        }
        boundaryWakeLock.acquire(BOUNDARY_TIME);
        wakeLock.release();
        LogUtil.i(TAG, "doRelease tag = " + tag);
    }

    /**
     * Picks the largest positive remaining time. With A (1000 at t=0) released at t=800 and B
     * (3000 at t=500), B has 3000 - 300 = 2700 left, so the lock is re-acquired for 2750.
     */
    private void doAdjustTimeout(Tag tag) {
        long newTimeout = 0;
        Tag longestTag = null;
        for (Tag innerTag : tagList) {
            // 剩余时间 = 超时时间 - 已持有时间
            long tim = innerTag.getTimeout() - (SystemClock.elapsedRealtime() - innerTag.getAcquireTime());
            if (tim > newTimeout) {
                newTimeout = tim;
                longestTag = innerTag;
            }
        }
        // Stays null when every remaining tag has no time left; the lock is then released and not
        // re-acquired, while those tags' own expiry tasks still run.
        currentTag = longestTag;
        if (tag.getRunnable() != null) {
            mHandler.removeCallbacks(tag.getRunnable());
        }
        wakeLock.release();
        if (newTimeout > 0) {
            wakeLock.acquire(BOUNDARY_TIME + newTimeout);
        }
        LogUtil.i(TAG, "doAdjustTimeout tagHoldingTime = " + (SystemClock.elapsedRealtime() - tag.getAcquireTime())
                + "---newTimeout = " + newTimeout + "---tag = " + tag);
    }
}
