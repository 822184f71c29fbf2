/*
 * Brings the local sanction record in line with the server's view of the current watch.
 * snapIllegalInfoByServer fetches violation info and writes the disable deadline, forbidden flag
 * and high-risk flag into the shared IllegalMessageHandler. It then stores the server's record
 * locally when status is 1 or 3 and deletes the local one for any other status. The listener is
 * told on the main thread once the sync ends, whether it succeeded or failed.
 */
package com.brirevan.data.safety.illegal.record;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.dao.DbIllegalRecordServe;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.net.IllegalHttpProxy;
import com.brirevan.data.safety.illegal.net.bean.request.InitViolationBean;
import com.brirevan.data.safety.illegal.net.bean.response.ViolationInfoBean;
import com.brirevan.log.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class IllegalRecordServerManager {
    private static final String TAG = "IllegalRecordServerManager";

    private IllegalHttpProxy httpProxy;
    private DbIllegalRecordServe recordServe;

    /**
     * The HTTP proxy keeps the given context, while the record service is fetched with the
     * application context.
     */
    public IllegalRecordServerManager(Context context) {
        httpProxy = new IllegalHttpProxy(context);
        this.recordServe = DbIllegalRecordServe.getInstance(context.getApplicationContext());
    }

    /**
     * 同步服务器状态
     */
    public void snapIllegalInfoByServer(final Context context, final SnapIllegalInfoListener listener) {
        final String watchId = WeiChatApp.getWatchId();
        InitViolationBean initViolationBean = new InitViolationBean(watchId);

        //同步远程服务器数据
        httpProxy.getViolationInfo(initViolationBean).map(new Func1<ViolationInfoBean, Boolean>() {
            @Override
            public Boolean call(ViolationInfoBean violationInfoBean) {
                if (violationInfoBean == null) {
                    return false;
                }

                //更新禁用期限
                IllegalMessageHandler messageHandler = IllegalMessageHandler.getInstance(context.getApplicationContext());
                IllegalSanctionConfig config = messageHandler.getSanctionConfig();
                // The server's deadline is multiplied by 60 before it is stored; for example, 2
                // becomes 120.
                config.setDisableSendDeadline((long) (violationInfoBean.getDisableSendDeadLine() * 60));

                // Only status 3 touches the forbidden flag, and it is only ever set to true here;
                // other statuses leave the previous value.
                if (violationInfoBean.getStatus() == 3) {
                    config.setForbidden(true);
                }
                // The config object is edited in place and then written back through
                // setSanctionConfig.
                IllegalMessageHandler.getInstance(context.getApplicationContext()).setSanctionConfig(config);

                // 同步高风险状态
                IllegalMessageHandler.getInstance(context).setHighRisk
                        (violationInfoBean.getType() == 1);

                //读取本地数据
                DbIllegalRecord dbIllegalRecord = recordServe.queryByWatchId(watchId);
                processViolationStatus(context, dbIllegalRecord, violationInfoBean);
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.i(TAG, "snapIllegalInfoByServer error ", throwable);
                if (listener != null) {
                    listener.onSnapFinished();
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtil.i(TAG, "snapIllegalInfoByServer finish");
                if (listener != null) {
                    listener.onSnapFinished();
                }
            }
        });
    }


    /**
     * 处理服务器状态变化
     */

    private boolean processViolationStatus(Context context, DbIllegalRecord dbIllegalRecord,
                                           ViolationInfoBean violationInfoBean) {
        // Status 1 or 3 replaces the local record with the server's data. Status 0 and any other
        // value delete the local record. Every branch returns false.
        int status = violationInfoBean.getStatus();
        if (status == 0) {
            cleanLocalRecord(dbIllegalRecord);
            return false;
        } else if (status == 3
                || status == 1) {
            saveRemoteRecord(context, violationInfoBean);
            return false;
        } else {
            cleanLocalRecord(dbIllegalRecord);
            return false;
        }
    }

    /**
     * 清除本地记录
     */
    private void cleanLocalRecord(DbIllegalRecord dbIllegalRecord) {
        // With no local record there is nothing to delete; otherwise the delete result is only
        // logged.
        if (null == dbIllegalRecord) {
            return;
        }
        LogUtil.w(TAG, "本地数据已过期，清理本地数据 result:"
                + recordServe.deleteByWatchId(dbIllegalRecord.getWatchId()));
    }

    /**
     * 比较本地记录与服务器数据是否一致
     * @return true-->data valid,否则false
     */
    private boolean compareLocalAndRemoteData(DbIllegalRecord dbIllegalRecord,
                                              ViolationInfoBean infoBean) {
        // States must match. For states 0 and 1 the local count must also equal the server's
        // delayCount, while for other states only the state is compared. For example, local state
        // 1 with count 2 against remote status 1 with delayCount 3 returns false.
        int currentState = dbIllegalRecord.getSanctionState();
        int remoteState = infoBean.getStatus();
        int illegalCount = dbIllegalRecord.getIllegalCount();
        int delayCount = infoBean.getDelayCount();
        if (currentState != remoteState) {
            LogUtil.w(TAG, "compareLocalAndRemoteData illegalState disaffinity");
            return false;
        }

        if ((currentState == 1
                || currentState == 0)
                && (illegalCount != delayCount)) {
            LogUtil.w(TAG, "compareLocalAndRemoteData illegalCount disaffinity");
            return false;
        }

        return true;
    }

    /**
     * 保存服务器记录
     */
    private boolean saveRemoteRecord(Context context, ViolationInfoBean violationInfoBean) {
        // Empty time strings become 0. Non-numeric text makes Long.parseLong throw, which ends the
        // sync in onError. The local count is taken from the server's delayCount.
        String startTime = violationInfoBean.getStartTime();
        String endTime = violationInfoBean.getExpireTime();
        String watchId = WeiChatApp.getWatchId();
        DbIllegalRecord dbIllegalRecord = new DbIllegalRecord();
        dbIllegalRecord.setWatchId(watchId);
        dbIllegalRecord.setStartTime(TextUtils.isEmpty(startTime) ? 0 : Long.parseLong(startTime));
        dbIllegalRecord.setEndTime(TextUtils.isEmpty(endTime) ? 0 : Long.parseLong(endTime));
        dbIllegalRecord.setSanctionState(violationInfoBean.getStatus());
        dbIllegalRecord.setIllegalCount(violationInfoBean.getDelayCount());
        return recordServe.saveRecord(dbIllegalRecord);
    }


    /**
     * 通过状态码，返回对应状态类型
     *
     * @param state 拿到的状态码
     */
    private int mapStatusToState(int state) {
        // Maps 2 to 0 and 3 to 1; every other code, for example 1, maps to 2.
        if (2 == state) {
            return 0;
        } else if (3 == state) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 同步服务器状态完成回调
     */
    public interface SnapIllegalInfoListener {
        /**
         * Called on the main thread after both a completed and a failed sync.
         */
        void onSnapFinished();
    }


}
