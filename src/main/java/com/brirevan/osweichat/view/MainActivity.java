/*
 * Hosts the plugin's view in a full-screen frame and forwards the activity lifecycle to it. Resume
 * reaches the plugin's main view directly, while pause, stop and destroy are passed on as numeric
 * messages through sendMessage.
 */
package com.brirevan.osweichat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brirevan.osweichat.OSWeiChatPlugin;
import com.brirevan.osweichat.R;

public class MainActivity extends Activity {

    private OSWeiChatPlugin plugin;
    private FrameLayout fl_content;
    private Runnable visibleHintTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        plugin = new OSWeiChatPlugin();
        plugin.registerCallback(new HostCallback(this));
        // The plugin gets its host callback and its context before its view is requested and added
        // to the frame.
        plugin.contextInit(this);
        fl_content.addView(plugin.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in a field so onPause can cancel it. Pausing within 500 ms means the visible hint
        // is never set for that resume.
        fl_content.postDelayed(visibleHintTask = new Runnable() {
            @Override
            public void run() {
                plugin.getMainPluginView().setUserVisibleHint(true);
            }
        },500);
        plugin.getMainPluginView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fl_content.removeCallbacks(visibleHintTask);
        plugin.sendMessage(20);
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugin.sendMessage(21);
    }

    @Override
    protected void onDestroy() {
        // Sent before the superclass teardown runs, unlike pause and stop, which notify the plugin
        // after it.
        plugin.sendMessage(22);
        super.onDestroy();
    }
}
