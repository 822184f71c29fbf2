/*
 * Wraps one process-wide HttpClient in a lazily created singleton and puts off network setup until
 * the first request. getInstance publishes a single instance through an AtomicReference. request
 * and requestSync check the static isHttpInit flag, and on the first call they run initNet under
 * the class lock before delegating to the client. initNet hands the path list from getFilterNet to
 * HttpManager's setNoNeedMonitor. resetNetIntiStatus clears the flag so the next request repeats
 * that setup.
 */
package com.brirevan.common.base;

import android.content.Context;

import com.brirevan.httplib.HttpClient;
import com.brirevan.httplib.HttpManager;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 畅聊模块的网络请求代理类
 */
public class HttpClientProxy {

    private static final String TAG = HttpClientProxy.class.getSimpleName();

    private HttpClient client;
    private Context mContext;
    //网络是否已完成延迟初始化
    public static volatile boolean isHttpInit = false;


    /**
     * Holds the single instance and stays null until the first getInstance call wins
     * compareAndSet.
     */
    private static final AtomicReference<HttpClientProxy> INSTANCE =
            new AtomicReference<>();

    /**
     * 创建一个代理类实例
     * @param context 上下文
     * @return 代理类实例
     */
    public static HttpClientProxy getInstance(Context context) {
        // Lock-free creation: if two threads race, each builds an instance, but only the one whose
        // compareAndSet succeeds is stored and returned. The other thread drops its own instance,
        // loops, reads the stored one and returns it.
        for (; ; ) {
            HttpClientProxy proxy = INSTANCE.get();
            if (proxy != null) {
                return proxy;
            }else{
                // Uses the application context so the long-lived singleton does not hold a
                // shorter-lived context.
                proxy = new HttpClientProxy(context.getApplicationContext());
            }
            if (INSTANCE.compareAndSet(null, proxy)){
                return proxy;
            }
        }
    }


    private HttpClientProxy(Context context){
        // Takes the HttpClient from the HttpManager singleton once; every request on this proxy
        // goes through it.
        client = HttpManager.getInstance(context).getHttpClient();
        mContext = context.getApplicationContext();
    }

    /**
     * 发送异步请求
     * @param path 请求的路径
     * @param clazz 需要解析的类
     * @return 泛型对象
     */
    public <T> T request(String path, Class<T> clazz){
        // Double-checked lazy setup. The volatile flag lets calls after setup skip the lock. The
        // second check inside the lock stops a thread that waited on the lock from running initNet
        // again after another thread finished it.
        if (isHttpInit){
           return client.request(path, clazz);
        }else{
            //未初始化网络
            synchronized (HttpClientProxy.class){
                if (!isHttpInit){
                    LogUtil.i(TAG,"开始延迟初始化网络");
                    initNet();
                }
            }
        }

        return client.request(path, clazz);
    }

    /**
     * 该接口为同步接口,切记在主线程谨慎调用!
     */
    public <T> T requestSync(String path, Class<T> clazz){
        // Same lazy setup as request, so whichever of the two methods runs first performs initNet.
        if (isHttpInit){
            return client.requestSync(path, clazz);
        }else{
           //未初始化网络
            synchronized (HttpClientProxy.class){
                if (!isHttpInit){
                    LogUtil.i(TAG,"开始延迟初始化网络");
                    initNet();
                }
            }
        }
        return client.requestSync(path, clazz);
    }


    /**
     * 初始化网络
     */
    private void initNet(){
        // The flag is set only after the list is passed, so a caller that reads true on the fast
        // path never reaches the client before setNoNeedMonitor has run.
        HttpManager.getInstance(mContext).setNoNeedMonitor(getFilterNet());
        isHttpInit = true;
        LogUtil.i(TAG,"网络初始化完成可以进行网络请求");
    }


    private List<String> getFilterNet() {
        // Builds a new list on each call. Because initNet can run again after a reset, the same
        // path strings are passed each time.
        List<String> filterIpList = new ArrayList<>();
        filterIpList.add( "/dialogaccount/merge/accounts/");
        filterIpList.add("/expression/excess/getInit");
        filterIpList.add("/red-packet-service/redPacket");
        filterIpList.add("/token/pic/transfer");
        filterIpList.add("/token/video/transfer");
        filterIpList.add("/token/download/v2");
        filterIpList.add("/group-chat/groupNotice/getList");
        filterIpList.add("/smartwatch/watchfriend/recommendClassmate");
        filterIpList.add("/social-service/violation/initAppeal");
        filterIpList.add("/expression/getEmoticons");
        filterIpList.add("/expression/emoticonsTop");
        filterIpList.add("/expression/emoticonsTopCancel");
        filterIpList.add("/watchfriend/watchinfo/int4Boolean/");
        filterIpList.add("/social-service/personalInfo/like");
        filterIpList.add("/social-service/prerogative/getpersonal");
        filterIpList.add("/contact-service/wechatLocation/state");
        filterIpList.add("/contact-service/wechatLocation/getAppLocation");
        filterIpList.add("/social-service/seriesExpression/getById");
        filterIpList.add("/social-service/seriesCollect/delete");
        filterIpList.add("/social-service/violation/initViolationInfo");
        filterIpList.add("/social-service/violation/searchWeichatRiskRecord");
        filterIpList.add("/token/upload");
        filterIpList.add("token/download");
        filterIpList.add("/smartwatch/token/checkValidByFileName");
        filterIpList.add("/videocall-service/voicecall/verifyCalleeStatus");
        filterIpList.add("/ai-operation-service/aiText/home");
        filterIpList.add("/ai-operation-service/userAiText/creation");
        filterIpList.add("/ai-operation-service/aiTextObtain/obtainTime/{accessType}");
        filterIpList.add("/ai-operation-service/userAiText/getUserRecord");
        filterIpList.add("/voiceGroup/matchQueue/add");
        filterIpList.add("/group-chat/voiceGroup/matchQueue/exit");
        filterIpList.add("/group-chat/voiceGroup/speak/tryLock");
        filterIpList.add("/group-chat/voiceGroup/speak/updateLock");
        filterIpList.add("/group-chat/voiceGroup/query");
        return filterIpList;
    }

    public static void resetNetIntiStatus(){
        // Returns early when the flag is already false. Otherwise it clears the flag under the
        // same class lock that guards initNet, so a reset cannot interleave with a setup in
        // progress.
        if (!isHttpInit)return;
        synchronized (HttpClientProxy.class){
            isHttpInit = false;
        }
    }

}
