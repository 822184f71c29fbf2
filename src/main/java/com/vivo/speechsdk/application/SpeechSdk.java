/*
 * Sets up the speech SDK once per process. init checks its two arguments on the calling thread,
 * then queues one task on a shared thread pool that, under a lock, does the setup. The task
 * validates the SdkParams, starts data tracking, shared preferences and network helpers,
 * initializes each ASR, TTS and NLU core whose class loads, configures logging and the OkHttp
 * client, starts the error monitor, and only then marks the SDK initialized. The volatile mHasInit
 * flag is the state shared by init, hasInit and destroy; destroy clears it so a later init runs
 * the whole sequence again. SdkParams is an immutable value built through its nested Builder, and
 * the cores read their device and account fields from it.
 */
package com.vivo.speechsdk.application;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.speechsdk.BuildConfig;
import com.vivo.speechsdk.base.thread.DefaultThreadCachePool;
import com.vivo.speechsdk.base.utils.NetworkUtil;
import com.vivo.speechsdk.base.utils.SharedPrefsUtil;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.internal.exception.SpeechException;
import com.vivo.speechsdk.core.internal.monitor.ErrorMonitor;
import com.vivo.speechsdk.core.portinglayer.service.IInitializeListener;
import com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.speechsdk.core.vivospeech.net.OkHttpWsUtils;
import com.vivo.speechsdk.core.vivospeech.nlu.VivoNluSpeechCore;
import com.vivo.speechsdk.core.vivospeech.synthesise.VivoTtsSpeechCore;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Has only static members; all SDK state lives in the static fields below.
 */
public final class SpeechSdk {

    public static final String TAG = "SpeechSdk";

    /**
     * Fully qualified class names probed by checkCoreModule through Class.forName; each string
     * must match its core's real class name, or that core is treated as not packaged and its init
     * is skipped.
     */
    private static final String MODULE_VIVO_ASR = "com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore";

    private static final String MODULE_VIVO_TTS = "com.vivo.speechsdk.core.vivospeech.synthesise.VivoTtsSpeechCore";

    private static final String MODULE_VIVO_NLU = "com.vivo.speechsdk.core.vivospeech.nlu.VivoNluSpeechCore";

    /**
     * Set to true only as the last state change of a fully successful init task, and back to false
     * by destroy; volatile so the unlocked reads in init and hasInit see the write made on the
     * pool thread.
     */
    private static volatile boolean mHasInit = false;

    /**
     * Serializes queued init tasks so two concurrent init calls cannot run the module sequence at
     * the same time; destroy does not take it.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Shared pool that runs the init task, so every callback after the two argument checks arrives
     * on a pool thread, not on the caller's thread.
     */
    private static volatile ThreadPoolExecutor executor = DefaultThreadCachePool.getInstance();


