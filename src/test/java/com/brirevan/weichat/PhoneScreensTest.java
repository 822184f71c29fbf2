package com.brirevan.weichat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its first screen as the user goes: each screen that a
 * touch starts, two screens deep, each page of its pagers (a swipe), the dialogs that its touches open and the list
 * header that a pull-down shows. Every control shown has a size, lies on the screen once its list or page is
 * scrolled to it, and takes the touch at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneScreensTest extends WatchTest {

    private static final int DEPTH = 2;
    /** One screen for each kind of conversation that a chat screen is opened with. */
    private static final Pattern KIND = Pattern.compile("\"conversationType\":(\\d+).*\"groupType\":(\\d+)");

    private final List<String> faults = new ArrayList<>();
    private final Set<String> walked = new HashSet<>();

    @Test
    public void everyControlWithinTwoScreensIsShownAndTakesItsTouch() throws Exception {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start.setClassName(app, app.getPackageManager().queryIntentActivities(start, 0).get(0).activityInfo.name);
        List<Intent> screens = Collections.singletonList(start);
        for (int depth = 0; depth <= DEPTH && !screens.isEmpty(); depth++) {
            List<Intent> next = new ArrayList<>();
            for (Intent screen : screens) {
                if (walked.add(kind(screen))) {
                    next.addAll(walk(screen, depth < DEPTH));
                }
            }
            screens = next;
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static String kind(Intent screen) {
        Matcher kind = KIND.matcher(String.valueOf(screen.getExtras()));
        return screen.getComponent().getClassName() + (kind.find() ? kind.group(1) + "/" + kind.group(2) : "");
    }

    /** Starts the screen, checks its controls on each page and touches them; returns the app's screens they start. */
    private List<Intent> walk(Intent intent, boolean touch) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = launch(cls, intent);
        String name = cls.getSimpleName();
        View root = activity.getWindow().getDecorView();
        List<Intent> started = new ArrayList<>();
        dismissDialog(name);
        walkControls(activity, root, name, touch, started, null, 0);
        List<ViewPager> pagers = new ArrayList<>();
        collect(root, ViewPager.class, pagers);
        for (ViewPager pager : pagers) {
            for (int page = 1; pager.getAdapter() != null && page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                WatchSystem.settle();
                walkControls(activity, pager, name + " page " + page, touch, started, pager, page);
            }
        }
        if (activity.findViewById(R.id.fl_lite_basement) != null && pullDown(root)) {
            walkControls(activity, activity.findViewById(R.id.fl_lite_basement), name + " pulled down", touch, started, null, 0);
        }
        return started;
    }

    /** Checks and touches the controls under a view, on the given page of a pager (a touch may turn it). */
    private void walkControls(Activity activity, View under, String screen, boolean touch, List<Intent> started,
            ViewPager pager, int page) throws Exception {
        List<View> controls = new ArrayList<>();
        controls(under, controls);
        for (View control : controls) {
            if (pager != null && pager.getCurrentItem() != page) {
                pager.setCurrentItem(page, false);
                WatchSystem.settle();
            }
            if (activity.isFinishing() || !control.isAttachedToWindow() || !shown(control)) {
                continue;
            }
            scrollTo(control);
            String fault = fault(control);
            if (fault != null) {
                faults.add(screen + ": " + describe(control) + " " + fault);
            } else if (touch) {
                touch(control);
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                        started.add(next);
                    }
                }
                dismissDialog(screen + " after " + describe(control));
            }
        }
    }

    /** A dialog that shows is checked like a screen (its controls are not touched) and closed. */
    private void dismissDialog(String screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<View> controls = new ArrayList<>();
            controls(dialog.getWindow().getDecorView(), controls);
            for (View control : controls) {
                String fault = fault(control);
                if (fault != null) {
                    faults.add(screen + ", dialog: " + describe(control) + " " + fault);
                }
            }
            dialog.dismiss();
            WatchSystem.settle();
        }
    }

    /** Why the user cannot use the control, or null. */
    private static String fault(View control) {
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            return "is 0 px";
        }
        View window = control.getRootView();
        int[] at = centre(control);
        if (at[0] < 0 || at[1] < 0 || at[0] >= window.getWidth() || at[1] >= window.getHeight()) {
            return "is off the screen";
        }
        View hit = hit(window, at[0], at[1]);
        if (hit != null && hit != control && !contains(control, hit)) {
            return "is covered by " + describe(hit);
        }
        return null;
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** The view that a touch at x, y reaches: the top-most clickable one under it. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) v).getChildAt(i);
            int[] at = new int[2];
            child.getLocationInWindow(at);
            if (x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean contains(View parent, View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View control) {
        int[] at = centre(control);
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        try {
            WatchSystem.settle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drags down from the top of the screen, as the user opens the list's header; true when it opened. */
    private static boolean pullDown(View root) {
        long now = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 20; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * root.getHeight() / 25f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 10 + root.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View header = root.findViewById(R.id.rv_pull_down_item_lite);
        int[] at = new int[2];
        header.getLocationInWindow(at);
        return at[1] >= 0 && at[1] < root.getHeight();
    }

    /** Scrolls the lists, scroll views and pagers that hold v to it, as the user does before touching it. */
    private static void scrollTo(View v) {
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            int[] at = new int[2];
            child.getLocationInWindow(at);
            int height = v.getRootView().getHeight();
            boolean off = at[1] < 0 || at[1] + child.getHeight() > height;
            if (parent instanceof RecyclerView && off) {
                ((RecyclerView) parent).scrollToPosition(((RecyclerView) parent).getChildAdapterPosition(child));
            } else if (parent instanceof ScrollView && off) {
                parent.scrollTo(0, child.getTop());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The controls that show: clickable views whose parents all show and lie on the window, or in a list. A group
     * of the app's own that its code fills, holding nothing yet (no badges, say), shows nothing and is no control.
     */
    private static void controls(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean empty = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0 && v.getBackground() == null
                && !v.getClass().getName().startsWith("android.");
        if (v.isClickable() && !empty) {
            out.add(v);
        }
        for (int i = v instanceof ViewGroup ? 0 : -1; i >= 0 && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (v instanceof RecyclerView || v instanceof ScrollView || onWindow(child)) {
                controls(child, out);
            }
        }
    }

    /**
     * Whether v is on its window or below it, where the user looks for more: a pager's other pages lie beside
     * it, and a header that a pull-down opens lies above it.
     */
    private static boolean onWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] < v.getRootView().getWidth() && at[0] + v.getWidth() > 0 && at[1] + v.getHeight() > 0
                || v.getWidth() == 0 || v.getHeight() == 0;
    }

    private static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = v instanceof ViewGroup ? 0 : -1; i >= 0 && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static String describe(View v) {
        String id = v.getClass().getSimpleName();
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            // a view without an id, or with one that code made
        }
        List<String> texts = texts(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return id + (texts.isEmpty() ? "" : " " + texts) + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight();
    }
}
