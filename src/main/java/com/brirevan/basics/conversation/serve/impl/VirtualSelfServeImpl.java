/*
 * Fetches a user's virtual-self record over the network and fills in the image URL to show,
 * returning results either as RxJava Observables or through callback interfaces. loadVirtualUser
 * fetches the stock record and then branches. When there is no record or its dynamic flag is 0,
 * setStaticImage takes the URL from the source-talent list. Otherwise loadStaticImage exchanges
 * the custom dress thumbnail key for a download URL. requestUserStock and requestSourceTalent2
 * make the same two network calls but pass the raw results to a callback, and every call goes
 * through the one VirtualSelfNetProxy built in the constructor.
 */
package com.brirevan.basics.conversation.serve.impl;

import android.content.Context;

import com.brirevan.basics.conversation.serve.VirtualSelfNetProxy;
import com.brirevan.basics.conversation.serve.bean.IUserStockCallBack;
import com.brirevan.basics.conversation.serve.bean.OpenIdReq;
import com.brirevan.basics.conversation.serve.bean.StaticVirtualSelfBean;
import com.brirevan.basics.conversation.serve.bean.VirtualUserBean;
import com.brirevan.basics.conversation.serve.http.ISourceTalent2CallBack;
import com.brirevan.basics.conversation.serve.http.IVirtualSelfNetServe;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;
import com.brirevan.qiniu.net.ICloudHttpServiceProxy;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Network-backed IVirtualSelfNetServe: getInstance hands out one shared instance, but the public
 * constructor still allows separate ones.
 */
public class VirtualSelfServeImpl implements IVirtualSelfNetServe {
    private static final String TAG = "VirtualSelfServeImpl";
    private final VirtualSelfNetProxy netProxy;
    private final Context context;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile VirtualSelfServeImpl instance;

    /**
     * Only the context from the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static VirtualSelfServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (VirtualSelfServeImpl.class) {
                if (instance == null) {
                    instance = new VirtualSelfServeImpl(context);
                }
            }
        }
        return instance;
    }

    public VirtualSelfServeImpl(Context context) {
        // Keeps the application context rather than the caller's, so this object and the proxy
        // built from it do not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.netProxy = new VirtualSelfNetProxy(this.context);
    }

    /**
     * Emits one VirtualUserBean with its image URL filled in. Subscription happens on the io
     * scheduler and results are observed on the main thread, so the flatMap body runs on the main
     * thread. Any error in the chain is logged and turned into a single null emission instead of
     * onError, so subscribers must handle null.
     */
    public Observable<VirtualUserBean> loadVirtualUser(String openId) {
        return netProxy.getUserStock(new OpenIdReq(openId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<VirtualUserBean, Observable<VirtualUserBean>>() {
                    @Override
                    public Observable<VirtualUserBean> call(VirtualUserBean virtualUserBean) {
                        LogUtil.d(TAG, "天才秀信息 VirtualUserBean " + virtualUserBean);
                        // A null bean also takes the static path, and setStaticImage then emits
                        // null because it writes a URL only into a non-null bean.
                        if (virtualUserBean == null || virtualUserBean.getUseDynamic() == 0) {
                            return setStaticImage(virtualUserBean, openId);
                        }
                        // If getTalentCustomDress() returns null here, the NullPointerException
                        // reaches onErrorReturn and the chain emits null.
                        return loadStaticImage(virtualUserBean.getTalentCustomDress().getCustomSetThumbnailUrl(), virtualUserBean);
                    }
                }).onErrorReturn(new Func1<Throwable, VirtualUserBean>() {
                    @Override
                    public VirtualUserBean call(Throwable throwable) {
                        LogUtil.e(TAG, "loadStaticVirtualSelfById()", throwable);
                        return null;
                    }
                });
    }

    /**
     * Stores the URL of the first entry whose type is 0. Example: for the list [type 1, type 0
     * with url A, type 0 with url B] the URL is A. If no entry has type 0, or bean is null, bean
     * is returned unchanged.
     */
    private Observable<VirtualUserBean> setStaticImage(VirtualUserBean bean, String openId) {
        return netProxy.getSourceTalent(new OpenIdReq(openId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<StaticVirtualSelfBean>, VirtualUserBean>() {
                    @Override
                    public VirtualUserBean call(List<StaticVirtualSelfBean> staticVirtualSelfBeanList) {
                        for (StaticVirtualSelfBean staticVirtualSelfBean : staticVirtualSelfBeanList) {
                            if (staticVirtualSelfBean.getType() == 0) {
                                LogUtil.d(TAG, "天才秀形象 staticVirtualSelfBean " + staticVirtualSelfBean);
                                if (bean != null) {
                                    bean.setImageUrl(staticVirtualSelfBean.getUrl());
                                    return bean;
                                }
                            }
                        }
                        return bean;
                    }
                });
    }

    /**
     * Requests download URLs for a single key and writes the first one into virtualUserBean,
     * changing the bean in place. An empty or null list leaves its image URL as it was. No
     * schedulers are set on this chain.
     */
    public Observable<VirtualUserBean> loadStaticImage(String key, final VirtualUserBean virtualUserBean) {
        LogUtil.d(TAG, "loadStaticVirtualSelf key = " + key);
        NetDownloadTokenParam param = new NetDownloadTokenParam();
        // The file type 1 and zero edge values are passed as they stand, and a new
        // ICloudHttpServiceProxy is created on each call.
        param.setFileType(1);
        param.setKeys(Collections.singletonList(key));
        param.setLongEdge(0);
        param.setShortEdge(0);
        return new ICloudHttpServiceProxy(context)
                .getDownloadToken(param)
                .map(new Func1<List<String>, VirtualUserBean>() {
                    @Override
                    public VirtualUserBean call(List<String> urls) {
                        LogUtil.d(TAG, "天才秀形象 url " + urls);
                        if (!CollectionUtil.isEmpty(urls)) {
                            virtualUserBean.setImageUrl(urls.get(0));
                        }
                        return virtualUserBean;
                    }
                });
    }

    @Override
    public void requestUserStock(OpenIdReq openIdReq, final IUserStockCallBack callBack) {
        netProxy.getUserStock(openIdReq).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VirtualUserBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onFail(throwable);
                        }
                    }

                    @Override
                    public void onNext(VirtualUserBean virtualUserBean) {
                        handleUserStock(virtualUserBean);
                    }

                    private void handleUserStock(VirtualUserBean virtualUserBean) {
                        if (callBack != null) {
                            callBack.onSuccess(virtualUserBean);
                        }
                    }
                });
    }

    @Override
    public void requestSourceTalent2(OpenIdReq openIdReq, final ISourceTalent2CallBack callBack) {
        netProxy.getSourceTalent(openIdReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<StaticVirtualSelfBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onFail(throwable);
                        }
                    }

                    @Override
                    public void onNext(List<StaticVirtualSelfBean> staticVirtualSelfBeen) {
                        handleSourceTalent(staticVirtualSelfBeen);
                    }

                    private void handleSourceTalent(List<StaticVirtualSelfBean> virtualSelfs) {
                        if (callBack != null) {
                            callBack.onSuccess(virtualSelfs);
                        }
                    }
                });
    }
}