    /**
     * SDK 初始化
     *
     */
    public static void init(final Application application, final SdkParams params, final IInitializeListener listener){

        LogUtil.i(TAG, "SpeechSdk init Version =" + BuildConfig.versionName);

        // These two checks run on the caller's thread, so their onInitFailed callbacks (20111,
        // 20112) arrive synchronously before init returns.
        if (application == null) {
            if (null != listener) listener.onInitFailed(20111, "初始化参数，缺少application");
            return;
        }
        if (params == null){
            if (null != listener) listener.onInitFailed(20112, "初始化参数，缺少params");
            return;
        }
        // Fast path without the lock: an already-initialized SDK returns at once and the listener
        // gets no callback. A second call made while the first task is still queued passes this
        // check and is caught by the recheck inside INIT_LOCK.
        if (hasInit()) {
            return;
        }

        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // Logged before any validation, so this line appears even for parameters that are
                // then rejected.
                LogUtil.d(TAG, "run start SpeechSdk init params =" + params.toString());

                // Code 20101 is reported from the pool thread, unlike the two argument checks in
                // init.
                if (application.getApplicationContext() == null) {
                    if (null != listener) listener.onInitFailed(20101, "初始化参数，缺少context");
                    return;
                }

                // isVaild returns the first failing rule as a SpeechException, or null when all
                // rules pass; its code and message go straight to the listener.
                SpeechException ex = params.isVaild();
                if (ex != null){
                    if (null != listener) listener.onInitFailed(ex.getCode(), ex.getMsg());
                    return;
                }

                // Init data track module
                DataTracker.getInstance().init(application, String.valueOf(BuildConfig.versionCode), BuildConfig.versionName);

                //third party lib init
                SharedPrefsUtil.getInstance().init(application.getApplicationContext());

                NetworkUtil.getInstance().init(application.getApplicationContext());

                // Every failing step below returns before mHasInit is set. The steps already done
                // (data tracking, preferences, earlier cores) stay in place, and a later init
                // repeats them from the start.
                int ret;
                // Init Asr Module
                if (!checkCoreModule(MODULE_VIVO_ASR)){
                    // The core's return value is the error code. 0 means success; any other value
                    // is passed unchanged to onInitFailed and ends the sequence, so TTS and NLU
                    // are not attempted.
                    ret = VivoAsrSpeechCore.init(application.getApplicationContext(),
                                                    params.getImei(),
                                                    params.getModel(),
                                                    params.getSysVer(),
                                                    params.getAppVer(),
                                                    params.getProduct(),
                                                    params.getAnVer(),
                                                    params.getPkg(),
                                                    params.getAppId(),
                                                    params.getApiKey(),
                                                    params.getUserId(),
                                                    params.getLocation(),
                                                    params.getConnPoolKeepTime(),
                                                    params.getAsrVadEnable(),
                                                    params.getAsrOpusEnable(),
                                                    params.getDebugMode(),
                                                    params.getVadMode());
                    if (ret != 0){
                        if (null != listener) listener.onInitFailed(ret,"ASR 模块初始化失败");
                        return;
                    }
                }
                //logger ASR 日志文件路径
                if (params.getLogLevel() != 0){
                    LogUtil.init(application, params.getLogLevel(), VivoAsrSpeechCore.getSdkLogDir(), params.getDebugMode());
                } else {
                    LogUtil.init(application, Log.INFO, VivoAsrSpeechCore.getSdkLogDir(), params.getDebugMode());
                }

                // Init Tts Module
                if (!checkCoreModule(MODULE_VIVO_TTS)){
                    // TTS receives only the ten device and account fields. Location, pool keep
                    // time, the VAD and Opus flags, debug mode and VAD mode go to ASR alone.
                    ret = VivoTtsSpeechCore.init(application.getApplicationContext(),
                                                    params.getImei(),
                                                    params.getModel(),
                                                    params.getSysVer(),
                                                    params.getAppVer(),
                                                    params.getProduct(),
                                                    params.getAnVer(),
                                                    params.getPkg(),
                                                    params.getAppId(),
                                                    params.getApiKey(),
                                                    params.getUserId());
                    if (ret != 0){
                        if (null != listener) listener.onInitFailed(ret,"TTS 模块初始化失败");
                        return;
                    }
                }

                // Init Nlu Module
                if (!checkCoreModule(MODULE_VIVO_NLU)){
                    // Takes the same ten fields as TTS; a nonzero code here comes after ASR and
                    // TTS have already succeeded.
                    ret = VivoNluSpeechCore.init(application.getApplicationContext(),
                                                    params.getImei(),
                                                    params.getModel(),
                                                    params.getSysVer(),
                                                    params.getAppVer(),
                                                    params.getProduct(),
                                                    params.getAnVer(),
                                                    params.getPkg(),
                                                    params.getAppId(),
                                                    params.getApiKey(),
                                                    params.getUserId());
                    if (ret != 0){
                        if (null != listener) listener.onInitFailed(ret,"NLU 模块初始化失败");
                        return;
                    }
                }

                // Registered only after every core step has passed, so a failed core init returns
                // before this point.
                NetworkUtil.getInstance().registerReceiver();

                // 连接建立超时
                long connectTimeOut = params.getConnTimeOut();
                // Only exactly 0 selects the 5000 ms default; any other value, negative included,
                // is passed to OkHttpWsUtils unchanged. Example: withConnTimeOut(0) gives 5000 and
                // withConnTimeOut(3000) gives 3000.
                if (0 == connectTimeOut){
                    connectTimeOut = 5000L;
                }
                // 读取间隔超时
                long readTimeOut = 60000L;
                // 写间隔超时
                long writeTimeOut = 60000L;
                // ok http
                OkHttpWsUtils.getInstance().init(connectTimeOut, readTimeOut, writeTimeOut);

                ErrorMonitor.getInstance().start();

                // Set after every component has started and before onInitSuccess, so a listener
                // that calls hasInit() from its callback sees true.
                mHasInit = true;

                LogUtil.i(TAG, "SpeechSdk init Success");

                if (null != listener) listener.onInitSuccess();
            }
        };
        // Init tasks run one at a time; a task that starts after a successful run returns
        // without any callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The recheck under the lock turns the second of two back-to-back init calls into
                // a silent no-op once the first has succeeded. If the first failed, the second
                // runs the full sequence.
                synchronized (INIT_LOCK) {
                    if (hasInit()) {
                        return;
                    }
                    initTask.run();
                }
            }
        });
    }

    /**
     * Reads the flag without locking. True means an init task finished all its steps and destroy
     * has not been called since.
     */
    public static boolean hasInit(){
        return mHasInit;
    }

    /**
     * 资源释放
     */
    public static void destroy(){
        // Clears the flag first, then stops the error monitor, network helper and logger. It does
        // not take INIT_LOCK and calls nothing on the ASR, TTS or NLU cores or on OkHttpWsUtils.
        LogUtil.i(TAG, "destroy");
        mHasInit = false;
        ErrorMonitor.getInstance().stop();
        NetworkUtil.getInstance().destroy();
        LogUtil.destroy();
    }

    /**
     * 检查是否集成模块包，未集成时返回 true
     */
    private static boolean checkCoreModule(String pkg){
        // Returns true when the class cannot be loaded, meaning the module is absent; callers
        // negate the result, so a core is initialized only when its class is found. Only
        // ClassNotFoundException is caught; other errors from Class.forName propagate to the
        // caller.
        Class<?> clazz = null;
        try{
            clazz = Class.forName(pkg);
        } catch (ClassNotFoundException e){
            LogUtil.d(TAG,"不集成模块 module="+pkg);
        }
        if (clazz == null){
            return true;
        } else {
            return false;
        }
    }

    /**
     * SDK 必要参数
     * SDK 模块参数
     */
    public final static class SdkParams{
        private String imei;
        private String model;       // 手机型号
        private String sysVer;
        private String appVer;
        private String product;
        private String anVer;
        /**
         * Defaults to the empty string, which isVaild rejects with 20109, so a package name must
         * be supplied.
         */
        private String pkg = "";           // 应用包名
        private int engineMode = 0;
        private String appId;
        private String vadMode;
        private String apiKey;
        private String userId;              // 用户信息
        private String location;
        /**
         * Accepted range is 0 to 60000 ms inclusive, enforced by isVaild.
         */
        private long connPoolKeepTime;     // 连接池中连接保持时间 ms
        /**
         * 0 selects the 5000 ms default in init.
         */
        private long connTimeOut;
        /**
         * 0 selects Log.INFO in init.
         */
        private int  logLevel;               // log 等级
        private boolean debugMode;
        private boolean asrVadEnable = true;   //asr vad
        private boolean asrOpusEnable = true; //asr opus

        /**
         * Arguments are positional and their order differs from the field order: logLevel comes
         * before debug, and connTimeOut is last. Several arguments share a type, so a swapped call
         * would still compile; build must pass them in exactly this sequence.
         */
        private SdkParams(String imei, String model, String sysVer, String appVer, String product,
                          String anVer, String pkg, int engineMode,String appId, String vadMode, String apiKey, String userId,
                          String location, long connPoolKeepTime,int logLevel, boolean debug, boolean asrVadEnable, boolean asrOpusEnable,long connTimeOut){
            this.imei = imei;
            this.model = model;
            this.sysVer = sysVer;
            this.appVer = appVer;
            this.product = product;
            this.anVer = anVer;
            this.pkg = pkg;
            this.engineMode = engineMode;
            this.appId = appId;
            this.vadMode = vadMode;
            this.apiKey = apiKey;
            this.userId = userId;
            this.location = location;
            this.connPoolKeepTime = connPoolKeepTime;
            this.connTimeOut = connTimeOut;
            this.logLevel = logLevel;
            this.debugMode = debug;
            this.asrVadEnable = asrVadEnable;
            this.asrOpusEnable = asrOpusEnable;
        }

        public String getImei() {
            return imei;
        }
        public String getModel() {
            return model;
        }
        public String getSysVer() {
            return sysVer;
        }
        public String getAppVer() {
            return appVer;
        }
        public String getProduct() {
            return product;
        }
        public String getAnVer() {
            return anVer;
        }
        public String getPkg() {
            return pkg;
        }
        public int getEngineMode() {
            return engineMode;
        }
        public String getAppId() {
            return appId;
        }
        public String getApiKey() {
            return apiKey;
        }
        public String getUserId() {
            return userId;
        }
        public String getLocation() {
            return location;
        }
        public long getConnPoolKeepTime() {
            return connPoolKeepTime;
        }
        public long getConnTimeOut() {
            return connTimeOut;
        }
        public int getLogLevel() {
            return logLevel;
        }
        public boolean getDebugMode() {
            return debugMode;
        }
        public String getVadMode(){
            return vadMode;
        }
        public boolean getAsrVadEnable() {
            return asrVadEnable;
        }
        public boolean getAsrOpusEnable() {
            return asrOpusEnable;
        }

        /**
         * Checks run in a fixed order and the first failure wins: appId 20114, apiKey 20115,
         * userId 20117, pkg 20109, then keep time 20116. TextUtils.isEmpty treats null and empty
         * alike, so a Builder that set neither appId nor apiKey fails with 20114.
         */
        public SpeechException isVaild(){
            if (TextUtils.isEmpty(appId)){
                return new SpeechException(20114, "初始化参数，appId不能为空");
            }

            if (TextUtils.isEmpty(apiKey)){
                return new SpeechException(20115, "初始化参数，apiKey不能为空");
            }

            if (TextUtils.isEmpty(userId)){
                return new SpeechException(20117, "初始化参数，userId不能为空");
            }

            if (TextUtils.isEmpty(pkg)){
                return new SpeechException(20109, "初始化参数，应用包名不能为空");
            }

            // Example: 60000 passes, while 60001 and -1 fail; the Builder default of 0 passes.
            if (this.connPoolKeepTime < 0 || this.connPoolKeepTime > 60000L){
                return new SpeechException(20116, "初始化参数，连接池保持连接时间参数为负或者超过一分钟");
            }

            return null;
        }

        @Override
        public String toString() {
            // appId, apiKey, vadMode and location are not included, so the debug log in init
            // prints only the other fields.
            return "SdkParams{" +
                    "imei='" + imei + '\'' +
                    ", model='" + model + '\'' +
                    ", sysVer='" + sysVer + '\'' +
                    ", appVer='" + appVer + '\'' +
                    ", product='" + product + '\'' +
                    ", anVer='" + anVer + '\'' +
                    ", pkg='" + pkg + '\'' +
                    ", engineMode=" + engineMode +
                    ", userId='" + userId + '\'' +
                    ", connPoolKeepTime=" + connPoolKeepTime +
                    ", connTimeOut=" + connTimeOut +
                    ", logLevel=" + logLevel +
                    ", debugMode=" + debugMode +
                    ", asrVadEnable=" + asrVadEnable +
                    ", asrOpusEnable=" + asrOpusEnable +
                    '}';
        }

        /**
         * Mutable collector for SdkParams. Each with method overwrites one field and returns this
         * for chaining, and build reads the current values, so one Builder can produce several
         * instances. Nothing is validated here; errors surface only when init calls isVaild.
         */
        public final static class Builder{
            private String imei;
            private String model;
            private String sysVer;
            private String appVer;
            private String product;
            private String anVer;
            /**
             * Defaults here match those of SdkParams, so an unset package name also fails
             * validation with 20109.
             */
            private String pkg = "";
            private int engineMode = 0;
            private String appId;
            private String apiKey;
            private String vadMode;
            private String userId;
            private String location;

            private long connPoolKeepTime;  // 连接池中连接保持时间
            private long connTimeOut;       // 连接建立超时
            private int logLevel;
            private boolean debugMode;
            /**
             * VAD and Opus stay on unless the caller switches them off.
             */
            private boolean asrVadEnable = true;   //asr vad
            private boolean asrOpusEnable = true; //asr opus

            public Builder(){}

            /**
             * 设置 IMEI
             */
            public Builder withImei(String imei){
                this.imei = imei;
                return this;
            }

            /**
             * 设置手机型号
             */
            public Builder withModel(String model){
                this.model = model;
                return this;
            }

            /**
             * 设置系统版本号
             */
            public Builder withSysVer(String sysVer){
                this.sysVer = sysVer;
                return this;
            }

            /**
             * 设置客户端版本号
             */
            public Builder withAppVer(String appVer){
                this.appVer = appVer;
                return this;
            }

            /**
             * 设置 product 版本
             */
            public Builder withProduct(String product){
                this.product = product;
                return this;
            }

            /**
             * 设置 Android 版本
             */
            public Builder withAnVer(String anVer){
                this.anVer = anVer;
                return this;
            }

            /**
             * Sets logLevel; leaving it at 0 keeps the Log.INFO fallback in init.
             */
            public Builder withLogValue(int logLevel){
                this.logLevel = logLevel;
                return this;
            }

            /**
             * 设置应用包名
             */
            public Builder withPkg(String pkg){
                this.pkg = pkg;
                return this;
            }

            /**
             * 设置引擎模式
             */
            public Builder withEngineMode(int engineMode){
                this.engineMode = engineMode;
                return this;
            }

            /**
             * 设置 appId
             */
            public Builder withAppId(String appId){
                this.appId = appId;
                return this;
            }

            /**
             * 设置 VAD 模式
             */
            public Builder withVadMode(String vadMode){
                this.vadMode = vadMode;
                return this;
            }
            /**
             * 设置 apiKey
             */
            public Builder withApiKey(String apiKey){
                this.apiKey = apiKey;
                return this;
            }

            /**
             * 设置user身份标示，用户id
             */
            public Builder withUserId(String userId){
                this.userId = userId;
                return this;
            }

            /**
             * 设置连接池中连接保持时间，单位：ms
             */
            public Builder withConnPoolKeepTime(long connPoolKeepTime){
                // Not range-checked here; values outside 0..60000 are rejected only later, by
                // isVaild.
                this.connPoolKeepTime = connPoolKeepTime;
                return this;
            }

            /**
             * 设置调试模式，用于测试
             */
            public Builder withDebugMode(boolean debugMode){
                this.debugMode = debugMode;
                return this;
            }

            /**
             * 设置asr vad
             */
            public Builder withAsrVadEnable(boolean asrVadEnable){
                this.asrVadEnable = asrVadEnable;
                return this;
            }

            /**
             * 设置asr opus
             */
            public Builder withAsrOpusEnable(boolean asrOpusEnable){
                this.asrOpusEnable = asrOpusEnable;
                return this;
            }



            /**
             * 设置连接超时，单位：ms
             */
            public Builder withConnTimeOut(long connTimeOut){
                // 0 keeps the 5000 ms default applied in init.
                this.connTimeOut = connTimeOut;
                return this;
            }

            /**
             * 设置坐标
             */
            public Builder withLocation(String location){
                this.location = location;
                return this;
            }

            public SdkParams build(){
                // Passes the fields in the constructor's positional order, with connTimeOut last.
                return new SdkParams(imei,model,sysVer,appVer,product,anVer,pkg,engineMode,appId,vadMode,apiKey,userId,location,connPoolKeepTime,logLevel,debugMode,asrVadEnable,asrOpusEnable,connTimeOut);
            }
        }
    }
}
