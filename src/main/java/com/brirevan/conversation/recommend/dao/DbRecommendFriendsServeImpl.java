/*
 * Stores the recommended-friend list in the weichat.db database through an RxDao and offers
 * replace-all, query-all, and lookup, delete and update by the id column. getInstance keeps one
 * instance behind a soft reference and rebuilds it after the garbage collector clears it, so
 * callers should not rely on instance state persisting. insertDbData replaces the whole table
 * rather than merging rows.
 */
package com.brirevan.conversation.recommend.dao;

import android.content.Context;

import com.brirevan.data.group.bean.ApplyAddFriendMsg;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * desc : 推荐好友列表数据库操作处理类
 */

public class DbRecommendFriendsServeImpl {

    private static final String TAG = "DbRecommendFriendsServeImpl";
    private static final String ID = "id";
    private static final String BINDNUMBER = "bindNumber";

    private Context mContext;
    private RxDao<DbRecommendListData> mRecommendFiendsDao;
    private static SoftReference<DbRecommendFriendsServeImpl> softReference; //软引用

    /**
     * Synchronized so two threads cannot each build an instance while the reference is empty or
     * cleared. The context passed on later calls is used only when a rebuild happens.
     */
    public static synchronized DbRecommendFriendsServeImpl getInstance(Context context){
        if(softReference == null){
            softReference = new SoftReference<>(new DbRecommendFriendsServeImpl(context));
        }

        // The referent can be cleared at any time, so it is read once into a local and a new
        // instance is built if that read is null.
        DbRecommendFriendsServeImpl recommendFriendServe = softReference.get();
        if(recommendFriendServe == null){
            recommendFriendServe = new DbRecommendFriendsServeImpl(context);
            softReference = new SoftReference<>(recommendFriendServe);
        }
       return recommendFriendServe ;
    }


    private DbRecommendFriendsServeImpl(Context context) {
        mContext = context.getApplicationContext();
        mRecommendFiendsDao = new RxDao<>(context, DbRecommendListData.class, "weichat.db");

    }





    public boolean insertDbData(List<DbRecommendListData> data) {
        // 先清空旧数据，再批量插入
        LogUtil.i(TAG, "delete data size = " + mRecommendFiendsDao.deleteAll());

        // Delete and insert are separate calls, so if the batch insert returns false, the old rows
        // have already been removed.
        return  mRecommendFiendsDao.insertForBatch(data);
    }

    public List<DbRecommendListData> queryData() {
        return mRecommendFiendsDao.queryForAll();
    }

    public DbRecommendListData queryByColumnName(Object value){

        return  mRecommendFiendsDao.queryForFirst(ID, value);
    }

    public boolean deleteByColumnName(Object value){
        return  mRecommendFiendsDao.deleteByColumnName(ID, value);
    }

    public boolean updateById(DbRecommendListData data){
        return mRecommendFiendsDao.update(data);
    }

    /**
     * Converts an add-friend request message into a list row marked addMe true, unchecked, refuse
     * 0, not news and relationship 0, with empty number, model and icon strings; the message's
     * friend id becomes the row id.
     */
    private DbRecommendListData applyAddFriendMsgToDbRecommend(ApplyAddFriendMsg applyAddFriendMsg){
        DbRecommendListData mRecommendListData = new DbRecommendListData();
        mRecommendListData.setName(applyAddFriendMsg.getName());
        mRecommendListData.setBindNumber(applyAddFriendMsg.getBindNumber());
        mRecommendListData.setAddMe(true);
        mRecommendListData.setRefuse(0);
        mRecommendListData.setChecked(false);
        mRecommendListData.setId(applyAddFriendMsg.getFriendId());
        mRecommendListData.setRelationship(0);
        mRecommendListData.setNumber("");
        mRecommendListData.setNews(false);
        mRecommendListData.setExternalModel("");
        mRecommendListData.setIcon("");
        mRecommendListData.setRealName(applyAddFriendMsg.getRealName());
        mRecommendListData.setVerification(applyAddFriendMsg.getVerification());

        return mRecommendListData;
    }
}
