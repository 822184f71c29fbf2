/*
 * Settings-style screen showing privacy and user-agreement rows. onCreate builds the layout
 * through the base class, then calls init, which gives each row a callback that opens
 * PrivacyUriActivity.
 */
package com.brirevan.chat.message.module.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirevan.chat.message.R;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;
import com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity;

/**
 * 微聊en关于activity
 */
public class AboutWeichatActivity extends AbstractSettingActivity {
    private static final String TAG = AboutWeichatActivity.class.getSimpleName();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_setting;
    }

    /**
     * Opens this screen from any context with an explicit intent that carries no extras.
     */
    public static void jumpIntent(Context context) {
        Intent intent = new Intent(context, AboutWeichatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    void init() {
        setItemViewStateByViewId(R.id.about_rii_privacy, (view) ->
                PrivacyUriActivity.start(this, getString(R.string.https_privacy))
        );
        // Uses the same privacy URL string as the row above, but also passes the privacy_agreement
        // string and the value 2.
        setItemViewStateByViewId(R.id.about_rii_user, (view) ->
                PrivacyUriActivity.start(this, getString(R.string.https_privacy),
                        getString(R.string.privacy_agreement), 2)
        );
    }

}
