package com.brirevan.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import com.brirevan.hosts.AccountProvider;
import com.brirevan.hosts.CtaPermissionProvider;
import com.brirevan.hosts.DressServiceStandIn;
import com.brirevan.hosts.Hosts;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * What the watch's system does for the app and Robolectric leaves to the test: grants the permissions the
 * manifest asks for (the user's answers), starts the stand-ins with a seed and registers the other programs'
 * providers before the app starts, reports the running task, hands the app's own services their binders,
 * runs the services the app starts, and lets the main looper and the background work settle.
 */
public final class WatchSystem {

    /** The app's services that its own code binds to, with the action it binds them with (or none). */
    private static final String[][] BOUND = {
        {"com.brirevan.deal.message.service.MsgService", "com.brirevan.weichat.ACTION_MSG_SERVICE_BIND"},
        {"com.brirevan.chat.message.service.BirVoiceWishService", "com.brirevan.weichat.ACTION_BIR_VOICE_WISH_SERVICE_BIND"},
        {"com.brirevan.nearapi.ble.service.BleManagerService", null},
    };
    /** The app's services that Robolectric creates when the app first binds them, as Android does. */
    private static final String BOUND_ON_DEMAND = "com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceService";
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int startId;

    private WatchSystem() {
    }

    /**
     * The watch as it is before the app starts (WatchRunner calls this before the Application's onCreate): the
     * user's answers to the manifest's permissions, the stand-ins with the seed, the account app's provider,
     * the privacy statement's keeper, the dress service, the activity manager's running task, the camera
     * (the seed's watch.camera) and the virtual-self and add-friend apps.
     */
    static void boot(Application app, String seed) throws Exception {
        System.setProperty("persist.sys.bindstatus", "true");
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String url = Hosts.start(app, new File(seed));
        System.out.println("cloud stand-in at " + url);
        ShadowContentResolver.registerProviderInternal(AccountProvider.AUTHORITY, AccountProvider.attach(app));
        // another program's: the app looks it up in the package manager before it calls it
        ShadowContentResolver.registerProviderInternal(CtaPermissionProvider.AUTHORITY, CtaPermissionProvider.attach(app));
        shadowOf(app.getPackageManager()).addOrUpdateProvider(CtaPermissionProvider.info());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DressServiceStandIn.ACTION).setPackage(DressServiceStandIn.PACKAGE),
                new ComponentName(DressServiceStandIn.PACKAGE, DressServiceStandIn.ACTION), new DressServiceStandIn());
        app.registerActivityLifecycleCallbacks(new RunningTask(app));
        // the seed's watch has a camera unless it says otherwise
        JsonObject watch = new JsonParser().parse(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("watch");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY,
                watch == null || !watch.has("camera") || watch.get("camera").getAsBoolean());
        // the virtual-self app is on the watch (VirtualSelfApp keeps its character's files), and the add-friend app
        install(app, new ComponentName("com.brirevan.virtualself", "com.brirevan.virtualself.module.home.HomeActivity"));
        install(app, new ComponentName("com.brirevan.bleaddfriend", "com.brirevan.bleaddfriend.ui.AddFriendMainActivity"));
    }

    /** Installs another program of the watch with its launcher activity. */
    private static void install(Application app, ComponentName home) throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, launcher);
    }

    /** Once the app is up: hands its own services their binders and delivers the seed's messages. */
    public static void start(Application app) throws Exception {
        SERVICES.clear();
        // ARouter initialises once per JVM and keeps the first test's application: it starts screens on this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        for (String[] bound : BOUND) {
            String name = bound[0];
            Intent intent = new Intent().setClassName(app, name).setAction(bound[1]);
            IBinder binder = service(name, intent).get().onBind(intent);
            // Robolectric hands a binder by the whole intent (component and action), so each is registered as the app binds it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binder);
        }
        settle();
        Hosts.deliverSeedMessages(app);
        settle();
        // the watch a moment later: the app checks a message that came before its conversation again 3 s and 12 s on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
    }

    /** Idles the main looper, runs the services started meanwhile, and waits a little for background work. */
    public static void settle() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
                String name = started.getComponent() != null ? started.getComponent().getClassName()
                        : resolved != null ? resolved.serviceInfo.name : null;
                if (name != null && name.startsWith("com.brirevan.") && !name.equals(BOUND_ON_DEMAND)) {
                    service(name, started).get().onStartCommand(started, 0, ++startId);
                }
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> service(String name, Intent intent) throws Exception {
        ServiceController<? extends Service> controller = SERVICES.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            SERVICES.put(name, controller);
        }
        return controller;
    }

    /**
     * The activity manager's running task, as Android keeps it: on top is the app's screen resumed last until
     * it pauses to finish; with none of the app's screens left, the launcher's home screen.
     */
    private static final class RunningTask implements Application.ActivityLifecycleCallbacks {

        private static final ComponentName HOME = new ComponentName("com.brirevan.i3launcher", "com.brirevan.i3launcher.Launcher");

        private final List<Activity> task = new ArrayList<>();
        private final ActivityManager manager;

        RunningTask(Application app) {
            manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            report();
        }

        private void report() {
            ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
            info.baseActivity = task.isEmpty() ? HOME : task.get(0).getComponentName();
            info.topActivity = task.isEmpty() ? HOME : task.get(task.size() - 1).getComponentName();
            info.numActivities = Math.max(task.size(), 1);
            shadowOf(manager).setTasks(Collections.singletonList(info));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            task.remove(activity);
            task.add(activity);
            report();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.isFinishing()) {
                task.remove(activity);
                report();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            task.remove(activity);
            report();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
