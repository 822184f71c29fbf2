/*
 * Drives a friend profile screen. It resolves the friend's account from the current conversation
 * and fills the view. It then fetches the profile, signature, badges, state, latest moment and
 * background, and handles remark edits, friend deletion and the jump to chat. mFriendWatchId is
 * set only when loadAccountInfo finds a contact, and the remote loaders, dress loading and
 * deletion all read it, so that load must succeed first. Rx work runs on the io scheduler and
 * results are handled on the main thread behind view checks, while the presenter registers itself
 * on EventBus at construction and unRegister undoes it.
 */
package com.brirevan.chat.message.module.friendinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.basics.conversation.bigdata.FriendDataSender;
import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.osweichat.utils.LongLogUtils;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.StartUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.dao.StateDbImpl;
import com.brirevan.chat.message.event.PreventFinishChatEvent;
import com.brirevan.chat.message.module.friendinfo.bigdata.PersonalCenterBehavior;
import com.brirevan.chat.message.net.PersonInfoHttpProxy;
import com.brirevan.chat.message.net.bean.GetBadgeResponse;
import com.brirevan.chat.message.net.bean.Moment;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleResponse;
import com.brirevan.chat.message.net.bean.PersonalInfoResponse;
import com.brirevan.chat.message.net.bean.PersonalState;
import com.brirevan.chat.message.net.bean.RespPersonalInfoUnite;
import com.brirevan.chat.message.net.bean.SearchMomentResponse;
import com.brirevan.common.event.ContactUpdatedEvent;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.dress.HeadDressManager;
import com.brirevan.dress.load.DressHeadLoadManager;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds per-screen state: the conversation being shown, the friend's watch id, and a one-shot flag
 * that suppresses the contact-update reload caused by this presenter's own remark change.
 */
public class FriendInfoPresenter extends MvpBasePresenter<IFriendInfoView> {

    private static final String TAG = "FriendInfoPresenter";
    private static final String DEAFLUT_ID = "0";

    private Context mContext;
    private ContactManager contactManager;
    private DBServeImpl dbServe;
    private final PersonInfoHttpProxy personInfoHttpProxy;
    /**
     * Taken from ConversationManager at construction or in reloadConversation, and replaced by the
     * fresh database row after a successful remark update; most branching (single, group, teacher)
     * reads it.
     */
    private DbChatConversation mConversation;
    private IConversationService conversationService;
    /**
     * Empty until loadAccountInfo finds a contact, so requests and dress loads made before that
     * use an empty id.
     */
    private String mFriendWatchId = "";
    /**
     * Set on the main thread after a remark is saved and cleared by the next ContactUpdatedEvent
     * for the same friend, which then skips its reload.
     */
    private boolean isUpdateRemark = false;
    private DressHeadLoadManager mDressHeadLoadManager;
    private IDressServe mDressServe;


