/*
 * Loads personality dress nicknames for watches in two steps through IDressServe: each watch id is
 * first mapped to a nickname id, then nickname ids are turned into DbNickname objects, and the
 * result is posted to the UI thread through ILoadNickNameCallBack. Batch loads go through
 * loadNicknameByWatchIds. It merges ids into the shared pendingWatchIds queue, allows one dispatch
 * per ten seconds and runs the lookup on a background thread. loadSingleNicknameByMsg looks up one
 * chat sender at a time. Nothing loads while the personality dress feature is off, and
 * clearCallBack stops later deliveries.
 */
package com.brirevan.dress.load;

import android.content.Context;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Description : 负责管理加载个性化装扮昵称名的情况。
 */
public class NickNameLoadManager {

    /**
     * Receivers are invoked through HandlerUtil.runOnUIThread: the batch form gets a map from
     * watch id to DbNickname, and the single form gets one pair.
     */
    public interface ILoadNickNameCallBack {
        void onLoadNickNameSuccess(HashMap<String, DbNickname> nicknameHashMap);
        void onLoadSingleNickNameSuccess(String watchId, DbNickname dbNickname);
    }

    private static final String TAG = "NickNameLoadManager";

    private IDressServe dressServe;
    private ILoadNickNameCallBack callBack;

    /**
     * Time of the last batch dispatch in milliseconds; it starts at 0, so the first call is never
     * throttled.
     */
    private long lastLoadTime;
    /**
     * Watch ids waiting for or already used in a lookup, shared by the batch and single paths; it
     * is a concurrent queue because fetchNicknameIds reads it on a background thread while the
     * synchronized entry points change it.
     */
    private ConcurrentLinkedQueue<String> pendingWatchIds;
    /**
     * Number of extra dispatches resolveNicknames may start; each batch call resets it to 1, so
     * one batch call causes at most one re-run.
     */
    private int retryCount;

    public NickNameLoadManager(Context context, ILoadNickNameCallBack callBack) {
        pendingWatchIds = new ConcurrentLinkedQueue<>();
        retryCount = 1;

        dressServe = DressServeImpl.getInstance(context);
        this.callBack = callBack;
    }

    /**
     * 加载缺省昵称的名称
     * @param watchIds 需要加载个性化装扮的手表ids
     */
    public synchronized void loadNicknameByWatchIds(List<String> watchIds) {
        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Calls within ten seconds of the last dispatch are dropped before merging, so their new
        // ids are not queued; for example, after a load at 0 s, a call at 8 s with a new id leaves
        // that id out.
        if (currentTime - lastLoadTime <= 10 * 1000) {
            LogUtil.w(TAG, "loadNicknameByWatchIdList is so fast");
            return;
        }

        // New ids are merged into the queue through a set, so each id appears once; pending a, b
        // plus b, c gives a, b, c in no fixed order.
        if (!CollectionUtil.isEmpty(watchIds)) {
            HashSet<String> requestSet = new HashSet<>(pendingWatchIds);
            requestSet.addAll(watchIds);
            pendingWatchIds.clear();
            pendingWatchIds.addAll(requestSet);
        }

        // With nothing new and nothing pending there is no request, and lastLoadTime stays
        // unchanged so the throttle window is not used up.
        if (CollectionUtil.isEmpty(pendingWatchIds)) {
            LogUtil.w(TAG, "loadNicknameByWatchIdList watchIds is null");
            return;
        }

        lastLoadTime = currentTime;

        // Gives this batch one fresh re-run.
        retryCount = 1;
        dispatchLoad();
    }

    private void dispatchLoad() {
        // Without a receiver the whole lookup is skipped.
        if (callBack == null) {
            LogUtil.w(TAG, "getNicknameIdByWatchId mLoadNickNameCallBack is null");
            return;
        }

        HandlerUtil.runOnBackground(this::fetchNicknameIds);
    }

