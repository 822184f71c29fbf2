/*
 * Declares database storage for video recording parameters. It can insert one or many, update,
 * insert-or-update, look up one by an int phoneSize, and clear all data, and the write methods
 * return success as a boolean.
 */
package com.brirevan.deal.message.serve.interfaces;

import com.brirevan.deal.message.bean.DbVideoRecordParam;

import java.util.List;

/**
 * 处理消息中的短视频拍摄相关信息
 */
public interface IVideoRecordParamDbServe {

    public boolean insertVideoRecordParams(final List<DbVideoRecordParam> videoRecordParams);

    public boolean updateVideoRecordParam(final DbVideoRecordParam videoRecordParam);

    /**
     * insert and update
     */
    public boolean insertOrUpdateVideoRecordParam(final DbVideoRecordParam videoRecordParam);

    public boolean insertVideoRecordParam(final DbVideoRecordParam videoRecordParam);

    public DbVideoRecordParam getVideoRecordParam(int phoneSize);

    public boolean clearAllData();
}
