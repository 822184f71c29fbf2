/*
 * Holds eight parameters for a moment search, all fixed through the single constructor and
 * adjustable afterwards by setters; with no no-argument constructor, callers must build it whole.
 * The constructor assigns each argument to the field of the same name, so swapping two adjacent
 * long arguments compiles silently but sends the wrong values.
 */
package com.brirevan.chat.message.net.bean;

public class SearchMomentBody {
    private long begin;
    private long end;
    /**
     * Only friend is an int; the other five numeric parameters are longs.
     */
    private int friend;
    private long from;
    private long lastLikeTime;
    private long size;
    private String watchId;
    private String currentWatchId;

    /**
     * Argument order is begin, end, friend, from, lastLikeTime, size, watchId, currentWatchId; for
     * example new SearchMomentBody(0, 10, 1, 0, 0, 20, a, b) sets end to 10 and size to 20.
     */
    public SearchMomentBody(long begin, long end, int friend, long from, long lastLikeTime, long size, String watchId, String currentWatchId) {
        this.begin = begin;
        this.end = end;
        this.friend = friend;
        this.from = from;
        this.lastLikeTime = lastLikeTime;
        this.size = size;
        this.watchId = watchId;
        this.currentWatchId = currentWatchId;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getLastLikeTime() {
        return lastLikeTime;
    }

    public void setLastLikeTime(long lastLikeTime) {
        this.lastLikeTime = lastLikeTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getCurrentWatchId() {
        return currentWatchId;
    }

    public void setCurrentWatchId(String currentWatchId) {
        this.currentWatchId = currentWatchId;
    }
}
