/*
 * Builds the long-press popup for live photo messages. getPopupWindowType picks one of four layout
 * codes from two flags: whether picture collecting is supported in the conversation, and whether
 * module switch 2333 is open. The collect and collect-plus-relay variants first check, on an IO
 * thread, whether the photo's small-picture key is already collected. They then show the popup on
 * the main thread with either a collect or an uncollect action. Every variant falls back to the
 * base delete popup when the message has no small picture or its key is empty. Menu taps hand
 * their work to MsgPresenter, the report service or CheckFileManager.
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
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 动态照片消息长按弹窗策略实现
 */

public class LivePhotoMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {
    private static final String TAG = "LivePhotoMsgStrategy";
    public LivePhotoMsgClickPopupStrategy(Context context) {
        super(context);
    }

    /**
     * Maps the two flags to a layout code: collect with the switch open gives 2, collect alone
     * gives 3, the switch alone gives 0, and neither gives 1. For example, a conversation that
     * supports collecting with the switch off yields 3. msg and isSelfMsg are not read.
     */
    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isSelfMsg,
                                  IEmojiService iEmojiService, DbChatConversation conversation) {
        // Both flags are read fresh on every call, so the code follows the current conversation
        // and switch state rather than any cached value.
        boolean collect = iEmojiService.supportCollectPic(context,  conversation);
        boolean retract = ModuleSwitchUtil.isSwitchOpen(context,
                2333, false);
        LogUtil.d(TAG, "createPopupWindow: photo = " + collect + retract);
        if (collect) {
            if (retract) {
                return 2;
            } else {
                return 3;
            }
        } else {
            if (retract) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Shows the popup with both collect and relay entries. A null popup argument is replaced by a
     * new DialogPopupWindow for this call only; the caller's reference is not updated. The
     * collected state is resolved asynchronously, so the popup appears only after the database
     * lookup completes. If the lookup throws, no popup appears and the error is only logged.
     */
    @Override
    public void collectAndRelayWindow(ChatMsg msg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                      boolean isSelfMsg, MsgPresenter msgPresenter, boolean mIsViewAttached) {
        if(dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        // The cast throws ClassCastException unless msg is a PhotoMsg. The factory routes message
        // type 132 here, and relay later narrows it further to LivePhotoMsg.
        PhotoMsg photoMsg = (PhotoMsg)msg;
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
        // Without a small-picture key the collected state cannot be looked up. In that case the
        // delete-only popup is shown instead and no database query runs.
        if (smallPicSouce == null || TextUtils.isEmpty(smallPicSouce.getKey())) {
            LogUtil.d(TAG, "collectMsg photoMsg || source is null");
            deletePopupWindow(msg, msgView, dialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached);
            return;
        }
        // Lambdas may only capture effectively final locals, and dialogPopupWindow may have been
        // reassigned above, hence this copy.
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        // Collected means a stored collected photo exists for the small-picture key. The query
        // runs on the IO scheduler and the result is observed on the main thread, where the popup
        // window is shown.
        Observable.fromCallable((Callable<Boolean>) () -> DbEmojiServeImpl.getInstance(context)
                .getCollectPhotoByKey(smallPicSouce.getKey()) != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collected -> {
                            // Runs on the main thread; collected is false when no stored photo
                            // matches the key.
                            showCollectAndRelay(photoMsg, msgView, finalDialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached, collected);
                        }, throwable -> LogUtil.e(TAG, "collectAndRelayWindow error : ", throwable));
    }

    /**
     * Anchors the popup to the message's background view. The last three arguments pass the
     * collected state and whether report and save are supported, each computed once when the popup
     * is shown.
     */
    private void showCollectAndRelay(PhotoMsg photoMsg, MsgView msgView,
                                     DialogPopupWindow finalDialogPopupWindow, boolean isSelfMsg,
                                     MsgPresenter msgPresenter, boolean mIsViewAttached, boolean collected) {
        finalDialogPopupWindow.showCollectAndRelay(msgView.getBackgroundView(),
                isSelfMsg, new DialogPopupWindow.CollectAndRelayListener() {
                    @Override
                    public void collect() {
                        // collected is the value captured when the popup opened; it is not
                        // rechecked at tap time. So a true value makes this tap cancel the
                        // collection, and false makes it collect.
                        if (collected) {
                            msgPresenter.cancelCollectPhoto(photoMsg, context, msgView, mIsViewAttached);
                        } else {
                            msgPresenter.collectPhoto(photoMsg, context, msgView, mIsViewAttached);
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void relay() {
                        // This second cast requires a LivePhotoMsg, which is stricter than the
                        // PhotoMsg cast used for the rest of the popup.
                        LivePhotoMsg livePhotoMsg = (LivePhotoMsg) photoMsg;
                        msgPresenter.relayPhotoMsg(livePhotoMsg, msgView, context);
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void delete() {
                        LogUtil.i(TAG, "itemLongClick delete action:" + photoMsg);
                        // Deletion is started asynchronously. Any playback the presenter reports
                        // as running is then stopped, since isPlaying takes no message argument.
                        msgPresenter.deleteDBChatMsgAsync(photoMsg, msgView);
                        if (msgPresenter.isPlaying()) {
                            msgPresenter.stopPlay();
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void retract() {
                        msgPresenter.retractMsg(context, photoMsg, msgView,mIsViewAttached);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);
                        LogUtil.d(TAG, "retract: ");
                    }

                    @Override
                    public void report() {
                        // Report and save leave the popup open; they only start the report flow or
                        // the file check.
                        getReportService().startReport(context, photoMsg);
                    }

                    @Override
                    public void save() {
                        LogUtil.i(TAG, "save click");
                        CheckFileManager.getInstance(context).checkFileValid(photoMsg);
                    }
                }, collected,
                getReportService().isSupportReport(context, photoMsg),
                SavePicUtil.isSupportSave(context, photoMsg));
    }

    /**
     * Looks the service up through the router on each call instead of caching it.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    /**
     * Same flow as collectAndRelayWindow, with the same null-popup replacement, missing-key
     * fallback and asynchronous lookup, but it shows the collect-only popup without a relay entry.
     */
    @Override
    public void collectWindow(ChatMsg msg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                              boolean isSelfMsg, MsgPresenter msgPresenter, boolean mIsViewAttached) {
        if(dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        PhotoMsg photoMsg = (PhotoMsg)msg;
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
        if (smallPicSouce == null || TextUtils.isEmpty(smallPicSouce.getKey())) {
            LogUtil.d(TAG, "collectMsg photoMsg || source is null");
            deletePopupWindow(msg, msgView, dialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached);
            return;
        }
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        Observable.fromCallable((Callable<Boolean>) () -> DbEmojiServeImpl.getInstance(context)
                .getCollectPhotoByKey(smallPicSouce.getKey()) != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isCollected -> {
                            showCollect(photoMsg, msgView, finalDialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached, isCollected);
                        }, throwable -> LogUtil.e(TAG, "collectWindow error : ", throwable));
    }

    /**
     * Unlike the combined popup, the collect tap here checks the network first. When offline it
     * shows a network error toast and neither collects nor uncollects, but it still dismisses the
     * popup.
     */
    private void showCollect(PhotoMsg photoMsg, MsgView msgView, DialogPopupWindow finalDialogPopupWindow,
                             boolean isSelfMsg, MsgPresenter msgPresenter,
                             boolean mIsViewAttached, boolean isCollected) {
        finalDialogPopupWindow.showCollect(msgView.getBackgroundView(), isSelfMsg,
                new DialogPopupWindow.CollectListener() {
                    @Override
                    public void click() {
                        LogUtil.i(TAG, "collect photo action1:" + photoMsg);
                        if (!NetworkUtil.isConnected(context)) {
                            ToastUtil.showShort(context,
                                    context.getString(R.string.net_work_exception));
                        } else {
                            if (isCollected) {
                                msgPresenter.cancelCollectPhoto(photoMsg, context, msgView,
                                        mIsViewAttached);
                            } else {
                                msgPresenter.collectPhoto(photoMsg, context, msgView,
                                        mIsViewAttached);
                            }
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void delete() {
                        LogUtil.i(TAG, "delete action:2" + photoMsg);
                        msgPresenter.deleteDBChatMsgAsync(photoMsg, msgView);
                        if (msgPresenter.isPlaying()) {
                            msgPresenter.stopPlay();
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void retract() {
                        msgPresenter.retractMsg(context, photoMsg, msgView, mIsViewAttached);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);
                    }

                    @Override
                    public void report() {
                        getReportService().startReport(context, photoMsg);
                    }

                    @Override
                    public void save() {
                        LogUtil.i(TAG, "save click");
                        CheckFileManager.getInstance(context).checkFileValid(photoMsg);
                    }
                }, isCollected,
                getReportService().isSupportReport(context, photoMsg),
                SavePicUtil.isSupportSave(context, photoMsg));
    }

    /**
     * Shows the relay popup synchronously, with no database lookup, because relay needs no
     * collected state. The message is cast straight to LivePhotoMsg, and a missing small picture
     * or empty key again falls back to the delete-only popup.
     */
    @Override
    public void relayPopupWindow(ChatMsg msg, MsgView msgView,
                                 DialogPopupWindow dialogPopupWindow, boolean isSelfMsg,
                                 MsgPresenter msgPresenter, boolean mIsViewAttached) {
        if(dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        LivePhotoMsg livePhotoMsg = (LivePhotoMsg) msg;
        SmallPicSouce smallPicSouce = livePhotoMsg.getSmallPic();
        if (smallPicSouce == null || TextUtils.isEmpty(smallPicSouce.getKey())) {
            LogUtil.d(TAG, "relayMsg smallPicSouce or key is null");
            deletePopupWindow(msg, msgView, dialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached);
            return;
        }
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        finalDialogPopupWindow.showRelay(msgView.getBackgroundView(), isSelfMsg, new DialogPopupWindow.RelayListener() {
            @Override
            public void click() {
                msgPresenter.relayPhotoMsg(livePhotoMsg, msgView, context);
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void delete() {
                LogUtil.i(TAG, "itemLongClick delete action:" + msg);
                // Delete, retract and report use the original msg reference, while relay and save
                // use livePhotoMsg; both name the same object.
                msgPresenter.deleteDBChatMsgAsync(msg, msgView);
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void retract() {
                msgPresenter.retractMsg(context, msg, msgView, mIsViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            @Override
            public void report() {
                getReportService().startReport(context, msg);
            }

            @Override
            public void save() {
                LogUtil.i(TAG, "save click");
                CheckFileManager.getInstance(context).checkFileValid(livePhotoMsg);
            }
        }, getReportService().isSupportReport(context,msg), SavePicUtil.isSupportSave(context,msg));
    }

    /**
     * Delegates unchanged to the base class. Each popup above uses this as its fallback when the
     * small-picture key is missing.
     */
    @Override
    public void deletePopupWindow(ChatMsg msg, final MsgView msgView,
                                  final DialogPopupWindow dialogPopupWindow, boolean isSelfMsg,
                                  final MsgPresenter msgPresenter, final boolean mIsViewAttached) {
        super.deletePopupWindow(msg, msgView, dialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached);
    }
}