    private void fetchNicknameIds() {
        // A snapshot of the queue is sent to the service, and the raw map it returns from watch id
        // to nickname id is passed to resolveNicknames.
        LogUtil.i(TAG, "need load watchIds: " + pendingWatchIds);
        //获取手表Id集合中各个手表关联的nicknameId集合
        dressServe.loadNicknameIdsByWatchIds(new ArrayList<>(pendingWatchIds), new DressServeImpl.ICallback<HashMap>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(HashMap watchIdNicknameIdMap) {
                LogUtil.i(TAG, "getNicknameIdByWatchId: " + watchIdNicknameIdMap);
                resolveNicknames(watchIdNicknameIdMap);
            }
        });
    }

    /**
     * Expects values that are nickname ids, so the raw map from the service is cast to String keys
     * and values here.
     */
    private void resolveNicknames(HashMap<String, String> watchIdNicknameIdMap) {
        List<String> remoteNicknameIds = new ArrayList<>();

        //遍历手表关联的nicknameId集合，获取去重后的昵称Id集合
        for (Map.Entry<String, String> entry : watchIdNicknameIdMap.entrySet()) {
            String nicknameId = entry.getValue();
            // Removes duplicates and skips the id "0"; for example, w1→5, w2→5, w3→0 leaves the
            // single id 5.
            if (!remoteNicknameIds.contains(nicknameId) && !nicknameId.equals("0")) {
                remoteNicknameIds.add(nicknameId);
            }
        }

        // The list that loadNicknames returns right away builds this pass's result, and its
        // callback acts separately.
        LogUtil.i(TAG, "getRemoteNicknames: " + remoteNicknameIds);
        //根据昵称id集合，分别从数据库中查询DbNickname，DbNickname包含昵称名称
        List<DbNickname> dbNicknames = dressServe.loadNicknames(remoteNicknameIds, new DressServeImpl.ICallback<Boolean>() {
            @Override
            public void onResult(Boolean isAllExist) {
                // A false result is only logged; a true result starts one more pass over the whole
                // queue while retryCount is above zero.
                if (!isAllExist) {
                    LogUtil.e(TAG, "load Nickname error");
                    return;
                }

                if (retryCount <= 0) return;
                --retryCount;
                dispatchLoad();
            }
        });

        //返回HashMap形式，key为手表Id，value为DbNickname
        HashMap<String, DbNickname> nicknameHashMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(dbNicknames)) {
            // Joins each watch id to the DbNickname with the same id; with w1→5, w2→5, w3→0 and
            // nickname 5 loaded, w1 and w2 share one object and w3 is left out.
            for (Map.Entry<String, String> entry : watchIdNicknameIdMap.entrySet()) {
                String nicknameId = entry.getValue();
                for (int i = 0; i < dbNicknames.size(); i++) {
                    if (dbNicknames.get(i).getNicknameId().equals(nicknameId)) {
                        nicknameHashMap.put(entry.getKey(), dbNicknames.get(i));
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "nicknameHashMap " + nicknameHashMap);
        // An empty map is still delivered when nothing matched.
        notifyNicknamesLoaded(nicknameHashMap);
    }

    private void notifyNicknamesLoaded(HashMap<String, DbNickname> nicknameHashMap) {
        HandlerUtil.runOnUIThread(() -> deliverNicknames(nicknameHashMap));
    }

    private void deliverNicknames(HashMap nicknameHashMap) {
        // The field is read once into a local, so a clearCallBack between the check and the call
        // cannot lead to a call on null.
        ILoadNickNameCallBack callBack = this.callBack;
        if (callBack != null) {
            callBack.onLoadNickNameSuccess(nicknameHashMap);
        }
    }

    /*-------------------------------------- 加载缺省昵称 -------------------------------------*/

    /**
     * 从聊天记录加载昵称
     * @param msg 需要加载的聊天记录
     */
    public synchronized void loadSingleNicknameByMsg(ChatMsg msg) {
        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }

        if (dressServe == null) {
            LogUtil.w(TAG, "loadSingleNicknameByMsg mDressServe is null");
            return;
        }

        if (callBack == null) {
            LogUtil.w(TAG, "loadSingleNicknameByMsg mLoadNickNameCallBack is null");
            return;
        }

        if (msg == null) {
            LogUtil.w(TAG, "loadSingleNicknameByMsg msgList is null");
            return;
        }

        // Each sender is looked up only while its id is not yet queued, and a null id or a repeat
        // ends the call; the id stays queued, so later batch dispatches include it.
        String watchId = msg.getSenderWatchId();
        if (watchId != null) {
            if (!pendingWatchIds.contains(watchId)) {
                pendingWatchIds.add(watchId);
            } else {
                return;
            }
        } else {
            return;
        }
        List<String> watchIds = new ArrayList<>();
        watchIds.add(watchId);
        // 通过手表id，去查询当前的 nickname，根据result来判断是否返回正确的信息
        dressServe.loadNicknameIdsByWatchIds(watchIds, new DressServeImpl.ICallback<HashMap>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(HashMap resultMap) {
                LogUtil.d(TAG, "getNicknameIdByWatchId : resultMap = [" + resultMap + "]");
                if (resultMap == null) {
                    LogUtil.d(TAG, "loadNicknameFromChat resultMap is null");
                    return;
                }
                // A nickname returned at once is posted right away; if the callback later reports
                // that it exists, it is read again with a null callback and posted too, so the
                // receiver can get the same sender twice.
                DbNickname dbNickname = dressServe.loadNickname((String) resultMap.get(watchId), new DressServeImpl.ICallback<Boolean>() {
                    @Override
                    public void onResult(Boolean isExist) {
                        // isExist 为true的时候才能够去获取对应的 nickname
                        if (isExist) {
                            String nicknameId = (String) resultMap.get(watchId);
                            if (nicknameId != null) {
                                DbNickname nickname = dressServe.loadNickname(nicknameId, null);
                                if (nickname != null) {
                                    // 如果能够读取到nickname则回调给UI线程刷新
                                    postSingleNickname(watchId, nickname);
                                }
                            }
                        }
                    }
                });
                if (dbNickname != null) {
                    postSingleNickname(watchId, dbNickname);
                }
                // A found nickname is also delivered through the batch callback as a one-entry
                // map.
                HashMap<String, DbNickname> nicknameHashMap = new HashMap<>();
                if (dbNickname != null) {
                    nicknameHashMap.put(watchId, dbNickname);
                    notifyNicknamesLoaded(nicknameHashMap);
                }
            }
        });
    }

    private void postSingleNickname(String watchId, DbNickname dbNickname) {
        HandlerUtil.runOnUIThread(() -> deliverSingleNickname(watchId, dbNickname));
    }

    private void deliverSingleNickname(String watchId, DbNickname dbNickname) {
        ILoadNickNameCallBack callBack = this.callBack;
        if (callBack != null) {
            callBack.onLoadSingleNickNameSuccess(watchId, dbNickname);
        }
    }

    /**
     * Stops later deliveries, since posted deliveries check the field only when they run.
     */
    public void clearCallBack() {
        callBack = null;
    }

}
