// Stands in for com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity of the watch maker's shared ui
// library: the base of the settings/about screens, which give their layout and wire their rows.
package com.brirevan.ui.widget.privacy.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public abstract class AbstractSettingActivity extends Activity {

    private static final String TAG = "AbstractSettingActivity";

    protected abstract int setContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
    }

    /** Shows the row viewId and lets it call listener when tapped. */
    protected void setItemViewStateByViewId(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view == null) {
            Log.w(TAG, "no view " + viewId);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }
}
