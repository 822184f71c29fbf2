package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.brirevan.chat.message.R;
import com.brirevan.weichat.WatchTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The official announcement page shows the community banner (switch 3059 open in the seed), which opens
 * the community page with the titles of the cloud's first chapter, and About with its agreement rows.
 */
public class OfficialAnnouncementTest extends WatchTest {

    @Test
    public void opensCommunityAndAbout() throws Exception {
        OfficialAnnouncementActivity official = launch(OfficialAnnouncementActivity.class, new Intent());
        List<String> shown = texts(official.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.load_no_more_tip)));

        View banner = official.findViewById(R.id.iv_community_banner);
        assertTrue(banner.isShown() && banner.getWidth() > 0 && banner.getHeight() > 0);
        click(banner);
        Activity community = next();
        assertTrue(String.valueOf(community), community instanceof CommunityConversationActivity);
        List<String> news = texts(community.getWindow().getDecorView());
        assertTrue(news.toString(), news.containsAll(Arrays.asList("Our class garden", "Kite day photos")));

        click(official.findViewById(R.id.ll_about_weichat));
        Activity about = next();
        assertTrue(String.valueOf(about), about instanceof AboutWeichatActivity);
        List<String> rows = texts(about.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.privacy_agreement)));
    }
}
