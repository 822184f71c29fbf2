/*
 * Wraps ARouter for screen navigation, service lookup and numbered method calls on routed targets.
 * The init method sets up ARouter's logger, debug switches, executor and built-in route group,
 * then starts it. The addRoutes method registers a generated route group and fills the shared
 * static SERVICE_PATHS table, which getService(Class) reads, so routes must be added before the
 * lookup that relies on them. Builder collects extras, flags and callbacks, and navigate or
 * callMethod turns them into one ARouter Postcard. Lookup failures are reported through
 * RouterBehavior: code 2 for a missing target, 3 for an unknown method key and 4 for cast or index
 * errors.
 */
package com.brirevan.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.brirevan.log.LogUtil;
import com.brirevan.router.bigdata.RouterBehavior;
import com.brirevan.router.callback.XtcNavigationCallback;
import com.brirevan.router.exception.RouterMethodNotFoundException;
import com.brirevan.router.log.XtcLogger;
import com.brirevan.router.service.IRouterMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * description：基于 {@link com.alibaba.android.arouter.launcher.ARouter ARouter}
 * 实现组件间跳转和路由方法调用
 */
public class XtcRouter {

    private static final String TAG = "XtcRouter";

    /** Path of each registered service, by the name of each interface it implements. */
    private static final Map<String, String> SERVICE_PATHS = new HashMap<>();

    /**
     * Order matters: the logger, debug switches, executor and ARouter's own group are all set
     * before ARouter.init, so they apply from the first route load.
     */
    public static void init(Application application, boolean debuggable, ThreadPoolExecutor executor) {
        Log.d(TAG, "init");
        ARouter.setLogger(new XtcLogger());
        if (debuggable) {
            // 调试模式下的 ARouter 配置
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }

        // 配置全局线程池
        ARouter.setExecutor(executor);

        try {
            // ARouter's own routes (the interceptor service every screen route passes) are found
            // only by scanning the installed dex files; init looks them up, so they come first.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            // A failed registration is only logged; ARouter.init still runs below.
            Log.e(TAG, "init: arouter routes", e);
        }
        ARouter.init(application);
    }

