package com.brirevan.weichat.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.brirevan.weichat.WatchTest;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on a watch where the user has not agreed to the app's privacy statement yet (the seed's privacyAgreed):
 * it shows the statement; refusing closes the app, agreeing goes on to the list and the watch keeps it.
 */
public class PrivacyStatementTest extends WatchTest {

    protected static final String SEED = "src/test/resources/seed/privacy.json";

    @Test
    public void refusingClosesTheAppAndAgreeingGoesOnToTheList() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WeiChatActivity refused = launch(WeiChatActivity.class, main);
        click(answer(com.brirevan.ui.widget.R.string.ui_widget_refuse));
        assertTrue(refused.isFinishing());

        WeiChatActivity agreed = launch(WeiChatActivity.class, new Intent(main));
        String list = app.getString(com.brirevan.conversation.R.string.official_announcement);
        assertFalse(texts(agreed.getWindow().getDecorView()).contains(list));
        click(answer(com.brirevan.ui.widget.R.string.ui_widget_allow));
        assertFalse(agreed.isFinishing());
        List<String> shown = texts(agreed.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(list));
        // what the app asks the watch at its next start
        assertTrue(app.getContentResolver().call(Uri.parse("content://com.brirevan.osweichat.WeiChatCtaPermissionProvider"),
                "isDeclare", null, null).getBoolean("key_is_Declare"));
    }

    /** The privacy statement's button that gives the answer. */
    private View answer(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(app.getString(com.brirevan.ui.widget.R.string.ui_widget_privacy_title)));
        return clickable(find(dialog.getWindow().getDecorView(), app.getString(text)));
    }
}
