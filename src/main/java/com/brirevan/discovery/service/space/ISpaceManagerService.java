/*
 * Storage-cleanup service exposed through ARouter, plus single-message deletion.
 */
package com.brirevan.discovery.service.space;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatMessage;

/**
 * 描述：发现相关模块发现交互service
 */
public interface ISpaceManagerService extends IProvider{

    void deleteMessage(DbChatMessage dbChatMessage);

    void startCleanStorageSpace();

    /**
     * Gives the last cleanup run time as a long.
     */
    long getLastCleanStorageRunTime();
}
