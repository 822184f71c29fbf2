/*
 * Builds the long-press popup for a photo message. getPopupWindowType turns two facts into a code
 * from 0 to 3: whether the emoji service allows collecting pictures in this conversation, and
 * whether relaying is open for a received message. collectAndRelayWindow and collectWindow first
 * check on an IO thread whether the small picture's key is already collected. They then show the
 * popup on the main thread, with collect or uncollect chosen from that result. relayPopupWindow
 * shows its relay popup at once, without that check. All three fall back to the base delete popup
 * when the small picture or its key is missing, and each menu action hands off to MsgPresenter,
 * the report service or CheckFileManager.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.chat.message.module.save.download.CheckFileManager;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Des:图片消息长按事件的策略类
 */
public class PhotoMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {
    /**
     * Log tag shared by every log call in this strategy.
     */
    private static final String TAG = "PhotoMsgStrategy";

    /**
     * The context goes to the base class, and its context field is what every lookup, string and
     * presenter call below uses.
     */
    public PhotoMsgClickPopupStrategy(Context context) {
        super(context);
    }

    /**
     * Relay is only offered for received messages whose module switch is open, and collect support
     * picks the pair: supported with relay gives 2, supported without relay gives 3, unsupported
     * with relay gives 0, and unsupported without relay gives 1.
     */
    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isSend, IEmojiService iEmojiService, DbChatConversation dbChatConversation) {
        boolean supportCollectPic = iEmojiService.supportCollectPic(context, dbChatConversation);
        // A sent message (isSend true) never gets relay, whatever the switch says; the switch
        // counts as closed when it has no stored value.
        boolean relayPicture = ModuleSwitchUtil.isSwitchOpen(context, 2333, false) && !isSend;
        LogUtil.i(TAG, "getPopupWindowType   module =    supportCollectPic：" + supportCollectPic + "     ,relayPicture： " + relayPicture);
        if (supportCollectPic) {//表情可以收藏
            return relayPicture ? 2 : 3;
        } else {
            return relayPicture ? 0 : 1;
        }
    }

    /**
     * The popup is shown asynchronously, after the collected state of the picture has been looked
     * up, so this method returns before anything is on screen.
     */
    @Override
    public void collectAndRelayWindow(ChatMsg msg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                      boolean isSend, MsgPresenter presenter, boolean isViewAttached) {
        // The parameter may be reassigned here, so it is copied into a final local that the lambda
        // and the anonymous listener can capture.
        if (dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        // The cast assumes the caller passes a PhotoMsg; any other ChatMsg type throws
        // ClassCastException.
        PhotoMsg photoMsg = (PhotoMsg) msg;
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();

        // The small picture's key is what the collection lookup searches by; without it only the
        // delete popup can be offered.
        if (smallPicSouce != null && !TextUtils.isEmpty(smallPicSouce.getKey())) {
            //执行异步操作
            Observable.fromCallable((Callable<Boolean>) () -> DbEmojiServeImpl.getInstance(context).getCollectPhotoByKey(smallPicSouce.getKey()) != null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(collected -> showCollectAndRelay(photoMsg, msgView,
                            finalDialogPopupWindow, isSend, presenter, isViewAttached, collected), throwable -> {
                        // A failed lookup is only logged, so no popup appears for that long press.
                        LogUtil.e(TAG, "collectAndRelayWindow error : ", throwable);
                    });
        } else {
            LogUtil.d(TAG, "relayMsg smallPicSouce or key is null");
            // With no usable key, the delete-only popup from the base class is shown instead.
            deletePopupWindow(msg, msgView, dialogPopupWindow, isSend, presenter, isViewAttached);
        }

    }

    /**
     * The collected flag, fixed when the lookup finished, decides whether collect adds or removes
     * the picture; report and save support are checked once, when the popup is shown.
     */
    private void showCollectAndRelay(PhotoMsg photoMsg, MsgView msgView,
                                     DialogPopupWindow finalDialogPopupWindow,
                                     boolean isSend, MsgPresenter msgPresenter,
                                     boolean isViewAttached,
                                     boolean collected) {
        finalDialogPopupWindow.showCollectAndRelay(msgView.getBackgroundView(), isSend, new DialogPopupWindow.CollectAndRelayListener() {
            @Override
            public void collect() {
                //收藏
                LogUtil.i(TAG, "collect photo action:" + photoMsg);
                // An already collected picture is uncollected, so the same menu entry works as a
                // toggle.
                if (collected) {
                    msgPresenter.cancelCollectPhoto(photoMsg, context, msgView, isViewAttached);
                } else {
                    msgPresenter.collectPhoto(photoMsg, context, msgView, isViewAttached);
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void relay() { //转发
                // Relay goes through the presenter with the whole PhotoMsg, so the full picture
                // data travels with it.
                msgPresenter.relayPhotoMsg(photoMsg, context, msgView);
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void delete() {
                //删除
                LogUtil.i(TAG, "itemLongClick delete action:" + photoMsg);
                // Deletion runs asynchronously; playback is stopped right after it is requested so
                // nothing keeps playing for a removed message.
                msgPresenter.deleteDBChatMsgAsync(photoMsg, msgView);
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void retract() {
                //撤回
                msgPresenter.retractMsg(context, photoMsg, msgView, isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
                LogUtil.d(TAG, "retract: ");
            }

            // This action and save do not call dismiss, unlike the collect, relay, delete and
            // retract actions.
            @Override
            public void report() {
                //举报
                getReportService().startReport(context, photoMsg);
            }

            @Override
            public void save() {
                LogUtil.i(TAG, "showCollectAndRelay, save click");
                // Saving only hands the photo message to CheckFileManager, which checks the file
                // for it.
                CheckFileManager.getInstance(context).checkFileValid(photoMsg);
            }
        }, collected, getReportService().isSupportReport(context, photoMsg), SavePicUtil.isSupportSave(context, photoMsg));
    }

    /**
     * Follows the same flow as collectAndRelayWindow, with the same key check, background lookup
     * and fallback, but the popup has no relay entry.
     */
    @Override
    public void collectWindow(ChatMsg msg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                              boolean isSend, MsgPresenter msgPresenter, boolean isViewAttached) {
        if (dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;

        PhotoMsg photoMsg = (PhotoMsg) msg;
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
        if (smallPicSouce != null && !TextUtils.isEmpty(smallPicSouce.getKey())) {
            //执行异步操作
            Observable.fromCallable((Callable<Boolean>) () -> DbEmojiServeImpl.getInstance(context).getCollectPhotoByKey(smallPicSouce.getKey()) != null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(collected -> showCollect(photoMsg, msgView,
                            finalDialogPopupWindow, isSend, msgPresenter, isViewAttached, collected), throwable -> {
                        LogUtil.e(TAG, "collectWindow error : ", throwable);
                    });
        } else {
            LogUtil.d(TAG, "collectMsg photoMsg || source is null");
            deletePopupWindow(msg, msgView, dialogPopupWindow, isSend, msgPresenter, isViewAttached);
        }
    }

    /**
     * Unlike showCollectAndRelay, the collect action here needs a network connection before it
     * toggles the collected state.
     */
    private void showCollect(PhotoMsg photoMsg, MsgView msgView,
                              DialogPopupWindow finalDialogPopupWindow,
                              boolean isSend, MsgPresenter msgPresenter,
                              boolean isViewAttached,
                              boolean collected) {
        finalDialogPopupWindow.showCollect(msgView.getBackgroundView(), isSend, new DialogPopupWindow.CollectListener() {
            @Override
            public void click() {
                //收藏
                LogUtil.i(TAG, "collect photo action:" + photoMsg);
                // When offline, a network-error toast is shown and the collected state is left as
                // it was; the popup is still dismissed below.
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showShort(context, context.getString(R.string.net_work_exception));
                } else {
                    if (collected) {
                        msgPresenter.cancelCollectPhoto(photoMsg, context, msgView, isViewAttached);
                    } else {
                        msgPresenter.collectPhoto(photoMsg, context, msgView, isViewAttached);
                    }
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void delete() {
                //删除
                LogUtil.i(TAG, "delete action:" + photoMsg);
                msgPresenter.deleteDBChatMsgAsync(photoMsg, msgView);
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void retract() {
                //撤回
                msgPresenter.retractMsg(context, photoMsg, msgView, isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            @Override
            public void report() {
                //举报
                getReportService().startReport(context, photoMsg);
            }

            @Override
            public void save() {
                LogUtil.i(TAG, "showCollect, save click");
                CheckFileManager.getInstance(context).checkFileValid(photoMsg);
            }
        }, collected, getReportService().isSupportReport(context, photoMsg), SavePicUtil.isSupportSave(context, photoMsg));
    }

    /**
     * The report service is fetched from the router on each call rather than kept in a field.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    /**
     * 转发长按事件
     */
    @Override
    public void relayPopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                 boolean isSend, MsgPresenter msgPresenter, boolean isViewAttached) {
        // The message view supplies the background view that anchors the popup, so without it
        // nothing is shown and no dialog is created.
        if (msgView == null) {
            return;
        }
        if (dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        PhotoMsg photoMsg = (PhotoMsg) chatMsg;
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
        // Relay needs the same small-picture key as collect, but no collected lookup is made, so
        // the popup is shown at once.
        if (smallPicSouce != null && !TextUtils.isEmpty(smallPicSouce.getKey())) {
            dialogPopupWindow.showRelay(msgView.getBackgroundView(), isSend, new DialogPopupWindow.RelayListener() {
                                            @Override
                                            public void click() {
                                                msgPresenter.relayPhotoMsg(photoMsg, context, msgView);
                                                finalDialogPopupWindow.dismiss();
                                            }

                                            @Override
                                            public void delete() {
                                                //删除
                                                LogUtil.i(TAG, "itemLongClick delete action:" + chatMsg);
                                                msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                                                if (msgPresenter.isPlaying()) {
                                                    msgPresenter.stopPlay();
                                                }
                                                finalDialogPopupWindow.dismiss();
                                            }

                                            @Override
                                            public void retract() {
                                                //撤回
                                                msgPresenter.retractMsg(context, chatMsg, msgView, isViewAttached);
                                                DialogPopupWindow.dismiss(finalDialogPopupWindow);
                                            }

                                            @Override
                                            public void report() {
                                                //举报
                                                getReportService().startReport(context, chatMsg);
                                            }

                                            @Override
                                            public void save() {
                                                LogUtil.i(TAG, "relayPopupWindow, save click");
                                                CheckFileManager.getInstance(context).checkFileValid(photoMsg);
                                            }
                                        }, getReportService().isSupportReport(context, chatMsg),
                    SavePicUtil.isSupportSave(context, chatMsg));
        } else {
            LogUtil.d(TAG, "relayMsg smallPicSouce or key is null");
            // A photo without a usable key gets only the delete popup, the same as in the collect
            // paths.
            deletePopupWindow(chatMsg, msgView, dialogPopupWindow, isSend, msgPresenter, isViewAttached);
        }

    }

    /**
     * Adds nothing to the base class's delete-only popup.
     */
    @Override
    public void deletePopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                  boolean isSend, MsgPresenter msgPresenter, boolean isViewAttached) {
        super.deletePopupWindow(chatMsg, msgView, dialogPopupWindow, isSend, msgPresenter, isViewAttached);
    }
}
