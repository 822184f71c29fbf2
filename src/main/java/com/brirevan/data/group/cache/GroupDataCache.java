/*
 * Keeps one process-wide map from friend account id to true, used as a set of known friend
 * accounts. getInstance creates the single instance lazily. addAccounts merges ids in and
 * refreshFriendAccounts replaces the whole content. Both accessors hand out the live map itself,
 * so callers see later changes.
 */
package com.brirevan.data.group.cache;

import android.util.ArrayMap;

import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GroupDataCache {
    private static final String TAG = "GROUP_TAG_GroupDataCache";

    private static final AtomicReference<GroupDataCache> instance = new AtomicReference<>();

    private ArrayMap<String, Boolean> friendAccountCache = new ArrayMap<String, Boolean>();


    /**
     * Lock-free lazy creation: racing callers may each build an instance, but only the one whose
     * compareAndSet from null succeeds is kept; the others loop and return the stored one.
     */
    public static GroupDataCache getInstance() {
        while (true) {
            GroupDataCache existing = instance.get();
            if (existing != null) {
                return existing;
            }
            existing = new GroupDataCache();
            if (instance.compareAndSet(null, existing)) {
                return existing;
            }
        }
    }


    public ArrayMap<String, Boolean> addAccounts(List<String> accounts) {
        for (String account : accounts) {
            if (friendAccountCache.containsKey(account))
                continue;
            friendAccountCache.put(account, true);
        }

        return friendAccountCache;
    }


    public ArrayMap<String, Boolean> getFriendAccountsCache() {
        LogUtil.d(TAG, "getFriendAccountsCache");
        return friendAccountCache;
    }

    private void clearGroupCache() {
        LogUtil.d(TAG, "clearGroupCache");
        friendAccountCache.clear();
    }


    /**
     * Clears before refilling, so ids not in friends are dropped, and duplicate ids collapse to
     * one key.
     */
    public void refreshFriendAccounts(List<NetFriend> friends) {
        clearGroupCache();
        for (NetFriend item :
                friends) {
            friendAccountCache.put(item.getFriendId(), true);
        }
    }
}
