package com.brirevan.chat.message.module.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.brirevan.weichat.WatchTest;
import java.util.List;
import org.junit.Test;

/** Job 23: the official announcement page shows its end and opens About with its agreement rows. */
public class OfficialAnnouncementTest extends WatchTest {

    @Test
    public void opensAbout() throws Exception {
        OfficialAnnouncementActivity official = launch(OfficialAnnouncementActivity.class, new Intent());
        List<String> shown = texts(official.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(app.getString(com.brirevan.chat.message.R.string.no_find_conversation_tip)));

        click(official.findViewById(com.brirevan.chat.message.R.id.ll_about_weichat));
        Activity about = next();
        assertTrue(String.valueOf(about), about instanceof AboutWeichatActivity);
        List<String> rows = texts(about.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains(app.getString(com.brirevan.chat.message.R.string.privacy_agreement)));
    }
}
