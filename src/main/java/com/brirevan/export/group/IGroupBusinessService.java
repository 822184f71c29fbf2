/*
 * Declares group-chat business operations exposed as an ARouter IProvider: layouts to pre-inflate,
 * a group fragment with reload and release, friend-apply bookkeeping, a recommended-friend check
 * and a score award popup. Only signatures appear here, so threading, caching and the format of
 * the string arguments are left to the implementation.
 */
package com.brirevan.export.group;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;

import java.util.List;

/**
 * 群组业务服务
 */
public interface IGroupBusinessService extends IProvider {


    /**
     * 预加载的页面列表
     *
     * @return
     */
    List<AsyncInflaterResource> getPreHeatLayoutList();


    /**
     * 获取群聊fragment
     *
     * @return
     */
    BaseFragment getGroupFragment();

    /**
     * 刷新数据
     */
    void reloadData();

    /**
     * 释放群聊
     */
    void releaseGroupFragment();

    /**
     * 保存好友申请数
     * @param friendApply
     */
    void saveRecommendApplyMsg(String friendApply);

    /**
     * 删除申请信息
     *
     * @param focusId
     * @param timestamp
     */
    void deleteRecommendFriendsApply(String focusId, int timestamp);

    /**
     * 检查是否有新的推荐好友
     */
    void checkHasNewRecommendFriend();

    /**
     * 展示分数奖励弹窗
     * @param awardStr 奖励信息
     */
    void showScoreAward(String awardStr);

    /**
     * The single String argument is named toString and given no format here, so callers and the
     * implementation must agree on its content.
     */
    void postRefreshAdapterTypeRemoveEvent(String toString);
}
