/*
 * Wraps the Moment list a moment search returns; the getter returns the stored reference, which is
 * null until set.
 */
package com.brirevan.chat.message.net.bean;

import java.util.List;

public class SearchMomentResponse {
    private List<Moment> watchMoments;



    public List<Moment> getWatchMoments() {
        return watchMoments;
    }

    public void setWatchMoments(List<Moment> watchMoments) {
        this.watchMoments = watchMoments;
    }
}
