/*
 * Drives the emoji panel for the character-based animated emoji. loadData fetches the user's stock
 * info through the resource serve, and only on success runs loadVisualAnimations. That step reads
 * the emoji list from cache or the network, filters it against the animations the user's character
 * supports, and hands the result to the view. The needShowNotUseDialog flag is set during loading
 * and read by sendDynamicVisualMessage, which either prompts the view or builds a message and
 * sends it on a background thread. The presenter also tracks a first-use guide flag in shared
 * storage and can launch a companion app through the router.
 */
package com.brirevan.emoji.module.dynamicvisual.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.dynamicvisual.bean.VisualAnimationBean;
import com.brirevan.emoji.module.dynamicvisual.bigdata.DynamicVisualBigDataSender;
import com.brirevan.emoji.module.dynamicvisual.bigdata.SendDynamicVisualEmojiEntity;
import com.brirevan.emoji.module.dynamicvisual.interfaces.IDynamicVisual;
import com.brirevan.emoji.module.dynamicvisual.net.UserVisualHttpProxy;
import com.brirevan.emoji.module.dynamicvisual.net.bean.ResponseVisualAnimBean;
import com.brirevan.emoji.module.dynamicvisual.serve.DynamicVisualResourceServe;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DynamicVisualPresenter extends MvpBasePresenter<IDynamicVisual> {

    /**
     * Stored in SharedManager; when the key is absent the guide counts as not yet shown.
     */
    private static final String FIRST_USE = "firstUseDynamicVisual";
    private static final String TAG = DynamicVisualPresenter.class.getSimpleName();
    private DynamicVisualResourceServe mServe;
    private MessageServeImpl messageServe;
    private Context mContext;
    private UserVisualHttpProxy httpProxy;

    //判断是否显示未拥有提示框
    private boolean needShowNotUseDialog = false;

    /**
     * The serves and HTTP proxy get the application context; the given context is kept only for
     * preferences, toasts, analytics and package lookups.
     */
    public DynamicVisualPresenter(Context context) {
        this.mContext = context;
        this.mServe = DynamicVisualResourceServe.getInstance(mContext.getApplicationContext());
        this.messageServe = MessageServeImpl.getInstance(mContext.getApplicationContext());
        this.httpProxy = new UserVisualHttpProxy(mContext.getApplicationContext());
    }

    /**
     * 是否首次进入表情页面
     */
    public boolean needShowGuideDialog() {
        // Returns true on first run because of the default value, and keeps returning true until
        // saveShowGuideDialog(false) is called.
        return SharedManager.getInstance(mContext.getApplicationContext()).getBoolean(FIRST_USE, true);
    }

    /**
     * 保存引导框显示状态
     */
    public void saveShowGuideDialog(boolean isShow) {
        SharedManager.getInstance(mContext.getApplicationContext()).saveBoolean(FIRST_USE, isShow);
    }

    /**
     * For results to reflect the user's character, this should run after the user stock info is
     * loaded, as loadData does.
     */
    public void loadVisualAnimations() {
        getVisualAnimations().map(new Func1<List<VisualAnimationBean>,List<VisualAnimationBean>>() {
            @Override
            public List<VisualAnimationBean> call(List<VisualAnimationBean> visualAnimationBeans) {
                // Runs on an io thread, so needShowNotUseDialog is written off the main thread and
                // read later by sendDynamicVisualMessage.
                boolean hasUseDynamicCharacter = mServe.hasUseDynamicCharacter();
                needShowNotUseDialog = !hasUseDynamicCharacter;
                return loadCanUseAnimations(visualAnimationBeans,hasUseDynamicCharacter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<VisualAnimationBean>>() {
            @Override
            public void call(List<VisualAnimationBean> visualAnimationBeans) {
                // The view may have detached while the request was running.
                if (getView() == null)
                    return;

                // An empty result reports an error, and the empty list is still passed to
                // loadVisualAnimationFinish afterwards.
                if (CollectionUtil.isEmpty(visualAnimationBeans)) {
                    getView().loadVisualAnimationError();
                }
                getView().loadVisualAnimationFinish((ArrayList<VisualAnimationBean>)visualAnimationBeans);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // This also covers the case where neither cache nor network gave a non-empty list.
                LogUtil.e(TAG, "loadVisualAnimations is fail :", throwable);
                if (getView() == null) {
                    return;
                }
                getView().loadVisualAnimationError();
            }
        });
    }

    /**
     * 加载表情数据和用户中独库存信息
     */
    public void loadData() {
        // No schedulers are set here, so the callbacks run on whatever thread
        // loadUserVisualInfoByRx emits on.
        mServe.loadUserVisualInfoByRx().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                IDynamicVisual view = getView();
                if (view == null)
                    return;

                // The emoji list is loaded only after the stock info succeeds, because the
                // filtering reads the character state from mServe.
                if (isSuccess) {
                    loadVisualAnimations();
                } else {
                    LogUtil.e(TAG, "loadData result is false");
                    view.loadVisualAnimationError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "loadData is fail :", throwable);
                IDynamicVisual view = getView();
                if (view == null)
                    return;

                view.loadVisualAnimationError();
            }
        });
    }

    /**
     * 获取动画数据，先检索缓存，再以restful方式请求数据
     */
    private Observable<List<VisualAnimationBean>> getVisualAnimations() {
        // concat subscribes to the network source only after the cache source completes without a
        // match. first stops at the first non-empty list, so a cache hit skips the request. If
        // both lists are empty, first signals NoSuchElementException to the error handler.
        return Observable.concat(loadVisualAnimationsByCache(), loadVisualAnimationsByNet())
              .first(new Func1<List<VisualAnimationBean>, Boolean>() {
                  @Override
                  public Boolean call(List<VisualAnimationBean> visualAnimations) {
                      return !CollectionUtil.isEmpty(visualAnimations);
                  }
              });
    }

    /**
     * restful方式请求表情数据
     */
    private Observable<List<VisualAnimationBean>> loadVisualAnimationsByNet() {
        // This method body runs when getVisualAnimations builds the chain, so this log and the
        // watch id read happen even on a cache hit; the HTTP call itself waits for subscription.
        LogUtil.i(TAG, "loadVisualAnimationsByNet");
        String watchId = WeiChatApp.getWatchId();
        return httpProxy.getTalentShowEmoticons(watchId)
              .flatMap(new Func1<List<ResponseVisualAnimBean>, Observable<List<VisualAnimationBean>>>() {
                  @Override
                  public Observable<List<VisualAnimationBean>> call(List<ResponseVisualAnimBean> responseVisualAnimBeans) {
                      List<VisualAnimationBean> list = new ArrayList<>();
                      // An empty response returns early and is not cached, so the next load asks
                      // the network again.
                      if (CollectionUtil.isEmpty(responseVisualAnimBeans))
                          return Observable.just(list);

                      for(ResponseVisualAnimBean bean : responseVisualAnimBeans){
                          list.add(new VisualAnimationBean(bean.getShowEmoticons(),bean.getAnimationName(),bean.getAnimationDisplay()));
                      }
                      // Writes the converted list to the serve so the next
                      // loadVisualAnimationsByCache finds it.
                      mServe.setVisualAnimationList(list);
                      return Observable.just(list);
                  }
              });
    }

    /**
     * 从缓存加载表情数据
     */
    private Observable<List<VisualAnimationBean>> loadVisualAnimationsByCache() {
        LogUtil.i(TAG, "loadVisualAnimationsByCache");
        // Wrapping the read in map defers it until subscription, so it runs on the io thread
        // chosen in loadVisualAnimations.
        return Observable.just(true).map(new Func1<Boolean, List<VisualAnimationBean>>() {
            @Override
            public List<VisualAnimationBean> call(Boolean aBoolean) {
                return mServe.getVisualAnimationList();
            }
        });
    }

    /**
     * 获取可以使用的动画资源
     */
    private List<VisualAnimationBean> loadCanUseAnimations(List<VisualAnimationBean> visualAnimationList,boolean hasUseDynamicCharacter) {
        // There are three outcomes: an empty input gives a new empty list, and a user without the
        // character gets the whole list unfiltered. When the character data is null the result is
        // empty.
        if(CollectionUtil.isEmpty(visualAnimationList))
            return new ArrayList<>();

        // The unfiltered list is shown in this case; sending is then blocked by
        // needShowNotUseDialog.
        if(!hasUseDynamicCharacter)
            return visualAnimationList;

        List<VisualAnimationBean> list = new ArrayList<>();
        DynamicsVirtualSelfBean bean = mServe.getDynamicCharacterData();
        if(bean == null){
            return list;
        }

        // Example: with input names "wave", "jump" and an empty name, and resource names ["wave"],
        // the empty name is skipped, "jump" is logged and only the "wave" bean is kept.
        List<String> resourceAnimationList = mServe.getResourceAnimationList(bean.getCustomType(),bean.getSkeletonResourceName());
        for(VisualAnimationBean visualAnimationBean : visualAnimationList){
            String resourceAnimationName = visualAnimationBean.getResourceAnimationName();
            if (TextUtils.isEmpty(resourceAnimationName))
                continue;

            // contains compares beans by identity, since VisualAnimationBean defines no equals, so
            // only the same object added twice is dropped.
            if (resourceAnimationList.contains(resourceAnimationName) && !list.contains(visualAnimationBean)){
                list.add(visualAnimationBean);
            } else {
                LogUtil.w(TAG, "now resource not find animation:" + visualAnimationBean.getResourceAnimationName());
            }
        }

        return list;
    }

    /**
     * 发送独库存表情
     */
    public void sendDynamicVisualMessage(final VisualAnimationBean visualAnimationBean) {
        // Sending needs both a successful load that found the character and current character
        // data.
        DynamicsVirtualSelfBean dynamicCharacterData = mServe.getDynamicCharacterData();
        if(needShowNotUseDialog || dynamicCharacterData == null){
            if (getView() != null) {
                getView().showNotUseDynamicDialog();
            }
            return;
        }

        DynamicVisualMsg dynamicVisualMsg = new DynamicVisualMsg();
        dynamicVisualMsg.setDisplayName(visualAnimationBean.getDisplayName());
        dynamicVisualMsg.setResourceAnimationName(visualAnimationBean.getResourceAnimationName());
        dynamicVisualMsg.setDynamicsVirtualSelfBean(dynamicCharacterData);
        // The message is bound to the conversation ConversationManager holds at this moment.
        final DynamicVisualMsg finalDynamicVisualMsg = DynamicVisualMsg.toDynamicVisualMsg(dynamicVisualMsg, ConversationManager.getInstance().getConversation());
        if (finalDynamicVisualMsg == null) {
            LogUtil.w(TAG, "dynamicVisualMsg is null");
            getView().loadVisualAnimationError();
            return;
        }
        // The view is told the send finished before the background send actually runs.
        if (getView() != null) {
            getView().sendDynamicVisualFinish();
        }
        // The actual send, event post and analytics happen off the calling thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                sendDynamicVisualMessageInterval(finalDynamicVisualMsg);
            }
        });
    }

    /**
     * 发送独库存动画表情
     */
    private void sendDynamicVisualMessageInterval(DynamicVisualMsg finalDynamicVisualMsg) {
        if(finalDynamicVisualMsg == null)
            return;

        // Without a message manager nothing is sent and no analytics event is recorded.
        ISendMessageService messageManage = messageServe.getMessageManage();
        if (messageManage == null) {
            LogUtil.i(TAG, "messageManage is null");
            return;
        }
        messageManage.sendDynamicVisualMessage(finalDynamicVisualMsg, false);
        // The event bus post and the analytics record follow the send call, using the same
        // message.
        messageServe.sendEventBus(finalDynamicVisualMsg, 1);
        SendDynamicVisualEmojiEntity entity = new SendDynamicVisualEmojiEntity(WeiChatApp.getWatchId(), finalDynamicVisualMsg.getDisplayName());
        DynamicVisualBigDataSender.behaviorSendDynamicVisualEmoji(mContext, entity);
    }

    /**
     * 启动独库存应用
     */
    public void startVisualSelfApp() {
        // A null launch intent, or one that resolves to no activity, means the target app cannot
        // be started, so a download hint toast is shown instead.
        Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.brirevan.virtualself");
        if(appIntent == null || appIntent.resolveActivity(mContext.getPackageManager()) == null){
            LogUtil.d(TAG,"visualSelfApp is not installed");
            ToastUtil.showShort(mContext,mContext.getResources().getString(R.string.app_virtual_self_download_tips));
            return;
        }

        ShareAppMsg shareAppMsg = new ShareAppMsg();
        shareAppMsg.setTargetPackage("com.brirevan.virtualself");
        shareAppMsg.setAppName(mContext.getString(R.string.app_virtual_self_name));
        shareAppMsg.setTargetClass("com.brirevan.virtualself.module.home.HomeActivity");
        // The router call receives the context and the share message serialized to JSON.
        XtcRouter.builder("/Share/ShareService")
                .withArgs(new Object[]{mContext, JSONUtil.toJSON(shareAppMsg)})
                .callMethod(4);
    }
}
