/*
 * Opens a received red envelope and fetches its details through RedEnvelopeServeImpl, and reports
 * each outcome to the attached RedEnvelopeView. Both network flows first check connectivity. They
 * then build a RedEnvelopeParam from the message's sender id, its red packet id and the local
 * watch id, run the request on the io scheduler and receive the result on the Android main thread.
 * An open response with code "000001" goes to handleDismantleRedEnvelopeSuccess, which branches on
 * the result value and may change the message status and persist it through updateMsgFragment; any
 * other code goes to handleDismantleRedEnvelopeFailed. The view may be detached at any moment, so
 * every view call is preceded by a null check.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.message.module.view.interfaces.RedEnvelopeView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeParam;
import com.brirevan.chat.message.serve.RedEnvelopeServeImpl;
import com.brirevan.chat.message.util.RedEnvelopeBigDataUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.deal.message.util.CheckMsgFileUtil;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedEnvelopePresenter extends MvpBasePresenter<RedEnvelopeView> {

    private static final String TAG = "RedEnvelope_OPEN";


    /**
     * Context used for the connectivity check, for looking up the service singleton and for the
     * statistics upload.
     */
    private Context mContext;

    public RedEnvelopePresenter(Context context) {
        mContext = context;
    }

    /**
     * 拆红包
     *
     * @param watchId 手表id
     */
    public void dismantleRedEnvelope(String watchId, final RedEnvelopeMsg redEnvelopeMsg) {
        // 查看网络，若网络不可用，则直接弹出对话框
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNetworkError();
            }
            // Without a connection nothing is sent and the coin animation is never started.
            return;
        }

        if (getView() != null) {
            // The rotating coin is shown only once the request is certain to go out.
            getView().showCoinRotating();
        }

        // The request identifies the envelope by the sender's id and packet id from the message,
        // plus the caller's watch id as the opener.
        RedEnvelopeParam redEnvelopeParam = new RedEnvelopeParam();
        redEnvelopeParam.setSendWatchId(redEnvelopeMsg.getSendId());
        redEnvelopeParam.setWatchId(watchId);
        redEnvelopeParam.setRedPacketId(redEnvelopeMsg.getRedPacketId());

        LogUtil.i(TAG, "dismantleRedEnvelope: " + redEnvelopeParam);
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // callbacks below may touch the view directly.
        RedEnvelopeServeImpl.getInstance(mContext).dismantlingRedEnvelope(redEnvelopeParam)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetBaseResult<RedEnvelopeOpenResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every transport or mapping error is reported the same way, as a network
                        // error.
                        LogUtil.i(TAG, "dismantleRedEnvelope#onError: ", throwable);
                        if (getView() != null) {
                            getView().showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(NetBaseResult<RedEnvelopeOpenResult> netBaseResult) {
                        // A null response is dropped without any view callback.
                        if (netBaseResult == null) {
                            return;
                        }
                        String code = netBaseResult.getCode();

                        // Only this code counts as a successful open; every other code is handed
                        // to the failure handler together with the server's description.
                        if ("000001".equals(code)) {//拆开红包成功
                            RedEnvelopeOpenResult openResult = netBaseResult.getData();
                            LogUtil.i(TAG, "onNext: openResult = " + openResult);
                            // watchId is passed on only for the statistics upload made on a fresh
                            // open.
                            handleDismantleRedEnvelopeSuccess(openResult, redEnvelopeMsg, watchId);
                            return;
                        }
                        handleDismantleRedEnvelopeFailed(code, netBaseResult.getDesc());

                    }
                });
    }

    /**
     * 处理拆红包失败的情况
     */
    protected void handleDismantleRedEnvelopeFailed(String code, String desc) {
        if (getView() == null) {
            return;
        }
        // Code "000008" shows the server-supplied description through showRedLimit; any other code
        // falls back to the generic network error.
        switch (code) {
            case "000008"://红包达到上限
                getView().showRedLimit(desc);
                break;
            default:
                getView().showNetworkError();
                break;
        }
    }

    /**
     * 处理拆红包成功的情况
     */
    protected void handleDismantleRedEnvelopeSuccess(RedEnvelopeOpenResult openResult, RedEnvelopeMsg redEnvelopeMsg,
                                                     String watchId) {
        // A success code with no data is only logged; the view gets no callback.
        if (openResult == null) {
            LogUtil.e(TAG, "onNext: openResult is null.");
            return;
        }
        // Results 0, 3, 4 and 5 mark the message with status 1, result 2 marks it with status 2,
        // result 1 leaves it unchanged, and any other value is shown as a network error. For
        // example, result 4 saves status 1, then calls showGrabFinished and then
        // dismantlingRedEnvelope.
        switch (openResult.getResult()) {
            case 0: //成功拆开
            case 3: //结束
            case 4: //结束 红包领完
            case 5: //结束
                // 修改当前消息的状态
                redEnvelopeMsg.setRedEnvelopeStatus(1);
                updateMsgFragment(redEnvelopeMsg);
                // Only result 0 uploads a statistics entry, carrying the integral value from the
                // result.
                if (openResult.getResult() == 0) {//成功拆开
                    RedEnvelopeBigDataUtil.uploadDismantleRedEnvelopeEntity(mContext, redEnvelopeMsg,
                            watchId, openResult.getIntegral());
                }
                if (getView() != null) {
                    // showGrabFinished is always called before dismantlingRedEnvelope, so the view
                    // sees the finished notice first.
                    if (4 == openResult.getResult()) {
                        getView().showGrabFinished();
                    }
                    getView().dismantlingRedEnvelope(openResult);
                }
                break;
            case 1:
                //红包不存在
                if (getView() != null) {
                    getView().showRedEnvelopeNoExist();
                }
                break;
            case 2://已被拆完
                // The status is changed on the same message object that updateMsgFragment persists
                // and broadcasts.
                redEnvelopeMsg.setRedEnvelopeStatus(2);
                // 修改当前消息的状态
                updateMsgFragment(redEnvelopeMsg);
                if (getView() != null) {
                    if (4 == openResult.getResult()) {
                        getView().showGrabFinished();
                    }
                    getView().dismantlingRedEnvelope(openResult);
                }
                break;
            default:
                LogUtil.i(TAG, "onNext: resultType error.");
                if (getView() != null) {
                    getView().showNetworkError();
                }
                break;
        }
    }

    /**
     * 修改消息状态
     *
     * @param redEnvelopeMsg 红包参数
     */
    public void updateMsgFragment(final RedEnvelopeMsg redEnvelopeMsg) {
        // The skin path is computed and stored on the calling thread, before the background
        // database write, so the saved and posted message carry it.
        String skinPath = CheckMsgFileUtil.getRedEnvelopeMsgSkinUri(redEnvelopeMsg);
        redEnvelopeMsg.setImagePath(skinPath);
        // 更新数据库
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The event is posted only when updateMsgToDb reports success, and it is posted
                // from the background thread.
                if (RedEnvelopeServeImpl.getInstance(mContext).updateMsgToDb(mContext, redEnvelopeMsg)) {
                    LogUtil.i(TAG, "updateMsgFragment: update msg success.");
                    // 回传MsgFragment更新此消息
                    ChatData<RedEnvelopeMsg> data = new ChatData<>();
                    data.setData(redEnvelopeMsg);
                    data.setType(2);
                    EventBus.getDefault().post(data);
                } else {
                    LogUtil.i(TAG, "updateMsgFragment: update msg error.");
                }
            }
        });
    }

    /**
     * 从网络获取红包详情
     *
     * @param watchId
     * @param redEnvelopeMsg
     */
    public void showDetail(String watchId, final RedEnvelopeMsg redEnvelopeMsg) {
        // 查看网络，若网络不可用，则直接弹出对话框
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNetworkError();
            }
            return;
        }

        // Same request shape as dismantleRedEnvelope, but no loading animation is shown first.
        RedEnvelopeParam redEnvelopeParam = new RedEnvelopeParam();
        redEnvelopeParam.setSendWatchId(redEnvelopeMsg.getSendId());
        redEnvelopeParam.setWatchId(watchId);
        redEnvelopeParam.setRedPacketId(redEnvelopeMsg.getRedPacketId());

        LogUtil.i(TAG, "showDetail: " + redEnvelopeParam);
        // The detail response has no result code to check, so whatever arrives is passed straight
        // to the view.
        RedEnvelopeServeImpl.getInstance(mContext).getRedEnvelopeDetail(redEnvelopeParam)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RedEnvelopeDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.i(TAG, "showDetail#onError: ", throwable);
                        if (getView() != null) {
                            getView().showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(RedEnvelopeDetail redEnvelopeDetail) {
                        LogUtil.i(TAG, "onNext: redEnvelopeDetail = " + redEnvelopeDetail);
                        if (getView() != null) {
                            // Messages of type 0 get the friend detail screen with the flag set to
                            // true; every other type uses the plain detail screen.
                            if (redEnvelopeMsg.getType() == 0) {
                                getView().showReceiveFriendDetail(redEnvelopeDetail, true);
                            } else {
                                getView().showDetail(redEnvelopeDetail);
                            }
                        }
                    }
                });
    }

}
