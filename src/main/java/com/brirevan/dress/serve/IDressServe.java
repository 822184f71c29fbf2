/*
 * Declares the dress service this module uses: connection and death hooks, loading and saving
 * bubbles, heads and nicknames, mapping watch ids to head or nickname ids, and expiry notices.
 * Load methods both return data and take a callback. NickNameLoadManager uses the returned value
 * at once and treats the callback as a separate signal.
 */
package com.brirevan.dress.serve;

import android.os.IBinder;

import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;

import java.util.HashMap;
import java.util.List;

public interface IDressServe {

    void connect();

    boolean isServiceConnected();

    void updateDynamicBubbleSupport();

    void release();

    /**
     * Swaps the proxy that wraps the remote binder, and getDressProxy returns it.
     */
    void setDressProxy(DressProxy dressProxy);

    DressProxy getDressProxy();

    /**
     * 获取已经缓存在本地中的所有气泡信息。
     */
    List<DbBubble> getAllBubbles();

    /**
     * 通过气泡Id获取气泡数据
     */
    DbBubble loadBubble(String bubbleId, DressServeImpl.ICallback<String> callback);

    /**
     * 通过气泡Ids获取气泡数据
     */
    List<DbBubble> loadBubbles(List<String> bubbleIds, DressServeImpl.ICallback<Boolean> callback);

    /**
     * 获取当前使用的气泡Id
     */
    String getCurBubbleId();

    /**
     * 通过手表Ids，获取对应的头像Id
     */
    void loadHeadIdsByWatchIds(List<String> watchIds, DressServeImpl.ICallback<HashMap> callBack);

    /**
     * 通过手表Ids，获取对应的昵称Id
     */
    void loadNicknameIdsByWatchIds(List<String> watchIds, DressServeImpl.ICallback<HashMap> callBack);

    /**
     * 通过给定的Head ids, 来获取对应的Head
     */
    List<DbHead> loadHeads(List<String> headIds, DressServeImpl.ICallback<Boolean> isServiceRequest);

    /**
     * Single-id counterpart of loadHeads.
     */
    DbHead loadHead(String headId, DressServeImpl.ICallback<Boolean> isServiceRequest);

    /**
     * 通过给定的Nickname ids ,来获取对应的Nickname
     */
    List<DbNickname> loadNicknames(List<String> nicknameIds, DressServeImpl.ICallback<Boolean> isServiceRequest);

    /**
     * Single-id counterpart of loadNicknames; NickNameLoadManager also calls it with a null
     * callback.
     */
    DbNickname loadNickname(String nicknameId, DressServeImpl.ICallback<Boolean> isServiceRequest);

    /**
     * 保存Nickname对象
     */
    boolean saveNickname(DbNickname dbNickname);

    /**
     * 保存Head对象
     */
    boolean saveHead(DbHead dbHead);

    boolean saveBubble(DbBubble dbBubble);

    /**
     * 注册服务连接Listener
     */
    void addConnectListener(DressServeImpl.DressServiceConnectListener listener);

    /**
     * hook服务死亡逻辑
     */
    void registerDeathRecipient(IBinder.DeathRecipient deathRecipient);

    /**
     * 用于通知服务方，装扮过期
     */
    void notifyDressExpired(String dressId, int dressType);

    void setDynamicBubbleEnabled(boolean enabled);

    interface DressType {
        int TYPE_FIRST = 0;
        int TYPE_SECOND = 1;
        int TYPE_THIRD = 2;
    }

}
