package com.brirevan.data.group.net.interfaces;

import com.brirevan.data.group.bean.HomeworkTransferBean;
import com.brirevan.data.group.net.bean.homeworktransfer.GetTransferBody;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 作业传递相关接口
 */
public interface IHomeworkTransferHttp {

    /**
     * 获取作业传递的文件信息
     */
    @POST("/group-chat/fileAssistant/getFileGroup")
    Observable<NetBaseResult<HomeworkTransferBean>> getHomeworkTransfer(@Body GetTransferBody body);
}
