/*
 * Drives the sending side of red envelopes: an init request, the send request, and the plus and
 * minus controls for points and recipient count, each reported to SendRedEnvelopeView.
 * initRedEnvelope records in the initRedEnvelope flag whether the last init request reached onNext
 * or failed, and callers read that flag through isInitRedEnvelope; on success it also asks the
 * service to check resource versions. sendRedEnvelope builds a RedEnvelopeSendParam. On result 0
 * it hands the returned message to an ISendMessageService on a background thread, posts a type-100
 * ChatData event, tells the view and uploads statistics. The counter methods take the current
 * values from the caller and push an adjusted value back through the view without keeping any
 * state.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.message.module.view.interfaces.SendRedEnvelopeView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendResponse;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeWishBean;
import com.brirevan.chat.message.serve.RedEnvelopeServeImpl;
import com.brirevan.chat.message.util.RedEnvelopeBigDataUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.utils.storage.SharedManager;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 发送红包Presenter
 */

public class SendRedEnvelopePresenter extends MvpBasePresenter<SendRedEnvelopeView> {

    private static final String TAG = "RedEnvelope_SEND";

    /**
     * 红包皮肤的 version
     */
    private static final String KEY_MSG_SKIN_VERSION = "weichat_red_envelope_msg_skin_version";

    /**
     * 红包离开屏幕动画皮肤的 version
     */
    private static final String KEY_AIR_SKIN_VERSION = "weichat_red_envelope_air_skin_version";


    /**
     * Context used to look up the service singleton and for the statistics upload.
     */
    private Context mContext;

    /**
     * 红包初始化情况
     */
    private boolean initRedEnvelope = false;


    public SendRedEnvelopePresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The flag stays false until an init request reaches onNext, and any later init error resets
     * it to false; while a request is pending it keeps its previous value.
     */
    public boolean isInitRedEnvelope() {
        return initRedEnvelope;
    }

