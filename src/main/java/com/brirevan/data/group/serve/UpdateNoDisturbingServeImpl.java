/*
 * Changes a group's no-disturbing setting by passing it to ChangeNoDisturbingModeProxy and
 * returning its Observable. The instance is held only through a SoftReference, so the garbage
 * collector may reclaim it under memory pressure, and getInstance then builds a new one.
 */
package com.brirevan.data.group.serve;

import android.content.Context;

import com.brirevan.data.group.net.ChangeNoDisturbingModeProxy;
import com.brirevan.data.group.net.DefaultResponseBean;
import com.brirevan.data.group.net.bean.NoDisturbingBean;
import com.brirevan.data.group.serve.interfaces.IUpdateNoDisturbingServe;

import java.lang.ref.SoftReference;

import rx.Observable;

/***
 * <p>
 *  修改免打扰状态 Impl
 * </p>
 */
public class UpdateNoDisturbingServeImpl implements IUpdateNoDisturbingServe {

    private ChangeNoDisturbingModeProxy proxy;

    private static SoftReference<UpdateNoDisturbingServeImpl> instanceRef = null;

    /**
     * Synchronized as a whole. If the referent has been cleared, a new instance and a new proxy
     * are built from the current call's context and stored in a new reference.
     */
    public static synchronized UpdateNoDisturbingServeImpl getInstance(Context context) {
        if (instanceRef == null) {
            instanceRef = new SoftReference<>(new UpdateNoDisturbingServeImpl(context));
        }

        UpdateNoDisturbingServeImpl instance = instanceRef.get();
        if (instance == null) {
            instance = new UpdateNoDisturbingServeImpl(context);
            instanceRef = new SoftReference<>(instance);
        }
        return instance;
    }

    private UpdateNoDisturbingServeImpl(Context context) {
        this.proxy = new ChangeNoDisturbingModeProxy(context);
    }


    @Override
    public Observable<DefaultResponseBean> updateNoDisturbing(NoDisturbingBean setting) {
        // Pure pass-through: the proxy's Observable is returned unchanged, with no scheduler or
        // error handling added here.
        return proxy.updateNoDisturbing(setting);
    }
}
