package com.brirevan.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.hosts.Hosts;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the start of the app under Robolectric (README). The Application comes from the manifest;
 * the launcher activity is found as a home screen finds it. Prints the texts of the visible views and
 * writes target/app.png, then prints the rows of its list, each scrolled into view. The stand-ins (com.brirevan.hosts) start before the app (WatchRunner) with the seed
 * file of -Dseed (default src/test/resources/seed/example.json); with -Dmessage=TEXT the first friend then sends
 * TEXT and the screen is printed again (target/app-message.png). Run: mvn -Dtest=LaunchApp [-Dseed=FILE] [-Dmessage=TEXT] test
 */
@RunWith(WatchRunner.class)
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

    /** The rest of the watch's system, once the app is up (its stand-ins run with the seed of -Dseed). */
    public static void startHosts(Application app) throws Exception {
        WatchSystem.start(app);
    }

    /**
     * With -Dmessage=TEXT: the first friend of the seed sends TEXT; prints and saves the screen again, its list
     * scrolled down to that friend's row as the user scrolls to it.
     */
    public static void receiveMessage(Activity activity, String png) throws Exception {
        String text = System.getProperty("message");
        if (text == null) {
            return;
        }
        System.out.println("message from " + Hosts.firstFriend() + ": " + text);
        Hosts.receive(activity, Hosts.firstFriend(), text);
        String name = ContactManager.getInstance(activity).getContactByWatchId(Hosts.firstFriend()).getName();
        scrollTo(activity.getWindow().getDecorView(), name);
        print(activity, png);
    }

    private static void scrollTo(View v, String text) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < rows && !shows(list, text); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollTo(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity, lets its work settle, prints the visible texts and saves the screen. */
    public static Activity show(String name, Intent intent, String png) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity, png);
        printRows(activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the rows of the screen's lists, each scrolled into view in turn as the user scrolls, then back to the top. */
    private static void printRows(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            System.out.println("list of " + list.getAdapter().getItemCount() + " rows:");
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row != null) {
                    printTexts(row.itemView, "  " + i + ": ");
                }
            }
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printRows(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Lets the watch's time run for a while, prints the visible texts and saves the screen. */
    static void print(Activity activity, String png) throws Exception {
        // what the watch shows a moment later: the app's delayed work runs (its re-checks of new messages)
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            WatchSystem.settle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + ":");
        printTexts(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog shows over the screen, in the middle
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            printTexts(window, "  ");
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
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
