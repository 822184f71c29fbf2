/*
 * Opens a pocket-money red envelope, showing a spinning coin first. For an unread envelope it
 * reports the read state to the server, and on success it marks the message read, saves it to the
 * database and posts the change over EventBus so the chat list bubble refreshes. Already-read
 * envelopes skip the network and show their details at once, while an unread envelope with no
 * connection shows a network error. The report runs on the io scheduler with results on the main
 * thread, and details are shown no sooner than 300 ms after the request starts.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.message.module.view.interfaces.RedEnvelopePocketMoneyView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopePocketMoneyHasReadParam;
import com.brirevan.chat.message.serve.RedEnvelopeServeImpl;
import com.brirevan.chat.message.util.RedEnvelopePocketMoneyBigDataUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedEnvelopePocketMoneyPresenter extends MvpBasePresenter<RedEnvelopePocketMoneyView> {

    private static final String TAG = "RedEnvelope_OPEN";
    private Context mContext;

    public RedEnvelopePocketMoneyPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 拆红包：未读时先上报已读状态，成功后展示红包详情
     */
    public void dismantleRedEnvelope(final RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        if (getView() != null) {
            getView().showCoinRotating();
        }
        // Read envelopes pass without a connectivity check; only unread ones need the network for
        // the report below.
        if (redEnvelopePocketMoneyMsg.isHasRead() || NetworkUtil.isConnected(mContext)) {
            // Captured before the request so onNext can measure how long the report took.
            long requestTime = System.currentTimeMillis();
            if (!redEnvelopePocketMoneyMsg.isHasRead()) {
                RedEnvelopePocketMoneyHasReadParam param = new RedEnvelopePocketMoneyHasReadParam();
                param.setRedEnvelopeId(redEnvelopePocketMoneyMsg.getRedEnvelopeId());
                param.setWatchId(WeiChatApp.getWatchId());
                param.setMobileId(redEnvelopePocketMoneyMsg.getMobileId());
                // On error the message stays unread and a network error is shown, so the next
                // attempt reports again.
                RedEnvelopeServeImpl.getInstance(mContext)
                        .uploadReadRedEnvelopePocketMoney(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "dismantleRedEnvelope#onError:上报查阅零花钱红包失败，异常为： ", e);
                        if (getView() != null) {
                            getView().showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtil.i(TAG, "dismantleRedEnvelope#onNext: 上报查阅零花钱红包成功！");
                        // The in-memory message is marked read before saving, so both the database
                        // row and the broadcast carry the new state.
                        redEnvelopePocketMoneyMsg.setHasRead(true);
                        updateMsgFragment(redEnvelopePocketMoneyMsg);
                        RedEnvelopePocketMoneyBigDataUtil.uploadDismantleRedEnvelopeEntity(mContext);
                        long requestTime1 = System.currentTimeMillis() - requestTime;
                        LogUtil.d(TAG, "requestTime:" + requestTime1);
                        // Pads fast replies to 300 ms: a reply after 120 ms waits another 180 ms
                        // before showing details, while one after 450 ms shows them at once.
                        long averageTime = 300;
                        if (requestTime1 < averageTime) {
                            HandlerUtil.runOnUIThreadDelay(() -> {
                                if (getView() != null) {
                                    getView().showRedEnvelopeDetails(redEnvelopePocketMoneyMsg);
                                }
                            }, averageTime - requestTime1);
                        } else if (getView() != null) {
                            getView().showRedEnvelopeDetails(redEnvelopePocketMoneyMsg);
                        }
                    }
                });
            } else {
                getView().showRedEnvelopeDetails(redEnvelopePocketMoneyMsg);
            }
        } else if (getView() != null) {
            getView().showNetworkError();
        }
    }

    /**
     * 更新零花钱红包信息到数据库，并更新msgfragment相对应的msg气泡
     */
    public void updateMsgFragment(final RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        // The database write runs off the main thread, and the event is posted only when the
        // update reports success, so subscribers never receive a change that failed to save.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                boolean isUpdateSuccess = RedEnvelopeServeImpl
                        .getInstance(mContext).updateRedEnvelopePocketMoneyMsgToDb(mContext, redEnvelopePocketMoneyMsg);
                if (isUpdateSuccess) {
                    LogUtil.i(TAG, "updateMsgFragment: updateRedEnvelopePocketMoneyMsgToDb success.");
                    ChatData chatData = new ChatData();
                    chatData.setData(redEnvelopePocketMoneyMsg);
                    // Subscribers receive type 2 together with the updated envelope message as the
                    // event's data.
                    chatData.setType(2);
                    EventBus.getDefault().post(chatData);
                } else {
                    LogUtil.i(TAG, "updateMsgFragment: updateRedEnvelopePocketMoneyMsgToDb error.");
                }
            }
        });
    }

}
