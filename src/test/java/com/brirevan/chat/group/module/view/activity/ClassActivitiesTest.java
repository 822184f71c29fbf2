package com.brirevan.chat.group.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.lang.reflect.Method;
import org.junit.Test;

/**
 * The class chat's "class activities" opens the class's H5 page, whose judgeInSchool asks the
 * watch's location service for its place and answers the page when the fix is pushed back (IM push 547).
 */
public class ClassActivitiesTest extends WatchTest {

    @Test
    public void pageAsksWhetherTheWatchIsAtSchool() throws Exception {
        ClassActivitiesActivity activity = launch(ClassActivitiesActivity.class,
                new Intent().putExtra("conversationId", 7300001L));
        assertTrue(CloudServer.getInstance().getRequestedPaths().contains("POST /web-service/url/getByType"));
        WebView web = find(activity.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(CloudServer.getInstance().getBaseUrl() + "h5/1", shadowOf(web).getLastLoadedUrl());

        // the page calls the app through the web library's bridge; the watch's location service answers with the
        // seed's fix (IM push 547), about 790 m from the class's school: at school for a page that counts 1 km as
        // the school, away from it for one that counts 500 m
        Object bridge = shadowOf(web).getJavascriptInterface("_xtcbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ClassActivitiesJsApi.judgeInSchool", "{\"accuracy\":100,\"range\":1000}", "onInSchool");
        WatchSystem.settle();
        assertEquals("window.onInSchool && window.onInSchool.apply(null, [1])", shadowOf(web).getLastEvaluatedJavascript());
        call.invoke(bridge, "ClassActivitiesJsApi.judgeInSchool", "{\"accuracy\":100,\"range\":500}", "onInSchool");
        WatchSystem.settle();
        assertEquals("window.onInSchool && window.onInSchool.apply(null, [0])", shadowOf(web).getLastEvaluatedJavascript());
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
