package com.brirevan.osweichat;

import android.app.Activity;
import android.content.Intent;
import com.brirevan.weichat.LaunchApp;
import com.brirevan.weichat.WatchRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the plug-in's stand-alone start (README): OSWeiChatApplication (robolectric.properties of this package), then osweichat.view.MainActivity,
 * which plays the launcher's part. Prints the visible texts and writes target/plugin.png.
 * Stand-ins, -Dseed and -Dmessage as in LaunchApp. Run: mvn -Dtest=LaunchPlugin [-Dseed=FILE] [-Dmessage=TEXT] test
 */
@RunWith(WatchRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w180dp-h225dp-xhdpi")
public class LaunchPlugin {

    @Test
    public void launch() throws Exception {
        String name = "com.brirevan.osweichat.view.MainActivity";
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName() + ", activity: " + name);
        WeiChatProcess.start(RuntimeEnvironment.getApplication());
        LaunchApp.startHosts(RuntimeEnvironment.getApplication());
        Activity activity = LaunchApp.show(name, new Intent().setClassName(RuntimeEnvironment.getApplication(), name), "target/plugin.png");
        LaunchApp.receiveMessage(activity, "target/plugin-message.png");
    }
}
