/*
 * Shows the authorization reminder screen; the activity only inflates its layout on creation.
 */
package com.brirevan.conversation.recommend.view;

import android.app.Activity;
import android.os.Bundle;

import com.brirevan.chat.group.R;

public class RemindAuthorizationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_authorization);
    }
}
