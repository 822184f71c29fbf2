package com.brirevan.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.hosts.AccountProvider;
import com.brirevan.hosts.Hosts;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start of the app under Robolectric (README). The Application comes from the manifest;
 * the launcher activity is found as a home screen finds it. Prints the texts of the visible views and
 * writes target/app.png. The stand-ins (com.brirevan.hosts) start first with the seed file of -Dseed (default
 * src/test/resources/seed/example.json); with -Dmessage=TEXT the first friend then sends TEXT and the screen is
 * printed again (target/app-message.png). Run: mvn -Dtest=LaunchApp [-Dseed=FILE] [-Dmessage=TEXT] test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w180dp-h225dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startHosts(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("application: " + app.getClass().getName() + ", launcher activity: " + name);
        Activity activity = show(name, new Intent(main).setClassName(app, name), "target/app.png");
        receiveMessage(activity, "target/app-message.png");
    }

    /** The watch's system and the stand-ins, with the seed of -Dseed. */
    public static void startHosts(Application app) throws Exception {
        WatchSystem.start(app, System.getProperty("seed", "src/test/resources/seed/example.json"));
    }

    /** With -Dmessage=TEXT: the first friend of the seed sends TEXT; prints and saves the screen again. */
    public static void receiveMessage(Activity activity, String png) throws Exception {
        String text = System.getProperty("message");
        if (text == null) {
            return;
        }
        System.out.println("message from " + Hosts.firstFriend() + ": " + text);
        Hosts.receive(activity, Hosts.firstFriend(), text);
        print(activity, png);
    }

    /** Starts the activity, lets its work settle, prints the visible texts and saves the screen. */
    public static Activity show(String name, Intent intent, String png) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity, png);
        return activity;
    }

    /** Lets the activity's work settle, prints the visible texts and saves the screen. */
    static void print(Activity activity, String png) throws Exception {
        WatchSystem.settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + ":");
        printTexts(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
