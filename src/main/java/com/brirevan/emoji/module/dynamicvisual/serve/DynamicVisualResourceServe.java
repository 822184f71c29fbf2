/*
 * Holds one process-wide cache of the current user's image profile, which is fetched over HTTP by
 * OpenID. It also caches, per custom type, the Spine animation names read from local resource
 * files. loadUserVisualInfo and loadUserVisualInfoByRx fill userVisualBean on an IO thread. The
 * query methods then read that field and return false or null until it is set. clearUserVisualInfo
 * drops both caches and starts a fresh load, which is how a broadcast-driven refresh flows
 * through. isUpdateing is shared between these paths so that a reload does not start, or clear,
 * while a load is in flight.
 */
package com.brirevan.emoji.module.dynamicvisual.serve;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.badlogic.gdx.files.FileHandle;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.emoji.module.dynamicvisual.bean.UserVisualBean;
import com.brirevan.emoji.module.dynamicvisual.bean.VisualAnimationBean;
import com.brirevan.emoji.module.dynamicvisual.net.UserVisualHttpProxy;
import com.brirevan.game.engine.support.SpineAnimationHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;
import com.brirevan.virtualselfapi.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description : 用户形象信息服务，用来获取当前使用者的形象信息
 */
public class DynamicVisualResourceServe {

    private static final String TAG = DynamicVisualResourceServe.class.getSimpleName();
    /**
     * Tri-state for isInstallApp: -1 means the package has not been queried yet, so the first
     * isInstallVisualApp call does the lookup.
     */
    private static final int UN_CHECK_INSTALL = -1;
    private static final int HAS_INSTALL = 1;
    private static final int UN_INSTALL = 0;

    /**
     * Compared with UserVisualBean.getUseDynamic(); only the value 1 counts as the dynamic image
     * being enabled.
     */
    private static final int NOT_USEING = 0;
    private static final int USEING = 1;

    private static DynamicVisualResourceServe mInstance;

    private UserVisualHttpProxy httpProxy;
    private Context mContext;
    /**
     * Maps a custom type to the animation names parsed from its skeleton file. Only non-empty
     * lists are stored, and clearUserVisualInfo empties it.
     */
    private ArrayMap<String, List<String>> resourceAnimationMapping;
    /**
     * True from the start of loadUserVisualInfo until its subscriber or error handler runs. It
     * blocks both a second load and a clear during that window.
     */
    private boolean isUpdateing = false;
    private UserVisualBean userVisualBean;
    private List<VisualAnimationBean> visualAnimationList;
    private int isInstallApp = UN_CHECK_INSTALL;

    private DynamicVisualResourceServe(Context context) {
        this.mContext = context.getApplicationContext();
        httpProxy = new UserVisualHttpProxy(mContext);
        this.resourceAnimationMapping = new ArrayMap<>();
    }

