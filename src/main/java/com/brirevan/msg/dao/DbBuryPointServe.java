/*
 * Stores and looks up DbMsgBuryPoint records in the weichat.db database through an RxDao, using
 * the buryPointType column as the key. getInstance returns one shared instance, built with
 * double-checked locking on the volatile field, and it keeps the Context of the first caller.
 * Insert and update return false for a null record. Query returns the first row whose
 * buryPointType matches, or null when none does.
 */
package com.brirevan.msg.dao;

import android.content.Context;

import com.brirevan.database.ormlite.RxDao;
import com.brirevan.msg.bean.DbMsgBuryPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbBuryPointServe {

    private Context mContext;
    private RxDao<DbMsgBuryPoint> mMsgBurypointDao;
    private volatile static DbBuryPointServe mInstance;

    public static DbBuryPointServe getInstance(Context context){
        if (mInstance==null){
            synchronized (DbBuryPointServe.class){
                if (mInstance==null){
                    mInstance=new DbBuryPointServe(context);
                }
            }
        }
        return mInstance;
    }
    /**
     * The constructor is public, so calling it directly gives an instance separate from the one
     * getInstance shares.
     */
    public DbBuryPointServe(Context context){
        mContext=context;
        mMsgBurypointDao=new RxDao<>(mContext, DbMsgBuryPoint.class, "weichat.db");
    }

    public boolean insertMsgBuryPoint(DbMsgBuryPoint msgBuryPoint) {
        boolean isInsertSuccess = false;
        if (null != msgBuryPoint) {
            isInsertSuccess = mMsgBurypointDao.insert(msgBuryPoint);
        }
        return isInsertSuccess;
    }

    public DbMsgBuryPoint queryMsgBuryPoint(int buryPointType) {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("buryPointType",buryPointType);
        List<DbMsgBuryPoint> list = mMsgBurypointDao.queryByColumnName(conditionMap);
        // If several rows share a type, only the first row in the returned list is used.
        if (null != list && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public boolean updateMsgBuryPoint(DbMsgBuryPoint msgBuryPoint) {
        boolean isUpdateSuccess = false;
        if (null != msgBuryPoint) {
            isUpdateSuccess = mMsgBurypointDao.updateBy(msgBuryPoint, "buryPointType",msgBuryPoint.getBuryPointType());
        }
        return isUpdateSuccess;
    }
}
