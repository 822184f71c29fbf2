/*
 * Holds the gateway's egg payload as two lists, trigger words and the resources they point at, and
 * turns it into database rows. net2Db first indexes the usable resources by id. It then walks the
 * words, drops any that fail its checks, and joins each remaining word with its resource into a
 * DbWeiChatEgg. For each row it reads the stored row with the same egg id, so a row whose resource
 * version hasn't changed keeps its stored resource status instead of starting again at 0.
 */
package com.brirevan.equityeffect.eggs.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirevan.equityeffect.eggs.bean.DbWeiChatEgg;
import com.brirevan.equityeffect.eggs.dao.EggDBServeImpl;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NetWeiChatEggs {
    private static final String TAG = "NetWeichatEggs";
    @SerializedName("wordList")
    private List<NetWeiChatEggWord> wordList;

    @SerializedName("resourceList")
    private List<NetWeiChatEggResource> resourceList;

    public List<NetWeiChatEggWord> getWordList() {
        return wordList;
    }

    public void setWordList(List<NetWeiChatEggWord> wordList) {
        this.wordList = wordList;
    }

    public List<NetWeiChatEggResource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<NetWeiChatEggResource> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Returns an empty list, never null, when the payload is null or either list is missing or
     * empty, so callers handle no data and bad data the same way. The result keeps the order of
     * wordList. eggDbServe is only read here, never written.
     */
    public static List<DbWeiChatEgg> net2Db(NetWeiChatEggs
            netWeiChatEggs, EggDBServeImpl eggDbServe) {
        List<DbWeiChatEgg> result = new ArrayList<>();
        if (netWeiChatEggs == null) {
            LogUtil.w(TAG, "key params is null , netWeiChatEggs == null");
            return result;
        }
        List<NetWeiChatEggWord> netWeiChatEggWords = netWeiChatEggs.getWordList();
        List<NetWeiChatEggResource> netWeiChatEggResources = netWeiChatEggs.getResourceList();
        if (CollectionUtil.isEmpty(netWeiChatEggWords) ||
                CollectionUtil.isEmpty(netWeiChatEggResources)) {
            LogUtil.w(TAG, "key params is null , netWeiChatEggs = [" + netWeiChatEggs + "]");
            return result;
        }
        //建立一个key为id 的资源索引
        Map<String, NetWeiChatEggResource> netWeiChatEggSourceMap = new HashMap<>();
        // Resources that lack an id, a watch URL or an app version are left out of the index, so
        // any word that points at them is dropped later as having no resource.
        for (NetWeiChatEggResource source : netWeiChatEggResources) {
            Integer id = source.getId();
            String watchUrl = source.getWatchUrl();
            String appversion = source.getAppversion();
            if (id == null || watchUrl == null || appversion == null) {
                LogUtil.d(TAG, "过滤掉参数不正确的source," + source);
                continue;
            }
            // If two resources share an id, the later one in the list replaces the earlier.
            netWeiChatEggSourceMap.put(String.valueOf(id), source);
        }
        for (NetWeiChatEggWord netWeiChatEggWord : netWeiChatEggWords) {
            if (netWeiChatEggWord == null) {
                continue;
            }
            int status = netWeiChatEggWord.getStatus();
            if (status == 0) {
                LogUtil.d(TAG, "过滤掉已下架的," + netWeiChatEggWord.getWord());
                continue;
            }

            int oprArea = netWeiChatEggWord.getOperationArea();
            if (oprArea == 2) {
                LogUtil.d(TAG, "过滤掉适用范围为仅APP的," + netWeiChatEggWord.getWord());
                continue;
            }

            int oprType = netWeiChatEggWord.getOperationType();
            Long expireTime = netWeiChatEggWord.getExpireTime();
            // Only operation type 1 carries an expiry. Such a word survives only with a non-null
            // expireTime strictly later than now, so an expireTime equal to the current
            // millisecond is already dropped. Other types skip this check and pass expireTime
            // through unchanged.
            if (oprType == 1 &&
                    (expireTime == null || expireTime <= System.currentTimeMillis())) {
                LogUtil.d(TAG, "过滤掉已过期的," + netWeiChatEggWord.getWord());
                continue;
            }

            String word = netWeiChatEggWord.getWord();
            if (TextUtils.isEmpty(word)) {
                LogUtil.d(TAG, "过滤掉word为空的," + netWeiChatEggWord);
                continue;
            }

            // String.valueOf produces the same string key the index uses. If the id is null it
            // yields "null", which matches no key because null ids never enter the index.
            String resourceId = String.valueOf(netWeiChatEggWord.getResourceid());
            NetWeiChatEggResource source = netWeiChatEggSourceMap.get(resourceId);
            if (source == null) {
                LogUtil.d(TAG, "过滤掉没有下发资源的," + netWeiChatEggWord.getWord());
                continue;
            }

            Integer id = netWeiChatEggWord.getId();
            String appversion = source.getAppversion();

            DbWeiChatEgg dbWeiChatEgg = new DbWeiChatEgg();
            dbWeiChatEgg.setEggId(id);
            dbWeiChatEgg.setName(netWeiChatEggWord.getName());
            dbWeiChatEgg.setSort(netWeiChatEggWord.getSort());
            dbWeiChatEgg.setRule(netWeiChatEggWord.getRule());
            dbWeiChatEgg.setWord(word);
            dbWeiChatEgg.setOperationType(oprType);
            dbWeiChatEgg.setExpireTime(expireTime);
            dbWeiChatEgg.setResourceId(resourceId);
            dbWeiChatEgg.setResourceDownloadUrl(source.getWatchUrl());
            dbWeiChatEgg.setResourceVersion(appversion);
            dbWeiChatEgg.setScene(netWeiChatEggWord.getScene());
            dbWeiChatEgg.setButtonUrl(netWeiChatEggWord.getButtonUrl());

            //表中已有同版本资源的记录时沿用其资源状态
            DbWeiChatEgg old = eggDbServe.getByEggId(id);
            // Each kept word costs one database read. Example: a stored row with version "5" and
            // status 1 keeps status 1 when the incoming version is "5", but gets 0 when it is "6".
            // A missing stored row also gives 0.
            int resourceStatus = 0;
            if (old != null && Objects.equals(old.getResourceVersion(),
                    appversion)) {
                resourceStatus = old.getResourceStatus();
            }
            dbWeiChatEgg.setResourceStatus(resourceStatus);
            result.add(dbWeiChatEgg);
        }
        return result;
    }

    @Override
    public String toString() {
        return "NetWeichatEggs{" +
                "wordList=" + wordList +
                ", resourceList=" + resourceList +
                '}';
    }
}
