/*
 * Starts the application: it sets up multidex and the chat database while the base context is
 * attached, then records startup timings, configures the IO thread pool, registers router routes
 * and queues initialisation tasks on a dispatcher. Work depends on the process. Every process gets
 * folder, log/IM and big-data tasks, but only the main process gets a background layout and
 * database preload, the common and switch tasks, and the async service and receiver setup. The
 * cached process name decides which path runs. Memory callbacks defer cache trimming until the
 * main thread is idle, and termination unbinds the IM and message services.
 */
package com.brirevan.weichat;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirevan.account.receive.BindWatchReceiver;
import com.brirevan.basics.conversation.receive.UpdateBirInfoReceiver;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.chat.group.util.GroupChatLayoutUtil;
import com.brirevan.chat.message.util.ChatMessageLayoutUtil;
import com.brirevan.common.dispatcher.WeiChatTaskDispatcher;
import com.brirevan.common.monitor.IOMonitorManager;
import com.brirevan.common.monitor.LimitCoreThreadPool;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contacthead.impl.ContactHeadCacheServeImpl;
import com.brirevan.conversation.receiver.OsCtaPermissionReceiver;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.monitor.PushStatusChangedReceiver;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.dress.dress.HeadDressManager;
import com.brirevan.dress.serve.DressDataContainer;
import com.brirevan.emoji.util.EmojiLayoutUtil;
import com.brirevan.im.client.IMClient;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.toword.VoiceToWordServe;
import com.brirevan.msg.factory.CommonBeanConvert;
import com.brirevan.router.XtcRouter;
import com.brirevan.weichat.router.WeiChatRoutes;
import com.brirevan.switchs.receiver.ModuleSwitchReceiver;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.ProcessUtils;
import com.brirevan.weichat.db.WeichatDbManager;
import com.brirevan.weichat.task.InitBigDataTask;
import com.brirevan.weichat.task.InitCommonTask;
import com.brirevan.weichat.task.InitFolderTask;
import com.brirevan.weichat.task.InitLogAndNetIMTask;
import com.brirevan.weichat.task.InitSwitchTask;
import com.brirevan.xtcoco.JacocoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WeichatApplication extends Application
{
    private static final String TAG = "WeichatApplication";
    /**
     * Stays null until cacheProcessName runs in onCreate, and while it is null isMainProcess
     * returns false.
     */
    private String curProcessName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before initDb or any later code touches classes that
        // may live in them.
        MultiDex.install(this);
        // Opens the database manager before onCreate, so the manager already exists when
        // prepareDataCache asks it to preload DAOs.
        initDb();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        android.util.Log.d(TAG, "onCreate");
        // These context holders are filled before the router, the dispatcher or any task runs, so
        // code reached from them can read a context.
        ContextUtils.setContext(this);
        StartupManage.setFirstStartup(true);
        StartupManage.startApplicationTime();
        WeiChatApp.setAppContext(this);
        // Must run before the isMainProcess checks below, or every process would take the
        // secondary branch.
        cacheProcessName();
        startBlockCanaryMonitor();
        // IOMonitorManager is set up here so the thread pool exists before XtcRouter.init reads it
        // from the same manager.
        initRxJavaSchedulerManager();
        // The escaped text is only a label that pairs this start mark with the matching end mark
        // two lines below.
        StartupManage.startMethodStartupTime("\u8def\u7531\u7ec4\u4ef6\u6ce8\u518c");
        // Router services must be registered before the start tasks and prepareDataAfterServerRegister look them up.
        XtcRouter.init(this, false, IOMonitorManager.getInstance().getIThreadPool().getMainIOThreadPoolExecutor());
        XtcRouter.addRoutes(new WeiChatRoutes());
        StartupManage.endMethodStartupTime("\u8def\u7531\u7ec4\u4ef6\u6ce8\u518c");
        WeiChatTaskDispatcher dispatcher = WeiChatTaskDispatcher.createInstance(this);
        if (!isMainProcess(this)) {
            android.util.Log.w(TAG, "current process is not app main process = " + curProcessName);
            // Non-main processes pass no context or callback to the folder task, pass false to the
            // two init tasks, and skip the common and switch tasks.
            dispatcher.addTask(new InitFolderTask(null, null))
                    .addTask(new InitLogAndNetIMTask(this, false))
                    .addTask(new InitBigDataTask(this, false))
                    .start();
        } else {
            // Runs off the main thread and in parallel with the dispatcher tasks, so the preload
            // may finish before or after them.
            HandlerUtil.runOnBackground(this::prepareDataCache);

            // initAfterFile is handed to the folder task as a callback, so it runs whenever that
            // task invokes it rather than at this point.
            dispatcher.addTask(new InitFolderTask(this, this::initAfterFile))
                    .addTask(new InitLogAndNetIMTask(this, true))
                    .addTask(new InitBigDataTask(this, true))
                    .addTask(new InitCommonTask(this))
                    .addTask(new InitSwitchTask(this))
                    .start();
        }
        StartupManage.startMethodStartupTime("init task start");

        // Sets the converter after the dispatcher has started, so a task that reads it on another
        // thread may still see the old value.
        CommonBeanConvert.setIBeanConvert(BeanConvert.getInstance());

        if (isMainProcess(this)) {
            // Skipped in other processes, so their global receivers are never registered.
            prepareDataAfterServerRegister();
        }

        StartupManage.endApplicationTime();
        StartupManage.startFirstScreenTime();

        initCover();
    }

    private void prepareDataCache() {
        android.util.Log.d(TAG, "prepareDataCache");
        //初始化预先布局
        initPreLayoutData();
        // Runs after initPreLayoutData only schedules its work on the io scheduler, so this DAO
        // preload does not wait for the layout inflation.
        WeichatDbManager.getInstance(getApplicationContext()).preLoadDaoImplFirst();
        LogUtil.d(TAG, "prepareDataCache end");
    }

    private void prepareDataAfterServerRegister() {
        // The callable returns null only to satisfy the Void type. Any exception goes to the error
        // consumer and is logged instead of crashing.
        Observable.fromCallable((Callable<Void>) () -> {
            prepareDataAfterServerRegisterAsync();
            return null;
        }).subscribeOn(Schedulers.io())
                .subscribe(ig -> {},
                        e -> LogUtil.e(TAG, "prepareDataAfterServerRegister error:", e));
    }

    private void prepareDataAfterServerRegisterAsync() {
        android.util.Log.d(TAG, "prepareDataAfterServerRegister");
        Context appContext = getApplicationContext();
        //初始化聊天消息标记点
        IChatMessageService chatMessageService = XtcRouter.getService(IChatMessageService.class);
        // Either service may be absent from the router, so each one is used only if the lookup is
        // not null.
        if (chatMessageService != null) {
            chatMessageService.initChatIndicatorAnnotation(appContext);
        }
        //初始化删除好友缓存
        IConversationService conversationService = XtcRouter.getService(IConversationService.class);
        if (conversationService != null) {
            conversationService.prepareDeleteFriendCache();
        }
        //注册
        registerGlobalReceiver(appContext);

        // Written last, after the receivers are registered, and only when the steps above have not
        // thrown.
        SharedTool.saveIsRunning(appContext, false);

        LogUtil.d(TAG, "prepareDataAfterServerRegister end");
    }

    /**
     * Each getInstance call builds or loads that singleton early. The call to the push status
     * reader comes first among them.
     */
    private void initAfterFile() {
        Context appContext = getApplicationContext();
        PushStatusChangedReceiver.getPushStatusFromProvider(appContext);
        IllegalMessageHandler.getInstance(appContext);
        SharedManager.getInstance(appContext);
        VoiceToWordServe.getInstance(appContext);
    }

    private void registerGlobalReceiver(Context appContext) {
        // Every receiver is registered with the application context, so none is tied to an
        // activity lifecycle.
        ModuleSwitchReceiver.register(appContext);
        PushStatusChangedReceiver.register(appContext);
        UpdateBirInfoReceiver.registerIfEnabled(appContext);
        OsCtaPermissionReceiver.register(appContext);
        BindWatchReceiver.registerReceiver(appContext);

    }


    /**
     * 初始化微聊db数据库
     */
    private void initDb() {
		// The escaped labels only pair the start and end timing marks around the database manager
		// setup.
		StartupManage.startMethodStartupTime("\u6570\u636e\u5e93");
        WeichatDbManager.getInstance(this);
		StartupManage.endMethodStartupTime("\u6570\u636e\u5e93");
    }

    private void initRxJavaSchedulerManager() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        int minCount = 2;
        int maxCount = 4;
        // With 8 cores, cpu is min(7,4)=4, core is max(2,4)=4 and max is min(8,8)=8. With 2 cores,
        // cpu is 1, core is 2 and max is 4. The core size is always between 2 and 4, and the max
        // size between 4 and 8.
        int cpu = Math.min(cpuCount-1,maxCount);
        int corePoolSize = Math.max(minCount, cpu);
        int maxPoolSize = Math.min(2*corePoolSize, 8);
        List<String> targetNameList = new ArrayList<>(2);
        targetNameList.add("com.brirevan");
        // Only package names in this list are passed to the IO monitor as targets. The second call
        // also switches on the IO scheduler replacement and installs the limited pool built from
        // the sizes above.
        IOMonitorManager.getInstance().setTargetNameList(targetNameList);
        IOMonitorManager.getInstance().setReplaceIOScheduler(true).setIOThreadPool(LimitCoreThreadPool.getInstance().build(corePoolSize, maxPoolSize, 30, 1000, false));
    }


    private void initPreLayoutData() {
        // Low-end devices return here without scheduling any layout or HTML preloading.
        if(SystemUtil.isLowMachine()) {
            android.util.Log.d(TAG, "LowMachine not init");
            return;
        }
        Observable.fromCallable((Callable<Void>) () -> {
            initPreLayoutDataAsync();
            return null;
        }).subscribeOn(Schedulers.io())
                .subscribe(ig -> {},
                        e -> LogUtil.e(TAG, "initPreLayoutData error:", e));
    }

    private void initPreLayoutDataAsync() {
        android.util.Log.d(TAG, "pre layout start");
        Context appContext = getApplicationContext();
        // The chat page layouts are queued before the second low-machine check, so these three are
        // requested even when the rest are skipped.
        AsyncLayoutLoader.getInstance(appContext).preLoadLayoutResource(getChatActivityInflaterResource(appContext));
        if(SystemUtil.isLowMachine()) {
            android.util.Log.d(TAG, "LowMachine not init");
            return;
        }
        /** 预先加载资源 */
        List<AsyncInflaterResource> resources = new ArrayList<>();
        // The three lists are merged in the order messages, group, emoji, and then copied into an
        // array of exactly their combined size for the loader.
        List<AsyncInflaterResource> chatMessages = ChatMessageLayoutUtil.getPreHeatLayoutList(appContext);
        List<AsyncInflaterResource> emoji = EmojiLayoutUtil.getPreHeatLayoutList(appContext);
        List<AsyncInflaterResource> group = GroupChatLayoutUtil.getPreHeatLayoutList(appContext);
        resources.addAll(chatMessages);
        resources.addAll(group);
        resources.addAll(emoji);
        AsyncInflaterResource[] resourceArray = new AsyncInflaterResource[resources.size()];
        resources.toArray(resourceArray);
        AsyncLayoutLoader.getInstance(appContext).preLoadLayoutResource(resourceArray);
        LogUtil.d(TAG, "preLoadLayoutResource end");

        /** fromHtml */
        String fromHtml = "<font color='#1E90FF' size='"+14+"sp'>"+appContext.getResources().getString(R.string.remark)+"</font>";
        fromHtml = String.format("%s", fromHtml);
        // The parsed result is discarded, so the only effect of this call is the parsing work
        // itself.
        Html.fromHtml(fromHtml);
        LogUtil.d(TAG, "fromHtml end");
    }

    /**
     *
     * @return 预先布局
     */
    private AsyncInflaterResource[] getChatActivityInflaterResource(Context appContext){
        // The array has a fixed size of three, one entry per pre-built page, and every entry asks
        // the loader to fill its container.
        AsyncInflaterResource[] array = new AsyncInflaterResource[3];

        // Only the chat page gets a black root background. Both this entry and the message entry
        // take their frame-layout attributes from the application context.
        array[0] = new AsyncInflaterResource.Builder()
                .setLayoutIds(R.layout.activity_chat)
                .setRootBackground(getResources().getDrawable(R.color.black))
                .setFrameLayoutAttr(appContext)
                .setTag("\u804a\u5929\u9875")
                .setNeedFillContainer(true)
                .build();
        array[1]= new AsyncInflaterResource
                .Builder()
                .setLayoutIds(R.layout.fragment_msg)
                .setFrameLayoutAttr(appContext)
                .setTag("\u804a\u5929\u6d88\u606f\u9875")
                .setNeedFillContainer(true)
                .build();
        // Unlike the two entries above, this one sets explicit MATCH_PARENT root sizes and root
        // layout type 2, and gives the loader a new FrameLayout as its parent view group.
        array[2]= new AsyncInflaterResource
                .Builder()
                .setLayoutIds(R.layout.fragment_collect_emoji)
                .setRootWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                .setRootHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                .setRootLayoutType(2)
                .setTag("\u6536\u85cf\u8868\u60c5\u9875")
                .setViewGroup(new FrameLayout(appContext))
                .setNeedFillContainer(true)
                .build();
        return array;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.i(TAG, "onTerminate.");
        // The IM bridge service is unbound first, then the message service.
        IMClient.getInstance(this).unbindBridgeService();
        MessageServeImpl.getInstance(this).unBindMsgService(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.i(TAG, "weichat onLowMemory");
        // Defers the cache clearing to main-thread idle time, so the callback returns at once. The
        // logged cost covers only the Glide, contact head and head dress steps.
        HandlerUtil.executeWhenMainThreadIdle(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                GlideApp.get(WeichatApplication.this).onLowMemory();
                ContactHeadCacheServeImpl.getInstance(getApplicationContext()).clearCache();
                DressDataContainer.getSvgaCache();
                HeadDressManager.getInstance(getApplicationContext()).clearCache();
                LogUtil.i(TAG, "GlideApp onLowMemory end cost : " + (SystemClock.elapsedRealtime() - start) + " ms");

            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.i(TAG, "weichat onTrimMemory level:" + level);

        HandlerUtil.executeWhenMainThreadIdle(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                // level is captured by the anonymous Runnable, so Glide trims with the same level
                // the system reported.
                GlideApp.get(WeichatApplication.this).onTrimMemory(level);
                LogUtil.i(TAG, "GlideApp onTrimMemory end cost : " + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        });
    }

    private void cacheProcessName() {
        curProcessName = ProcessUtils.getCurrentProcessName();
        android.util.Log.d(TAG, "onCreate curProcessName:" + curProcessName);
    }

    public boolean isMainProcess(Context context) {
        // Compares the cached name with the package name, so a process whose name has a suffix, or
        // whose name could not be read, counts as non-main.
        return curProcessName != null && curProcessName.equals(context.getPackageName());
    }

    private void startBlockCanaryMonitor() {
    }

    private void initCover() {
        // Passes the commit and baseline identifiers baked into BuildConfig to the coverage
        // utility.
        JacocoUtils.getInstance().init(BuildConfig.GitSHA, BuildConfig.BaseLine);
    }
}
