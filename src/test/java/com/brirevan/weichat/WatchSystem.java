package com.brirevan.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import com.brirevan.hosts.AccountProvider;
import com.brirevan.hosts.DressServiceStandIn;
import com.brirevan.hosts.Hosts;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * What the watch's system does for the app and Robolectric leaves to the test: grants the permissions the
 * manifest asks for (the user's answers), registers the account app's provider, starts the stand-ins with a
 * seed, hands the app's own services their binders, runs the services the app starts, and lets the main
 * looper and the background work settle.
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

    public static void start(Application app, String seed) throws Exception {
        SERVICES.clear();
        // ARouter initialises once per JVM and keeps the first test's application: it starts screens on this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        System.setProperty("persist.sys.bindstatus", "true");
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountProvider.AUTHORITY);
        // On the watch the permissions are granted before the app starts, so its start task makes the folders
        // (InitFolderTask); here they come after it: the folders are made as that task makes them.
        com.brirevan.common.util.FileManager.init();
        for (String[] bound : BOUND) {
            String name = bound[0];
            Intent intent = new Intent().setClassName(app, name).setAction(bound[1]);
            IBinder binder = service(name, intent).get().onBind(intent);
            // Robolectric hands a binder by the whole intent (component and action), so each is registered as the app binds it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binder);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DressServiceStandIn.ACTION).setPackage(DressServiceStandIn.PACKAGE),
                new ComponentName(DressServiceStandIn.PACKAGE, DressServiceStandIn.ACTION), new DressServiceStandIn());
        String url = Hosts.start(app, new File(seed));
        System.out.println("cloud stand-in at " + url);
        // the launcher tells the app that the watch's module switches changed (to the seed's): the app reads them again
        app.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));
        settle();
        Hosts.deliverSeedMessages(app);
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
}
