/*
 * Declares the callbacks a recommended-friends presenter uses to push results back to its view:
 * list data and paging, sent or failed applications, friend-add outcomes, single-item updates and
 * the empty, unauthorized or offline states the screen can show.
 */
package com.brirevan.conversation.recommend.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.data.group.bean.DbRecommendListData;

import java.util.List;

/**
 * 匹配好友接口
 */
public interface IRecommendFriendsView extends MvpView {

    void getListDataSuccess(boolean isLoadMore,RecommendResponseBean responseBean, List<DbRecommendListData> dbRecommendListData);

    void applyMe(List<DbRecommendListData> list);

    void sendApplySuccess();

    void sendApplyFail();


    /**
     * The boolean travels with a single list entry so the view can tell which way that item
     * changed without reloading the whole list.
     */
    void notifyItem(Boolean isAdd,DbRecommendListData dbRecommendListData);

    void changBtnColor(boolean t);

    void addFriendSuc(String allOrLess,DbRecommendListData data);

    void addFriendFail(String error);

    void showUnauthorizedView(boolean isJoiner,boolean isParent);

    void showNoNetWorkView();

    void showNotFillInInfoView();

    void showNoRecommendFriendsView();
}
