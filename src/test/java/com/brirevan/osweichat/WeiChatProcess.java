package com.brirevan.osweichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.weichat.WeichatApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the watch does for the launcher's plug-in and Robolectric leaves to the test: the plug-in reads the
 * app's ConversationContentProvider, which on a watch runs in the app's own process, started with
 * WeichatApplication. Here the launcher (OSWeiChatApplication) and the app share one process: this creates
 * and starts the app's Application on the same package context. The theme app's dress service, which the
 * provider binds, is not installed here: binding it fails as on a watch without it. The app is on the watch's
 * self-start list (the user's answer), as the plug-in shows the list only then.
 */
final class WeiChatProcess {

    private WeiChatProcess() {
    }

    static Application start(Application launcher) {
        shadowOf(launcher).declareActionUnbindable("com.brirevan.personalitydress.service.DressService");
        ActivityManagerEx.getInstance(launcher).setSelfstartPackage("com.brirevan.weichat", true, launcher);
        Application app = new WeichatApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, launcher.getBaseContext()));
        app.onCreate();
        return app;
    }
}
