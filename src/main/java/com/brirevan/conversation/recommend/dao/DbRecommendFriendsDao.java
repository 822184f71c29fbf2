/*
 * DAO for recommend-list rows, built on the project's OrmLiteDao base.
 */
package com.brirevan.conversation.recommend.dao;

import android.content.Context;

import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.database.ormlite.OrmLiteDao;

public class DbRecommendFriendsDao extends OrmLiteDao<DbRecommendListData>{


    public DbRecommendFriendsDao(Context context, Class<DbRecommendListData> clazz, String dbName) {
        // The clazz argument is not used; the superclass always receives
        // DbRecommendListData.class.
        super(context, DbRecommendListData.class, dbName);
    }
}
