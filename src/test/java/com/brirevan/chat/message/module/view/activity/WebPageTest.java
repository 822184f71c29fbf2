package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.brirevan.chat.message.R;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchTest;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An H5 page opens in WebActivity at the address the cloud gives for its type. */
public class WebPageTest extends WatchTest {

    private static final String GET_BY_TYPE = "POST /web-service/url/getByType";

    @Test
    public void launcherBirthdayEntranceOpensThePageOfItsType() throws Exception {
        CloudServer cloud = CloudServer.getInstance();
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.BIRTHDAY_ENTRANCE"));
        com.brirevan.weichat.WatchSystem.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, started).setup();
        com.brirevan.weichat.WatchSystem.settle();
        assertEquals(cloud.getBaseUrl() + "h5/20", shadowOf(webView(web.get().getWindow().getDecorView())).getLastLoadedUrl());
        web.pause().stop().destroy();

        // the address is kept: the page opens again without asking the cloud
        int asked = count(cloud.getRequestedPaths(), GET_BY_TYPE);
        WebActivity.startWebActivity(app, 20);
        Activity again = next();
        assertEquals(cloud.getBaseUrl() + "h5/20", shadowOf(webView(again.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals(asked, count(cloud.getRequestedPaths(), GET_BY_TYPE));
    }

    @Test
    public void pageTheCloudDoesNotKnowShowsTheNoNetworkLayout() throws Exception {
        WebActivity.startWebActivity(app, 99);
        Activity web = next();
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_no_internet).getVisibility());
        WebView view = webView(web.getWindow().getDecorView());
        assertFalse(view != null && view.getVisibility() == View.VISIBLE && shadowOf(view).getLastLoadedUrl() != null);
    }

    private static int count(List<String> paths, String path) {
        int n = 0;
        for (String p : paths) {
            if (p.equals(path)) {
                n++;
            }
        }
        return n;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
