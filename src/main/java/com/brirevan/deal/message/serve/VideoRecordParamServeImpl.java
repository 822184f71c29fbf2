/*
 * Stores video-recording parameters in weichat.db, keyed by their type value.
 * insertOrUpdateVideoRecordParam looks the type up first and routes either to an update matched on
 * type or to a plain insert. The other methods map directly onto RxDao calls.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;

import com.brirevan.database.ormlite.RxDao;
import com.brirevan.deal.message.bean.DbVideoRecordParam;
import com.brirevan.deal.message.serve.interfaces.IVideoRecordParamDbServe;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

public class VideoRecordParamServeImpl implements IVideoRecordParamDbServe
{
    private RxDao<DbVideoRecordParam> recordParamRxDao;
    public VideoRecordParamServeImpl(Context context)
    {
        recordParamRxDao = new RxDao<>(context, DbVideoRecordParam.class, "weichat.db");
    }
    @Override
    public boolean insertVideoRecordParam(DbVideoRecordParam dbVideoRecordParam)
    {
        // Null input returns false without touching the database.
        if (dbVideoRecordParam == null)
        {
            return false;
        }
        return  recordParamRxDao.insert(dbVideoRecordParam);
    }

    @Override
    public boolean insertOrUpdateVideoRecordParam(DbVideoRecordParam dbVideoRecordParam)
    {
        if (dbVideoRecordParam == null)
        {
            return false;
        }
        // Only the existence of a row with this type is checked; the new object is then written by
        // an update matched on its type.
        DbVideoRecordParam recordParam = recordParamRxDao.
                queryForFirst("type", dbVideoRecordParam.getType());
        if (recordParam != null)
        {
            return updateVideoRecordParam(dbVideoRecordParam);
        }
        return insertVideoRecordParam(dbVideoRecordParam);
    }

    @Override
    public boolean insertVideoRecordParams(List<DbVideoRecordParam> recordParams)
    {
        // An empty list returns false, so false can mean either nothing to insert or a failed
        // batch.
        if (CollectionUtil.isEmpty(recordParams))
        {
            return false;
        }
        return recordParamRxDao.insertForBatch(recordParams);
    }

    @Override
    public boolean updateVideoRecordParam(DbVideoRecordParam dbVideoRecordParam)
    {
        if (dbVideoRecordParam == null)
        {
            return false;
        }
        return recordParamRxDao.updateBy(dbVideoRecordParam, "type",
                dbVideoRecordParam.getType());
    }

    @Override
    public DbVideoRecordParam getVideoRecordParam(int type)
    {
        return recordParamRxDao.queryForFirst("type", type);
    }

    @Override
    public boolean clearAllData()
    {
        // Clears the whole table, removing the parameters for every type.
        return recordParamRxDao.clearTableData();
    }
}
