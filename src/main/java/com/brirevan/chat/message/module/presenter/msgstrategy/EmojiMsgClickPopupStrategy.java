/*
 * Long-click popup strategy for emoji messages: it offers a collect popup when the emoji service
 * supports collecting in the conversation and the emoji is not a big-face type, otherwise the
 * inherited delete popup. collectWindow checks on an IO thread whether the emoji is already
 * collected, building the collection tag from the message JSON and, for expression type 11, from
 * package name and code. The result comes back on the main thread, where the tag is stored and
 * initDialog builds the popup. Its collect button adds or cancels the collection using the state
 * and tag from that lookup.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {

    private static final String TAG = "EmojiMsgStrategy";
    /**
     * Set on the main thread from each lookup just before its popup is built; each popup keeps
     * its own copy for the collect click.
     */
    private String emojiTag;

    public EmojiMsgClickPopupStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg chatMsg, boolean forwardEnable, IEmojiService emojiService,
            DbChatConversation chatConversation) {
        // The cast assumes only EmojiMsg reaches this strategy; any other ChatMsg throws
        // ClassCastException. Example: collect supported and a non-big-face extend type gives
        // COLLECT_WINDOW (3); no support, or a big-face type, gives DELETE_WINDOW (1).
        if (emojiService.isSupportCollectEmoji(context, chatConversation)&& !EmojiUtil.isBigFaceType(((EmojiMsg) chatMsg).getExtendType())) {
            return IPopupWindowType.COLLECT_WINDOW;
        } else {
            return IPopupWindowType.DELETE_WINDOW;
        }
    }

    @Override
    public void collectWindow(final ChatMsg chatMsg, final MsgView msgView, DialogPopupWindow
            mDialogPopupWindow, final boolean showRetract, final MsgPresenter msgPresenter,
            final boolean updateView) {
        // A one-element array lets the IO-thread callable hand the chosen tag to the main-thread
        // onNext, because anonymous classes capture only final locals.
        final String[] lookupTag = new String[1];
        // The database lookups run on Schedulers.io(), and the result is delivered on the Android
        // main thread, where the popup is built.
        Observable.fromCallable(new Callable<Pair<Boolean, EmojiMsg>>() {
            @Override
            public Pair<Boolean, EmojiMsg> call() throws Exception {
                IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
                final EmojiMsg emojiMsg = (EmojiMsg)  chatMsg;
                // First attempt: the tag comes from the JSON form of the whole message.
                lookupTag[0] = emojiService.generateEmojiTag(JSONUtil.toJSON(emojiMsg));
                DbCollectEmoji collectEmoji = DbEmojiServeImpl.getInstance(context).getCollectEmojiByTag(lookupTag[0]);
                boolean isCollect = collectEmoji != null;
                LogUtil.d(TAG, "通用是否已收藏 = " + isCollect);

                // Default emojis count as collected whatever the lookup finds, so their popup is
                // built with isCollect true and a collect click calls cancelCollectEmoji.
                boolean defaultEmoji = msgPresenter.isDefaultEmoji(emojiMsg);

                // For expression type 11, a miss on the JSON tag is retried with a tag built from
                // package name and code. The tag keeps this second value even when it also misses,
                // so a later collect uses it.
                if (emojiMsg.getExpressionType() == 11 && !isCollect) {
                    lookupTag[0] = emojiService.generateEmojiTag(emojiMsg.getPackageName(), emojiMsg.getCode());
                    collectEmoji = DbEmojiServeImpl.getInstance(context).getCollectEmojiByTag(lookupTag[0]);
                    isCollect = collectEmoji != null;
                    LogUtil.d(TAG, "小站表情是否已收藏 = " + isCollect);
                }

                // Example: not found but default gives true; found and not default gives true;
                // neither gives false.
                return new Pair<>(isCollect || defaultEmoji, emojiMsg);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Boolean, EmojiMsg>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "collectWindow() onCompleted() called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the service or the database lookup ends here with
                        // only a log line, so no popup appears.
                        LogUtil.d(TAG, "collectWindow() onError() called with: e = [" + e + "]");
                    }

                    @Override
                    public void onNext(Pair<Boolean, EmojiMsg> pair) {
                        emojiTag = lookupTag[0];
                        // pair.second is the same object as chatMsg, already cast to EmojiMsg on
                        // the IO thread.
                        initDialog(pair.first, pair.second, chatMsg, msgView, mDialogPopupWindow,
                                showRetract, msgPresenter, updateView);
                    }
                });

    }

    private void initDialog(final boolean isCollect, final EmojiMsg emojiMsg, final ChatMsg chatMsg, final MsgView msgView,
            DialogPopupWindow mDialogPopupWindow, final boolean showRetract, final MsgPresenter msgPresenter,
            final boolean updateView) {

        // A null popup is replaced by a new one bound to context.
        if (mDialogPopupWindow == null) {
            mDialogPopupWindow = new DialogPopupWindow(context);
        }
        final DialogPopupWindow finalDialogPopupWindow = mDialogPopupWindow;
        final String dialogEmojiTag = emojiTag;
        // isCollect and report support are passed to the window, and save support is passed as
        // false; save() below does nothing.
        mDialogPopupWindow.showCollect(msgView.getBackgroundView(), showRetract,
                new DialogPopupWindow.CollectListener() {
                    @Override
                    public void click() {
                        LogUtil.i(TAG, "itemLongClick collect emoji action:" + chatMsg);
                        LogUtil.i(TAG, "itemLongClick collect emoji emojiTag:" + dialogEmojiTag);
                        // Uses the collected state and the tag found when the popup was built.
                        if (isCollect) {
                            msgPresenter.cancelCollectEmoji(dialogEmojiTag, emojiMsg, context, msgView, updateView);
                        } else {
                            msgPresenter.collectEmoji(dialogEmojiTag, emojiMsg, context, msgView, updateView);
                        }
                        finalDialogPopupWindow.dismiss();
                    }
                    @Override
                    public void delete() {
                        LogUtil.i(TAG, "itemLongClick delete action:" + chatMsg);
                        // Same delete flow as the base class: remove the message asynchronously,
                        // stop any playback, then dismiss.
                        msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                        if (msgPresenter.isPlaying()) {
                            msgPresenter.stopPlay();
                        }
                        finalDialogPopupWindow.dismiss();
                    }
                    @Override
                    public void retract() {
                        LogUtil.d(TAG, "retract: ");
                        msgPresenter.retractMsg(context, chatMsg, msgView, updateView);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);

                    }

                    @Override
                    public void report() {
                        // Report leaves the popup open, as in the base class.
                        getReportService().startReport(context, chatMsg);
                    }

                    @Override
                    public void save() {

                    }
                }, isCollect, getReportService().isSupportReport(context, chatMsg), false);
    }

    /**
     * A separate copy is needed because the base class helper is private.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    @Override
    public void deletePopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow
            mDialogPopupWindow, boolean showRetract, MsgPresenter msgPresenter, boolean updateView) {
        // Delegates unchanged to the base popup, which getPopupWindowType selects as DELETE_WINDOW
        // when collecting is not offered.
        super.deletePopupWindow(chatMsg, msgView, mDialogPopupWindow, showRetract, msgPresenter,
                updateView);
    }
}
