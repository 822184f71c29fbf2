package com.brirevan.chat.group.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.brirevan.hosts.CloudServer;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.system.location.LocationClient;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;

/**
 * Job 16: the class chat's "class activities" opens the class's H5 page, whose judgeInSchool asks the
 * watch for its location and answers the page when the in-school result is pushed back.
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

        // the page calls the app through the web library's bridge
        Object bridge = shadowOf(web).getJavascriptInterface("_xtcbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ClassActivitiesJsApi.judgeInSchool", "{\"accuracy\":100,\"range\":500}", "onInSchool");
        WatchSystem.settle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent request = null;
        for (Intent i : sent) {
            if (LocationClient.ACTION_START_LOCATION.equals(i.getAction())) {
                request = i;
            }
        }
        assertNotNull(request);

        // the cloud pushes the located point (100 m from the class's school) back through the IM core
        PushMessage push = new PushMessage();
        push.setMsgId("in-school-1");
        push.setMsgType(1);
        push.setContentType(2);
        push.setCreateTime(System.currentTimeMillis());
        push.setMsg(("{\"type\":547,\"content\":\"{\\\"lat\\\":22.5409,\\\"lon\\\":114.05,\\\"radius\\\":30}\"}")
                .getBytes(StandardCharsets.UTF_8));
        ImCoreStandIn.getInstance().deliver(app, push);
        WatchSystem.settle();
        assertEquals("window.onInSchool && window.onInSchool.apply(null, [1])", shadowOf(web).getLastEvaluatedJavascript());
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