    /**
     * Registers the program's routes, one ARouter group at a time. ARouter reads its generated route
     * tables only by scanning the installed dex files, and indexes providers by interface only from
     * those tables.
     */
    public static void addRoutes(IRouteGroup routes) {
        // Temporary map keyed by path, filled by the generated group.
        Map<String, RouteMeta> metas = new HashMap<>();
        routes.loadInto(metas);
        Map<String, Map<String, RouteMeta>> groups = new HashMap<>();
        for (RouteMeta meta : metas.values()) {
            // getInterfaces gives only the interfaces the destination class declares itself, not
            // inherited ones. If a destination implementing IFoo has path "/a/b", the entry is
            // "…IFoo" to "/a/b". When two routes share an interface, the one visited later wins,
            // and HashMap iteration order decides which that is.
            for (Class<?> type : meta.getDestination().getInterfaces()) {
                SERVICE_PATHS.put(type.getName(), meta.getPath());
            }
            // Routes are split by group so that each ARouter group receives only its own paths.
            if (!groups.containsKey(meta.getGroup())) {
                groups.put(meta.getGroup(), new HashMap<String, RouteMeta>());
            }
            groups.get(meta.getGroup()).put(meta.getPath(), meta);
        }
        for (final Map<String, RouteMeta> group : groups.values()) {
            // Each bucket is registered as its own group whose loadInto copies the captured map;
            // the loop variable is final so the anonymous class can capture it.
            ARouter.getInstance().addRouteGroup(new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    atlas.putAll(group);
                }
            });
        }
    }

    public static Builder builder(String path) {
        return new Builder(path);
    }

    public static Object navigate(String path) {
        return builder(path).navigate();
    }

    public static Object navigate(Context context, String path) {
        return builder(path).navigate(context);
    }

    /**
     * Throws ClassCastException if the target is not a Fragment; a null result passes the cast.
     */
    public static Fragment navigateFragment(String path) {
        return (Fragment) builder(path).navigate();
    }

    public static <R> R callMethod(String path, int methodKey) {
        return callMethod(null, path, methodKey);
    }

    public static <R> R callMethod(Object callSource, String path, int methodKey) {
        // The cast passes a null array rather than an empty one, so the target's call receives
        // args == null.
        return callMethod(callSource, path, methodKey, (Object[]) null);
    }

    public static <R> R callMethod(String path, int methodKey, Object... args) {
        return callMethod(null, path, methodKey, args);
    }

    public static <R> R callMethod(Object callSource, String path, int methodKey, Object... args) {
        return new Builder(path).withArgs(args).setCallSource(callSource)
                .callMethod(methodKey);
    }

    @SuppressWarnings("unchecked")
    public static <R> R getService(String path) {
        Object r = ARouter.getInstance().build(path).navigation();
        if (r == null) {
            // A null result, meaning no route or provider was found, is reported with monitor code
            // 2 and still returned.
            RouterBehavior.sendRouterMonitor(2);
        }
        return (R) r;
    }

    @SuppressWarnings("unchecked")
    public static <R> R getService(Class<? extends R> service) {
        // Uses the path recorded by addRoutes when present, and otherwise falls back to ARouter's
        // lookup by type.
        String path = SERVICE_PATHS.get(service.getName());
        Object r = path != null ? ARouter.getInstance().build(path).navigation()
                : ARouter.getInstance().navigation(service);
        if (r == null) {
            RouterBehavior.sendRouterMonitor(2);
        }
        return (R) r;
    }

    /**
     * A mutable builder: each setter changes this instance and returns it, and nothing is read
     * until navigate or callMethod runs.
     */
    public static class Builder {

        private String path;
        private Object[] args;
        private Bundle bundle;
        private int flags;
        private boolean greenChannel;
        private int requestCode;

        private XtcNavigationCallback callback;
        private Object callSource;

        private Builder(String path) {
            this.path = path;
        }

        public Builder withBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Creates the bundle lazily. Calling withBundle after withString replaces the earlier
         * values, while withString after withBundle writes into the caller's own bundle.
         */
        private Bundle getBundle() {
            if (bundle == null) {
                bundle = new Bundle();
            }
            return bundle;
        }

        public Builder withString(String key, String value) {
            getBundle().putString(key, value);
            return this;
        }

        public Builder withInt(String key, int value) {
            getBundle().putInt(key, value);
            return this;
        }

        public Builder withByte(String key, byte value) {
            getBundle().putByte(key, value);
            return this;
        }

        public Builder withLong(String key, long value) {
            getBundle().putLong(key, value);
            return this;
        }

        public Builder withBoolean(String key, boolean value) {
            getBundle().putBoolean(key, value);
            return this;
        }

        public Builder withFloat(String key, float value) {
            getBundle().putFloat(key, value);
            return this;
        }

        public Builder withSerializable(String key, Serializable value) {
            getBundle().putSerializable(key, value);
            return this;
        }

        public Builder withParcelable(String key, Parcelable value) {
            getBundle().putParcelable(key, value);
            return this;
        }

        public Builder withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
            getBundle().putParcelableArrayList(key, value);
            return this;
        }

        public Builder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * withFlags replaces the flags and addFlags ORs into them; withFlags(0x1).addFlags(0x4)
         * leaves 0x5.
         */
        public Builder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        public Builder greenChannel() {
            this.greenChannel = true;
            return this;
        }

        public Builder withCallback(XtcNavigationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCallSource(Object callSource) {
            this.callSource = callSource;
            return this;
        }

        public Builder withArgs(Object... args) {
            this.args = args;
            return this;
        }

        /**
         * Returns null when no callback is set; otherwise each ARouter event is forwarded with
         * only the postcard's path.
         */
        private NavigationCallback createCallback() {
            if (callback == null) {
                return null;
            }
            return new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    if (callback != null) {
                        callback.onFound(postcard.getPath());
                    }
                }

                @Override
                public void onLost(Postcard postcard) {
                    if (callback != null) {
                        callback.onLost(postcard.getPath());
                    }
                }

                @Override
                public void onArrival(Postcard postcard) {
                    if (callback != null) {
                        callback.onArrival(postcard.getPath());
                    }
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    if (callback != null) {
                        callback.onInterrupt(postcard.getPath());
                    }
                }
            };
        }

        /**
         * 跳转至路由地址指向的目标
         */
        public Object navigate() {
            // Passes a null context, which works only while requestCode is 0.
            return navigate(null);
        }

        /**
         * 跳转至路由地址指向的目标
         */
        public Object navigate(Context context) {
            // A null or empty path returns null without building a Postcard.
            if (TextUtils.isEmpty(path)) {
                LogUtil.e(TAG, "navigation: path is empty");
                return null;
            }

            // A non-null callSource is logged with the path before routing.
            if (callSource != null) {
                LogUtil.d(TAG, "navigation: path = [" + path + "], callSource = ["
                        + callSource.getClass().getName() + "]");
            }

            Postcard postcard = ARouter.getInstance().build(path);
            if (bundle != null) {
                postcard.with(bundle);
            }

            // A value of 0 means no flags were set, so the Postcard is left untouched.
            if (flags != 0) {
                postcard.withFlags(flags);
            }

            if (greenChannel) {
                postcard.greenChannel();
            }

            // A request code of 0 means no result is wanted, and ARouter's navigation result is
            // returned as is. Any other value, including a negative one, takes the
            // activity-for-result branch below.
            if (requestCode == 0) {
                return postcard.navigation(context, createCallback());
            }

            // A null or non-Activity context fails here with IllegalArgumentException.
            if (!(context instanceof Activity)) {
                LogUtil.e(TAG, "navigation: startActivityForResult need activity");
                throw new IllegalArgumentException("startActivityForResult need activity");
            }

            postcard.navigation((Activity) context, requestCode, createCallback());
            // Starting an activity for a result yields no object, so null is returned.
            return null;
        }

        /**
         * 调用路由地址指向的类方法
         */
        public <R> R callMethod(int methodKey) {
            return callMethod(null, methodKey);
        }

        /**
         * 调用路由地址指向的类方法
         */
        @SuppressWarnings("unchecked")
        public <R> R callMethod(Context context, int methodKey) {
            if (TextUtils.isEmpty(path)) {
                LogUtil.e(TAG, "callMethod: path is empty");
                return null;
            }

            // Method keys start at 1; a key of 0 or below logs an error and returns null.
            if (methodKey < 1) {
                LogUtil.e(TAG, "callMethod: methodKey is invalid");
                return null;
            }

            // As in navigate, a non-null callSource is logged with the path before the call.
            if (callSource != null) {
                LogUtil.d(TAG, "callMethod: path = [" + path + "], callSource = ["
                        + callSource.getClass().getName() + "]");
            }

            R result = null;
            try {
                // The routed target must implement IRouterMethod; otherwise the ClassCastException
                // is caught below.
                IRouterMethod method = (IRouterMethod) ARouter.getInstance()
                        .build(path).navigation(context, createCallback());
                // Unregistered paths are reported with monitor code 2, the same code getService
                // uses.
                if (method == null) {
                    RouterBehavior.sendRouterMonitor(2);
                    LogUtil.e(TAG, "callMethod error: " + path + " not register");
                    return null;
                }
                // The (R) cast is unchecked because of erasure, so a wrong result type fails at
                // the caller rather than here.
                result = (R) method.call(methodKey, args);
            } catch (ClassCastException | IndexOutOfBoundsException e) {
                LogUtil.e(TAG, "callMethod error", e);
                RouterBehavior.sendRouterMonitor(4);
            } catch (RouterMethodNotFoundException e) {
                // Code 3 marks a method key the target does not know.
                RouterBehavior.sendRouterMonitor(3);
                LogUtil.e(TAG, "callMethod not found : path = [" + path + "], methodKey = ["
                        + methodKey + "]", e);
            }
            // Stays null after any caught failure, so callers cannot tell a failure from a method
            // that returned null.
            return result;
        }
    }
}
