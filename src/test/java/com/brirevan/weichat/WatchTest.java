package com.brirevan.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A job's test starts here: the watch's system and the stand-ins run with the example seed (two friends, the
 * family, a class, a few messages; a test class names another as its own SEED), then the app is up
 * (WeichatApplication from the manifest).
 */
@RunWith(WatchRunner.class)
@Config(qualifiers = "w180dp-h225dp-xhdpi")
public abstract class WatchTest {

    protected static final String SEED = "src/test/resources/seed/example.json";

    protected Application app;

    @Before
    public void startWatch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WatchSystem.start(app);
    }

    /** The app's background work of one test ends before the next test starts the watch again. */
    @After
    public void settleWatch() throws Exception {
        WatchSystem.settle();
    }

    /** Starts an activity as the app or the launcher would, and lets its work settle. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        WatchSystem.settle();
        return activity;
    }

    /** The activity that the app asked to start last, started, or null when it asked for none. */
    protected Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Clicks a view and lets what follows settle. */
    protected void click(View view) throws Exception {
        view.performClick();
        WatchSystem.settle();
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of each row of a list, each row scrolled into view. */
    protected static List<List<String>> rows(RecyclerView rows) {
        List<List<String>> all = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            all.add(texts(rows.findViewHolderForAdapterPosition(i).itemView));
        }
        return all;
    }

    /** The clickable view that holds v (v itself when it is clickable). */
    protected static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The visible text view under v that shows text, or null. */
    protected static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
