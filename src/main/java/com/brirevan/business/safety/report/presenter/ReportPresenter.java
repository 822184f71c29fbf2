/*
 * Drives the report screen. The constructor captures the current conversation into a
 * ReportDataManage holder, builds the HTTP proxy and contact manager, and schedules audio player
 * creation on a background thread. Callers fill the holder through setChatAccount, setReportType,
 * setReportContents and setInformSource, then pushReportData builds the request and submits it,
 * while queryReportState fetches the current state and stores it back into the holder. Each
 * IO-bound Observable is subscribed on the io scheduler and observed on the main thread, and
 * callbacks that touch the view first check that it is non-null.
 */
package com.brirevan.business.safety.report.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.play.DefaultPlayListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.safety.report.bean.ReportContent;
import com.brirevan.business.safety.report.bean.ReportDataBean;
import com.brirevan.business.safety.report.bean.ReportInformParam;
import com.brirevan.business.safety.report.bean.StartReportRequest;
import com.brirevan.business.safety.report.helper.ReportDataManage;
import com.brirevan.business.safety.report.interfaces.IReportView;
import com.brirevan.business.safety.report.net.ReportHttpProxy;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description ：举报的presenter层
 */
public class ReportPresenter extends MvpBasePresenter<IReportView> {

    private static final String TAG = "ReportPresenter";

    /**
     * Delay handed to HandlerUtil.runOnUIThreadDelay by startPlayVoice before the path reaches the
     * player.
     */
    private static final int START_PLAY_DELAY = 200;

    private Context context;

    /**
     * Set asynchronously by loadContactBean; it stays null until that lookup delivers, and is null
     * again when no contact matches.
     */
    private ContactBean contactBean;

    private final ContactManager contactManager;

    private DBServeImpl dbServe;

    private final ReportHttpProxy httpProxy;

    /**
     * Kept by the player listener: true from onStartPlay until a stop, completion or error
     * callback.
     */
    private boolean isPlaying;

    /**
     * Created on a background thread by initVoicePlayer, so it may still be null when
     * startPlayVoice or stopPlayVoice run; both check for that.
     */
    private AudioPlayer player;

    private ReportDataManage dataManage;

    /**
     * Captured once at construction from ConversationManager; when it is null,
     * loadChatMsgFromLocal emits no messages.
     */
    private DbChatConversation conversation;

    /**
     * Kept both here and in dataManage by setInformSource; queryReportState reads this copy, which
     * is 0 until set.
     */
    private int informSource;

    public ReportPresenter(Context context) {
        this.context = context;
        dbServe = DBServeImpl.getInstance(context.getApplicationContext());
        initDataManage();
        httpProxy = new ReportHttpProxy(context);
        contactManager = ContactManager.getInstance(context);
        initVoicePlayer();
    }