    /**
     * initDressManager needs mContext, so the assignments must come first. EventBus registration
     * is handed to HandlerUtil.runOnBackground, so it may not have happened when the constructor
     * returns.
     */
    public FriendInfoPresenter(Context context) {
        mContext = context;
        conversationService = XtcRouter.getService(IConversationService.class);
        dbServe = DBServeImpl.getInstance(context);
        contactManager = ContactManager.getInstance(context);
        personInfoHttpProxy = new PersonInfoHttpProxy(context);
        mConversation = ConversationManager.getInstance().getConversation();
        mDressServe = DressServeImpl.getInstance(context);
        initDressManager();
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().register(FriendInfoPresenter.this));
    }

    private void initDressManager() {
        // On success the loaded heads are saved through HeadDressManager before the view is asked
        // to redraw, so the view reads the stored heads; nothing happens on the view side if it is
        // detached.
        mDressHeadLoadManager = new DressHeadLoadManager(mContext, new DressHeadLoadManager.ILoadDressHeadCallBack() {
            @Override
            public void onLoadDressHeadSuccess(HashMap<String, DbHead> dbHeadHashMap) {
                LogUtil.i(TAG, "getRemoteHeads: " + dbHeadHashMap);
                HeadDressManager.getInstance(mContext).saveHeads(mContext, dbHeadHashMap);
                if (getView() != null && isViewAttached()) {
                    getView().setMyHeadDress(getFriendWatchId());
                }
            }
        });
    }

    public DbChatConversation getConversation() {
        return mConversation;
    }

    /**
     * Only swaps the conversation reference; the account and the friend id stay as they were until
     * loadAccountInfo runs again.
     */
    public void reloadConversation() {
        this.mConversation = ConversationManager.getInstance().getConversation();
    }

    /**
     * 加载这个对话的最新一条消息的账号信息 显示
     */
    public void loadAccountInfo(String extra) {
        // Without a conversation there is nothing to show, so the screen is closed instead of
        // loading.
        if (mConversation == null) {
            LogUtil.w(TAG, "mConversation is null");
            if (getView() != null) {
                getView().finishActivity();
            }
            return;
        }
        // The account comes from the JSON in extra when it parses to a non-null object; otherwise
        // it falls back to the first account stored for this conversation. For example, a null
        // extra always takes the database path keyed by conversation id and type.
        Observable.just(extra).map(new Func1<String, DbChatAccount>() {
            @Override
            public DbChatAccount call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    DbChatAccount dbChatAccount = JSONUtil.fromJson(s, DbChatAccount.class);
                    if (dbChatAccount != null) {
                        return dbChatAccount;
                    }
                }
                // The field is read again on the io thread, because reloadConversation may have
                // changed it after the outer check.
                if (mConversation == null) {
                    return null;
                }
                return dbServe.queryConversationFirstAccount(mConversation.getConversationId(), mConversation.getConversationType());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DbChatAccount>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DbChatAccount account) {
                if (account == null) {
                    LogUtil.w(TAG, "loadAccountInfo result is null");
                    return;
                }

                // The contact lookup and view update need an attached view; a detached view drops
                // the result and init never runs.
                if (!isViewAttached()) {
                    return;
                }
                // The contact is looked up by the account id, and its friend watch id becomes the
                // screen's key; if there is no contact, mFriendWatchId keeps its previous value
                // and nothing further loads.
                ContactBean contactBean = contactManager.getContactByWatchId(account.getAccountId());
                if (contactBean == null) {
                    LogUtil.w(TAG, "contactBean result is null");
                    return;
                }
                mFriendWatchId = contactBean.getFriendWatchId();
                getView().showInfo(account, contactBean);
                // init runs only after mFriendWatchId is set, because every request it starts
                // passes getFriendWatchId.
                init();
            }
        });
    }

    private void init() {
        if (mConversation == null) {
            LogUtil.i(TAG, "init ：mConversation is null");
            return;
        }

        // All three capabilities default to false, so conversations that are neither single nor
        // group, or other account types, get none of them.
        boolean canDownloadDress = false;
        boolean flag = false;
        boolean canDeleteFriend = false;
        int accountType = mConversation.getAccountType();
        if (isSingleChat() || isGroupChat()) {
            // Example: account type 1 with all switches open yields flag, canDownloadDress and
            // canDeleteFriend all true. Account type 2 can only get flag, since the other two also
            // require type 1.
            if (accountType == 1 || accountType == 2) {
                flag = ModuleSwitchUtil.isSwitchOpen(mContext, 2146, false);
                canDownloadDress = accountType == 1 && ModuleSwitchUtil.isSwitchOpen(mContext, 2567, false);
                if (ModuleSwitchUtil.isSwitchOpen(mContext, 116, true)
                        && FuncUtil.supportLocalDeleteFriendWatch()
                        && accountType == 1) {
                    canDeleteFriend = true;
                }
            }
            // The page-view report uses 1 for a single chat, 4 for a group with group type 2, and
            // 3 for other groups.
            if (isSingleChat()) {
                PersonalCenterBehavior.viewFriendPage(1);
            } else {
                if (2 == mConversation.getGroupType()) {
                    PersonalCenterBehavior.viewFriendPage(4);
                } else {
                    PersonalCenterBehavior.viewFriendPage(3);
                }
            }
        }

        // The view is configured before the three requests below start, and their results can then
        // arrive in any order.
        if (getView() != null) {
            getView().setupView(canDownloadDress, flag, canDeleteFriend);
        }
        getPersonalInfoUnite();
        initFriendMoment();
        dealPrerogativeBg(getFriendWatchId());
    }

    /**
     * 处理专属特权背景挂件，存在则展示，不存在则重置
     */
    private void dealPrerogativeBg(String friendWatchId) {
        // The background is looked up by the friend id; an error clears it with an empty string,
        // the same value the view gets when no background exists.
        XtcRouter.getService(IEnterAnimationService.class).getPrerogativeBgByWatchId(friendWatchId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("FriendInfoPresenter", "onError: ", e);
                if (getView() != null) {
                    getView().refreshMainBg("");
                }
            }

            @Override
            public void onNext(String prerogativeBg) {
                if (getView() != null) {
                    getView().refreshMainBg(prerogativeBg);
                }
            }
        });

    }

    public void bindDressService(DressServeImpl.DressServiceConnectListener listener) {
        // A null listener is ignored rather than registered.
        if (listener == null) {
            return;
        }
        mDressServe.addConnectListener(listener);
    }

    public void loadMyHeadFromDress() {
        // Loads the head dress for the single current friend id, and the result arrives through
        // the callback set up in initDressManager.
        mDressHeadLoadManager.loadDressHeadsByWatchIds(new ArrayList<>(Arrays.asList(getFriendWatchId())));
    }

    public void releaseDressHeadCallBack() {
        mDressHeadLoadManager.detach();
    }

    private void getPersonalInfoUnite() {
        // Conversations with account type 2 skip this request, so they never get profile,
        // signature, badge or state data from it.
        if (isTeacherPhone()) {
            return;
        }

        personInfoHttpProxy.getPersonalInfoUnite(getFriendWatchId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespPersonalInfoUnite>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "loadPersonalInfo Completed ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an error whose message contains "1003" shows the frequent-request
                        // toast; all others are only logged.
                        if (mContext != null && e != null && !TextUtils.isEmpty(e.getMessage())
                                && e.getMessage().contains("1003")) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.frequent_request));
                        }
                        LogUtil.e(TAG, "getPersonalInfoUnite onError:", e);
                    }

                    @Override
                    public void onNext(RespPersonalInfoUnite respPersonalInfoUnite) {
                        LongLogUtils.d(TAG, "getPersonalInfoUnite: respPersonalInfoUnite = " + respPersonalInfoUnite);

                        if (respPersonalInfoUnite == null) {
                            return;
                        }
                        // The combined response is split into four parts. Each updater does its
                        // own null and attachment checks, so a missing part does not block the
                        // others.
                        loadPersonalInfo(respPersonalInfoUnite.getGeniusAccount());
                        updateSignatureAndLike(respPersonalInfoUnite.getPersonalInfo());
                        initBadge(respPersonalInfoUnite.getSimpleMedal());
                        initState(respPersonalInfoUnite.getSocializeUser(), getFriendWatchId());
                    }
                });
    }

    /**
     * 设置个人状态
     */
    public void initState(PersonalState state, String friendWatchId) {
        LogUtil.d(TAG, "loadPersonalState: " + state);
        IFriendInfoView view = getView();
        // Both a null view and a detached one stop here, since getView alone may still return a
        // reference.
        if (view == null || !isViewAttached()) {
            return;
        }

        if (state != null) {
            // The state is stamped with the id passed in, which getPersonalInfoUnite supplies from
            // getFriendWatchId, before the view receives it.
            state.setWatchID(friendWatchId);
            view.updateState(state);
        }
    }

    public void loadPersonalInfo(PersonalInfoResponse response) {
        LogUtil.d(TAG, "loadPersonalInfo");
        IFriendInfoView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }

        if (response != null) {
            view.updatePersonalInfo(response);
        }
    }

    private void updateSignatureAndLike(PersonalInfoAndLikeRuleResponse response) {
        LogUtil.d(TAG, "updateSignatureAndLike");
        if (response != null) {
            // The like rule is saved in the background before the view check, so it is stored even
            // when the view has gone.
            final List likeRule = response.getLikeRule();
            HandlerUtil.runOnBackground(() -> SharedTool.saveLikesRule(mContext, JSONUtil.toJSON(likeRule)));
        }
        IFriendInfoView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        // Unlike the other updaters, this passes a null response through to the view.
        view.updateSignatureAndLike(response);
    }

    /**
     * 获取好友最新一条动态
     */
    private void initFriendMoment() {
        if (isTeacherPhone()) {
            return;
        }

        // The request carries both the friend id and this device's own watch id; errors are only
        // logged and leave the view unchanged.
        personInfoHttpProxy.searchMoment(getFriendWatchId(), WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchMomentResponse>() {
                    @Override
                    public void call(SearchMomentResponse searchMomentResponse) {
                        if (searchMomentResponse == null) {
                            return;
                        }
                        List<Moment> watchMoments = searchMomentResponse.getWatchMoments();
                        if (CollectionUtil.isEmpty(watchMoments)) {
                            LogUtil.w(TAG, "initFriendMoment: 无动态");
                            return;
                        }
                        // Only index 0 is shown; the order of the server list decides which moment
                        // that is.
                        Moment moment = watchMoments.get(0);
                        IFriendInfoView view = getView();
                        if (view == null || !isViewAttached()) {
                            return;
                        }
                        view.updateFriendMoment(moment);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "initFriendMoment#error: ", throwable);
                    }
                });

    }

    /**
     * 设置勋章数据
     */
    private void initBadge(GetBadgeResponse response) {
        if (isTeacherPhone()) {
            return;
        }

        LogUtil.d(TAG, "initBadge");
        IFriendInfoView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }

        if (response != null) {
            // The badge switch is consulted only when a response exists; with it closed, medals
            // are never passed to the view.
            if (!isSupportBadge()) {
                return;
            }
            view.updateBadge(response.getMedals());
        }
    }

    /**
     * 进入备注编辑
     */
    public void enterRemarkInput() {
        FriendDataSender.sendEntryRemarkFunction(mContext);
    }

    /**
     * 修改好友备注
     *
     * @return true更改好友备注，false不更新
     */
    public boolean updateRemark(String input, final String originNickName) {
        // input must be non-null because trim is called on it. It is filtered by
        // checkRemarkCharacters and then cut to display width, and the resulting remark is what
        // gets saved.
        String name = RemarkFilterUtils.checkRemarkCharacters(mContext, input.trim());
        String remark = RemarkFilterUtils.truncateToDisplayWidth(name);
        LogUtil.i(TAG, "updateRemark call with: input = [" + input + "], remark = [" + remark + "], originNickName = [" + originNickName + "]");
        // Returns false without any request when filtering leaves nothing, or when the result
        // equals the current nickname. For example, input "  Tom " with original "Tom" gives false
        // if the filters keep "Tom".
        if (TextUtils.isEmpty(remark) || TextUtils.equals(remark, originNickName)) {
            LogUtil.d(TAG, "ignore update friend remark, name = [" + remark + "]");
            return false;
        }

        // The exit report is sent with the accepted remark before the conversation check, so it
        // fires even if that check fails.
        FriendDataSender.sendExitRemarkFunction(mContext, remark);

        if (mConversation == null) {
            LogUtil.i(TAG, "updateRemark ：mConversation is null");
            return false;
        }

        final int conversationType = mConversation.getConversationType();
        final String friendWatchId = getFriendWatchId();

        PersonalCenterBehavior.setFriendNotes();

        // true is still returned when offline or when the conversation is neither single nor
        // group, so the result means only that the remark passed the filters, not that it was
        // saved.
        if (isSingleChat() || isGroupChat()) {
            if (NetworkUtil.isConnected(mContext)) {
                if (isTeacherPhone()) {
                    // Account type 2 goes through the teacher endpoint; every other account uses
                    // the friend endpoint, and both share the database update and result handling.
                    updateTeacherRemark(friendWatchId, remark, conversationType);
                } else {
                    updateFriendRemark(friendWatchId, remark, conversationType);
                }
            } else {
                getView().showShortToast(mContext.getString(R.string.network_exception));
            }

        }
        return true;
    }

    /**
     * 师生通更新备注
     */
    public void updateTeacherRemark(final String watchId, final String remark, final int conversationType) {
        // The progress, failure and success strings are set before showLoading so the loading UI
        // shows remark-specific text.
        if (getView() != null) {
            getView().setHelperStr(
                    mContext.getString(R.string.remarking),
                    mContext.getString(R.string.remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showLoading();
        }
        final String selfWatchId = WeiChatApp.getWatchId();
        // After the server call succeeds, the local conversation row is updated on the io thread
        // and its fresh copy is handed to the main thread.
        conversationService.updateTeacherRemark(selfWatchId, watchId, remark).map(new Func1<String, DbChatConversation>() {
            @Override
            public DbChatConversation call(String s) {
                return updateRemarkToDatabase(watchId, remark, conversationType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DbChatConversation>() {
            @Override
            public void call(DbChatConversation conversation) {
                // The flag is set before the success handling, so the contact update that follows
                // this change does not trigger a second account reload.
                isUpdateRemark = true;
                handleRemarkSuccess(conversation);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleRemarkFail(throwable);
            }
        });
    }

    /**
     * 更新好友备注
     */
    private void updateFriendRemark(final String friendWatchId, final String remark, final int conversationType) {
        if (getView() != null) {
            getView().setHelperStr(
                    mContext.getString(R.string.remarking),
                    mContext.getString(R.string.remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showLoading();
        }
        final String selfWatchId = WeiChatApp.getWatchId();
        conversationService.updateFriendRemark(selfWatchId, friendWatchId, remark).map(new Func1<String, DbChatConversation>() {
            @Override
            public DbChatConversation call(String s) {
                // Before the database write, the friend path also clears the stored remark name
                // for this friend; the teacher path does not.
                LogUtil.d(TAG, "removeRemarkName result: " + SharedTool.removeRemarkName(mContext, friendWatchId));
                return updateRemarkToDatabase(friendWatchId, remark, conversationType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DbChatConversation>() {
            @Override
            public void call(DbChatConversation dbChatConversation) {
                isUpdateRemark = true;
                handleRemarkSuccess(dbChatConversation);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleRemarkFail(throwable);
            }
        });
    }

    /**
     * 处理更新好友备注成功,并更新相关的数据
     */
    private void handleRemarkSuccess(DbChatConversation dbChatConversation) {
        LogUtil.i(TAG, "修改备注成功");

        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }

        if (dbChatConversation != null) {
            // The presenter adopts the updated row. It then broadcasts the current conversation
            // change, posts the row on EventBus and notifies the provider so other screens refresh
            // the title.
            mConversation = dbChatConversation;
            getView().updateName(dbChatConversation.getTitle());
            ConversationUpdateManager.sendUpdateCurrentConversationBroadcast();
            EventBus.getDefault().post(dbChatConversation);
            ProviderNotifyUtils.notifyItemConversationChange(mContext, dbChatConversation);
        }
        // loadSuccess is called even when the re-queried row is null, in which case the shown name
        // is not changed.
        getView().loadSuccess();
    }

    /**
     * 处理更新好友备注失败
     */
    private void handleRemarkFail(Throwable t) {
        LogUtil.e(TAG, "修改备注失败：", t);
        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }

        // Server code "000008" is reported with showRemakeFail(true). Any other failure, including
        // errors that are not WatchHttpResultException, uses false.
        if (t instanceof WatchHttpResultException && "000008".equals(((WatchHttpResultException) t).serverCode())) {
            getView().showRemakeFail(true);
        } else {
            getView().showRemakeFail(false);
        }
    }

    /**
     * 将备注更新到数据库
     */
    private DbChatConversation updateRemarkToDatabase(String friendWatchId, String find, int conversationType) {
        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // The update result is only logged; the row is re-queried either way, so a failed update
        // returns the old row or null.
        boolean result = dbServe.updateConversationByWatchId(friendWatchId, find, conversationType);
        LogUtil.i(TAG, "updateRemarkToDatabase, result: " + result);
        DbChatConversation dbChatConversation = dbServe.queryConversationByWatchId(friendWatchId, conversationType);
        return dbChatConversation;
    }

    /**
     * 删除好友
     */
    public void deleteFriend() {
        String friendWatchId = getFriendWatchId();
        // When offline, the method returns before PreventFinishChatEvent is posted, so no reset is
        // needed.
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (getView() != null) {
                getView().showShortToast(mContext.getString(R.string.network_exception));
            }
            return;
        }

        if (getView() != null) {
            getView().setHelperStr(
                    mContext.getString(R.string.loading_delete),
                    mContext.getString(R.string.friend_delete_failed),
                    mContext.getString(R.string.friend_delete_success));
            getView().showLoading();
        }
        // Sent before the request starts. It is reset to false only on a failure other than
        // server code "000005", and only while a view is attached. The success paths leave it
        // set.
        EventBus.getDefault().post(new PreventFinishChatEvent(true));

        final String finalFriendWatchId = friendWatchId;
        // doOnNext and doOnError run on the io thread before the main-thread subscriber. Success
        // clears the stored remark name, and server code "000005" updates the local account row.
        conversationService.deleteFriend(WeiChatApp.getWatchId(), friendWatchId).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.i(TAG, "deleteFriend success removeRemarkName = " + SharedTool.removeRemarkName(mContext, finalFriendWatchId));
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //类型为000005是要更改本地好友昵称
                if (throwable instanceof WatchHttpResultException) {
                    if ("000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                        LogUtil.i(TAG, "deleteFriend success changeLocalNickName = "
                                + DBServeImpl.getInstance(mContext).updateAccountByWatchId(finalFriendWatchId));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.i(TAG, "deleteFriend result: " + s);
                // Reports the delete before notifying the view, so the report is sent even if the
                // view is gone.
                PersonalCenterBehavior.deleteFriend(1);

                if (getView() != null) {
                    getView().deleteFriendSuccess();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.e(TAG, "deleteFriend error: " + e);
                // Server code "000005" (already deleted) counts as a completed delete. Local data
                // is removed and success is shown.
                if (e instanceof WatchHttpResultException
                        && "000005".equals(((WatchHttpResultException) e).serverCode())) {
                    // The local friend data is removed in the background using the mFriendWatchId
                    // field and the current conversation.
                    removeFriendLocalData(mFriendWatchId);
                    if (getView() != null) {
                        getView().deleteFriendSuccess();
                    }
                } else {
                    if (getView() != null) {
                        if (e == null) {
                            // A null error still produces a failure callback, with an empty
                            // message.
                            getView().loadFailed("");
                        } else {
                            getView().loadFailed(e.getMessage());
                        }
                        EventBus.getDefault().post(new PreventFinishChatEvent(false));
                    }
                }
            }
        });
    }

    /**
     * 删除好友本地数据
     */
    private void removeFriendLocalData(final String vipWatchId) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // DeleteFriendManager receives mConversation as it is when the runnable executes,
                // not when the delete was requested.
                DeleteFriendManager.getInstance().removeFriend(vipWatchId, mConversation);
            }
        });
    }

    /**
     * 跳转到聊天界面
     */
    public void gotoChat(final DbChatAccount account) {
        if (account == null) {
            LogUtil.d(TAG, "gotoChat: account is null");
            return;
        }

        // The conversation is looked up by the account's IM account id with type 3, so this always
        // opens the single-chat conversation. A missing row is logged and nothing opens.
        Observable.fromCallable(new Callable<DbChatConversation>() {
            @Override
            public DbChatConversation call() {
                DBServeImpl dbChatServe = DBServeImpl.getInstance(mContext);
                return dbChatServe.queryConversation(account.getImAccountId(), 3);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DbChatConversation>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "gotoChat error", e);
            }

            @Override
            public void onNext(DbChatConversation conversation) {
                if (conversation == null) {
                    LogUtil.w(TAG, "can't find conversation");
                    return;
                }

                if (isViewAttached()) {
                    getView().startToChatActivity(conversation);
                }
            }
        });
    }

    public void unRegister() {
        // Pairs with the registration in the constructor; until it runs, EventBus keeps a
        // reference to this presenter and keeps delivering contact updates.
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().unregister(FriendInfoPresenter.this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdated(ContactUpdatedEvent contactUpdatedEvent) {

        if (contactUpdatedEvent.getContactBean() == null) {
            return;
        }

        if (mConversation == null) {
            LogUtil.i(TAG, "onContactUpdated ：mConversation is null");
            return;
        }

        LogUtil.i(TAG, "onContactUpdated,accountId = " + mConversation.getAccountId() + ",contact = " + contactUpdatedEvent
                .getContactBean());
        // The contact's friend watch id is compared with the conversation's account id, so updates
        // for other contacts are ignored.
        if (TextUtils.equals(contactUpdatedEvent.getContactBean().getFriendWatchId(), mConversation.getAccountId())) {
            // One-shot skip: the first matching update after a saved remark only clears the flag,
            // and any later one reloads.
            if (isUpdateRemark) {
                isUpdateRemark = false;
                LogUtil.d(TAG, "onContactUpdated: 说明是上次更改好友备注导致这个回调，所以这次不进行初始化数据的行为，减少请求次数");
            } else {
                // A null extra makes loadAccountInfo read the account from the database rather
                // than from JSON.
                loadAccountInfo(null);
            }
        }
    }

    public boolean showReportCome() {
        // Both switch 2784 and the IllegalMessageHandler check for this conversation must pass.
        return ModuleSwitchUtil.isSwitchOpen(mContext, 2784, false)
                && (IllegalMessageHandler.getInstance(mContext).isNeedDealConversation(mConversation));
    }

    public boolean isSingleChat() {
        if (mConversation == null) return false;
        return mConversation == null || mConversation.getConversationType() == 3;
    }

    public boolean isGroupChat() {
        if (mConversation == null) return true;
        return mConversation.getConversationType() == 4;
    }

    public boolean isTeacherPhone() {
        if (mConversation == null) return false;
        // Account type 2 marks a teacher phone; a missing conversation counts as not one.
        return mConversation.getAccountType() == 2;
    }

    public String getFriendWatchId() {
        // Never returns null, so callers can pass the result straight into requests and lists.
        return mFriendWatchId == null ? "" : mFriendWatchId;
    }

    public String getDefaultHead() {
        return contactManager.getDefaultHead(mContext);
    }

    public boolean isSupportBadge() {
        // Without a context the switch cannot be read, so badges are treated as unsupported.
        if (mContext == null) {
            return false;
        }
        boolean supportBadge = ModuleSwitchUtil.isSwitchOpen(mContext,
                2791, false);
        LogUtil.d(TAG, "isSupportBadge: supportBadge = " + supportBadge);
        return supportBadge;
    }

    public void refreshPersonalState() {
        getPersonalInfoUnite();
    }

    public boolean refreshConversation(PersonalState state) {
        // Writes only when the new expiry is later than the stored one and the conversation type
        // is 3. For example, stored 100 with state 100 returns false, while state 150 stores the
        // time and URL and returns the database update result.
        if (state.getExpireTime() <= mConversation.getStateEndTime()) {
            return false;
        }

        if (mConversation.getConversationType() != 3) {
            return false;
        }

        mConversation.setStateEndTime(state.getExpireTime());
        mConversation.setStateUrl(state.getUrl());
        return dbServe.updateConversation(mConversation);
    }

    public void refreshMessage(PersonalState state) {
        // Message refresh is handed to StateDbImpl with the current conversation and the new
        // state.
        StateDbImpl.getInstance(mContext).refreshStateMsgByPersonalState(mConversation, state);
    }

    public void gotoState(String packageName, PersonalState state) {
        Intent intent = new Intent();
        // The state travels as JSON in the "personal_state_str" extra, and the activity is started
        // inside the given package through StartUtils.
        intent.setAction("com.brirevan.state.home.StateLookActivity");
        intent.putExtra("personal_state_str", JSONUtil.toJSON(state));
        StartUtils.startActivity(mContext, packageName, "com.brirevan.state.home.StateLookActivity", intent);
    }

    public void gotoDownloadAPP(String appId) {
        if (appId == null) {
            return;
        }
        Intent intent = new Intent();
        // The app id is appended to a market URI; any exception from startActivity, such as no
        // activity handling that URI, is logged and shown as a toast instead of propagating.
        Uri uri = Uri.parse("market://details.uri.activity?id=" + appId);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "to appstore error: ", e);
            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.app_update_version_low));
        }
    }
}
