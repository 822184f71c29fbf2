/*
 * Loads head pendant data for contacts' watch ids and reports it as a map from watch id to DbHead.
 * loadDressHeadsByWatchIds merges the ids into a pending queue and, unless throttled, starts
 * background work. While a module switch is open, that work asks the service for each watch's head
 * id, and the reply arrives through conversationHeadCallback. loadRemoteHeads then loads the
 * distinct head ids, matches them back to watch ids and posts the map to the UI thread. A true
 * result on dressHeadCallback restarts the request once per accepted call.
 */
package com.brirevan.dress.load;

import android.content.Context;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.constant.DressConstants;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DressHeadLoadManager {

    private static final String tag = "DressHeadLoadManager";
    private long lastLoadTime;
    private Context context;
    private IDressServe dressServe;
    private ILoadDressHeadCallBack callBack;
    /**
     * Ids from earlier calls stay in this queue and are sent again with later ones. It is read on
     * the background thread.
     */
    private ConcurrentLinkedQueue<String> pendingWatchIds = new ConcurrentLinkedQueue<>();

    /**
     * 如果获数据库没有的头饰id, 执行一次拉取该头部ID并再执行一次数据库查询
     */
    private int pendingRetries = 1;

    private DressServeImpl.ICallback<HashMap> conversationHeadCallback = new DressServeImpl.ICallback<HashMap>() {
        @Override
        public void onResult(HashMap result) {
            LogUtil.i(tag, "loadHeadFromConversation: " + result);
            loadRemoteHeads(result);
        }
    };

    private DressServeImpl.ICallback<Boolean> dressHeadCallback = new DressServeImpl.ICallback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            if (!result) {
                LogUtil.e(tag, "load dressHead error");
                return;
            }
            if (pendingRetries <= 0) {
                return;
            }
            pendingRetries--;
            // A retry reuses the current pendingWatchIds and leaves lastLoadTime unchanged.
            startBackgroundLoad();
        }
    };

    public DressHeadLoadManager(Context context, ILoadDressHeadCallBack callBack) {
        this.context = context.getApplicationContext();
        this.dressServe = DressServeImpl.getInstance(this.context);
        this.callBack = callBack;
    }

    /**
     * 获取联系人头像和头饰
     *
     * @param watchIds 手表ID列表
     */
    public synchronized void loadDressHeadsByWatchIds(List<String> watchIds) {
        if (!FuncUtil.supportPersonalityDress()) {
            // 不支持个性装扮
            return;
        }
        if ((System.currentTimeMillis() - lastLoadTime) <= DressConstants.loadIntervalMillis) {
            LogUtil.w(tag, "loadDressHeadByWatchIdList is so fast");
            return;
        }
        if (!CollectionUtil.isEmpty(watchIds)) {
            // Merging through a HashSet drops duplicates, and the queue then takes the set's
            // iteration order.
            HashSet<String> ids = new HashSet<>(pendingWatchIds);
            ids.addAll(watchIds);
            pendingWatchIds.clear();
            pendingWatchIds.addAll(ids);
        }
        // With an empty argument, ids left over from earlier calls are still loaded.
        if (CollectionUtil.isEmpty(pendingWatchIds)) {
            LogUtil.w(tag, "loadDressHeadByWatchIdList watchIds is null");
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // Re-arms one retry for each accepted call.
        pendingRetries = 1;
        startBackgroundLoad();
    }

    private void startBackgroundLoad() {
        // A detached manager starts no request.
        if (callBack == null) {
            LogUtil.w(tag, "getHeadIdByWatchId mLoadDressHeadCallBack is null");
            return;
        }
        DressHeadLoadManager manager = this;
        HandlerUtil.runOnBackground(() -> manager.requestHeadIds());
    }

    private void requestHeadIds() {
        LogUtil.i(tag, "need load watchIds: " + pendingWatchIds);
        boolean headNetSwitch = ModuleSwitchUtil.isSwitchOpen(context, 2177, false);
        LogUtil.i(tag, "headNetSwitch: " + headNetSwitch);
        // The switch defaults to false. While it is closed, no callback fires and nothing is
        // delivered.
        if (headNetSwitch) {
            // A copy of the queue is sent, so later merges do not change this request.
            dressServe.loadHeadIdsByWatchIds(new ArrayList<>(pendingWatchIds), conversationHeadCallback);
        }
    }

    /**
     * headIdMap maps watch id to head id. For example, {w1:"5", w2:"5", w3:"0"} loads only ["5"]
     * and delivers w1 and w2 both mapped to head 5, with w3 absent.
     */
    private void loadRemoteHeads(HashMap<String, String> headIdMap) {
        List<String> headIdList = new ArrayList<>();
        for (Map.Entry<String, String> entry : headIdMap.entrySet()) {
            String headId = entry.getValue();
            if (headIdList.contains(headId)) {
                continue;
            }
            if (headId.equals("0")) {
                continue;
            }
            headIdList.add(headId);
        }
        List<DbHead> dbHeadList = dressServe.loadHeads(headIdList, dressHeadCallback);
        LogUtil.i(tag, "mDressServe: " + dbHeadList);
        HashMap<String, DbHead> headMap = new HashMap<>();
        // A null list gives an empty map, and that map is still delivered.
        if (dbHeadList != null) {
            for (Map.Entry<String, String> entry : headIdMap.entrySet()) {
                String headId = entry.getValue();
                for (int i = 0; i < dbHeadList.size(); i++) {
                    if (dbHeadList.get(i).getHeadId().equals(headId)) {
                        headMap.put(entry.getKey(), dbHeadList.get(i));
                        break;
                    }
                }
            }
        }
        LogUtil.i(tag, "getRemoteHeads: " + headMap);
        deliverHeadsOnUiThread(headMap);
    }

    private void deliverHeadsOnUiThread(HashMap<String, DbHead> headMap) {
                DressHeadLoadManager manager = this;
                // Posted so that the callback always runs on the UI thread, since this method is
                // reached from service callbacks.
                HandlerUtil.runOnUIThread(() -> {
                    manager.notifyHeadsLoaded(headMap);
                });
                }

    private void notifyHeadsLoaded(HashMap headMap) {
                // Checked when the post runs, because detach may have happened in between.
                if (null != callBack) {
                callBack.onLoadDressHeadSuccess(headMap);
                }
                }

    /**
     * 解绑
     */
    public void detach() {
        // Background requests already started still finish, but their results are dropped.
        callBack = null;
    }

    public interface ILoadDressHeadCallBack {
        void onLoadDressHeadSuccess(HashMap<String, DbHead> dressMap);
    }
}
