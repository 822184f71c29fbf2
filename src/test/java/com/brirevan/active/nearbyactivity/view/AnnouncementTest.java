package com.brirevan.active.nearbyactivity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The announcement page lists the cloud's announcement and nearby activity; an activity opens
 * its H5 page, whose script reaches the native ExplorePlantJsCall.
 */
public class AnnouncementTest extends WatchTest {

    @Test
    public void opensTheActivityPage() throws Exception {
        AnnouncementActivity list = launch(AnnouncementActivity.class, new Intent());
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Spring sports day on Friday"));

        click(row(list.getWindow().getDecorView(), "Plant a tree"));
        Activity detail = next();
        assertTrue(String.valueOf(detail), detail instanceof AnnounceContainerActivity);
        detail.onWindowFocusChanged(true);
        WatchSystem.settle();
        WebView page = find(detail.getWindow().getDecorView());
        assertNotNull(page);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/h5/plant"));

        Object bridge = shadowOf(page).getJavascriptInterface("_xtcbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ExplorePlantJsCall.getMotion", null, "onSteps");
        WatchSystem.settle();
        assertEquals("window.onSteps && window.onSteps.apply(null, [\"0\"])", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** The activity's page asks for the plant picture before any was taken: it gets an empty answer. */
    @Test
    public void plantPageGetsAnAnswerWhenNoPictureWasTaken() throws Exception {
        AnnouncementActivity list = launch(AnnouncementActivity.class, new Intent());
        click(row(list.getWindow().getDecorView(), "Plant a tree"));
        Activity detail = next();
        detail.onWindowFocusChanged(true);
        WatchSystem.settle();
        WebView page = find(detail.getWindow().getDecorView());
        assertNotNull(page);

        Object bridge = shadowOf(page).getJavascriptInterface("_xtcbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ExplorePlantJsCall.getPlantPicture", null, "onPicture");
        WatchSystem.settle();
        assertEquals("window.onPicture && window.onPicture.apply(null, [\"\"])", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** The activity's page, opened once and closed again, no longer watches the switches. */
    @Test
    public void closedActivityPageStopsWatchingTheSwitches() throws Exception {
        AnnouncementActivity list = launch(AnnouncementActivity.class, new Intent());
        click(row(list.getWindow().getDecorView(), "Plant a tree"));
        int watching = shadowOf(app.getContentResolver()).getContentObservers(FunSwitchConstant.CONTENT_URI).size();
        ActivityController<AnnounceContainerActivity> detail =
                Robolectric.buildActivity(AnnounceContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WatchSystem.settle();
        assertEquals(watching + 1, shadowOf(app.getContentResolver()).getContentObservers(FunSwitchConstant.CONTENT_URI).size());

        detail.pause().stop().destroy();
        WatchSystem.settle();
        assertEquals(watching, shadowOf(app.getContentResolver()).getContentObservers(FunSwitchConstant.CONTENT_URI).size());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
