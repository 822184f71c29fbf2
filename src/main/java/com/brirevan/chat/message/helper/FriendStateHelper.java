/*
 * Feeds friend status updates into StateDbImpl from two sources: a pushed JSON notification and an
 * HTTP fetch. setFriendState unwraps the push twice, first into ImStateContent and then its
 * socialize string into ImState, and hands the result to updateState. setFriendsState requests
 * states for the current watch id on an IO thread. It drops the groups keyed -1 and 0 and passes
 * the remaining groups to updateStates. A completed request also saves the first-state flag as
 * true.
 */
package com.brirevan.chat.message.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.chat.message.dao.StateDbImpl;
import com.brirevan.chat.message.net.PersonInfoHttpProxy;
import com.brirevan.chat.message.net.bean.FriendState;
import com.brirevan.chat.message.net.bean.ImStateContent;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.msg.im.ImState;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description : 好友状态类
 */
public class FriendStateHelper {

    int ME_IN_FRIENDS = -1;
    int FRIENDS_NO_STATE = 0;

    private PersonInfoHttpProxy mPersonInfoHttpProxy;

    private StateDbImpl mStateDb;

    public FriendStateHelper(Context context) {
        mPersonInfoHttpProxy = new PersonInfoHttpProxy(context);
        mStateDb = StateDbImpl.getInstance(context);
    }

    /**
     * 推送通知的好友状态动态
     *
     * @param omitelements 通知内容
     */
    public void setFriendState(String omitelements) {
        if (TextUtils.isEmpty(omitelements)) {
            return;
        }
        ImStateContent stateContent = JSONUtil.fromJson(omitelements, ImStateContent.class);
        // A null content object or an empty socialize field drops the push without any database
        // change.
        if (stateContent != null && !TextUtils.isEmpty(stateContent.getSocialize())) {
            ImState state = JSONUtil.fromJson(stateContent.getSocialize(), ImState.class);
            if (state == null) {
                return;
            }
            mStateDb.updateState(state);
        }
    }

    /**
     * 通过 http 获取好友状态动态
     */
    public void setFriendsState() {
        WatchParam param = new WatchParam();
        param.setWatchId(WeiChatApp.getWatchId());
        // Only subscribeOn is set, so every callback, including the database writes in onNext,
        // runs on the IO scheduler thread.
        mPersonInfoHttpProxy.getFriendState(param).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Map<Integer, List<FriendState>>>() {
                    @Override
                    public void onCompleted() {
                        // The flag is saved on completion even if onNext received null and nothing
                        // was written; an error ends the stream without saving it.
                        SharedTool.saveFirstState(ContextUtils.getContext(), true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<Integer, List<FriendState>> list) {
                        if (list != null) {
                            obtainLists(list);
                        }
                    }
                });
    }

    private void obtainLists(Map<Integer, List<FriendState>> stateList) {
        // The removals change the map received in onNext itself.
        stateList.remove(FRIENDS_NO_STATE); // 无状态的好友
        stateList.remove(ME_IN_FRIENDS);  // 自己
        // Copying the values keeps only the groups and drops their integer keys; if nothing is
        // left, the database is not touched.
        ArrayList<List<FriendState>> list = new ArrayList(stateList.values());
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        mStateDb.updateStates(list);
    }
}