    /**
     * When no view is attached at the moment the background task runs, creation is skipped with no
     * retry, leaving player null for this presenter.
     */
    private void initVoicePlayer() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || !isViewAttached()) {
                    LogUtil.w(TAG, "initVoicePlayerTask view or is not Attached");
                    return;
                }
                createVoicePlayer();
            }
        });
    }

    private void createVoicePlayer() {
        DefaultPlayListener defaultPlayListener = new DefaultPlayListener() {
            @Override
            public void onStartPlay(AudioManager audioManager) {
                // Playback start is recorded through PwrHistorianUtil before the flag is raised.
                PwrHistorianUtil.startPlayVoice();
                isPlaying = true;
                LogUtil.d(TAG, "开始播放微聊语音...");
            }

            @Override
            public void onStopPlay(AudioManager audioManager) {
                isPlaying = false;
                LogUtil.i(TAG, "onStopPlay: stop play voice.");
            }

            @Override
            public void onCompletePlay(AudioManager audioManager) {
                isPlaying = false;
                LogUtil.i(TAG, "onCompletePlay: complete play voice.");
            }

            @Override
            public void onPlayError(String s) {
                isPlaying = false;
                LogUtil.e(TAG, "PlayVoice onError : " + s);
            }
        };
        player = new AudioPlayer(context, defaultPlayListener, 16384);
    }

    /**
     * When there is no current conversation, setConversation is never called and the conversation
     * field stays null.
     */
    private void initDataManage() {
        dataManage = new ReportDataManage();
        conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.d(TAG, "initDataManage() dbChatConversation is null");
            return;
        }
        dataManage.setConversation(conversation);
    }

    /**
     * Reads a page of stored messages (pageTotal is handed to the DAO) off the main thread,
     * converts them to ChatMsg and passes the list to the view together with isFirstLoad.
     */
    public void loadChatMsgFromLocal(final int pageTotal, final boolean isFirstLoad, final long groupPersonId) {
        Observable.create(new Observable.OnSubscribe<List<ChatMsg>>() {
            @Override
            public void call(Subscriber<? super List<ChatMsg>> subscriber) {
                // With no conversation only onCompleted is sent, so the view gets no showMessages
                // call.
                if (conversation != null) {
                    List<ChatMsg> chatMessages = new ArrayList<>();
                    List<DbChatMessage> dbChatMessages = queryLocalMessages(conversation, groupPersonId, pageTotal);
                    assert dbChatMessages != null;
                    for (DbChatMessage dbChatMessage : dbChatMessages) {
                        if (dbChatMessage != null) {
                            ChatMsg chatMsg = BeanConvert.toChatMsg(context, dbChatMessage, conversation);
                            if (chatMsg != null) {
                                // Inserting at index 0 reverses the DAO order, so the list handed
                                // to the view runs opposite to the query order; null rows and rows
                                // that fail conversion are dropped.
                                chatMessages.add(0, chatMsg);
                            }
                        }
                    }
                    LogUtil.i(TAG, "loadChatMsgFromLocalAsync#call: " + chatMessages);
                    subscriber.onNext(chatMessages);
                }
                // onCompleted is sent on both branches, which ends the stream either way.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatMsg>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is hidden; no message list is
                        // shown.
                        if (isViewAttached() && getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(List<ChatMsg> chatMsgs) {
                        if (!isViewAttached() || getView() == null) {
                            return;
                        }
                        getView().showMessages(chatMsgs, isFirstLoad);
                    }
                });
    }

    private List<DbChatMessage> queryLocalMessages(DbChatConversation dbChatConversation, long groupPersonId,
                                                   int pageTotal) {
        // A positive groupPersonId selects the per-member query; zero or a negative value falls
        // back to the whole conversation.
        if (groupPersonId > 0) {
            return dbServe.queryConversationGroupPersonMsgForPages(dbChatConversation.getConversationId(),
                    dbChatConversation.getConversationType(),
                    groupPersonId, pageTotal);
        }
        return dbServe.queryConversationMsgForPages(dbChatConversation.getConversationId(),
                dbChatConversation.getConversationType(), pageTotal);
    }

    /**
     * Reads from dataManage, which was given the captured conversation only when one existed.
     */
    public DbChatConversation getConversation() {
        return dataManage.getConversation();
    }

    /**
     * The account must be non-null because it is dereferenced at once. The display fields are
     * copied into the holder, then two independent async lookups start, keyed by the account id,
     * and their results land in dataManage later in no fixed order.
     */
    public void setChatAccount(DbChatAccount account) {
        dataManage.setAccount(account);
        dataManage.setNickname(account.getNickName());
        dataManage.setOriginalName(account.getOriginalName());
        dataManage.setAvatar(account.getAvatar());
        loadContactBean(account.getAccountId());
        loadSignature(account.getAccountId());
    }

    public long getReportCount() {
        return dataManage.getImAccountId();
    }

    public ReportDataBean getReportData() {
        return dataManage.getReportData();
    }

    public void setReportContents(List<ReportContent> reportContents) {
        dataManage.setContents(reportContents);
    }

    public void setReportType(int reportType) {
        dataManage.setInformType(reportType);
    }

    /**
     * Builds the request from everything set on dataManage, stamps the watch id and the current
     * time in milliseconds since the epoch, logs it as JSON, and submits it; the proxy sets the
     * watch id again before sending.
     */
    public void pushReportData() {
        StartReportRequest request = dataManage.getReportRequest();
        request.setWatchId(WeiChatApp.getWatchId());
        request.setInformTime(new Date().getTime());
        LogUtil.d(TAG, "pushReportData: " + JSONUtil.toJSON(request));
        submitReport(request);
    }

    /**
     * 查询举报状态
     */
    public void queryReportState() {
        // The query targets the friend watch id held in dataManage and the inform source stored by
        // setInformSource.
        ReportInformParam reportInformParam = new ReportInformParam(dataManage.getFriendWatchId());
        reportInformParam.setInformSource(informSource);
        httpProxy.queryReportState(reportInformParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReportDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showTip(e.toString());
                        }
                    }

                    @Override
                    public void onNext(ReportDataBean reportDataBean) {
                        // Both callbacks check only getView; unlike loadChatMsgFromLocal,
                        // isViewAttached is not consulted.
                        if (getView() == null) {
                            return;
                        }
                        // A non-null result is saved into dataManage before it is shown, so
                        // getReportData returns it afterwards.
                        if (reportDataBean != null) {
                            dataManage.setReportData(reportDataBean);
                            getView().showReportData(reportDataBean);
                        } else {
                            getView().showTip("reportDataBean == null");
                        }
                    }
                });
    }

    /**
     * Results go to the view and are not stored: an error's text is shown through showTitle, and
     * the server's string payload through showErrorMessage.
     */
    public void submitReport(StartReportRequest request) {
        httpProxy.submitReport(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showTitle(e.toString());
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        LogUtil.d(TAG, "onNext: s = " + s);
                        if (getView() == null) {
                            return;
                        }
                        getView().showErrorMessage(s);
                    }
                });
    }

    /**
     * The play call is posted to the UI thread after START_PLAY_DELAY, and the null check runs
     * only when the runnable fires, so a player created during the delay is still used.
     */
    public void startPlayVoice(final VoiceMsg voiceMsg) {
        LogUtil.d(TAG, "startPlay: " + voiceMsg);
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    LogUtil.w(TAG, "player is null");
                    return;
                }
                LogUtil.i(TAG, "start play:" + voiceMsg.getVoicePath());
                player.play(voiceMsg.getVoicePath());
            }
        }, START_PLAY_DELAY);
    }

    /**
     * Stopping runs on a background thread; an IllegalStateException from the player is logged and
     * not propagated.
     */
    public void stopPlayVoice() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        LogUtil.e(TAG, "player.stop()");
                        player.stop();
                    }
                } catch (IllegalStateException e) {
                    LogUtil.e(TAG, "stopPlay: ", e);
                }
            }
        });
    }

    public void releasePlayer() {
        releasePlayerSafely();
    }

    /**
     * Release runs on the calling thread, unlike stop. An IllegalStateException is logged and
     * swallowed, and the field keeps its reference afterwards.
     */
    public void releasePlayerSafely() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "releasePlayer: ", e);
        }
    }

    public int getInformSource() {
        return informSource;
    }

    /**
     * Writes the value to this field and to dataManage, so queryReportState reads the local copy
     * while dataManage holds its own.
     */
    public void setInformSource(int informSource) {
        this.informSource = informSource;
        dataManage.setInformSource(informSource);
    }

    public ReportDataManage getDataManage() {
        return dataManage;
    }

    public ContactBean getContactBean() {
        return contactBean;
    }

    /**
     * Looks up the contact by watch id on the io scheduler, then records it and its portrait state
     * in dataManage on the main thread.
     */
    public void loadContactBean(String contactAccountId) {
        Observable.just(contactAccountId)
                .map(new Func1<String, ContactBean>() {
                    @Override
                    public ContactBean call(String accountId) {
                        return queryContact(accountId);
                    }

                    public ContactBean queryContact(String accountId) {
                        return contactManager.getContactByWatchId(accountId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactBean>() {
                    @Override
                    public void call(ContactBean contactBean) {
                        handleContactBean(contactBean);
                    }

                    public void handleContactBean(ContactBean contactBean) {
                        ReportPresenter.this.contactBean = contactBean;
                        // A missing contact, like the lookup error handled below, marks the
                        // portrait as default; otherwise the photo path is stored and flagged as
                        // default when it contains the text "default".
                        if (ReportPresenter.this.contactBean == null) {
                            dataManage.setDefaultPortrait(true);
                        } else {
                            String photo = ReportPresenter.this.contactBean.getPhotoPath();
                            dataManage.setPhotoPath(photo);
                            dataManage.setDefaultPortrait(photo.contains("default"));
                        }
                        LogUtil.d(TAG, "initContactBean contactBean: " + String.valueOf(ReportPresenter
                                .this.contactBean));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleContactError(throwable);
                    }

                    public void handleContactError(Throwable e) {
                        dataManage.setDefaultPortrait(true);
                        LogUtil.e(TAG, "queryFriendAccount#error: ", e);
                    }
                });
    }

    /**
     * Fetches the signature through the router's IChatMessageService. A null result leaves any
     * signature already in dataManage unchanged, and errors are only logged.
     */
    public void loadSignature(String contactAccountId) {
        XtcRouter.getService(IChatMessageService.class).getSignatureAndLikeRule(contactAccountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String signature) {
                        handleSignature(signature);
                    }

                    public void handleSignature(String signature) {
                        if (signature == null) {
                            return;
                        }
                        dataManage.setSignature(signature);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleSignatureError(throwable);
                    }

                    public void handleSignatureError(Throwable e) {
                        LogUtil.e(TAG, "initSignature#error: ", e);
                    }
                });
    }
}