    /**
     * 初始化红包
     */
    public void initRedEnvelope(String watchId, int type, String receiveId) {
        // The init request carries the sender watch id, the envelope type and the receiver id.
        RedEnvelopeInitParam redEnvelopeInitParam = new RedEnvelopeInitParam();
        redEnvelopeInitParam.setWatchId(watchId);
        redEnvelopeInitParam.setType(type);
        redEnvelopeInitParam.setReceiveId(receiveId);

        LogUtil.i(TAG, "initRedEnvelope: " + redEnvelopeInitParam);
        // Results are observed on the main thread, so the flag and the view are updated on the UI
        // thread.
        RedEnvelopeServeImpl.getInstance(mContext).initRedEnvelope(redEnvelopeInitParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RedEnvelopeInitResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is cleared before the error is inspected, so every error leaves
                        // the presenter uninitialised.
                        initRedEnvelope = false;
                        LogUtil.e(TAG, "initRedEnvelope#onError: ", e);
                        // Only a WatchHttpResultException carrying one of the two handled server
                        // codes produces a view message; every other error or code is only logged.
                        if (e instanceof WatchHttpResultException) {
                            String serverCode = ((WatchHttpResultException)e).serverCode();
                            switch (serverCode) {
                                case "000044":
                                    if (getView() != null) {
                                        LogUtil.i(TAG, "initRedEnvelope#onError: NOT_SUPPORT_WATCH.");
                                        getView().showNotSupportWatch();
                                    }
                                    break;
                                case "000033":
                                    if (getView() != null) {
                                        LogUtil.i(TAG, "initRedEnvelope#onError: NOT_SUPPORT_VERSION.");
                                        getView().showNotSupportVersion();
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onNext(RedEnvelopeInitResult redEnvelopeInitResult) {
                        // The flag is set before the null check, so a null result still counts as
                        // initialised and is passed on to updateInitResult.
                        initRedEnvelope = true;
                        if (redEnvelopeInitResult != null) {
                            // The versions and URLs from the server are handed to the service,
                            // which decides whether the skin resources must be refreshed.
                            RedEnvelopeServeImpl.getInstance(mContext).checkResourceVersion(mContext,
                                    redEnvelopeInitResult.getRedPacketVersion(),
                                    redEnvelopeInitResult.getRedPacketUrl(),
                                    redEnvelopeInitResult.getContentVersion(),
                                    redEnvelopeInitResult.getContentUrl());
                        }
                        if (getView() != null) {
                            getView().updateInitResult(redEnvelopeInitResult);
                        }
                    }
                });
    }

    /**
     * 发红包
     *
     * @param msgBinder
     * @param watchId
     * @param dialogId
     * @param receiveId
     * @param type
     * @param totalNum
     * @param grade
     * @param redWishBean
     */
    public void sendRedEnvelope(final ISendMessageService msgBinder, String watchId, String dialogId, String receiveId,
                                int type, int totalNum, int grade, RedEnvelopeWishBean redWishBean) {
        // The loading window is shown before the parameters are built or the request is sent.
        if (getView() != null) {
            getView().showSendRedEnvelopeLoadingWindow();
        }
        RedEnvelopeSendParam redEnvelopeSendParam = new RedEnvelopeSendParam();
        redEnvelopeSendParam.setWatchId(watchId);
        redEnvelopeSendParam.setDialogId(dialogId);
        redEnvelopeSendParam.setType(type);
        redEnvelopeSendParam.setCount(totalNum);
        redEnvelopeSendParam.setIntegral(grade);
        // Without a wish bean, both the wish text and its code are sent as empty strings.
        redEnvelopeSendParam.setWish(redWishBean == null ? "" : redWishBean.getContent());
        redEnvelopeSendParam.setCode(redWishBean != null? redWishBean.getCode() : "");
        redEnvelopeSendParam.setReceiveId(receiveId);

        LogUtil.i(TAG, "sendRedEnvelope: " + redEnvelopeSendParam);
        // The request runs on the io scheduler and results are observed on the main thread for the
        // view calls.
        RedEnvelopeServeImpl.getInstance(mContext).sendRedEnvelope(redEnvelopeSendParam)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RedEnvelopeSendResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every send error is reported as a network error, with no inspection of
                        // server codes.
                        LogUtil.e(TAG, "sendRedEnvelope#onError: ", e);
                        if (getView() != null) {
                            getView().showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(RedEnvelopeSendResponse redEnvelopeSendResponse) {
                        LogUtil.i(TAG, "onNext: RedEnvelopeSendResponse = " + redEnvelopeSendResponse);
                        // On result 0 the steps run in order: save the message, switch the page,
                        // show success, then upload statistics. Results 1 to 3 are passed
                        // unchanged to showSendErrorToast so the view can pick the text. Any other
                        // value is shown as a network error.
                        switch (redEnvelopeSendResponse.getResult()) {
                            case 0://成功
                                addRedEnvelopeMsg(msgBinder, redEnvelopeSendResponse.getRedPacketSend());
                                changeToMsgFragment();
                                if (getView() != null) {
                                    getView().showSendSuccess();
                                }
                                // The statistics entry is built from the same RedPacketSend object
                                // that was handed to addRedEnvelopeMsg.
                                RedEnvelopeBigDataUtil.uploadSendRedEnvelopeEntity(mContext, redEnvelopeSendResponse.getRedPacketSend());
                                break;
                            case 1://失败
                            case 2://失败
                            case 3://失败
                                if (getView() != null) {
                                    getView().showSendErrorToast(redEnvelopeSendResponse.getResult());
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
                });
    }

    /**
     * 检查图片皮肤版本
     *
     * @param redEnvelopeInitResult init result
     */
    private void checkImageVersion(RedEnvelopeInitResult redEnvelopeInitResult) {
        if (redEnvelopeInitResult == null) {
            LogUtil.w(TAG, "checkImageVersion: init result is null.");
            return;
        }

        int msgVer = SharedManager.getInstance(mContext).getInt(KEY_MSG_SKIN_VERSION, 0);
        int airVer = SharedManager.getInstance(mContext).getInt(KEY_AIR_SKIN_VERSION, 0);

        // 检查 msg version
        if (redEnvelopeInitResult.getRedPacketVersion() > msgVer) {
            LogUtil.i(TAG, "checkImageVersion: new msgSkinVersion: " + redEnvelopeInitResult.getRedPacketVersion());
        }

        // 检查 air version
        if (redEnvelopeInitResult.getContentVersion() > airVer) {
            LogUtil.i(TAG, "checkImageVersion: new airSkinVersion: " + redEnvelopeInitResult.getContentVersion());
        }

    }

    /**
     * 保存到数据库中
     *
     * @param msgBinder
     * @param redEnvelopeMsg
     */
    private void addRedEnvelopeMsg(final ISendMessageService msgBinder, final RedEnvelopeMsg redEnvelopeMsg) {
        // With no binder the message is only logged and not saved, but the success path in onNext
        // still switches pages and shows success.
        if (msgBinder == null) {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The current conversation is read when the background task runs and merged with
                // the server's message into a new RedEnvelopeMsg before it is saved.
                DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
                RedEnvelopeMsg newRedEnvelopeMsg = RedEnvelopeMsg.toRedEnvelopeMsg(redEnvelopeMsg, dbChatConversation);
                msgBinder.saveAndRefreshRedEnvelopeMsg(newRedEnvelopeMsg);
            }
        });
    }

    /**
     * 跳换到MsgFragment页面
     */
    private void changeToMsgFragment() {
        // This event carries only type 100 and no message data.
        ChatData<RedEnvelopeMsg> data = new ChatData<>();
        data.setType(100);
        EventBus.getDefault().post(data);
    }

    /**
     * 减号按钮增量操作
     *
     * @param totalGrade
     * @param envelopeNum
     */
    public void downTotalGrade(int totalGrade, int envelopeNum) {
        // The value is lowered by one only while it is above envelopeNum, so it never drops below
        // that count. For example, (5, 3) updates the view to 4, while (3, 3) and (2, 3) leave it
        // unchanged.
        if (totalGrade == envelopeNum)
            return;
        if (totalGrade > envelopeNum) {
            totalGrade -= 1;
            if(getView() != null) {
                getView().updateSendGrade(totalGrade);
            }
        }
    }

    /**
     * 加号按钮增量操作
     *
     * @param totalGrade    当前总积分
     * @param redEnvelopeCount 红包个数
     */
    public void upTotalGrade(int totalGrade, int redEnvelopeCount) {
        // 超出上限提示
        if (totalGrade >= redEnvelopeCount) {
            // At or above redEnvelopeCount the limit notice is shown and the value is not raised.
            if(getView() != null) {
                getView().showGradeLimit();
            }
        }
        // Below the cap the value rises by one. For example, (9, 10) updates the view to 10, and a
        // further press with (10, 10) only shows the limit notice.
        if (totalGrade < redEnvelopeCount) {
            totalGrade += 1;
            if(getView() != null) {
                getView().updateSendGrade(totalGrade);
            }
        }
    }

    /**
     * 人员减号按钮增量操作
     *
     * @param totalNum
     * @param redEnvelopeCount
     */
    public void downTotalNum(int totalNum, int redEnvelopeCount) {
        // The count is lowered only while it is above redEnvelopeCount, which acts as the minimum
        // here. For example, (5, 3) updates the view to 4, while (3, 3) returns without any view
        // call.
        if (totalNum <= redEnvelopeCount)
            return;
        if (totalNum > redEnvelopeCount) {
            totalNum -= 1;
            if(getView() != null) {
                getView().updateSendNum(totalNum);
            }
        }
    }

    /**
     * 人员加号按钮增量操作
     *
     * @param totalNum    总人数
     * @param redEnvelopeCount 红包上限人数
     */
    public void upTotalNum(int totalNum, int redEnvelopeCount) {
        // Here redEnvelopeCount is the maximum: (4, 5) updates the view to 5, and (5, 5) only
        // shows the limit notice.
        if (totalNum >= redEnvelopeCount) {
            // 超出上限提示
            if(getView() != null) {
                getView().showNumLimit();
            }
        } else if (totalNum < redEnvelopeCount) {
            totalNum += 1;
            if(getView() != null) {
                getView().updateSendNum(totalNum);
            }
        }
    }

}