    /**
     * Double-checked lazy creation. The application context is stored, so the singleton never
     * holds an Activity, whichever context the first caller passes.
     */
    public static DynamicVisualResourceServe getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DynamicVisualResourceServe.class) {
                if (mInstance == null) {
                    mInstance = new DynamicVisualResourceServe(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载用户信息
     */
    public void loadUserVisualInfo() {
        // Returns early when data is already cached or a load is running. A cached profile is
        // therefore never refetched unless clearUserVisualInfo nulls it first.
        if (userVisualBean != null || isUpdateing) {
            return;
        }
        isUpdateing = true;
        LogUtil.d(TAG, "loadUserVisualInfo 加载用户形象信息");
        // The just(false) value is ignored. It only starts a chain so that reading the OpenID and
        // making the HTTP request both happen on the IO scheduler set below.
        Observable.just(false).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                return UserInfoImpl.getInstance(mContext).getOpenID();
            }
        }).flatMap(new Func1<String, Observable<UserVisualBean>>() {
            @Override
            public Observable<UserVisualBean> call(String s) {
                return httpProxy.getUserStock(s);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<UserVisualBean>() {
            @Override
            public void call(UserVisualBean userVisualBean) {
                LogUtil.i(TAG, "getUserVisualInfo :" + userVisualBean);
                // Assigned on the IO thread, through the singleton rather than the outer instance
                // (they are the same object once created).
                mInstance.userVisualBean = userVisualBean;
                isUpdateing = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.i(TAG, "getUserVisualInfo fail:", throwable);
                isUpdateing = false;
            }
        });

    }

    /**
     * rx方式 加载用户信息
     */
    public Observable<Boolean> loadUserVisualInfoByRx() {
        LogUtil.d(TAG, "loadUserVisualInfoByRx 加载用户形象信息");
        return Observable.just(true)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return userVisualBean != null;
                    }
                }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Cache hit: no network call and no OpenID lookup.
                        if (aBoolean) {
                            return Observable.just(true);
                        }
                        String openID = UserInfoImpl.getInstance(mContext).getOpenID();
                        return httpProxy.getUserStock(openID).map(new Func1<UserVisualBean, Boolean>() {
                            @Override
                            public Boolean call(UserVisualBean userVisualBean) {
                                LogUtil.i(TAG, "getUserVisualInfo :" + userVisualBean);
                                mInstance.userVisualBean = userVisualBean;
                                // This path never sets isUpdateing to true, so it neither waits
                                // for nor blocks a loadUserVisualInfo call that is running in
                                // parallel.
                                isUpdateing = false;
                                return true;
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.i(TAG, "getUserVisualInfo fail:", throwable);
                                isUpdateing = false;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取用户形象信息
     *
     * @return 用户形象信息
     */
    public UserVisualBean getUserVisualInfo() {
        return userVisualBean;
    }

    /**
     * 返回 用户是否启用 动态形象
     *
     * @return true：启用 false：未启用
     */
    public boolean hasUseDynamicCharacter() {
        if (userVisualBean == null) {
            LogUtil.w(TAG, "hasUseDynamicCharacter but userVisualBean is null");
            return false;
        }
        LogUtil.i(TAG, "hasUseDynamicCharacter :" + userVisualBean.getUseDynamic());
        // Example: getUseDynamic() of 1 gives true, while 0 or any other number gives false.
        return userVisualBean.getUseDynamic() == USEING;
    }

    /**
     * 返回 动态形象数据
     *
     * @return 动态形象数据
     */
    public DynamicsVirtualSelfBean getDynamicCharacterData() {
        if (userVisualBean == null) {
            LogUtil.w(TAG, "getDynamicCharacterData but userVisualBean is null");
            return null;
        }
        LogUtil.i(TAG, "getDynamicCharacterData :" + userVisualBean.getTalentCustomDress());
        return userVisualBean.getTalentCustomDress();
    }

    /**
     * True only when a profile is loaded, it carries dynamic dress data, and the resource path for
     * that dress's custom type exists on local storage. The dress being configured is not enough;
     * its files must also be present.
     */
    public boolean canUseDynamicCharacter() {
        if (userVisualBean == null) {
            LogUtil.w(TAG, "canUseDynamicCharacter but userVisualBean is null");
            return false;
        }
        DynamicsVirtualSelfBean selfBean = userVisualBean.getTalentCustomDress();
        if (selfBean == null) {
            return false;
        }
        String characterDynamicResourcePath = FileUtils.getCharacterDynamicResourcePath(selfBean.getCustomType());
        boolean fileExists = com.brirevan.utils.storage.FileUtils.isFileExists(characterDynamicResourcePath);
        LogUtil.i(TAG, "canUseDynamicCharacter characterDynamicResourcePath:" + characterDynamicResourcePath + " fileExists:" + fileExists);
        return fileExists;
    }

    public List<VisualAnimationBean> getVisualAnimationList() {
        return visualAnimationList;
    }

    public void setVisualAnimationList(List<VisualAnimationBean> visualAnimationList) {
        this.visualAnimationList = visualAnimationList;
    }

    /**
     * Checks whether animationName appears in the names parsed from the local skeleton file. For
     * example, type "a" whose file lists [idle, wave] gives true for "wave" and false for "jump".
     * An empty or missing list gives false.
     */
    public boolean isSupportShowAnimationWithLocal(String customType, String animationName, String fileName) {
        List<String> resourceAnimationList = getResourceAnimationList(customType, fileName);
        if (CollectionUtil.isEmpty(resourceAnimationList)) {
            return false;
        }
        boolean contains = resourceAnimationList.contains(animationName);
        LogUtil.w(TAG, "animName :" + animationName + "is support:" + contains);
        return contains;
    }

    /**
     * 获取该形象的动画列表
     *
     * @param customType 形象类型
     * @return list列表
     */
    public List<String> getResourceAnimationList(String customType, String fileName) {
        List<String> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(customType) || TextUtils.isEmpty(fileName)) {
            return resultList;
        }
        List<String> animationStrings = resourceAnimationMapping.get(customType);
        if (!CollectionUtil.isEmpty(animationStrings)) {
            LogUtil.i(TAG, "cache is exist typeName:" + customType + "  resourceAnimations");
            return animationStrings;
        }
        // The path is the type's resource directory with fileName appended directly, so fileName
        // must carry any separator the directory path lacks.
        String dynamicResourcePath = FileUtils.getCharacterDynamicResourcePath(customType) + fileName;
        FileHandle local = new FileHandle(dynamicResourcePath);
        if (!local.exists()) {
            LogUtil.w(TAG, "now resource not find filePath:" + dynamicResourcePath);
            // The file is missing, so this returns the mapping's entry for the type as read above,
            // rather than the fresh resultList.
            return animationStrings;
        }
        // Parses the skeleton through the Spine helper. This happens only on a cache miss, and an
        // empty result is not cached, so it is re-parsed on the next call.
        List<String> strings = SpineAnimationHelper.getAnimationNames(local);
        putResourceAnimations(customType, strings);
        LogUtil.i(TAG, "getResourceAnimationList size:" + strings);
        return strings;
    }

    /**
     * Skips everything while a load is running, so that in-flight load's result is kept. Otherwise
     * it drops the profile and the animation-name cache, then calls loadUserVisualInfo, which
     * passes its guard now that userVisualBean is null.
     */
    public void clearUserVisualInfo() {
        LogUtil.i(TAG, "clearUserVisualInfo");
        if (isUpdateing) {
            LogUtil.i(TAG, "isUpdateing but not clearUserVisualInfo");
            return;
        }
        userVisualBean = null;
        resourceAnimationMapping.clear();
        loadUserVisualInfo();
    }

    /**
     * The installed check runs once and is then answered from isInstallApp until
     * clearInstallVisualState resets it to unchecked. For example, the first call queries the
     * package and stores 1 or 0, and later calls only compare.
     */
    public boolean isInstallVisualApp(Context context) {
        if (isInstallApp == UN_CHECK_INSTALL) {
            isInstallApp = SystemUtil.isAppInstalled(context.getApplicationContext(), "com.brirevan.virtualself") ?
                    HAS_INSTALL : UN_INSTALL;
        }
        return isInstallApp == HAS_INSTALL;
    }

    public void clearInstallVisualState() {
        isInstallApp = UN_CHECK_INSTALL;
    }

    /**
     * Ignores empty keys and empty lists, so a type whose file has no animations is never cached.
     */
    private void putResourceAnimations(String customType, List<String> animations) {
        if (TextUtils.isEmpty(customType) || CollectionUtil.isEmpty(animations)) {
            return;
        }
        this.resourceAnimationMapping.put(customType, animations);
    }

}
