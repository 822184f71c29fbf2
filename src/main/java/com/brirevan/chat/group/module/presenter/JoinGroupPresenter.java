/*
 * Presenter for the join-class-group screen: it sends a city-location request, a class-info
 * submission and a join request through one ClassGroupHttpProxy, each subscribed on the IO
 * scheduler and observed on the Android main thread, then reports to the attached IJoinGroupView.
 * The join path persists everything locally inside a map step before the view sees anything:
 * school name, message limit, the class conversation, class accounts and a notice message. Its
 * observer then sets a shared flag, broadcasts conversation updates and opens the chat. Failures
 * reach the view through joinError, showSubmitInfoError or joinMaxMember, mostly alongside a
 * toast.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.IJoinGroupView;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.CurrentCityBody;
import com.brirevan.data.group.net.bean.JoinClassBean;
import com.brirevan.data.group.net.bean.JoinClassGroupBody;
import com.brirevan.data.group.net.bean.JoinClassGroupResponse;
import com.brirevan.data.group.net.bean.SubmitClassInfoBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBody;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.SharedManager;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JoinGroupPresenter extends MvpBasePresenter<IJoinGroupView> {

    private static final String TAG = "JoinGroupPresenter";
    /**
     * Used for toasts, string resources, the shared-preference flag and school-name storage, so it
     * must outlive pending requests.
     */
    private Context mContext;
    /**
     * Singleton database helper used by the join mapping to build, look up and insert the
     * conversation and class accounts.
     */
    private GroupDbImpl groupDb;
    /** 班级群网络请求类 */
    private ClassGroupHttpProxy mHttpProxy;
    /**
     * Builds and saves the hint message written after a successful join.
     */
    private GroupChatMsgCreator msgCreator;

    /**
     * All collaborators are created here, so every request method can be called right after
     * construction.
     */
    public JoinGroupPresenter(Context context) {
        this.mContext = context;
        groupDb = GroupDbImpl.getInstance(context);
        mHttpProxy = new ClassGroupHttpProxy(context);
        msgCreator = new GroupChatMsgCreator(context);
    }

    /**
     * 发送定位请求，查看用户当前所在城市
     */
    public void queryCurrentCityLocation() {
        // The only field set on the request is the watch id from WeiChatApp, so the server
        // resolves the city for that watch.
        CurrentCityBody body = new CurrentCityBody();
        body.setWatchId(WeiChatApp.getWatchId());
        LogUtil.d(TAG, "CurrentCityBody: " + body.toString());
        mHttpProxy.locateCity(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CityBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "locationCity error: " + e);
                if (isViewAttached()) {
                    // A failed location lookup is shown as a network exception and ends the flow
                    // through joinError, the same callback a failed join uses.
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
                    getView().joinError();
                }
            }

            @Override
            public void onNext(CityBean cityBean) {
                LogUtil.d(TAG, "当前用户所在城市：" + "province = " + cityBean.getProvince() + ", city = " + cityBean.getCity());
                // Only null is checked here, unlike the isViewAttached checks elsewhere.
                if (getView() != null) {
                    getView().dealCurrentCity(cityBean);
                }
            }
        });
    }

    /**
     * 提交班级信息
     *
     * @param submitBody
     */
    public void submitClassInfo(SubmitClassInfoBody submitBody) {
        // submitBody is dereferenced for logging before the request, so a null body throws here on
        // the caller's thread.
        LogUtil.d(TAG, "SubmitClassInfoBody :" + submitBody.toString());
        mHttpProxy.submitClassInfo(submitBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SubmitClassInfoBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(GroupStringConstant.TAG, "submitClassInfo error:" + e);
                        if (isViewAttached()) {
                            // The view gets no error details; the exception is only logged.
                            getView().showSubmitInfoError();
                        }
                    }

                    @Override
                    public void onNext(SubmitClassInfoBean submitClassInfoBean) {
                        LogUtil.d(GroupStringConstant.TAG, "submitClassInfoBean success:" + submitClassInfoBean.toString());
                        if (isViewAttached()) {
                            getView().showGroupInfo(submitClassInfoBean);
                        }
                    }
                });
    }

    /**
     * 加入班级群
     *
     * @param classInfoId 班级群编号
     */
    public void joinClassGroup(int classInfoId) {
        JoinClassGroupBody mJoinClassGroupBody = new JoinClassGroupBody();
        mJoinClassGroupBody.setWatchId(WeiChatApp.getWatchId());
        mJoinClassGroupBody.setClassInfoId(classInfoId);
        // The response is turned into a JoinClassConverBean inside map, which sits before
        // observeOn, so the database writes are not handed to the main thread.
        mHttpProxy
                .joinClassGroup(mJoinClassGroupBody)
                .map(new Func1<JoinClassGroupResponse, JoinClassConverBean>() {
                    @Override
                    public JoinClassConverBean call(JoinClassGroupResponse joinClassGroupResponse) {
                        LogUtil.d(GroupStringConstant.TAG, "joinClassBean:" + joinClassGroupResponse.toString());
                        JoinClassConverBean organizeBean = new JoinClassConverBean();
                        organizeBean.setCode(joinClassGroupResponse.getCode());
                        // Only code "000001" triggers local writes; any other code returns a bean
                        // carrying just the code and no conversation.
                        if ("000001".equals(joinClassGroupResponse.getCode())) {
                            JoinClassBean joinClassGroupData = joinClassGroupResponse.getData();
                            saveClassSchoolName(joinClassGroupData.getClassGroup().getSchoolName());
                            GroupDbImpl.getInstance(mContext).saveClassMaxMsgCount(mContext, joinClassGroupData.getClassGroup().getMaxMsgCount());
                            //创建会话，并插入到会话表
                            DbChatConversation conversation = groupDb.buildClassConversation(joinClassGroupData.getClassGroup());
                            // Checking for an existing conversation avoids a duplicate row on
                            // rejoin; the flag ends true if the row existed or the insert reported
                            // success.
                            boolean inertConversationDone = groupDb.hasGroupConversation(conversation.getConversationId());
                            if (!inertConversationDone) {
                                inertConversationDone = groupDb.insertConversation(conversation);
                            }
                            // Accounts and the notice message are written whatever the
                            // conversation insert returned.
                            groupDb.insertClassAccounts(joinClassGroupData.getImDialogId(), joinClassGroupData.getClassGroup().getClassAccounts());
                            insertJoinSucMsg(joinClassGroupData.getNoticeMsg(), joinClassGroupData.getImDialogId());
                            // The conversation is attached only when it is known to be stored,
                            // which the observer uses as its success test.
                            if (inertConversationDone) {
                                organizeBean.setConversation(conversation);
                            }
                        } else if ("000067".equals(joinClassGroupResponse.getCode())) {
                            //班级群满了
                        }
                        return organizeBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JoinClassConverBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Besides network errors, any exception thrown inside the map step, such as a
                    // response with null data, lands here and is shown as a network exception.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG, "join class group error:" + e);
                        if (isViewAttached()) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
                            getView().joinError();
                        }
                    }

                    @Override
                    public void onNext(JoinClassConverBean joinClassConverBean) {
                        LogUtil.d(GroupStringConstant.TAG, joinClassConverBean.toString());
                        // Success needs both the code and a stored conversation: a "000001"
                        // response whose insert failed leaves conversation null, falls to the else
                        // branch and gets the default network-exception toast.
                        if ("000001".equals(joinClassConverBean.getCode()) && joinClassConverBean.getConversation() != null) {
                            // The flag is set before the broadcasts and navigation, so it is
                            // already stored when the chat screen opens.
                            dealClassGroupEnter();
                            // The conversation service is looked up through the router and may be
                            // absent; then the list refresh broadcasts are skipped but navigation
                            // still happens.
                            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                            if (service != null) {
                                service.sendUpdateDialogListBroadcast();
                                service.sendUpdateCurrentConversationBroadcast();
                            }
                            if (isViewAttached()) {
                                getView().startToChatActivity(joinClassConverBean.getConversation());
                            }
                        } else {
                            // Failure codes are logged even when no view is attached, while toasts
                            // and callbacks need an attached view.
                            LogUtil.d(GroupStringConstant.TAG, "conversation=null,insert class group error" + joinClassConverBean.getCode());
                            if (isViewAttached()) {
                                // "000073" and "000065" end in joinError with their own toast;
                                // "000067" alone calls joinMaxMember; every other code gets the
                                // network-exception toast and joinError.
                                if ("000073".equals(joinClassConverBean.getCode())) {
                                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.switch_class_group_frequent));
                                    getView().joinError();
                                } else if ("000067".equals(joinClassConverBean.getCode())) {
                                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.max_class_group_number));
                                    getView().joinMaxMember();
                                } else if ("000065".equals(joinClassConverBean.getCode())) {
                                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.class_group_already_in));
                                    getView().joinError();
                                } else {
                                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
                                    getView().joinError();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 处理加入班级群后的后续逻辑
     */
    private void dealClassGroupEnter() {
        // Stores true under "have_created_class_group" in shared storage; nothing here ever resets
        // it.
        SharedManager.getInstance(mContext).saveBoolean("have_created_class_group", true);
    }

    /**
     * 保存学校名字
     */
    private void saveClassSchoolName(String schoolName) {
        ClassOwnerShareUtil.setClassSchoolName(mContext, schoolName);
    }


    /**
     * 插入加入群消息到聊天表
     *
     * @param noticeMsg
     * @param imDialogId
     */
    private void insertJoinSucMsg(String noticeMsg, long imDialogId) {
        // The hint message is built from the server notice text and saved under the IM dialog id
        // of the joined group.
        msgCreator.saveMessage(msgCreator.createHintMessage(noticeMsg, imDialogId));
    }

}
